/*
 * Screen side of the PIR alarm settings, driven by an AlarmPirPresenter: it shows the enable
 * state, time sections, alarm type, sensitivity, check time, toasts and whether human detection is
 * supported.
 */
package alarmsettings;

import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HumanDetectionBean;

import app.base.PresenterView;

public interface AlarmPirView  extends PresenterView<AlarmPirPresenter> {

    void updateEnable(boolean enable);

    void showPirTimeSections(AlarmInfoBean.PirTimeSections pirTimeSection);

    void showAlarmTypeUi(int alarmType);

    void showPirSensitive(int pirSensitive);

    void setPirCheckTime(float pirCheckTime);

    void showToast(String text);

    void onHumanDetectionResult(boolean isSupport, HumanDetectionBean deviceHumanDetection);
}
