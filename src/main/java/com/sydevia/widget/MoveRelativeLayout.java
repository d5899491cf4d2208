/*
 * Floating layout (the web page's share button) that is placed at a given point of the screen: its
 * right edge at x less the margin, its top at y.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MoveRelativeLayout extends RelativeLayout {
    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(int x, int y, int margin) {
        post(() -> {
            setX(x - getWidth() - margin);
            setY(y);
        });
    }
}
