/*
 * A bottom menu dialog with two actions and a cancel row; each row takes its text, an optional
 * colour and its click listener, and a tap on a row runs the listener.
 */
package com.sydevia.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.fxw.R;

public class PopupMenuDialog extends Dialog {

    private final TextView firstItem;
    private final TextView secondItem;
    private final TextView cancelItem;

    public PopupMenuDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_popup_menu);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        firstItem = findViewById(R.id.tv_first_item);
        secondItem = findViewById(R.id.tv_second_item);
        cancelItem = findViewById(R.id.tv_cancel_item);
    }

    public void setFirstItem(String text, int color, View.OnClickListener listener) {
        set(firstItem, text, listener);
        firstItem.setTextColor(color);
    }

    public void setSecondItem(String text, View.OnClickListener listener) {
        set(secondItem, text, listener);
    }

    public void setCancelItem(String text, int color, View.OnClickListener listener) {
        set(cancelItem, text, listener);
        cancelItem.setTextColor(color);
    }

    private void set(TextView item, String text, View.OnClickListener listener) {
        item.setText(text);
        item.setOnClickListener(listener);
    }
}
