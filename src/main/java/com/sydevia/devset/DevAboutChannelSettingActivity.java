/*
 * The "about" screen of one channel of a base station or NVR:
 * WbsChannelSettingActivity opens it from its general row. Its plainest form: a title bar that
 * closes it.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class DevAboutChannelSettingActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_about_channel_setting);
        XTitleBar titleBar = findViewById(R.id.about_chn_title);
        titleBar.setLeftClick(this::finish);
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
