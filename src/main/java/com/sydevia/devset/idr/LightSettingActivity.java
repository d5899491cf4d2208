/*
 * Light settings of a doorbell or camera, opened from the settings hub and the doorbell settings
 * through launch. In its plainest form it shows its title.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.SettingPageActivity;

public class LightSettingActivity extends SettingPageActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, LightSettingActivity.class));
    }

    @Override
    public String getTitleKey() {
        return "TR_Light_Setting";
    }
}
