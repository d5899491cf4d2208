/*
 * Screen contract for editing and running a tour made of presets. handleResult, dismissLoading and
 * showResultState match PresenterView exactly, so a class implementing both provides each of them
 * once.
 */
package app.preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * 巡航管理
 */
public interface PtzTourView {
    boolean isFragmentResumed();

    boolean isDeviceReady();

    void onSdkResult(Message msg, MsgContent msgContent, String errorMessage);

    void showOperationResult(String name);

    void showTour(PTZTourBean tourBean);

    void setPresets(List<PresetBean> presetBean);

    void onTourReset();

    void onTourStarted();

    /**
     * Returns a boolean, unlike the other setters here.
     */
    boolean onInterceptBack(boolean editable);

    boolean savePreset(PresetBean presetBean);

    /**
     * Takes two int values, an add and a delete time, in one call.
     */
    void bindPresetToTour(int addTourTime, int deleteTourTime);

    boolean deletePreset(int direction);

    void unbindPresetFromTour(int presetId);

    /**
     * Takes the id of a preset not yet saved to the tour.
     */
    void onPageChanged(int lastHasNotSavePresetId);


    void onTourStart();

    void hideProgress();

    /**
     * 结果状态
     */
    void showProgress(boolean resultSuccess, String errorTip);
}
