/*
 * Stand-in for the vendor UI library's XMScaleSeekBar (com.xm.ui.widget): a zoom scale of
 * subCount large steps, each split into smallSubCount small ones, so the progress runs from 0 to
 * subCount * smallSubCount. Ticks are drawn along the track and the thumb follows the finger;
 * progress changes are reported with whether the user made them.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XMScaleSeekBar extends View {

    public interface OnScaleSeekBarListener {
        void onScaleChanged(int progress, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int subCount = 1;
    private int smallSubCount = 1;
    private int progress;
    private boolean touching;
    private OnScaleSeekBarListener listener;

    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Whether the scale runs from top to bottom instead of left to right. */
    protected boolean isVertical() {
        return false;
    }

    public void setSubCount(int subCount) {
        this.subCount = Math.max(1, subCount);
        setProgress(progress);
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSmallSubCount(int smallSubCount) {
        this.smallSubCount = Math.max(1, smallSubCount);
        setProgress(progress);
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    private int getMax() {
        return subCount * smallSubCount;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(getMax(), progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public boolean isTouching() {
        return touching;
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        this.listener = listener;
    }

    private float length() {
        return isVertical() ? getHeight() : getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cross = (isVertical() ? getWidth() : getHeight()) / 2f;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i <= getMax(); i++) {
            float at = length() * i / getMax();
            float tick = i % smallSubCount == 0 ? cross : cross / 2;
            if (isVertical()) {
                canvas.drawLine(cross - tick / 2, at, cross + tick / 2, at, paint);
            } else {
                canvas.drawLine(at, cross - tick / 2, at, cross + tick / 2, paint);
            }
        }
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        float at = length() * progress / getMax();
        canvas.drawCircle(isVertical() ? cross : at, isVertical() ? at : cross, cross / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        touching = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
        float at = isVertical() ? event.getY() : event.getX();
        int newProgress = Math.round(Math.max(0, Math.min(1, at / Math.max(1, length()))) * getMax());
        if (newProgress != progress) {
            setProgress(newProgress);
            if (listener != null) {
                listener.onScaleChanged(progress, true);
            }
        }
        return true;
    }
}
