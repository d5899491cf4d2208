/*
 * SeekBar with a text bubble above the thumb (the time being sought, for example). The bubble
 * follows the thumb while it is shown.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String bubbleText = "";
    private boolean bubbleShown;
    /**
     * Kept in a field so hideBubble can cancel the very runnable that showBubble posted.
     */
    private final Runnable showAction = () -> setBubbleVisibility(VISIBLE);

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBubbleText(String text) {
        bubbleText = text == null ? "" : text;
        invalidate();
    }

    public void setBubbleVisibility(int visibility) {
        bubbleShown = visibility == VISIBLE;
        invalidate();
    }

    public void showBubble(int delay) {
        // Delay is in milliseconds; each call queues another show.
        postDelayed(showAction, delay);
    }

    public void hideBubble() {
        // Cancelling first stops a pending show from bringing the bubble back after it was hidden.
        removeCallbacks(showAction);
        setBubbleVisibility(GONE);
    }

    public void dismissBubble() {
        hideBubble();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped with no text or a max of 0, which also keeps the division below from dividing by
        // zero.
        if (bubbleShown && !bubbleText.isEmpty() && getMax() > 0) {
            // Places the text in proportion along the padded track: width 300, padding 20 each
            // side, progress 30 of 120 gives 20 + 260 * 0.25 = 85.
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) getMax();
            paint.setColor(Color.DKGRAY);
            // Baseline one text size down from the top, so the text sits along the top edge of the
            // view.
            canvas.drawText(bubbleText, x, paint.getTextSize(), paint);
        }
    }
}
