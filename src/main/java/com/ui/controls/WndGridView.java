/*
 * Grid of split-window choices; it measures to its full content height so that it can sit in a
 * scrolling popup without scrolling itself.
 */
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class WndGridView extends GridView {

    public WndGridView(Context context) {
        this(context, null);
    }

    public WndGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
