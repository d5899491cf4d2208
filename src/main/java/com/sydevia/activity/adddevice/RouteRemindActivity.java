/*
 * Quick pairing, first step: reminds the user to power the device and wait for its pairing
 * prompt, then goes on to the Wi-Fi the device is to join (RouteSettingActivity).
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;

import com.app.fxw.R;

public class RouteRemindActivity extends AddDevStepActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_add_dev_step, "Quick_Config", "TR_Quick_Config_Remind");
    }

    @Override
    public void onNext() {
        startActivity(new Intent(this, RouteSettingActivity.class).putExtras(getIntent()));
    }
}
