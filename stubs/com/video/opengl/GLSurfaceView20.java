package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;

public class GLSurfaceView20 extends android.view.SurfaceView {
    public GLSurfaceView20(Context context) { this(context, null); }
    public GLSurfaceView20(Context context, AttributeSet attrs) { super(context, attrs); }
}
