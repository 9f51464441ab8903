/*
 * Touch events pass first through onInterceptTouchEvent, which takes the gesture from the list
 * once checkStartDrag sees a pull past the touch slop, and then through onTouchEvent, which turns
 * finger travel into mPullOffset. A downward drag resizes the header directly through
 * setHeaderHeight, while an upward drag resizes the footer through updateFooter. The list's scroll
 * callbacks keep mAtEnd current and can start a load on their own. mIsRefreshing and mIsLoading
 * are shared by both paths: while either is set, no new drag or scroll load starts until the owner
 * calls the matching complete method.
 */
package com.oblatro.view.pullrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical container holding a header, the refreshable view and a footer.
 * <p/>
 * Pulling down while the refreshable view is at its top shows the header; releasing it beyond the
 * header's height starts a refresh (onPullDownToRefresh). Reaching the end loads more
 * (onPullUpToRefresh): by scrolling to the last row when scroll loading is on, or by pulling up
 * at the end when pull loading is on. Loading more happens only while there is more data
 * (setHasMoreData). The owner ends each with onPullDownRefreshComplete / onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout implements AbsListView.OnScrollListener {

    /**
     * 刷新的监听器
     */
    public interface OnRefreshListener<V extends AbsListView> {
        /**
         * 下拉松手后会被调用
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 加载更多时会被调用
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /**
     * Fixed texts for the header (pull, release, refreshing), the footer (pull up, release,
     * loading, no more data) and the prefix of the last-updated label.
     */
    private static final String HINT_PULL_DOWN = "下拉可以刷新";
    private static final String HINT_RELEASE_REFRESH = "松开后刷新";
    private static final String HINT_REFRESHING = "正在刷新...";
    private static final String HINT_PULL_UP = "上拉加载更多";
    private static final String HINT_RELEASE_LOAD = "松开后加载更多";
    private static final String HINT_LOADING = "正在加载...";
    private static final String HINT_NO_MORE_DATA = "没有更多数据了";
    private static final String LAST_UPDATED = "最后更新：";

    /**
     * Created once in init by createRefreshableView and never replaced afterwards.
     */
    T mRefreshableView;

    private LinearLayout mHeaderLayout;
    private ProgressBar mHeaderProgressBar;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;

    private LinearLayout mFooterLayout;
    private ProgressBar mFooterProgressBar;
    private TextView mFooterHintView;

    private OnRefreshListener<T> mRefreshListener;

    /**
     * mPullRefreshEnabled gates downward drags, mPullLoadEnabled gates upward drags,
     * mScrollLoadEnabled gates loading when scrolling stops at the end, and mHasMoreData gates
     * both kinds of load and also selects the no-more-data footer.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mHasMoreData = true;

    /**
     * Set by startRefreshing and startLoading and cleared only by the complete methods (and by
     * setHasMoreData(false) for loading); while either is true, checkStartDrag refuses new drags
     * and scroll loading is skipped.
     */
    private boolean mIsRefreshing = false;
    private boolean mIsLoading = false;
    /** Whether the refreshable view last showed its final row. */
    private boolean mAtEnd = false;

    /**
     * mLastMotionY is the y of ACTION_DOWN that the slop is measured from; mDragStartY is the y
     * where the drag actually began, so the offset starts at zero rather than jumping by the slop.
     */
    private boolean mIsBeingDragged = false;
    private boolean mDragDown = true;
    private float mLastMotionY;
    private float mDragStartY;
    private int mTouchSlop;
    /** Header or footer height at which a release starts the refresh or the load. */
    private int mReadyHeight;
    /**
     * Half the finger travel in the pull direction, never negative, and reset to 0 on release.
     */
    private int mPullOffset;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 创建可以刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);


    /**
     * Runs from the superclass constructor, so createRefreshableView is called before a subclass's
     * own field initialisers run; an override must not depend on its instance fields.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Pull distance needed to trigger an action and the height of the footer while it shows a
        // message; for example, on a density-2 screen this is 120 px.
        mReadyHeight = dp(60);

        // 头部
        mHeaderLayout = new LinearLayout(context);
        mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderLayout.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderLayout.addView(mHeaderProgressBar);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerTexts.setPadding(dp(8), 0, 0, 0);
        mHeaderHintView = createHintView(context);
        mHeaderHintView.setText(HINT_PULL_DOWN);
        headerTexts.addView(mHeaderHintView);
        mHeaderTimeView = createHintView(context);
        mHeaderTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHeaderTimeView.setVisibility(View.GONE);
        headerTexts.addView(mHeaderTimeView);
        mHeaderLayout.addView(headerTexts);
        // Starting height 0 keeps the header collapsed; only setHeaderHeight grows it.
        addView(mHeaderLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));

        // 刷新的View
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 lets the list take whatever height the header and footer leave.
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        // 底部
        mFooterLayout = new LinearLayout(context);
        mFooterLayout.setOrientation(LinearLayout.HORIZONTAL);
        mFooterLayout.setGravity(Gravity.CENTER);
        mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgressBar.setVisibility(View.GONE);
        mFooterLayout.addView(mFooterProgressBar);
        mFooterHintView = createHintView(context);
        mFooterHintView.setPadding(dp(8), 0, 0, 0);
        mFooterLayout.addView(mFooterHintView);
        mFooterLayout.setVisibility(View.GONE);
        // The footer gets its full height up front but stays GONE until updateFooter shows it.
        addView(mFooterLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mReadyHeight));
        // The scroll callbacks feed mAtEnd and scroll loading; replacing this listener through
        // getRefreshableView would stop both.
        mRefreshableView.setOnScrollListener(this);
    }

    private TextView createHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The cast truncates toward zero; for example, 8 dp at density 1.5 gives 12 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 得到可刷新的View对象
     */
    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    /**
     * 设置是否可以上拉加载更多
     */
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
        updateFooter();
    }

    /**
     * 设置滑动到底部时是否自动加载更多
     */
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
        updateFooter();
    }

    /**
     * 设置是否还有更多数据；没有时结束正在进行的加载，到底部时提示没有更多数据
     */
    public void setHasMoreData(boolean hasMoreData) {
        // Clearing mIsLoading here ends a running load without onPullUpRefreshComplete; the footer
        // then switches to the no-more-data text if the list is at its end and a load mode is on.
        mHasMoreData = hasMoreData;
        if (!hasMoreData) {
            mIsLoading = false;
        }
        updateFooter();
    }

    /**
     * 设置最后更新的时间文本
     */
    public void setLastUpdatedLabel(CharSequence label) {
        // The time view stays GONE until the first call.
        mHeaderTimeView.setText(LAST_UPDATED + label);
        mHeaderTimeView.setVisibility(View.VISIBLE);
    }

    /**
     * 开始刷新，通常用于调用者主动刷新，典型的情况是进入界面，开始主动刷新
     *
     * @param smoothScroll 是否使用平滑滚动
     * @param delayMillis  延迟时间
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // The refreshing check runs when the posted task fires, not when it is posted, so a
        // refresh that has started by then is not duplicated.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mIsRefreshing) {
                    startRefreshing();
                }
            }
        }, delayMillis);
    }

    /**
     * 结束下拉刷新
     */
    public void onPullDownRefreshComplete() {
        // Collapses the header whether or not a refresh was actually running.
        mIsRefreshing = false;
        mHeaderProgressBar.setVisibility(View.GONE);
        mHeaderHintView.setText(HINT_PULL_DOWN);
        setHeaderHeight(0);
    }

    /**
     * 结束上拉加载更多
     */
    public void onPullUpRefreshComplete() {
        mIsLoading = false;
        updateFooter();
    }

    /**
     * The header is held open at mReadyHeight for the whole refresh; state is set before the
     * listener is called, so the listener may call onPullDownRefreshComplete synchronously.
     */
    private void startRefreshing() {
        mIsRefreshing = true;
        mHeaderProgressBar.setVisibility(View.VISIBLE);
        mHeaderHintView.setText(HINT_REFRESHING);
        setHeaderHeight(mReadyHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /**
     * mIsLoading must be set before updateFooter so the footer takes its loading branch.
     */
    private void startLoading() {
        mIsLoading = true;
        updateFooter();
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /**
     * Notes whether the refreshable view's final row is showing.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, first 10, visible 5 and total 15 gives 15 >= 15, so the view is at its end;
        // a total of 0 is never treated as the end.
        mAtEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        updateFooter();
    }

    /**
     * Scrolling stopped with the final row showing: loads more when scroll loading is on and there
     * is more data.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checks the last visible position directly and requires a non-empty adapter, so an empty
        // list never triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1
                && mScrollLoadEnabled && mHasMoreData && !mIsLoading && !mIsRefreshing) {
            startLoading();
        }
    }

    /**
     * Branches are tried in priority order: loading, then an upward drag in progress, then the
     * no-more-data message at the end, otherwise hidden. The method is called after every state
     * change and on every scroll.
     */
    private void updateFooter() {
        if (mIsLoading) {
            mFooterProgressBar.setVisibility(View.VISIBLE);
            mFooterHintView.setText(HINT_LOADING);
            setFooterHeight(mReadyHeight);
        } else if (mIsBeingDragged && !mDragDown) {
            mFooterProgressBar.setVisibility(View.GONE);
            // For example, with mReadyHeight 120, an offset of 130 shows the release text and an
            // offset of 80 shows the pull text.
            mFooterHintView.setText(mPullOffset >= mReadyHeight ? HINT_RELEASE_LOAD : HINT_PULL_UP);
            setFooterHeight(mPullOffset);
        } else if (!mHasMoreData && mAtEnd && (mScrollLoadEnabled || mPullLoadEnabled)) {
            mFooterProgressBar.setVisibility(View.GONE);
            mFooterHintView.setText(HINT_NO_MORE_DATA);
            setFooterHeight(mReadyHeight);
        } else {
            setFooterHeight(0);
        }
    }

    /**
     * Re-applies layout params only when the height actually changes, avoiding a relayout on every
     * move event.
     */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mHeaderLayout.setLayoutParams(params);
        }
    }

    private void setFooterHeight(int height) {
        // Hiding uses GONE and leaves params.height at its last value, so zero is never written
        // into the footer's params.
        mFooterLayout.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = mFooterLayout.getLayoutParams();
        if (height > 0 && params.height != height) {
            params.height = height;
            mFooterLayout.setLayoutParams(params);
        }
    }

    /**
     * Starts a drag when the finger has moved beyond the touch slop towards an allowed pull.
     */
    private boolean checkStartDrag(float y) {
        // mLastMotionY is set only on DOWN, so deltaY is the total travel since the finger landed.
        // For example, with a slop of 16, a move of 20 px down while the list is at its top starts
        // a downward drag.
        float deltaY = y - mLastMotionY;
        if (Math.abs(deltaY) <= mTouchSlop || mIsRefreshing || mIsLoading) {
            return false;
        }
        // Downward pulls are tested first; an upward pull also needs more data and the list to be
        // at its bottom.
        if (deltaY > 0 && mPullRefreshEnabled && isAbsListViewAtTop(mRefreshableView)) {
            mDragDown = true;
        } else if (deltaY < 0 && mPullLoadEnabled && mHasMoreData && isAbsListViewAtBottom(mRefreshableView)) {
            mDragDown = false;
        } else {
            return false;
        }
        mIsBeingDragged = true;
        // The drag is anchored at the point where the slop was crossed.
        mDragStartY = y;
        mPullOffset = 0;
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls disabled, every event goes straight to the children.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        // UP and CANCEL always end a drag here and are never intercepted.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // Once a drag has started, every later event of the gesture is intercepted.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the list and routes it to
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsBeingDragged = false;
                // Claiming DOWN when a pull is enabled keeps the rest of the gesture coming here
                // when no child consumed it.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    checkStartDrag(event.getY());
                }
                if (mIsBeingDragged) {
                    float offset = event.getY() - mDragStartY;
                    // 拉动的距离减半，使拉动有阻力的感觉
                    mPullOffset = (int) Math.max(0, (mDragDown ? offset : -offset) / 2);
                    if (mDragDown) {
                        mHeaderHintView.setText(mPullOffset >= mReadyHeight
                                ? HINT_RELEASE_REFRESH : HINT_PULL_DOWN);
                        setHeaderHeight(mPullOffset);
                    } else {
                        updateFooter();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // ready is read before mPullOffset is reset; after the reset, updateFooter
                    // sees no drag and falls through to its loading, no-more-data or hidden
                    // branches.
                    boolean ready = mPullOffset >= mReadyHeight;
                    mPullOffset = 0;
                    if (mDragDown) {
                        if (ready) {
                            startRefreshing();
                        } else {
                            setHeaderHeight(0);
                        }
                    } else {
                        if (ready) {
                            startLoading();
                        } else {
                            updateFooter();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Whether an AbsListView shows its first row with that row's top in view.
     */
    static boolean isAbsListViewAtTop(AbsListView listView) {
        // An empty list or one with no laid-out children counts as at its top, so pulling down
        // works on an empty list.
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        // The first row's top must be at or below the top padding, that is, fully scrolled into
        // view.
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    /**
     * Whether an AbsListView shows its last row with that row's bottom in view.
     */
    static boolean isAbsListViewAtBottom(AbsListView listView) {
        if (listView.getCount() == 0 || listView.getChildCount() == 0) {
            return true;
        }
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        // The last row's bottom must be at or above the bottom padding.
        return listView.getLastVisiblePosition() == listView.getCount() - 1
                && lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }
}
