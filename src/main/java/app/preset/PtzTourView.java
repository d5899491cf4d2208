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
    boolean isTouring();

    boolean hasTourPresets();

    void handleResult(Message msg, MsgContent msgContent, String errorMessage);

    void setTourName(String name);

    void showTour(PTZTourBean tourBean);

    void showPresets(List<PresetBean> presetBean);

    void stopTour();

    void startTour();

    /**
     * Returns a boolean, unlike the other setters here.
     */
    boolean setEditable(boolean editable);

    boolean canAddPreset(PresetBean presetBean);

    /**
     * Takes two int values, an add and a delete time, in one call.
     */
    void setTourPreset(int addTourTime, int deleteTourTime);

    boolean isPresetInTour(int direction);

    void removeTourPreset(int presetId);

    /**
     * Takes the id of a preset not yet saved to the tour.
     */
    void setTourStep(int lastHasNotSavePresetId);


    void onTourStart();

    void dismissLoading();

    /**
     * 结果状态
     */
    void showResultState(boolean resultSuccess, String errorTip);
}
