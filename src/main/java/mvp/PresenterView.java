/*
 * The alarm-message screen as AlarmPicVideoShowPresenter sees it: what the presenter calls on its
 * view, and the list, player and edit callbacks the screen answers.
 */
package mvp;

import android.content.Context;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;

import alarm.ui.AlarmMsgAdapter;

/**
 * Declares calls only and keeps no state. The presenter reads the screen's state through the query
 * methods and reports loading, login, list, cloud, delete and play progress through the others.
 * The list and player callbacks carry the adapter, the item view, the alarm entry and its
 * position, so the screen can act on the exact row.
 */
public interface PresenterView {
    Context getContext();

    AlarmPicVideoInfo getCurrentInfo();

    boolean isVideoShowing();

    boolean isCloudMode();

    void onSdkReady();

    void onLoginCheck(boolean success, int reLogin);

    void refreshAlarmList(boolean startPlay);

    void showLoading(boolean isShow);

    void onTitleBarBack();

    void onAbilityChanged();

    void onCloudStateChanged(boolean visible, boolean hasVideo);

    void onAlarmStatisticUpdated();

    void onDeleteFinished(boolean hasMore);

    void setDeleteButtonVisible(boolean visible);

    void updateSelectAllButton(boolean selected);

    void onCloudUploadDone();

    void onItemClick(View view, int viewType, int position);

    void onItemDeleteClick(View itemView, AlarmPicVideoInfo videoInfo, int index);

    void onItemInfoClick(AlarmMsgAdapter adapter, View itemView, AlarmPicVideoInfo videoInfo, int index);

    void onItemSelected(AlarmMsgAdapter adapter, int position);

    void onItemChildClick(AlarmMsgAdapter adapter, View view, int position);

    void onLongPressMode(boolean selectAll);

    void onViewPicClick(int position);

    void onPlayState(int playState);

    void onPlayerReset();

    /**
     * Progress and both times arrive in one call, so the bar and the time labels are updated
     * together.
     */
    void onProgressUpdate(int progress, int currentTime, int totalTime);

    void onStartPlay();

    void onStopPlay();
}
