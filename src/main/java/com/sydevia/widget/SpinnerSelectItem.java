/* A settings row with a title and a drop-down of choices (its Spinner); disabling the row disables the choice. */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class SpinnerSelectItem extends LinearLayout {
    private final TextView titleView;
    private final Spinner spinner;

    public SpinnerSelectItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        titleView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 15); // as a ListSelectItem row's title: dark, grey while disabled
        titleView.setTextColor(new android.content.res.ColorStateList(new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{android.graphics.Color.GRAY, android.graphics.Color.rgb(0x21, 0x21, 0x21)}));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.ui.libs.R.styleable.ListSelectItem);
        String title = a.getString(com.ui.libs.R.styleable.ListSelectItem_ItemTitle); // the title key, as on a ListSelectItem row
        a.recycle();
        if (title != null) {
            setTitle(com.lib.FunSDK.TS(title));
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public Spinner getSpinner() {
        return spinner;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
