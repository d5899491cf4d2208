/*
 * Shows the device's clock: setDevSysTime gives the device time in milliseconds, and startTick
 * advances the shown time once a second from then on.
 */
package com.ui.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pairs the device time with the elapsedRealtime reading taken when it arrived, so each tick works
 * out the shown time from real elapsed time rather than counting ticks; the runnable reposts
 * itself while ticking is true, and detaching from the window stops the loop.
 */
public class TimeTextView extends TextView {

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private long devTime;
    private long setAt;
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // For example, devTime 1,000,000 set at elapsed 5,000 shows 1,003,000 ms at elapsed
            // 8,000, so late or skipped ticks never make the clock drift.
            setText(format.format(new Date(devTime + SystemClock.elapsedRealtime() - setAt)));
            if (ticking) {
                postDelayed(this, 1000);
            }
        }
    };

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevSysTime(long time) {
        devTime = time;
        setAt = SystemClock.elapsedRealtime();
        setText(format.format(new Date(time)));
    }

    public void startTick() {
        // Drops any pending tick first so repeated calls still leave a single loop.
        removeCallbacks(tick);
        ticking = true;
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        ticking = false;
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
