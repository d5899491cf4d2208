/*
 * The preset page on its own, opened from PresetPreActivity: hosts PresetFragment for the current
 * device and channel, with its tour slots shown.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import host.PresetHost;

public class PresetActivity extends BaseActivity implements PresetHost {

    public static void launch(Context context, int smartType) {
        context.startActivity(new Intent(context, PresetActivity.class).putExtra("SMART_TYPE", smartType));
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        if (savedInstanceState == null) {
            PresetFragment fragment = PresetFragment.newInstance();
            fragment.setTourEnabled(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public int getChannel() {
        return getChnId();
    }

    /** No video plays here; the preset commands go to the device directly. */
    @Override
    public boolean isDeviceReady() {
        return true;
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
