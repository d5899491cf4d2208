package com.vatics.dewarp;

import android.content.Context;
import android.util.AttributeSet;

public class GL2JNIView extends android.view.SurfaceView {
    public GL2JNIView(Context context) { this(context, null); }
    public GL2JNIView(Context context, AttributeSet attrs) { super(context, attrs); }
}
