/*
 * Vertical group of setting rows, drawn as one white card.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ItemSetLayout extends LinearLayout {

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A background from the layout attributes is already set by the View constructor and is
        // kept; only a view without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }
}
