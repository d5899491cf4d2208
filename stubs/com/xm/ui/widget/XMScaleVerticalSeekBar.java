package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XMScaleVerticalSeekBar extends android.view.View {
    public XMScaleVerticalSeekBar(Context context) { this(context, null); }
    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
