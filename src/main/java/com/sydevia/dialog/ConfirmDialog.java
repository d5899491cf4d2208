/*
 * A dialog with a title, a body that the subclass supplies (setContentLayout) and two buttons
 * (left_btn, right_btn) that report to one click listener. The constructor builds the frame
 * (initView) and then the data (initData); show opens it.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.fxw.R;

public class ConfirmDialog {
    public Dialog dialog;
    public View frame;
    public View.OnClickListener buttonClickListener;

    public ConfirmDialog(Activity activity) {
        initView(activity);
        initData();
    }

    public void initView(Activity activity) {
        dialog = new Dialog(activity, R.style.MyDialog);
        frame = LayoutInflater.from(activity).inflate(R.layout.dlg_confirm, null);
        dialog.setContentView(frame);
        View.OnClickListener relay = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        frame.findViewById(R.id.left_btn).setOnClickListener(relay);
        frame.findViewById(R.id.right_btn).setOnClickListener(relay);
    }

    public void initData() {
    }

    /** The view itself when it is a group, else its parent group. */
    public ViewGroup findRootLayout(View view) {
        return view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
    }

    public void setContentLayout(View content) {
        FrameLayout body = frame.findViewById(R.id.fl_confirm_content);
        body.removeAllViews();
        body.addView(content);
    }

    /** Shows the buttons that have a text. */
    public void initLayout() {
        for (int id : new int[] {R.id.left_btn, R.id.right_btn}) {
            TextView button = frame.findViewById(id);
            button.setVisibility(button.getText().length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    public void setButtonText(int buttonId, String text) {
        ((TextView) frame.findViewById(buttonId)).setText(text);
        initLayout();
    }

    public void setTitleText(String title) {
        ((TextView) frame.findViewById(R.id.tv_title)).setText(title);
    }

    public void setSize(int width, int height) {
        dialog.getWindow().setLayout(width, height);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
