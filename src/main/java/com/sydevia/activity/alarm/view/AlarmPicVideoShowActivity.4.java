/*
 * Implements the alarm picture and video screen: a list of alarm messages with date paging,
 * calendar, type and channel filters, multi-select editing, and one or more record players for the
 * chosen alarm's video. Button and view clicks come in through onButtonChecked and onViewClick,
 * which hand searches, deletes, uploads and downloads to the presenter. The presenter reports back
 * through onSearchResult, onDownloadResult, showLoading, onStartPlay and onStopPlay.
 * updatePlayWindowLayout and exitFullScreen share the full-screen flag, the window layout params
 * and the aspect ratio to size the play window. A share can start a download that finishes later
 * in onDownloadResult, linked by isDownloadMode.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import alarm.ui.AlarmMsgAdapter;
import app.alarm.AnimationHelper;
import app.allavan.CloudPlaybackView;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.CustomPopupWindow;
import app.common.FishEyeCache;
import app.common.LogUtils;
import app.common.NoticeHelper;
import contract.AlarmPicVideoShowView;
import contract.ItemClickListener;
import app.devicelist2.AlarmConfigRequester;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import loading.LoadingDialog;
import app.player.video.PlayerBase;
import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 报警图片界面
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements AlarmPicVideoShowView,
        ItemClickListener, ButtonCheck.OnButtonClickListener,
        AlarmMsgSearchFragment.OnSearchItemListener {

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public CalendarPickerView calendarPicker;
    public AlarmMsgAdapter adapter;
    public ViewGroup.LayoutParams layoutParams;
    public boolean allSelected;
    /**
     * Filled by collectSelectedItems before each edit action; keys are the Integer indexes later
     * handed to shareItem, values the alarm records sent to the presenter.
     */
    public HashMap<Integer, AlarmPicVideoInfo> selectedItems;
    public AlarmPicVideoShowPresenter presenter;
    /**
     * Used by exitFullScreen to animate the second title bar away; it may be null, so callers
     * check it first.
     */
    public AnimationHelper alarmLoader;
    public CloudPlaybackView recordPlayer;
    public CustomPopupWindow leftDialog;
    public boolean isFullScreen;
    public CustomPopupWindow alarmPopup;
    public boolean isHeightFixed;
    public boolean hasInitialized;
    public boolean hasCloudVideo;
    /**
     * Set when a share has to download the video first; onDownloadResult checks it on state 3,
     * clears it and shares the file.
     */
    public boolean isDownloadMode;
    public boolean isBatteryLow;
    public XMVrImageView vrImageView;
    public boolean isBottomLayoutShown;
    public ImageView alarmImageView;
    public boolean isTipTextShown;
    public BatteryView batteryView;
    public ImageView imageView;
    /**
     * Despite the name, it is set by updatePlayWindowLayout to the cat-eye window result; when
     * true, the player is switched to 24 windows and two-lens drawing.
     */
    public boolean isCloudLoading;
    public ButtonCheck downloadButton;
    public ButtonCheck fullWndButton;
    public ButtonCheck alarmTypeSelector;
    public ButtonCheck alarmChnSelector;
    public ButtonCheck checkButton;
    public Button cloudActionBtn;
    public Button cancelButton;
    public boolean isDualScreen;
    public XTitleBar titleBar;
    public LinearLayout bottomLayout2;
    public LinearLayout dateFlagLayout;
    public RelativeLayout leftContainer;
    public RecordPlayerBase loadTask;
    public TextView tipText;
    public RecordPlayerBase playerTwo;
    public XTitleBar secondTitleBar;
    public RelativeLayout playIcon;
    public boolean isCalendarShown = false;
    /**
     * Runs when the playback fragment expands or collapses: it first sets the paused state from
     * isExpand, then refreshes the play state, so the refresh sees the new value.
     */
    public PlayBackByTimeNewFragment.ExpandListener playbackListener = new PlayBackByTimeNewFragment.ExpandListener() {
        @Override
        public void onExpandChanged(boolean isExpand) {
            AlarmPicVideoShowActivity.setPlaybackPaused(AlarmPicVideoShowActivity.this, isExpand);
            AlarmPicVideoShowActivity.refreshPlayState(AlarmPicVideoShowActivity.this);
        }
    };
    /**
     * Width handed to setZoomOffset when the play icon is showing outside full screen.
     */
    public int wndWidth = 0;
    /**
     * Holds the last play-window height computed by updatePlayWindowLayout.
     */
    public int scrollOffset = 0;
    /**
     * -1 matches none of the event types (101, 231, 2321) that get the full screen width in
     * full-screen layout; exitFullScreen resets it to -1.
     */
    public int eventType = -1;
    /**
     * When false, exitFullScreen restores the window chrome but skips all play-window relayout.
     */
    public boolean autoRefresh = true;
    /**
     * Value 1 or 2, on a device that supports three-in-one, forces the maximized layout in
     * updatePlayWindowLayout; value 2 also allows relayout in exitFullScreen outside single-window
     * mode.
     */
    public int displayMode = 2;
    /**
     * Starts at 16:9; updatePlayWindowLayout replaces it with 1.0 for fish-eye devices, with the
     * playback scale otherwise, or with the cat-eye window scale.
     */
    public float aspectRatio = 1.7777778F;

    @Override
    public boolean onButtonChecked(ButtonCheck buttonCheck, boolean isChecked) {
        AlarmPicVideoInfo info = null;
        switch (buttonCheck.getId()) {
            case R.id.btn_alarm_chn_selector:
                // The channel count is cached in preferences under "device_chn_count" plus the
                // device serial; 0 means it is not known yet.
                int chnCount = PreferenceHelper.getInstance(this).getInt("device_chn_count" + presenter.getDeviceSn(), 0);
                if (chnCount == 0) {
                    // Load device channel count
                    AlarmConfigRequester requester = new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return AlarmPicVideoShowActivity.this;
                        }

                        @Override
                        public void onShowLoading(boolean isShow) {
                            if (isShow) {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).show();
                            } else {
                                LoadingDialog.getInstance(AlarmPicVideoShowActivity.this).dismiss();
                            }
                        }

                        @Override
                        public void onChannelCountResult(String devId, boolean isSuccess, int channelCount) {
                            if (isSuccess) {
                                AlarmPicVideoShowActivity.getFilterButtonB(AlarmPicVideoShowActivity.this).performClick();
                            }
                        }
                    });
                    requester.requestChannelCount(presenter.getDeviceSn(), true);
                    break;
                }
                // The popup is built once and reused. Its dismiss listener calls
                // resetFilterButtonB, so the button goes back to its normal state whenever the
                // popup closes.
                if (alarmPopup == null) {
                    AlarmPicVideoShowActivity activity = this;
                    CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
                    alarmPopup = builder.setContentView(createChannelSpinner()).setOnDismissListener(() -> activity.resetFilterButtonB()).
                            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (alarmPopup != null) {
                    alarmPopup.showAsDropDown(alarmChnSelector, 0, 0);
                    // Value 1 marks the selector as open until the dismiss listener resets it.
                    alarmChnSelector.setBtnValue(1);
                }
                break;
            case R.id.btn_alarm_type_selector:
                // Same lazy, reused popup pattern as the channel selector, but with the event
                // spinner and resetFilterButtonA.
                if (leftDialog == null) {
                    AlarmPicVideoShowActivity activity = this;
                    CustomPopupWindow.Builder builder = new CustomPopupWindow.Builder(this);
                    leftDialog = builder.setContentView(createEventSpinner()).setOnDismissListener(() -> activity.resetFilterButtonA()).
                            setSize(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT).create();
                }
                if (leftDialog != null) {
                    leftDialog.showAsDropDown(alarmTypeSelector, 0, 0);
                    alarmTypeSelector.setBtnValue(1);
                }
                break;
            case R.id.edit_shareCloud:
                // collectSelectedItems must run first, because every edit action reads
                // selectedItems afterwards; a null or empty map shows a toast and nothing is sent.
                collectSelectedItems();
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    presenter.uploadSelectedAlarms(this, selectedItems);
                } else {
                    Toast.makeText(this, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_delete:
                collectSelectedItems();
                if (selectedItems != null && !selectedItems.isEmpty()) {
                    // The delete happens only after confirmation. The select-all button is cleared
                    // and the loading dialog is shown before the presenter receives the selected
                    // map.
                    DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ButtonCheck checkButton = (ButtonCheck) AlarmPicVideoShowActivity.this.findViewById(R.id.edit_select);
                            checkButton.setBtnValue(0);
                            AlarmPicVideoShowActivity.this.getLoadingDialog().show();
                            AlarmPicVideoShowActivity.getPresenter(AlarmPicVideoShowActivity.this)
                                    .selectAlarmVideos(AlarmPicVideoShowActivity.getSelectedItems(AlarmPicVideoShowActivity.this));
                        }
                    }, null);
                } else {
                    Toast.makeText(this, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.edit_select:
                // Toggles the select-all state, writes it into every bean the adapter holds, then
                // redraws the list. For example, with 5 rows and allSelected false, all 5 rows
                // become selected and the button shows 1.
                allSelected = !allSelected;
                List<AlarmPicVideoInfoVoBean> list = adapter.getDataList();
                int i = 0;
                while (i < list.size()) {
                    list.get(i).isSelect = allSelected;
                    i++;
                }
                adapter.notifyDataSetChanged();
                checkButton.setBtnValue(allSelected ? 1 : 0);
                break;
            case R.id.edit_share:
                collectSelectedItems();
                HashMap<Integer, AlarmPicVideoInfo> mShareMap;
                // A null selection is treated as an empty map, so the size check below needs no
                // null branch.
                if (selectedItems == null) {
                    mShareMap = new HashMap<>();
                } else {
                    mShareMap = selectedItems;
                }
                if (mShareMap.size() == 0) {
                    Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else if (mShareMap.size() == 1) {
                    // Exactly one entry exists here, so the loop reads the first entry and stops.
                    // It takes the adapter index and the info from that entry.
                    Iterator<Map.Entry<Integer, AlarmPicVideoInfo>> it = mShareMap.entrySet().iterator();
                    Map.Entry<Integer, AlarmPicVideoInfo> next;
                    int index = 0;
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        next = it.next();
                        index = next.getKey();
                        info = next.getValue();
                        break;
                    }
                    if (info == null) {
                        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Low-battery alarms have no picture, so sharing stops with a toast.
                    if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                        Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Without a video, or without permission to view cloud video, only the picture
                    // is shared through shareItem with the stored index.
                    if (!info.isHaveVideo() || !DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
                        isBatteryLow = true;
                        shareItem(index);
                    } else if (presenter.isVideoDownloaded(info)) {
                        String mp4Path = presenter.getCurVideoPath();
                        if (mp4Path != null) {
                            NoticeHelper.getInstance(this).shareFile(mp4Path);
                        }
                    } else {
                        // Otherwise the video is searched for and downloaded first. isDownloadMode
                        // makes onDownloadResult share the file once the download reaches state 3.
                        // A missing alarm time or a negative channel ends in onVideoSearchFailed
                        // instead.
                        showLoading(true);
                        isDownloadMode = true;
                        presenter.refreshPlayerView();
                        if (info.getAlarmInfo() == null || info.getAlarmTime() == null) {
                            onVideoSearchFailed();
                        } else {
                            String alarmTime = info.getAlarmTime();
                            if (alarmTime != null) {
                                int channel = info.getAlarmInfo().getChannel();
                                if (channel >= 0) {
                                    presenter.searchAlarmVideo(alarmTime, channel);
                                } else {
                                    onVideoSearchFailed();
                                }
                            } else {
                                onVideoSearchFailed();
                            }
                        }
                    }
                } else {
                    // only a single file can be shared at a time
                    DialogHelper.showTipDialog(this, FunSDK.TS("TR_Share_Select_Single_File_Tip"), null);
                    // When more than one item is selected, the selection map is cleared and the
                    // list redrawn after the single-file tip is shown.
                    selectedItems.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.edit_cancle:
                resetPicVideoView(true);
                break;
            default:
                break;
        }
        return false;
    }

    /** 当前选中的报警信息 */
    @Override
    public AlarmPicVideoInfo getCurrentInfo() {
        // Returns null when the adapter is not created yet; otherwise it returns the record at the
        // adapter's selected position.
        AlarmMsgAdapter msgAdapter = adapter;
        if (msgAdapter != null) {
            return msgAdapter.getAlarmInfoAt(msgAdapter.getSelectedPosition());
        }
        return null;
    }

    /**
     * Applies a search result to the screen. With no data and nothing left to search, it shows the
     * empty state and returns before needReset is read. With no data but more to search, only the
     * battery and date views are hidden before needReset is handled. With data, the list is shown
     * and the cloud buttons are set.
     */
    public final void onSearchResult(boolean hasData, boolean needReset) {
        int defaultChannel = 0;
        if (!hasData) {
            batteryView.setVisibility(View.GONE);
            dateFlagLayout.setVisibility(View.GONE);
            // An empty page counts as a final empty result only when the presenter has no more
            // ranges to search.
            if (!presenter.hasMoreToSearch()) {
                tipText.setVisibility(View.GONE);
                isTipTextShown = false;
                Toast.makeText(this, FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"), Toast.LENGTH_SHORT).show();
                imageView.setVisibility(View.GONE);
                setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.VISIBLE);
                setViewVisibility(R.id.rv_alarm_pic_video, View.GONE);
                // When the cloud state still has to be checked, the presenter is asked for it and
                // the buttons below are not touched here.
                if (presenter.isNeedCheckCloud()) {
                    presenter.checkCloudState();
                } else {
                    cloudActionBtn.setVisibility(View.VISIBLE);
                    cancelButton.setVisibility(View.GONE);
                    bottomLayout2.setVisibility(View.GONE);
                    isBottomLayoutShown = false;
                    // Status 1 marks cloud video as available and disables the cancel button.
                    // Status 2 or 3 marks it unavailable; with web permission the bottom layout
                    // replaces the cloud action button. Other values leave the defaults set above.
                    int curVideoType = presenter.getVidStatus();
                    if (curVideoType == 1) {
                        hasCloudVideo = true;
                        cancelButton.setEnabled(false);
                    } else if (curVideoType == 2 || curVideoType == 3) {
                        hasCloudVideo = false;
                        if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
                            cloudActionBtn.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.VISIBLE);
                            isBottomLayoutShown = true;
                        } else {
                            cancelButton.setVisibility(View.GONE);
                            bottomLayout2.setVisibility(View.GONE);
                        }
                    }
                }
                resetPicture();
                return;
            }
        } else {
            dateFlagLayout.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.iv_alarm_pic_video_no_msg_tip, View.GONE);
            setViewVisibility(R.id.rv_alarm_pic_video, View.VISIBLE);
            recyclerView.l1(0);
            // The cloud check uses the channel of the first list item, or channel 0 when that item
            // is missing.
            if (presenter.isNeedCheckCloud()) {
                presenter.checkCloudStateByChannel(adapter.getAlarmInfoAt(0) != null
                        ? adapter.getAlarmInfoAt(0).getAlarmInfo().getChannel() : defaultChannel);
            } else {
                cloudActionBtn.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.GONE);
                bottomLayout2.setVisibility(View.GONE);
                isBottomLayoutShown = false;
                int curVideoType = presenter.getVidStatus();
                // With data, status 1 hides the tip. It also shows an enabled cancel button
                // labelled for cloud video, but only with permission to view cloud video.
                if (curVideoType == 1) {
                    hasCloudVideo = true;
                    tipText.setVisibility(View.GONE);
                    isTipTextShown = false;
                    if (DataCenter.getInstance().hasViewCloudVideoPermission(presenter.getDeviceSn())) {
                        cancelButton.setEnabled(true);
                        cancelButton.setText(FunSDK.TS("TR_Complete_Cloud_Video"));
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                } else if (curVideoType == 2 || curVideoType == 3) {
                    hasCloudVideo = false;
                    if (DataCenter.getInstance().hasViewCloudWebPermission(presenter.getDeviceSn())) {
                        tipText.setVisibility(View.VISIBLE);
                        isTipTextShown = true;
                        cloudActionBtn.setVisibility(View.GONE);
                    } else {
                        tipText.setVisibility(View.GONE);
                        isTipTextShown = false;
                        cancelButton.setVisibility(View.GONE);
                    }
                }
            }
        }
        if (needReset) {
            resetPicture();
        }
    }

    public void onFrameChanged(SDK_FishEyeFrame frame) {
        refreshVideoView();
    }

    /**
     * Asks the presenter to play the next record and shows a toast if it refuses; the method
     * returns false either way.
     */
    public final boolean checkOperationAllowed() {
        if (!presenter.tryPlayNextRecord()) {
            Toast.makeText(this, FunSDK.TS("TR_Cur_Can_Not_Opreation"), Toast.LENGTH_LONG).show();
        }
        return false;
    }

    /**
     * Handles download progress for the alarm video.
     */
    public void onDownloadResult(String path, int state) {
        Log.e("alarm_dl", "onUpdateDownloadResult downloadState=" + state);
        switch (state) {
            // For states 2 and 3, the download button is checked only when the reported path
            // equals the current temporary video path, so another file's progress does not change
            // it.
            case 2:
                if (StringUtils.contrast(path, presenter.getCurTempVideoPath())) {
                    downloadButton.setBtnValue(1);
                }
                break;
            // State 7 hides the loading dialog and shows a failure toast without touching the
            // button.
            case 7:
                showLoading(false);
                Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                if (StringUtils.contrast(path, presenter.getCurTempVideoPath())) {
                    downloadButton.setBtnValue(1);
                }
                // State 3 hides the loading dialog, and if a share was waiting for this download,
                // it shares the finished file.
                showLoading(false);
                if (isDownloadMode) {
                    isDownloadMode = false;
                    String mp4Path = presenter.getCurVideoPath();
                    if (mp4Path != null) {
                        NoticeHelper.getInstance(this).shareFile(mp4Path);
                    }
                }
                break;
            default:
                // Any other state unchecks the download button.
                downloadButton.setBtnValue(0);
                break;
        }
        RecyclerView.Adapter recyclerAdapter = adapter;
        // The list is redrawn for every state except 2.
        if (recyclerAdapter != null && state != 2) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /** 显示进度条 */
    @Override
    public void showLoading(boolean isShow) {
        if (isShow) {
            getLoadingDialog().show();
        } else {
            // Hiding also stops the pull-to-refresh spinner, so a swipe refresh ends together with
            // the dialog.
            getLoadingDialog().dismiss();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.iv_alarm_pic_video_video_play:
                checkOperationAllowed();
                break;
            case R.id.pre_date_iv:
                // Paging is refused while the list is still settling after a fling.
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLoadingDialog().show();
                // Shows the loading dialog first. If the presenter returns false, no search was
                // started, so the dialog is dismissed and the minimum-range tip shown.
                boolean isEnd = presenter.loadNewerDays();
                if (!isEnd) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Min_Tip"), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.next_date_iv:
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
                    Toast.makeText(this, FunSDK.TS("TR_Data_Is_Smooth_Tip"), Toast.LENGTH_LONG).show();
                    return;
                }
                getLoadingDialog().show();
                // Same pattern for older days: a false result dismisses the dialog and shows the
                // maximum-range tip.
                boolean hasMore = presenter.loadOlderDays();
                if (!hasMore) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.show_calendar_ll:
                showCalendar();
                break;
            case R.id.tv_alarm_pic_video_calendar_cancel:
                hidePopupLayout();
                break;
            case R.id.tv_alarm_pic_video_calendar_ok:
                List<Date> dates = calendarPicker.getSelectedDates();
                // Allows at most 7 selected days. For example, picking 8 dates shows the maximum
                // tip and keeps the calendar open.
                if (dates != null && dates.size() > 7) {
                    Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("TR_Search_Info_Max_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(true);
                resetPicture();
                hidePopupLayout();
                setViewVisibility(R.id.rl_alarm_pic_video_calendar, View.GONE);

                // Searches from the last selected date set to 00:00:00, together with the number
                // of days. For example, 3 selected days give a size of 3 and the third date at
                // midnight.
                int size = dates.size();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dates.get(size - 1));
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                presenter.searchByDate(calendar, size);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes the play window and the player's zoom area for the current mode; it does nothing while
     * recordPlayer is null.
     */
    public final void updatePlayWindowLayout() {
        PlayerBase player = recordPlayer;
        if (player == null) {
            return;
        }
        String sn = player.getDeviceId();
        PreferenceHelper preferences = PreferenceHelper.getInstance(this);
        // The maximize choice is stored per device under "video_scale" plus the device id.
        String scaleKey = "video_scale" + sn;
        boolean isCatEyeWnd = false;
        boolean isMax = preferences.getBoolean(scaleKey, false);
        int mode = displayMode;
        if ((mode == 1 || mode == 2) && supportsThreeScreenInOne(sn)) {
            isMax = true;
        }

        float sWndScale = recordPlayer.getPlaybackScale();
        int wndCount = recordPlayer.getWindowCount();
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFishEyeFrame(recordPlayer.getDeviceId() + recordPlayer.getChannelState());
        // The fish-eye frame is looked up under the device id joined with the channel state.
        boolean isCatEyeLens = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9;
        //仅仅处理猫眼
        if (isCatEyeLens && sWndScale < 1.0f && wndCount == 24) {
            isCatEyeWnd = true;
        }
        // isCloudLoading carries the cat-eye window result into the layout steps below.
        isCloudLoading = isCatEyeWnd;

        if (isCatEyeWnd) {
            aspectRatio = sWndScale;
            LogUtils.printError("wnd_scale", "mWndScale: " + aspectRatio);
        }
        if (isFullScreen) {
            // In full screen with the play icon showing, the layout is 16:9. It uses half the
            // screen width unless the event type is 101, 231 or 2321, which get the full width.
            // For example, a 1080-pixel-wide screen gives 540 for other types.
            if (playIcon.getVisibility() == View.VISIBLE) {
                layoutParams.width = AppUtils.getScreenWidth(this);
                if (recordPlayer.isScaling()) {
                    int curEventType = this.eventType;
                    if (curEventType != 101 && curEventType != 231 && curEventType != 2321) {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    } else {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    }
                } else {
                    int curEventType = this.eventType;
                    if (curEventType != 101 && curEventType != 231 && curEventType != 2321) {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    } else {
                        recordPlayer.setZoomRect(1.7777778f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    }
                }
            } else {
                // In full screen without the play icon, a maximized non-cat-eye window fills the
                // screen at the player's own scale; otherwise only the zoom offset is set to the
                // screen size.
                if (isMax && !isCloudLoading) {
                    PlayerBase mainPlayer = recordPlayer;
                    mainPlayer.setZoomRect(mainPlayer.getPlaybackScale(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    LogUtils.printError("wnd_scale", "width2: " + AppUtils.getScreenWidth(this) + "  height2: " + AppUtils.getScreenHeight(this) + " scale" + recordPlayer.getPlaybackScale());
                } else {
                    LogUtils.printError("wnd_scale", "width: " + AppUtils.getScreenWidth(this) + "  height: " + AppUtils.getScreenHeight(this));
                    recordPlayer.setZoomOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                }
            }
        } else {
            layoutParams.width = fixedWidth;
            if (playIcon.getVisibility() == View.VISIBLE) {
                ViewGroup.LayoutParams params = layoutParams;
                // With the play icon showing, the width becomes fixedWidth and the current height
                // is kept. The zoom offset uses wndWidth and a 16:9 height, so 1080 gives 607.
                int width = params.width = fixedWidth;
                scrollOffset = params.height;
                recordPlayer.setZoomOffset(wndWidth, (int) (width / 1.7777778f));
            } else {
                if (isHeightFixed) {
                    // A fixed height is always 16:9 of fixedWidth, for example 1080 to 607.
                    layoutParams.height = (int) (fixedWidth / 1.7777778f);
                    LogUtils.printDebug("tag1", "13 mWndLP.height = " + layoutParams.height);
                    scrollOffset = layoutParams.height;
                    recordPlayer.setZoomOffset(fixedWidth, scrollOffset);
                } else {
                    // A fish-eye image that is not a cat-eye lens is drawn square, so 1080 wide
                    // gives a height of 1080. Otherwise the player's scale sets the height.
                    if (isFishEyeDevice(recordPlayer.getDeviceId(), recordPlayer.getChannelState()) && !isCatEyeLens) {
                        aspectRatio = 1.0f;
                    } else {
                        aspectRatio = recordPlayer.getPlaybackScale();
                    }
                    // The height is left unchanged only for a cat-eye lens whose ratio is above 1.
                    if (!(aspectRatio > 1.0f) || !isCatEyeLens) {
                        layoutParams.height = (int) (fixedWidth / aspectRatio);
                    }
                    LogUtils.printDebug("tag1", "14 mWndLP.height = " + layoutParams.height);
                    scrollOffset = layoutParams.height;
                    recordPlayer.setZoomOffset(fixedWidth, scrollOffset);
                }

            }
        }
        // The cat-eye window uses 24 windows, and screen type 3 switches on draw mode 1 with the
        // OSD.
        if (isCloudLoading) {
            recordPlayer.setWindowCount(24);
            int screenType = recordPlayer.getTwoLensesScreen();

            LogUtils.printError("wnd_scale", "screen:" + screenType);
            if (screenType == 3) {
                recordPlayer.setTwoLensesDrawMode(1);
                recordPlayer.setShowOsd(true);
                LogUtils.printError("wnd_scale", "setTwoLensesDrawMode:");
            }
        }
        // applyWindowLayout runs last, so it applies the width and height set above.
        applyWindowLayout();
    }

    /**
     * Leaves full screen: it restores the title bars and window flags, turns off sync and
     * refreshes the video view. isFullScreen must be false before updatePlayWindowLayout runs,
     * because that method branches on it.
     */
    public final void exitFullScreen() {
        titleBar.setVisibility(View.VISIBLE);
        secondTitleBar.setVisibility(View.GONE);
        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);
        AnimationHelper animationHelper = alarmLoader;
        if (animationHelper != null) {
            animationHelper.animateHide(secondTitleBar);
        }
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        isFullScreen = false;
        presenter.setSyncEnabled(false);
        refreshVideoView();
        if (playIcon.getVisibility() == View.VISIBLE) {
            // Clearing eventType makes a later full-screen layout use the half-width rule again.
            eventType = -1;
            // Scaled and unscaled players take different layout paths, and only in single-window
            // mode or display mode 2.
            if (autoRefresh && (isSingleWindowMode() || displayMode == 2)) {
                PlayerBase player = recordPlayer;
                if (player != null && player.isScaling()) {
                    updateScaledLayout();
                } else {
                    updateNormalLayout();
                }
            }
        }
        if (autoRefresh) {
            updatePlayWindowLayout();
        }
    }

    @Override
    public void onStopPlay() {
        // The main player is always stopped; the second and third players only in dual-screen
        // mode.
        PlayerBase player = recordPlayer;
        if (player != null) {
            player.stopPlay();
        }
        if (isDualScreen) {
            PlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.stopPlay();
            }
            PlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                playerTwo.stopPlay();
            }
        }
    }

    @Override
    public void onStartPlay() {
        // Expects recordPlayer to be set before this is called.
        recordPlayer.startPlay();
        if (isDualScreen) {
            // In dual-screen mode, search players start on their own, while the others are synced
            // to the main player's progress.
            RecordPlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                if (loadTask instanceof RecordSearchPlayer) {
                    loadTask.startPlay();
                } else {
                    loadTask.syncProgress(recordPlayer.getPlayProgress());
                }
            }
            RecordPlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                if (playerTwo instanceof RecordSearchPlayer) {
                    playerTwo.startPlay();
                } else {
                    playerTwo.syncProgress(recordPlayer.getPlayProgress());
                }
            }
        } else if (recordPlayer.isScaling()) {
            PlayerBase loadTask = this.loadTask;
            if (loadTask != null) {
                loadTask.syncProgress(recordPlayer.getPlayProgress());
            }
            PlayerBase playerTwo = this.playerTwo;
            if (playerTwo != null) {
                playerTwo.syncProgress(recordPlayer.getPlayProgress());
            }
        }
    }
}
