/*
 * The alarm (intelligent vigilance) screen of one channel of a base station or NVR:
 * WbsChannelSettingActivity opens it from its alarm row with "isNvr" set.
 * Its plainest form: a title bar that closes it.
 */
package com.sydevia.devset.intelligentvigilance.view;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class IntelligentVigilanceActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_vigilance);
        XTitleBar titleBar = findViewById(R.id.vigilance_title);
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
