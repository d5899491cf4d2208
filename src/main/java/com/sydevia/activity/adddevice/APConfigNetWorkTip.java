/*
 * AP pairing, first step: tells the user to put the device in hotspot mode, then goes on to the
 * Wi-Fi the device is to join, in AP mode (RouteSettingActivity with AP_CONFIG_NETWORK_MODE).
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;

import com.app.fxw.R;

public class APConfigNetWorkTip extends AddDevStepActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_add_dev_step, "TR_Add_Dev_By_AP", "TR_AP_Config_Tip");
    }

    @Override
    public void onNext() {
        Intent intent = new Intent(this, RouteSettingActivity.class).putExtras(getIntent());
        intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
        startActivity(intent);
    }
}
