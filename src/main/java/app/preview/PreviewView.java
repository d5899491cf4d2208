/*
 * The live-view bottom panel as PreviewPtzPresenter sees it: its context and state, and the
 * results it shows (alarm search, AI analysis switches, privacy mask, detect-track config).
 */
package app.preview;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

import java.util.Map;

public interface PreviewView {
    Context getContext();

    boolean isFragmentActive();

    boolean isMultiLens();

    void onRequestRefresh();

    void onAlarmInfoResult(String time, boolean isMessage);

    void onAiServiceStates(Map map);

    void onOneKeyMaskState(boolean isOpen);

    void onDetectTrackResult(DetectTrackBean bean);
}
