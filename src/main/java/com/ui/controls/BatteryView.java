/*
 * Battery gauge: an outlined body with a tip, filled to the percentage (green, orange under 50,
 * red under 20, blue while charging) and, when asked, the percentage written beside it.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a battery gauge whose fill width and colour follow the clamped percentage and charging
 * flag, optionally with the percentage text to the right.
 */
public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private boolean charging;
    private boolean showPercent = true;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        // Clamped to 0..100, so -5 becomes 0 and 130 becomes 100 and the fill never leaves the
        // body.
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Asks for 56 dp wide with the text or 26 dp without, and 14 dp high; resolveSize lets an
        // exact or smaller limit from the parent win.
        setMeasuredDimension(resolveSize(Math.round((showPercent ? 56 : 26) * d), widthMeasureSpec),
                resolveSize(Math.round(14 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float h = getHeight();
        float bodyWidth = 22 * d;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(d);
        paint.setColor(Color.DKGRAY);
        // Body outline from 1 dp to 22 dp across, inset 1 dp top and bottom so the stroke stays
        // inside the view.
        canvas.drawRect(d, d, bodyWidth, h - d, paint);
        paint.setStyle(Paint.Style.FILL);
        // The tip is 2 dp wide and covers the middle third of the height.
        canvas.drawRect(bodyWidth, h / 3, bodyWidth + 2 * d, h * 2 / 3, paint);
        // Charging wins over level; otherwise 19 is red, 20 to 49 orange, and 50 or more green.
        paint.setColor(charging ? Color.rgb(0x1E, 0x88, 0xE5) : percent < 20 ? Color.RED
                : percent < 50 ? Color.rgb(0xFB, 0x8C, 0x00) : Color.rgb(0x43, 0xA0, 0x47));
        // The fill starts 2 dp inside and can span the body width minus 3 dp: at density 2 and
        // 50%, the span is 44 - 6 = 38 px, so the fill runs from 4 to 23.
        canvas.drawRect(2 * d, 2 * d, 2 * d + (bodyWidth - 3 * d) * percent / 100f, h - 2 * d, paint);
        if (showPercent) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(h * 0.8f);
            // Text is 80% of the height with its baseline at 80% of the height, starting 2 dp
            // after the tip.
            canvas.drawText(percent + "%", bodyWidth + 4 * d, h * 0.8f, paint);
        }
    }
}
