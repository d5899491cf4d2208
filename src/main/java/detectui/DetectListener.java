/*
 * The screen that DetectConfigPresenter reports a detection config to (DevAiAlarmSettingActivity):
 * loading state, the loaded config of each detection kind, the voice tip and the save result.
 */
package detectui;

import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;

public interface DetectListener {
    void setLoading(boolean loading);

    void hideLoading();

    void onSaveSuccess();

    void onAlarmInfoLoaded(BaseInfoBean info);

    void onSensitivityInfoLoaded(BaseInfoBean info);

    void onEventInfoLoaded(BaseInfoBean info);

    void onRecordInfoLoaded(BaseInfoBean info);

    void onSnapInfoLoaded(BaseInfoBean info);

    void onVoiceTipChanged(String typeName);

    void onHumanDetectionLoaded(HumanDetectionBean humanDetectionBean);
}
