/*
 * View contract the do-not-disturb presenter drives: it shows which features are supported, sets
 * each switch and the time range, and closes a second loading indicator.
 */
package dnd;

import app.base.PresenterView;

public interface NoDisturbingView extends PresenterView<NoDisturbingPresenter> {
    void setNotifyLightSupported(boolean Support_NotifyLight);

    void setRingSupported433(boolean Support_433Ring);

    void setEnableChecked(boolean enableDnd);
    void setNotifyLightChecked(boolean notifyLightDnd);
    void setRingDownChecked(boolean ringDownDnd);
    void setMessageChecked(boolean messageDnd);
    void setDeepSleepChecked(boolean deepSleepDnd);
    void setTimeRange(String startTime,String endTime);

    void dismissLoading2();
}
