/*
 * Actions a PIR alarm screen asks of its presenter: load a device channel's alarm config, change
 * fields through the setters, then write the changes back with saveAlarm or saveHumanDetection.
 */
package alarmsettings;

import app.base.Presenter;

public interface AlarmPirPresenter extends Presenter {

    void loadAlarmInfo(String devId, int eseeId);

    void saveHumanDetection(String mCurrentId, int mCurrentChannel);

    void setPirTimeSectionTwo(boolean isChecked,String timeSection, int weekValue);

    void setPirSensitive(int pirSensitive);

    void setPirTimeSectionOne(boolean isChecked,String timeSection, int weekValue);

    void setHumanDetectionEnable(boolean isChecked);

    void saveAlarm(String currentDeviceId, int currentChannelIndex, boolean enable, float checkTime);

    void setAlarmType(int i);
}
