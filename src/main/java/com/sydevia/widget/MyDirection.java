/*
 * PTZ by swiping over the picture: holds the PTZ listener the swipes go to, whether swiping is
 * disabled (every live player disables it when built), and forgets a swipe in progress on reset.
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
}
