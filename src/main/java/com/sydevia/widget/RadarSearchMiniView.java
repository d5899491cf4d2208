/*
 * The small radar of the add-device hub's search section; it draws as RadarSearchLayout does.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

public class RadarSearchMiniView extends RadarSearchLayout {
    public RadarSearchMiniView(Context context) {
        super(context);
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
