/*
 * matrix is the only record of where the image sits. fitImage resets it and currentZoom; the scale
 * listener and one-finger moves each apply a change and then call fixTranslation before
 * setImageMatrix. currentZoom is kept equal to the matrix scale divided by the fitted scale, which
 * is why onScale recomputes its factor after clamping. fitImage runs again whenever the drawable
 * or the view size changes, discarding any zoom.
 */
package com.oblatro.view.touchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView showing its image fitted and centred; two fingers zoom it between its fitted size
 * and the maximum zoom (setMaxZoom), one finger moves a zoomed image, and a single tap is a click.
 */
public class TouchImageView extends ImageView {

    private Matrix matrix;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    /** Zoom relative to the fitted size. */
    private float currentZoom = 1f;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    /**
     * Centroid of the pointers in the previous event, and how many pointers it had, so a finger
     * landing or lifting does not make the image jump.
     */
    private float lastX;
    private float lastY;
    private int lastPointerCount;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // For example, currentZoom 2.8 with factor 1.2 gives 3.36, which is
                        // clamped to 3; the factor then becomes 3 / 2.8 ≈ 1.07, so the matrix
                        // scale and currentZoom stay in step.
                        float factor = detector.getScaleFactor();
                        float newZoom = Math.max(minZoom, Math.min(maxZoom, currentZoom * factor));
                        factor = newZoom / currentZoom;
                        currentZoom = newZoom;
                        // Scales around the pinch focus, then corrects the translation so the
                        // image covers the view or stays centred.
                        matrix.postScale(factor, factor, detector.getFocusX(),
                                detector.getFocusY());
                        fixTranslation();
                        setImageMatrix(matrix);
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A confirmed single tap is turned into a click, so an OnClickListener
                        // still fires even though onTouchEvent consumes every event.
                        return performClick();
                    }
                });
        fitImage();
    }

    /**
     * 设置最大缩放倍数
     */
    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the image to fit the view and centres it, resetting the zoom.
     */
    private void fitImage() {
        // Guards calls that arrive before init has created the matrix, such as from the superclass
        // constructor.
        if (matrix == null) {
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        matrix.reset();
        currentZoom = 1f;
        // Without a drawable, a laid-out view or a positive intrinsic size, the matrix stays
        // identity.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            // For example, a 1080×1920 view and a 540×540 image give scale min(2, 3.56) = 2, so
            // the image becomes 1080×1080 and is shifted down by (1920 - 1080) / 2 = 420.
            float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            matrix.postScale(scale, scale);
            matrix.postTranslate((viewWidth - imageWidth * scale) / 2,
                    (viewHeight - imageHeight * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    /**
     * Keeps a zoomed image covering the view, and a smaller one centred.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        // MSCALE_X is read as the scale on both axes because every scale applied here is uniform.
        float scale = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float imageWidth = drawable.getIntrinsicWidth() * scale;
        float imageHeight = drawable.getIntrinsicHeight() * scale;
        float dx = fixOffset(transX, getWidth(), imageWidth);
        float dy = fixOffset(transY, getHeight(), imageHeight);
        matrix.postTranslate(dx, dy);
    }

    /**
     * Returns the shift to add on one axis. Content smaller than the view is centred; for example,
     * view 1000, content 800 and trans 50 gives 100 - 50 = 50. Larger content with a gap at the
     * start is pulled back to 0; a gap at the end, such as content 1500 at trans -600 ending at
     * 900, gives 1000 - 1500 + 600 = 100.
     */
    private float fixOffset(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        if (trans + contentSize < viewSize) {
            return viewSize - contentSize - trans;
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event before the panning logic below.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // When the pointer count changes, the centroid jumps, so the last position is reset to it
        // instead of being treated as movement.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                // Panning only happens above the fitted size and never while a pinch is in
                // progress.
                if (currentZoom > minZoom && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                // 放大时不让父控件（如ViewPager）抢走滑动
                if (getParent() != null) {
                    // At the fitted size the parent is allowed to intercept again.
                    getParent().requestDisallowInterceptTouchEvent(currentZoom > minZoom);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next gesture's first event re-seed lastX and
                // lastY.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }
}
