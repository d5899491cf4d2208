/*
 * A device's Wi-Fi: moves the current device to another network through the AP pairing
 * (RouteSettingActivity in AP mode, coming from this screen).
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;

import com.app.fxw.R;
import com.sydevia.activity.adddevice.AddDevStepActivity;
import com.sydevia.activity.adddevice.RouteSettingActivity;

public class DevWirelessNetWorkSettingActivity extends AddDevStepActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_add_dev_step, "TR_Wifi_Setting", "TR_Dev_Change_Wifi_Tip");
    }

    @Override
    public void onNext() {
        Intent intent = new Intent(this, RouteSettingActivity.class);
        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
        intent.putExtra("fromActivity", DevWirelessNetWorkSettingActivity.class.getSimpleName());
        intent.putExtra("connectSn", getDevId());
        startActivity(intent);
    }
}
