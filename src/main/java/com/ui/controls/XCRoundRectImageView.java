/*
 * ImageView whose picture is clipped to a rectangle with round corners (setImageRadius, in px).
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Rebuilds a rounded-rectangle path at the view's current size on every draw and clips the canvas
 * to it around the normal image drawing; the radius starts at 8 dp, and setImageRadius replaces it
 * in pixels and redraws.
 */
public class XCRoundRectImageView extends ImageView {

    private final Path clip = new Path();
    private float radius;

    public XCRoundRectImageView(Context context) {
        this(context, null);
    }

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    public void setImageRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this image, so later drawing on the same canvas is
        // not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
