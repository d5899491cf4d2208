/*
 * Scene mode page of a door lock, opened from the settings hub.
 * In its plainest form it shows its title.
 */
package com.sydevia.devset.doorlock.scenemode;

import com.sydevia.devset.SettingPageActivity;

public class SceneActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Scene_Mode";
    }
}
