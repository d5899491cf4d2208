/*
 * The last page of adding a device (extra devId): says the device was added and goes to the
 * device list.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.os.Bundle;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDevStepActivity;

public class AfterAddDevGuideActivity extends AddDevStepActivity {

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_add_dev_step, "Add_dev_s", "TR_After_Add_Dev_Tip");
        setTextById(R.id.step_tip, FunSDK.TS("Add_dev_s") + ": " + getDevId());
    }

    @Override
    public void onNext() {
        openActivity(MainActivity.class);
        finish();
    }
}
