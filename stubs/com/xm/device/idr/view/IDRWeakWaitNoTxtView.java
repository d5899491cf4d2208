package com.xm.device.idr.view;

import android.content.Context;
import android.util.AttributeSet;

public class IDRWeakWaitNoTxtView extends android.widget.FrameLayout {
    public IDRWeakWaitNoTxtView(Context context) { this(context, null); }
    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) { super(context, attrs); }
}
