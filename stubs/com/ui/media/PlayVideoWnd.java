package com.ui.media;

import android.content.Context;
import android.util.AttributeSet;

public class PlayVideoWnd extends android.widget.FrameLayout {
    public PlayVideoWnd(Context context) { this(context, null); }
    public PlayVideoWnd(Context context, AttributeSet attrs) { super(context, attrs); }
}
