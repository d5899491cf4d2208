/*
 * The IoT scene screen of a device: DeviceFragment (after the
 * device's alarm config is read) and WbsMonitorActivity open it for DataCenter's current device.
 * Its plainest form: a title bar that closes it.
 */
package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class IOTSceneSetActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_scene_set);
        XTitleBar titleBar = findViewById(R.id.iot_scene_title);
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
