/*
 * Stand-in for the vendor UI library's Floater (com.xm.ui.widget.data): a layer that holds a
 * marker view made by the subclass in createMarker, which the constructor calls. The text given
 * to the constructor is kept as the marker's first text.
 */
package com.xm.ui.widget.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class Floater<T extends View> extends FrameLayout {

    protected T mMarker;
    protected final String mText;

    public Floater(Context context, AttributeSet attrs, int defStyleAttr, String text) {
        super(context, attrs, defStyleAttr);
        mText = text;
        createMarker(context);
    }

    public abstract void createMarker(Context context);
}
