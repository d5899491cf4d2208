/*
 * Connecting by a device's hotspot: the user joins the device's own Wi-Fi in the system settings
 * and comes back; the caller (request 1) then reaches the device at its hotspot address.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.app.fxw.R;

public class SearchDevApActivity extends AddDevStepActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_add_dev_step, "TR_Connect_Dev_AP", "TR_Connect_Dev_AP_Tip");
        findViewById(R.id.step_tip).setOnClickListener(
                v -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)));
    }

    /** The phone is on the device's hotspot. */
    @Override
    public void onNext() {
        setResult(RESULT_OK);
        finish();
    }
}
