/*
 * Stand-in for the vendor's GL video surface (com.video.opengl.GLSurfaceView20), a renderer that is
 * not rebuilt: a plain surface that shows no video. startX and startY are where the picture
 * starts in the view, bitmapWidth and bitmapHeight its size and scale its zoom; the picture fills
 * the view unzoomed.
 */
package com.video.opengl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GLSurfaceView20 extends SurfaceView {

    public int startX;
    public int startY;
    public int bitmapWidth;
    public int bitmapHeight;
    public float scale = 1f;

    public GLSurfaceView20(Context context) {
        this(context, null);
    }

    public GLSurfaceView20(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bitmapWidth = w;
        bitmapHeight = h;
    }
}
