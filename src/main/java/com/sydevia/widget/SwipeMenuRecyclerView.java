/*
 * The list of the download screen. Its rows carry their own delete button (the swipe menu), so
 * the list keeps the swipe direction and the open and close interpolators it is given.
 */
package com.sydevia.widget;

import android.content.Context;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeMenuRecyclerView extends RecyclerView {
    public Interpolator openInterpolator;
    public Interpolator closeInterpolator;
    public int swipeDirection;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }
}
