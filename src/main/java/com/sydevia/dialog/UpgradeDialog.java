/*
 * The firmware upgrade dialog of the about and channel settings: a progress bar with the stage
 * ("downloading", "uploading", "upgrading") and percent while the upgrade runs, then the buttons
 * (left cancels, right retries or, once completed, confirms) with an error message if it failed.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;

public class UpgradeDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText, messageText, leftButton, rightButton;
    private final View buttons;
    private View.OnClickListener buttonClickListener;
    private boolean completed;

    public UpgradeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dlg_upgrade);
        progressBar = findViewById(R.id.pb_upgrade);
        progressText = findViewById(R.id.tv_upgrade_progress);
        messageText = findViewById(R.id.tv_upgrade_message);
        buttons = findViewById(R.id.ll_upgrade_buttons);
        leftButton = findViewById(R.id.left_btn);
        rightButton = findViewById(R.id.right_btn);
        View.OnClickListener relay = v -> {
            if (buttonClickListener != null) {
                buttonClickListener.onClick(v);
            }
        };
        leftButton.setOnClickListener(relay);
        rightButton.setOnClickListener(relay);
        resetState();
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        buttonClickListener = listener;
    }

    /** Back to a fresh upgrade: not completed, no message, cancel and retry buttons. */
    public void resetState() {
        completed = false;
        messageText.setText("");
        leftButton.setText(FunSDK.TS("cancel"));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setText(FunSDK.TS("retry"));
    }

    /** Shows the progress bar at zero. */
    public void showProgressLayout() {
        progressBar.setProgress(0);
        progressText.setText("");
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.GONE);
    }

    /** While the upgrade runs the buttons are hidden. */
    public void startProgress() {
        buttons.setVisibility(View.GONE);
    }

    public void stopProgress() {
        progressBar.setVisibility(View.GONE);
    }

    public void setProgress(String stage, int percent) {
        progressBar.setProgress(percent);
        progressText.setText(stage + " " + percent + "%");
    }

    /** Shows the buttons again (after an error or at the end). */
    public void updateLayout() {
        buttons.setVisibility(View.VISIBLE);
    }

    public void setConfirmText(String text) {
        rightButton.setText(text);
    }

    public void setMessage(String message) {
        messageText.setText(message);
        messageText.setVisibility(View.VISIBLE);
    }

    public void setCompleted() {
        completed = true;
        leftButton.setVisibility(View.GONE);
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setSize(int width, int height) {
        getWindow().setLayout(width, height);
    }
}
