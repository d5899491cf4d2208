/*
 * Door lock messages of one device, in its plainest form. start passes the device (devId), the
 * message found for it (value, may be empty), the account token and whether that message exists.
 */
package com.sydevia.devset.doorlock.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class DoorLockMsgPreActivity extends BaseActivity {
    public static void start(Context context, String devId, String value, String token, boolean hasMsg) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("value", value);
        intent.putExtra("token", token);
        intent.putExtra("hasMsg", hasMsg);
        context.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_page);
        XTitleBar titleBar = findViewById(R.id.plain_title);
        titleBar.setTitleText(FunSDK.TS("Door_Lock_Message"));
        titleBar.setLeftClick(this::finish);
        setTextById(R.id.plain_text, getDevId() + (getIntent().getBooleanExtra("hasMsg", false) ? "\n" + getIntent().getStringExtra("value") : ""));
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
