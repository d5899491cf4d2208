/*
 * The "get code" button: startCountDown(seconds) counts down once a second and tells the
 * XMCountDownListener each remaining second and the end; stopCountDown ends it early.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownView extends AppCompatTextView {
    private CountDownTimer timer;
    private XMCountDownListener listener;

    public interface XMCountDownListener {
        void onCountDownStart();

        void onCountDown(int remainingSeconds);

        void onCountDownFinish();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXMCountDownListener(XMCountDownListener listener) {
        this.listener = listener;
    }

    public void startCountDown(int seconds) {
        // A running timer is cancelled first so that a restart never leaves two timers reporting
        // to the listener.
        stopCountDown();
        if (listener != null) {
            listener.onCountDownStart();
        }
        // The length is computed as a long in milliseconds (60 seconds gives 60000), with a tick
        // each second.
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // Ticks arrive slightly after each whole second, so ceil rounds up: 59980 ms
                    // left shows 60, not 59.
                    listener.onCountDown((int) Math.ceil(millisUntilFinished / 1000.0));
                }
            }

            @Override
            public void onFinish() {
                // The field is cleared before notifying, so a countdown that the listener starts
                // from onCountDownFinish is not wiped out afterwards.
                timer = null;
                if (listener != null) {
                    listener.onCountDownFinish();
                }
            }
        };
        timer.start();
    }

    public void stopCountDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer stops when the view leaves the window, so the listener gets no more ticks
        // after that.
        stopCountDown();
        super.onDetachedFromWindow();
    }
}
