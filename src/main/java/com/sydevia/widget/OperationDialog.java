/*
 * A bottom sheet of action buttons (save, delete, upload, cancel), each added with its text and
 * click action in the order the screen adds them. LocalVideoActivity's
 * "more" menu is built with it.
 */
package com.sydevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

public class OperationDialog extends Dialog {
    public final LinearLayout buttons;
    public Button uploadButton;

    public OperationDialog(Context context) {
        super(context);
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        buttons.setBackgroundColor(Color.WHITE);
        setContentView(buttons);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public Button addButton(String text, int color, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    public void addSaveButton(String text, View.OnClickListener listener) {
        addButton(text, Color.DKGRAY, listener);
    }

    public void addDeleteButton(String text, int color, View.OnClickListener listener) {
        addButton(text, color, listener);
    }

    public void addUploadButton(String text, View.OnClickListener listener) {
        uploadButton = addButton(text, Color.DKGRAY, listener);
    }

    /** The upload button; one without text or action when none was added. */
    public Button getUploadButton() {
        if (uploadButton == null) {
            uploadButton = addButton("", Color.DKGRAY, null);
        }
        return uploadButton;
    }

    public void addCancelButton(String text, View.OnClickListener listener) {
        addButton(text, Color.GRAY, listener);
    }
}
