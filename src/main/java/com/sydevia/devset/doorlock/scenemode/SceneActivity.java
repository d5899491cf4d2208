/*
 * Scene mode page of a door lock, opened from the settings hub.
 * The first commit starts this page but lacks it: here it shows its title.
 */
package com.sydevia.devset.doorlock.scenemode;

import com.sydevia.devset.SettingPageActivity;

public class SceneActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Scene_Mode";
    }
}
