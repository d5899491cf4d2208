/*
 * Display callbacks that a PIR alarm settings screen implements for sensitivity, check time, alarm
 * type, saving state and loading.
 */
package alarmview;

import android.content.Context;

public interface AlarmSettingsView {
    void showPirSensitivity(int pirSensitivity);

    void showPirCheckTime(int pirCheckTime);

    void showAlarmType(int alarmType);

    Context getContext();

    void showSaving();

    void showSaveResult(boolean result, int checkTime);

    void setLoading(boolean loading);

}
