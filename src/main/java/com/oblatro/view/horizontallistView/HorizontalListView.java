/*
 * Lays out adapter items in one row and scrolls them sideways by changing a pixel offset that
 * shifts every child. A data change, new adapter or first measure sets a flag, and the next
 * measure or layout rebuilds all item views, reusing old ones of the same type. Every item stays a
 * child, none are recycled off screen. A GestureDetector fed from dispatchTouchEvent turns drags
 * into offset changes and taps into item clicks.
 */
package com.oblatro.view.horizontallistView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out from left to right. One finger drags it sideways; a tap on an item calls the
 * OnItemClickListener with that item's position. The items are rebuilt from the adapter whenever
 * its data changes.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Item views and their view types, both indexed by adapter position and kept in step, for
     * reuse on rebuild.
     */
    private final List<View> mItemViews = new ArrayList<View>();
    private final List<Integer> mItemViewTypes = new ArrayList<Integer>();
    /**
     * Starts true so the first measure builds the items.
     */
    private boolean mDataChanged = true;
    /** How far the list is scrolled to the left, in pixels. */
    private int mScrollOffset = 0;
    /**
     * Sum of the children's measured widths, updated on each layout and used to clamp scrolling.
     */
    private int mContentWidth = 0;
    private GestureDetector mGesture;

    /**
     * onChanged keeps the scroll position, while onInvalidated sends it back to the start.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mScrollOffset = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true is needed for the detector to report the scroll and tap that
                // follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                    float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // moves content left.
                scrollByOffset((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Hit rects and touch coordinates are both in this view's coordinate space. A hit
                // on a child not in the item list consumes the tap without a click.
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        int position = indexOfItemView(child);
                        if (position >= 0) {
                            performItemClick(child, position, mAdapter.getItemId(position));
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private int indexOfItemView(View child) {
        return mItemViews.indexOf(child);
    }

    /**
     * Clamps to 0..content width minus inner width. Example: content 1000, width 400 and no
     * padding give max 600, so offset 550 plus 100 becomes 600. Layout is only requested when the
     * offset moves.
     */
    private void scrollByOffset(int dx) {
        int maxOffset = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft()
                - getPaddingRight()));
        int newOffset = Math.max(0, Math.min(maxOffset, mScrollOffset + dx));
        if (newOffset != mScrollOffset) {
            mScrollOffset = newOffset;
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * The old adapter's observer is removed so its changes stop reaching this view; the scroll
     * goes back to the start.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScrollOffset = 0;
        mDataChanged = true;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuildItemViews() {
        List<View> oldViews = new ArrayList<View>(mItemViews);
        List<Integer> oldTypes = new ArrayList<Integer>(mItemViewTypes);
        // The in-layout calls change children without asking for another layout pass.
        removeAllViewsInLayout();
        mItemViews.clear();
        mItemViewTypes.clear();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            // An old view is reused only at the same position with the same type, and never for
            // ITEM_VIEW_TYPE_IGNORE.
            View convertView = i < oldTypes.size() && type != ITEM_VIEW_TYPE_IGNORE
                    && oldTypes.get(i) == type ? oldViews.get(i) : null;
            View child = mAdapter.getView(i, convertView, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, params, true);
            mItemViews.add(child);
            mItemViewTypes.add(type);
        }
        mDataChanged = false;
    }

    private void measureItemViews(int heightMeasureSpec) {
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        for (View child : mItemViews) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Only a positive fixed width is forced; MATCH_PARENT and WRAP_CONTENT both let the
            // child choose its own width.
            int widthSpec = params.width > 0
                    ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = getChildMeasureSpec(heightMeasureSpec, verticalPadding,
                    params.height);
            child.measure(widthSpec, heightSpec);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass sets the width; the height is reworked below when not exact.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            rebuildItemViews();
        }
        measureItemViews(heightMeasureSpec);
        // Height is the tallest child plus padding, capped under AT_MOST: children 40 and 60 with
        // padding 8 give 68, and AT_MOST 50 gives 50.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (View child : mItemViews) {
                height = Math.max(height, child.getMeasuredHeight());
            }
            height += getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Catches data changes that arrive after measuring; the items are measured against the
        // real height.
        if (mDataChanged) {
            rebuildItemViews();
            measureItemViews(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        mContentWidth = 0;
        for (View child : mItemViews) {
            mContentWidth += child.getMeasuredWidth();
        }
        int maxOffset = Math.max(0, mContentWidth - (getWidth() - getPaddingLeft()
                - getPaddingRight()));
        // Pulls the offset back if the content shrank, so no empty space shows at the end.
        if (mScrollOffset > maxOffset) {
            mScrollOffset = maxOffset;
        }
        // Children sit edge to edge from the left padding, shifted left by the offset.
        int childLeft = getPaddingLeft() - mScrollOffset;
        int childTop = getPaddingTop();
        for (View child : mItemViews) {
            int width = child.getMeasuredWidth();
            child.layout(childLeft, childTop, childLeft + width,
                    childTop + child.getMeasuredHeight());
            childLeft += width;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees every event, even ones a child has already used.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        return handled;
    }
}
