package com.ui.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeMenuLayout extends android.widget.FrameLayout {
    public SwipeMenuLayout(Context context) { this(context, null); }
    public SwipeMenuLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
