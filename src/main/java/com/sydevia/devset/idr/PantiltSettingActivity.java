/*
 * Pan-tilt (PTZ) page of a battery camera.
 * Opened from the doorbell settings (IDRMainSetActivity); in its plainest form it shows its title.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.SettingPageActivity;

public class PantiltSettingActivity extends SettingPageActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PantiltSettingActivity.class));
    }

    @Override
    public String getTitleKey() {
        return "TR_PTZ_Set";
    }
}
