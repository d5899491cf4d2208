/*
 * Presenter contract to load a device channel's do-not-disturb configuration, and to save its
 * enable flags together with start and end time strings.
 */
package dnd;

import app.base.Presenter;

public interface NoDisturbingPresenter extends Presenter {
    void loadConfig(String devId, int channel);

    void saveConfig(String devId, boolean blnEnable, boolean isSelectedNoDisturbLightOnCamera, boolean isSelectedNoDisturbBeep, boolean isSelectedNoDisturbMessage, boolean isDeepSleepMode,String startTime, String endTime);
}
