/*
 * Receives the result of a QR-code login request for LoginConfirmActivity, which it holds in order
 * to show messages and close it.
 */
package com.sydevia.activity.account;

import android.util.Log;
import android.widget.Toast;

import com.lib.FunSDK;
import com.xm.base.OkHttpManager;

public class LoginResultListener implements OkHttpManager.OnOkHttpListener<Boolean> {
    public final LoginConfirmActivity activity;

    public LoginResultListener(LoginConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String s, Boolean aBoolean) {
        Log.i("LoginConfirmActivity", "onSuccess| s: " + s + ", aBoolean:" + aBoolean);
        // A false result shows a login-failed or out-of-date toast, but the activity still closes.
        if (!aBoolean) {
            Toast.makeText(activity, FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }

    @Override
    public void onFailed(int i, String s) {
        // A failure is only logged, so the confirm screen stays open.
        Log.e("LoginConfirmActivity", "checkQrCodeForPcLogin.onFailed| i:" + i + ", s:" + s);
    }
}
