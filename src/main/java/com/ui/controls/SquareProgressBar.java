/*
 * Square progress frame. The screens that use it only implement its listener type; no progress
 * callback is made through it in this code.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SquareProgressBar extends View {

    public interface OnProgressListener {
    }

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
