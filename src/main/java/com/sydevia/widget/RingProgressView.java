/*
 * The recording button's ring: while recording it counts the seconds of the clip (the cut
 * times), sweeps a ring once a minute around its image and, if asked, shows the count; each
 * second the update listener is told so the screen can show the time.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that, while running, counts seconds through a self-rescheduling tick and draws a
 * progress ring and the count over its image.
 */
public class RingProgressView extends AppCompatImageView {

    public interface OnUpdateViewListener {
        void onUpdateView();
    }

    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private OnUpdateViewListener listener;
    private boolean showCountText = true;
    private boolean running;
    private int cutTimes;

    /**
     * Each run adds one second, redraws, notifies the listener and queues itself again; a tick
     * that runs after running was cleared does nothing and does not requeue.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            cutTimes++;
            invalidate();
            if (listener != null) {
                listener.onUpdateView();
            }
            postDelayed(this, 1000);
        }
    };

    private int[] imgResIds;

    public RingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * density);
        ring.setColor(0xFFE53935);
        text.setColor(Color.WHITE);
        text.setTextSize(11 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnUpdateViewListener(OnUpdateViewListener listener) {
        this.listener = listener;
    }

    public void setShowCountText(boolean show) {
        showCountText = show;
        invalidate();
    }

    /** Seconds recorded since start. */
    public int getCutTimes() {
        return cutTimes;
    }

    /** The image when idle ([0]) and while recording ([1]). */
    public void setImgResource(int[] resIds) {
        imgResIds = resIds;
        // Picks the idle or recording image from the current state, so images set mid-recording
        // show the recording one at once.
        setImageResource(resIds[running ? 1 : 0]);
    }

    public void start() {
        // Stopping first removes any queued tick, so calling start twice never leaves two ticks
        // counting at double speed.
        stop();
        if (imgResIds != null) {
            setImageResource(imgResIds[1]);
        }
        cutTimes = 0;
        running = true;
        // The first increment lands one second after start, so the count reads 0 until then.
        postDelayed(tick, 1000);
        invalidate();
    }

    public void stop() {
        running = false;
        if (imgResIds != null) {
            setImageResource(imgResIds[0]);
        }
        removeCallbacks(tick);
        invalidate();
    }

    /**
     * Unlike stop, this also clears the count, so getCutTimes returns 0 afterwards.
     */
    public void reset() {
        stop();
        cutTimes = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }
        float inset = ring.getStrokeWidth();
        // Inset by the stroke width so the ring's stroke is not clipped at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The arc starts at twelve o'clock (-90) and sweeps clockwise by the seconds within the
        // current minute: at 75 seconds, 75 % 60 = 15 gives 90 degrees; at 60 seconds the ring is
        // empty again.
        canvas.drawArc(bounds, -90, 360f * (cutTimes % 60) / 60f, false, ring);
        if (showCountText) {
            // The baseline is lowered by a third of the text size so the digits sit roughly
            // centred vertically.
            canvas.drawText(String.valueOf(cutTimes), getWidth() / 2f, getHeight() / 2f + text.getTextSize() / 3, text);
        }
    }
}
