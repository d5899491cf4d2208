/*
 * How a percentage text is drawn: its alignment, its size and whether a "%" sign follows it.
 */
package com.ui.controls.data;

import android.graphics.Paint;

public class PercentStyle {

    public final Paint.Align align;
    public final float textSize;
    public final boolean percentSign;

    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }
}
