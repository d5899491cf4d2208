package com.qrcode.camera;

import android.content.Context;
import android.util.AttributeSet;

public class GraphicOverlay extends android.view.View {
    public GraphicOverlay(Context context) { this(context, null); }
    public GraphicOverlay(Context context, AttributeSet attrs) { super(context, attrs); }
}
