/*
 * Cloud service page of one device (devId), in its plainest form.
 */
package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * CloudServiceChannelListActivity, CloudWebActivity and OldCloudWebActivity all inherit this page
 * unchanged.
 */
public class CloudServerActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plain_page);
        XTitleBar titleBar = findViewById(R.id.plain_title);
        titleBar.setTitleText(FunSDK.TS("Cloud_Service"));
        titleBar.setLeftClick(this::finish);
        // The page body holds only the device id.
        setTextById(R.id.plain_text, getDevId());
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK messages are handled here.
        return 0;
    }
}
