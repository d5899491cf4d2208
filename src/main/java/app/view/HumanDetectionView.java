/*
 * The detection settings screen that HumanDetectionPresenter reports to: human, motion and face
 * detection configs as they are read, and the outcome of each save.
 */
package app.view;

import com.alibaba.fastjson.JSONObject;

public interface HumanDetectionView {
    void onRenraNiaResult(boolean success);

    void onMotionDetectResult(boolean enable, boolean recordEnable, boolean snapEnable, boolean messageEnable,
                              boolean pushEnable, int level);

    void onFaceDetectResult(boolean success, JSONObject faceDetect);

    void onSaveResult(boolean success);

    void onAlarmSaveResult(boolean success);
}
