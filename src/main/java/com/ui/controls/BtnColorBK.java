/*
 * Text button on a rounded colour background: theme blue when enabled, a darker blue when
 * selected or pressed, and grey when disabled, with white text in every state.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Centred white-text button whose rounded background colour follows its enabled, selected and
 * pressed states.
 */
public class BtnColorBK extends TextView {

    public BtnColorBK(Context context) {
        this(context, null);
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        int pad = Math.round(10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, so the disabled grey listed first
        // wins even when pressed or selected, and the empty set listed last is the fallback.
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(Color.LTGRAY));
        states.addState(new int[]{android.R.attr.state_selected}, shape(Color.rgb(0x15, 0x65, 0xC0)));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(Color.rgb(0x15, 0x65, 0xC0)));
        states.addState(new int[]{}, shape(Color.rgb(0x1E, 0x88, 0xE5)));
        // Only applied when the layout gave no background, so a background set in XML is kept.
        if (getBackground() == null) {
            setBackground(states);
        }
    }

    /**
     * Each state gets its own drawable with 8 dp corners, so the states do not share one mutable
     * shape.
     */
    private GradientDrawable shape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        return shape;
    }
}
