package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XMScaleSeekBar extends android.view.View {
    public XMScaleSeekBar(Context context) { this(context, null); }
    public XMScaleSeekBar(Context context, AttributeSet attrs) { super(context, attrs); }
}
