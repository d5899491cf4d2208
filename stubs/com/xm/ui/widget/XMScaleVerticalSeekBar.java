/*
 * Stand-in for the vendor UI library's XMScaleVerticalSeekBar (com.xm.ui.widget): the
 * XMScaleSeekBar stand-in laid out from top to bottom.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XMScaleVerticalSeekBar extends XMScaleSeekBar {

    public XMScaleVerticalSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
