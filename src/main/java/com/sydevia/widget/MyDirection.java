/*
 * PTZ by swiping over the picture: holds the PTZ listener the swipes go to, whether swiping is
 * disabled (every live player disables it when built), and forgets a swipe in progress on reset.
 * Its zoom and focus buttons send the PTZ commands of the window it belongs to while pressed.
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

    public void setZoomOut(boolean press) {
        send(8, press);
    }

    public void setZoomIn(boolean press) {
        send(9, press);
    }

    public void setFocusFar(boolean press) {
        send(10, press);
    }

    public void setFocusNear(boolean press) {
        send(11, press);
    }

    private void send(int command, boolean press) {
        if (sender != null) {
            sender.sendPtz(command, !press);
        }
    }
}
