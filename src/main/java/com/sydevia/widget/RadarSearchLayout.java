/*
 * The radar shown while devices are searched or set up: rings around the centre, with a sweep
 * that turns while searching and stops when the search ends.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws three evenly spaced rings around the centre; while searching, a sweep line turns by
 * redrawing itself, otherwise a grey dot fills the centre.
 */
public class RadarSearchLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    /**
     * Sweep angle in degrees, 0 pointing right and growing clockwise on screen because y grows
     * downward; it is kept between draws, so a restarted sweep resumes where it stopped.
     */
    private float angle;

    public RadarSearchLayout(Context context) {
        this(context, null);
    }

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Invalidating is what starts the animation: the next onDraw sees searching true and schedules
     * the frame after it.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Radius is 90% of the shorter half-side, so the outer ring fits with a margin; a 200x100
        // view gives cx 100, cy 50, r 45 and rings at 15, 30 and 45.
        float r = Math.min(cx, cy) * 0.9f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);
        paint.setColor(0xFF1E88E5);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3f, paint);
        }
        if (searching) {
            double a = Math.toRadians(angle);
            paint.setStrokeWidth(4f);
            canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), paint);
            // Six degrees per 50 ms frame makes one turn in 60 frames, about three seconds; the
            // modulo keeps the angle below 360.
            angle = (angle + 6) % 360;
            // Each frame schedules the next one; once searching is false the next draw takes the
            // other branch and the loop ends.
            postInvalidateDelayed(50);
        } else {
            // Style and colour are set again at the top of every draw, so switching to fill here
            // does not affect the rings of the next frame.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, r / 8f, paint);
        }
    }
}
