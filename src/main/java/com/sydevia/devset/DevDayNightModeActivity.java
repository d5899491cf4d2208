/*
 * Day and night mode page of a camera, opened from the basic settings (which read Camera.ParamEx again on return).
 * In its plainest form it shows its title.
 */
package com.sydevia.devset;

public class DevDayNightModeActivity extends SettingPageActivity {

    @Override
    public String getTitleKey() {
        return "TR_Day_Night_Mode";
    }
}
