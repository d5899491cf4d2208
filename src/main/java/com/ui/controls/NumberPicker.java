/*
 * The platform number wheel with access to its text field and, when asked, the selected number
 * drawn in the theme colour.
 */
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The text field that shows the selected value. */
    public EditText getmInputText() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                return (EditText) child;
            }
        }
        return new EditText(getContext());
    }

    public void setisNeedhangeColor(boolean changeColor) {
        getmInputText().setTextColor(changeColor ? Color.rgb(0x1E, 0x88, 0xE5) : Color.BLACK);
    }
}
