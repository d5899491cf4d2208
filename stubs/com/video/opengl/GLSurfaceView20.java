/*
 * Stand-in for the vendor's GL video surface (com.video.opengl.GLSurfaceView20), a renderer that is
 * not rebuilt: a plain surface that shows no video. x and y are where the picture starts in the
 * view and z and A its width and height; the picture fills the view.
 */
package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {

    public int x;
    public int y;
    public int z;
    public int A;

    public GLSurfaceView20(Context context) {
        this(context, null);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        z = w;
        A = h;
    }
}
