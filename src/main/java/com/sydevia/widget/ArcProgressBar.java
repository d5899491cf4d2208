/*
 * The zoom gauge over the live picture: an arc filled in proportion to the progress and the zoom
 * it stands for as text. The live view sets progress as scale * 100 + 100, so 100 is 1x and the
 * arc is full at 400 (4x).
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class ArcProgressBar extends View {

    private static final int MAX = 400;

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress = 100;

    public ArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(4 * density);
        track.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(4 * density);
        arc.setColor(0xFF1E88E5);
        text.setColor(Color.WHITE);
        text.setTextSize(12 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = track.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 135, 270, false, track);
        canvas.drawArc(bounds, 135, 270f * Math.min(progress, MAX) / MAX, false, arc);
        canvas.drawText(String.format(Locale.US, "%.1fx", progress / 100f),
                getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
    }
}
