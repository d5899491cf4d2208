/*
 * Alarm messages page of the device the list marked as current, in its plainest form: the device name
 * (devName) in the title and its type (devType).
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class AlarmMessActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_page);
        XTitleBar titleBar = findViewById(R.id.plain_title);
        titleBar.setTitleText(getIntent().getStringExtra("devName"));
        titleBar.setLeftClick(this::finish);
        setTextById(R.id.plain_text, FunSDK.TS("Alarm_Message") + " (" + getIntent().getIntExtra("devType", 0) + ")");
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
