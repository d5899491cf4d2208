/*
 * PTZ by swiping over the picture: holds the PTZ listener the swipes go to, whether swiping is
 * disabled (every live player disables it when built), and forgets a swipe in progress on reset.
 * Its zoom and focus buttons send the PTZ commands of the window it belongs to: false starts
 * (pressed), true stops (released), as the callers pass it.
 */
package com.sydevia.widget;

import android.content.Context;

import app.callback.ArrowListener;

public class MyDirection {

    private ArrowListener listener;
    private boolean disabled;
    private int pendingDirection = -1;

    public MyDirection(Context context) {
    }

    public void setPtzControlListener(ArrowListener listener) {
        this.listener = listener;
    }

    public void setDisablePTZ(boolean disabled) {
        this.disabled = disabled;
    }

    public void reset() {
        pendingDirection = -1;
    }

    /** Sends a PTZ command of the window (stop false while pressed). */
    public interface PtzSender {
        void sendPtz(int command, boolean stop);
    }

    private PtzSender sender;

    public void setPtzSender(PtzSender sender) {
        this.sender = sender;
    }

    public void setZoomOut(boolean stop) {
        send(8, stop);
    }

    public void setZoomIn(boolean stop) {
        send(9, stop);
    }

    public void setFocusFar(boolean stop) {
        send(10, stop);
    }

    public void setFocusNear(boolean stop) {
        send(11, stop);
    }

    private void send(int command, boolean stop) {
        if (sender != null) {
            sender.sendPtz(command, stop);
        }
    }
}
