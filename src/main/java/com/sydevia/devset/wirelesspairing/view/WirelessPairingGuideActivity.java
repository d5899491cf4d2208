/*
 * The guide for pairing wireless cameras with a base station or NVR:
 * DeviceFragment (with the "devId" extra) and WbsMonitorActivity open it for a device with the
 * SupportAPPCtrlWifiNVRPairIPC ability. Its plainest form: a title bar that closes it.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public class WirelessPairingGuideActivity extends BaseActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_pairing_guide);
        XTitleBar titleBar = findViewById(R.id.pairing_guide_title);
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
