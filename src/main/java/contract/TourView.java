/*
 * View side of the PTZ tour and detect-track panel that PtzTourPresenter reports to.
 */
package contract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.sydevia.data.GoToWatchtowerBean;
import com.sydevia.data.HumanCenterScaleBean;

/**
 * isTracking is the only question the presenter asks the view; every other method returns void and
 * pushes loading state, results or data to it.
 */
public interface TourView {

    boolean isTracking();

    void showLoading(boolean isCancellable, String title);

    void hideLoading();

    /**
     * The raw SDK Message and MsgContent are handed over with the JSON text, and the view reads
     * the outcome from them.
     */
    void notifyResult(Message msg, MsgContent ex, String json);

    void updateTourBean(PTZTourBean bean);

    void resetTourBean();

    void showTrackData(DetectTrackBean bean);

    void setTourEnabled(boolean tourEnabled);

    void updateGoToWatchtower(GoToWatchtowerBean goToWatchtowerBean);

    void updateHumanCenterScale(HumanCenterScaleBean humanCenterScaleBean);
}
