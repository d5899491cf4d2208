package com.xm.ui.media.image;

import android.content.Context;
import android.util.AttributeSet;

public class XMVrImageView extends android.widget.ImageView {
    public XMVrImageView(Context context) { this(context, null); }
    public XMVrImageView(Context context, AttributeSet attrs) { super(context, attrs); }
}
