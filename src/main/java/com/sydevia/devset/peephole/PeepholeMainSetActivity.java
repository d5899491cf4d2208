/*
 * Settings page of a peephole viewer (the current device), in its plainest form; launchSetting passes
 * the storage kind and whether leaving puts the device back to sleep, as for the doorbell settings.
 */
package com.sydevia.devset.peephole;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class PeepholeMainSetActivity extends BaseActivity {
    public static void launchSetting(Context context, int storageType, boolean sleepOnExit) {
        Intent intent = new Intent(context, PeepholeMainSetActivity.class);
        intent.putExtra("storage", storageType);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnExit);
        context.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_page);
        XTitleBar titleBar = findViewById(R.id.plain_title);
        titleBar.setTitleText(FunSDK.TS("Device_Setting"));
        titleBar.setLeftClick(this::finish);
        setTextById(R.id.plain_text, getDevId());
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
