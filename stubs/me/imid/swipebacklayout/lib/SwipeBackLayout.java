/*
 * Stand-in for the SwipeBackLayout library (not served from a public repository). A small
 * working replacement built from the app's calls: it wraps an activity's window content, and
 * while the gesture is enabled, a drag that starts at the left edge moves the content right and,
 * released past a third of the width, finishes the activity.
 */
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    private static final int EDGE_SIZE_DP = 20;

    private Activity activity;
    private View contentView;
    private boolean enableGesture = true;
    private final int edgeSize;
    private final int touchSlop;

    private boolean trackingEdge = false;
    private boolean dragging = false;
    private float downX;
    private float downY;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (EDGE_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置是否可以滑动返回
     */
    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /**
     * Moves the activity's window content into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        // A content view with no background of its own gets plain white here, whereas the library
        // fills it with the theme's windowBackground.
        if (decorChild.getBackground() == null) {
            decorChild.setBackgroundColor(Color.WHITE);
        }
        contentView = decorChild;
        addView(decorChild);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                trackingEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (trackingEdge && !dragging) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (dx > touchSlop && dx > Math.abs(dy)) {
                        dragging = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackingEdge = false;
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture || contentView == null) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                trackingEdge = downX <= edgeSize;
                dragging = false;
                return trackingEdge;
            case MotionEvent.ACTION_MOVE:
                if (trackingEdge && !dragging) {
                    float dx = event.getX() - downX;
                    if (dx > touchSlop && dx > Math.abs(event.getY() - downY)) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    // No shadow or scrim is drawn beside the moving content in this stub, unlike
                    // the library, which paints both while the page is dragged.
                    contentView.setTranslationX(Math.max(0, event.getX() - downX));
                    return true;
                }
                return trackingEdge;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release more than a third of the width to the right jumps the content off
                // screen at once and finishes the activity, and any shorter release snaps it
                // straight back. The library instead animates the settle through ViewDragHelper,
                // uses a 0.3 threshold by default, and also finishes on a rightward fling.
                boolean finish = dragging
                        && event.getActionMasked() == MotionEvent.ACTION_UP
                        && event.getX() - downX > getWidth() / 3f;
                trackingEdge = false;
                dragging = false;
                if (finish) {
                    contentView.setTranslationX(getWidth());
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                } else {
                    contentView.setTranslationX(0);
                }
                return true;
            default:
                break;
        }
        return false;
    }
}
