/*
 * The small window of a manual intelligent alert on the live view: while it runs it offers a
 * button that stops the alert (the caller's listener sends the stop to the device). show() starts
 * it, stop() ends it and closes the window. The live view also
 * names it IntellAlertHelper.
 */
package app.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;

import com.lib.FunSDK;

public class PtzControlSession {
    public Activity activity;
    public Dialog dialog;
    public Button button;
    public boolean running;

    public PtzControlSession(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        button = new Button(activity);
        button.setText(FunSDK.TS("TR_Stop_Alarm"));
        dialog.setContentView(button);
    }

    public PtzControlSession setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PtzControlSession setOnClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
        return this;
    }

    public PtzControlSession setOnButtonClick(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    public void show() {
        running = true;
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public void hide() {
        dialog.hide();
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
        dialog.dismiss();
    }

    public void release() {
        stop();
    }
}
