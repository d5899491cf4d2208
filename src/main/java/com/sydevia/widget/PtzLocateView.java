/*
 * The tap-to-aim layer over a live window: a tap reports its point and the layer's size to the
 * listener (the live view turns them into the device's -4096..4096 offsets), and setPtzLocate
 * marks the last offsets sent, with the y axis pointing up as the device counts it.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PtzLocateView extends View {

    public interface PtzLocateListener {
        void onPtzLocate(float x, float y, int width, int height);
    }

    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PtzLocateListener listener;
    private float offsetX = Float.NaN;
    private float offsetY = Float.NaN;

    public PtzLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        marker.setColor(0xFFFB8C00);
    }

    public void setPtzLocateListener(PtzLocateListener listener) {
        this.listener = listener;
    }

    public void setPtzLocate(float x, float y) {
        offsetX = x;
        offsetY = y;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            listener.onPtzLocate(event.getX(), event.getY(), getWidth(), getHeight());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (Float.isNaN(offsetX) || getWidth() == 0) {
            return;
        }
        float px = (offsetX + 4096f) * getWidth() / 8192f;
        float py = (4096f - offsetY) * getHeight() / 8192f;
        float r = 12 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(px, py, r, marker);
        canvas.drawLine(px - r, py, px + r, py, marker);
        canvas.drawLine(px, py - r, px, py + r, marker);
    }
}
