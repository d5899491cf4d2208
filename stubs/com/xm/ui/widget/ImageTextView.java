package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ImageTextView extends android.widget.LinearLayout {
    public ImageTextView(Context context) { this(context, null); }
    public ImageTextView(Context context, AttributeSet attrs) { super(context, attrs); }
}
