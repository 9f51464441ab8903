/*
 * Both draw and onDraw rebuild clipPath from the current size on every frame. draw clips the whole
 * view, background included, when roundBackground is set; onDraw clips only the image content and
 * then strokes the border on top, outside any clip. With neither oval nor a positive corner
 * radius, the image and background draw unclipped, but a border is still drawn.
 */
package com.oblatro.view.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside a rounded rectangle, or inside an oval when setOval(true), with an
 * optional border. With setRoundBackground(true) the background is clipped to the same shape.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius = 0;
    private float borderWidth = 0;
    private int borderColor = 0xFF000000;
    private boolean roundBackground = false;
    private boolean isOval = false;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setBorderWidth(float width) {
        borderWidth = width;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setRoundBackground(boolean roundBackground) {
        this.roundBackground = roundBackground;
        invalidate();
    }

    public void setOval(boolean oval) {
        isOval = oval;
        invalidate();
    }

    private boolean isRounded() {
        return isOval || cornerRadius > 0;
    }

    /**
     * Rebuilt on every draw, so size changes after layout are followed; the shape covers the full
     * view bounds, padding included.
     */
    private void updateClipPath() {
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        if (isOval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (roundBackground && isRounded()) {
            updateClipPath();
            // save and restoreToCount keep the clip from affecting anything drawn after the call.
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.draw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When roundBackground is also set, the content is clipped a second time to the same shape
        // by draw.
        if (isRounded()) {
            updateClipPath();
            int saveCount = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // The stroke is centred on its path, so insetting by half the width keeps it inside
            // the view; for example, width 4 on a 100 px view gives a rect from 2 to 98. The inset
            // rect reuses cornerRadius unchanged.
            float half = borderWidth / 2;
            rect.set(half, half, getWidth() - half, getHeight() - half);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (isOval) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
            }
        }
    }
}
