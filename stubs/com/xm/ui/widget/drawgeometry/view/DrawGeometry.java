package com.xm.ui.widget.drawgeometry.view;

import android.content.Context;
import android.util.AttributeSet;

public class DrawGeometry extends android.view.View {
    public DrawGeometry(Context context) { this(context, null); }
    public DrawGeometry(Context context, AttributeSet attrs) { super(context, attrs); }
}
