/*
 * Sound and video page of a battery doorbell or camera.
 * The first commit starts this page from the doorbell settings (IDRMainSetActivity) but lacks it: here it shows its title.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.sydevia.devset.SettingPageActivity;

public class AudioAndVideoActivity extends SettingPageActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, AudioAndVideoActivity.class));
    }

    @Override
    public String getTitleKey() {
        return "TR_Voice_Video_Set";
    }
}
