/*
 * Shows alarm pictures and alarm videos for one device, lets the user page through the alarm list,
 * pick a date, edit or delete entries, and jump to cloud playback or live monitoring. The
 * presenter searches the alarm list and supplies the device serial, type and channel, while this
 * activity wires views to it and switches between the picture view and the video container. Video
 * plays in a main CloudPlaybackView plus up to two extra players placed in bulletLayout1 and
 * bulletLayout2, and initPlayers takes their channels from a split-window layout. setupListeners
 * must run after the views are bound, because it calls a method on every view field it touches.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import utils.ActivityCounter;
import app.util.AppUtils;
import util.TimeFormatter;

import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.callback.ArrayListener;
import callback.PlayerStateListener;
import click.ItemClickListener;
import click.ViewClickListener;
import app.allavan.CloudPlaybackView;
import allavan.RecordPlayer;
import app.allavan.RecordPlayerBase;
import app.devicelist2.ChannelStateProvider;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.squareup.timessquare.CalendarPickerView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Receives view clicks, list item clicks, ButtonCheck presses and alarm search selections through
 * the interfaces it implements, which is why many listeners below are given this directly.
 */
public class AlarmPicVideoShowActivity extends BaseActivity implements ViewClickListener, ItemClickListener,
        ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public RelativeLayout playbackWndViews;
    public LinearLayout bottomLayout;
    public CalendarPickerView.g_2 calendarSelection;
    public AlarmPicVideoShowPresenter presenter;
    public AnimationHelper alarmLoader;
    /**
     * Main playback view; initPlayers points it at the last channel of the split order and
     * attaches both extra players to it.
     */
    public CloudPlaybackView recordPlayer;
    public int channel;
    public boolean hasInitialized;
    public OrientationHelper manager;
    public boolean videoShowing;
    public TextView dateText;
    public XMVrImageView vrImageView;
    public ImageView playIcon;
    public boolean hasCloudVideo;
    public ImageView downloadIcon;
    public ImageView imageView;
    public boolean isCloudLoading;
    public ImageView deleteButton;
    public View containerView;
    public TextView calendarCancelText;
    public TextView calendarOkText;
    public ButtonCheck playButton;
    public ButtonCheck soundButton;
    public ButtonCheck downloadButton;
    public ButtonCheck fullWndButton;
    public ButtonCheck alarmTypeSelector;
    public ButtonCheck alarmChnSelector;
    public ButtonCheck editDeleteButton;
    public ButtonCheck editCancelButton;
    public ButtonCheck checkButton;
    public ButtonCheck editShareButton;
    public ButtonCheck editShareCloudButton;
    public Button cloudActionBtn;
    public Button cancelButton;
    public boolean isPlayingFromStart;
    public XTitleBar titleBar;
    /**
     * Set once initPlayers reaches the split setup; it becomes true even when displayMode is 0 and
     * no extra player is built.
     */
    public boolean isDualScreen;
    /**
     * First extra player, shown in bulletLayout1; initPlayers stops, closes and replaces it on
     * each restart from the start.
     */
    public RecordPlayerBase loadTask;
    public TextView tipText;
    /**
     * Second extra player in bulletLayout2, built only when the channel order holds more than two
     * entries.
     */
    public RecordPlayerBase playerTwo;
    public XTitleBar secondTitleBar;
    public ViewGroup videoContainer;
    public RelativeLayout bulletLayout1;
    public ProgressBar progressBar;
    public RelativeLayout bulletLayout2;
    public MultiChnSplitWindows splitWindows;
    /**
     * Channel order of the chosen split layout: the last entry goes to recordPlayer, entry 0 to
     * loadTask and entry 1 to playerTwo.
     */
    public int[] windowIndexes;

    public PlayBackByTimeNewFragment.ExpandListener playbackListener = new PlayBackByTimeNewFragment.ExpandListener() {
        @Override
        public void onExpandChanged(boolean close) {
            // Passes the panel's close flag to setPlaybackPaused, then calls updatePlayState so
            // the state is recomputed after the flag changes.
            setPlaybackPaused(AlarmPicVideoShowActivity.this, close);
            updatePlayState(AlarmPicVideoShowActivity.this);
        }
    };
    /**
     * Split index looked up in initPlayers; the default 0x15 is index 21.
     */
    public int bulletType = 0x15;
    /**
     * Record length mode for the extra players: 2 gives RECORD_LEN_SHORT, any other non-zero value
     * gives RECORD_LEN_NORMAL, and 0 makes initPlayers build no extra players at all.
     */
    public int displayMode = 2;
    /**
     * Attached to both extra players; both callbacks are empty, so their play state and loading
     * changes are received and dropped.
     */
    public PlayerStateListener screenListener = new PlayerStateListener() {
        @Override
        public void onPlayStateChanged(int state, String info, int extra) {
        }

        @Override
        public void onLoading(boolean loading) {
        }
    };
    // 16:9
    public float videoRatio = 1.7777778F;

    /**
     * Picks a split layout, then rebuilds the extra players for it. The layout comes from the
     * portrait list of splitWindows when that is set, otherwise from loadSplitWindows. Nothing
     * happens if no layout is found, if isPlayingFromStart is false, or if the channel order has
     * fewer than two entries. Example: order {3, 0, 1} gives recordPlayer and recordFile channel
     * 1, loadTask channel 3 and playerTwo channel 0. Order {2, 5} gives recordPlayer channel 5 and
     * loadTask channel 2, and builds no new second player.
     */
    public final void initPlayers(H264_DVR_FINDINFO recordFile) {
        MultiChnSplitWindows.SplitWindows config;
        if (splitWindows != null) {
            config = null;
            // Takes the first portrait layout whose index matches, so when two layouts share an
            // index the earlier one wins.
            for (MultiChnSplitWindows.SplitWindows cfg : splitWindows.getPortrait()) {
                // Split index 212 uses the layout of split index 21
                if (bulletType == 0xd4 ? cfg.getSplitIndex() == 0x15 : cfg.getSplitIndex() == bulletType) {
                    config = cfg;
                    break;
                }
            }
        } else {
            config = loadSplitWindows();
        }
        if (config != null) {
            // Old players are stopped and closed and their containers emptied before new ones are
            // built, so the new players attach to empty layouts.
            if (isPlayingFromStart) {
                if (loadTask != null) {
                    loadTask.stopPlayback();
                    loadTask.closePlayback();
                    bulletLayout1.removeAllViews();
                }
                if (playerTwo != null) {
                    playerTwo.stopPlayback();
                    playerTwo.closePlayback();
                    bulletLayout2.removeAllViews();
                }
                windowIndexes = config.getChannelOrder();
                if (windowIndexes != null && windowIndexes.length >= 2) {
                    recordPlayer.setChannel(windowIndexes[windowIndexes.length - 1]);
                    if (recordFile != null) {
                        // Keeps the record file's channel in step with the channel given to
                        // recordPlayer.
                        recordFile.st_0_nChannelN0 = windowIndexes[windowIndexes.length - 1];
                    }
                    if (displayMode != 0) {
                        CloudPlaybackView playerOne = new CloudPlaybackView(this, 1, bulletLayout1, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                        loadTask = playerOne;
                        playerOne.setRecordType(displayMode == 2 ? RecordPlayer.RecordLength.RECORD_LEN_SHORT : RecordPlayer.RecordLength.RECORD_LEN_NORMAL);
                        if (windowIndexes.length > 2) {
                            CloudPlaybackView secondPlayer = new CloudPlaybackView(this, 1, bulletLayout2, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                            playerTwo = secondPlayer;
                            secondPlayer.setRecordType(displayMode == 2 ? RecordPlayer.RecordLength.RECORD_LEN_SHORT : RecordPlayer.RecordLength.RECORD_LEN_NORMAL);
                        }
                        if (recordPlayer == null) {
                            recordPlayer = new CloudPlaybackView(this, 1, playbackWndViews, new CloudMediaFilesBean(Calendar.getInstance()), DataCenter.getInstance().getDeviceId(), false);
                        }
                        // Links the extra players to the main view; playerTwo is null here when
                        // the order has only two entries and no second player was made earlier.
                        recordPlayer.setExtraChannels(loadTask, playerTwo);
                    }
                    isDualScreen = true;
                    if (loadTask != null) {
                        loadTask.setChannel(windowIndexes[0]);
                        loadTask.setPlayerListener(this.screenListener);
                        // Each extra player reports its messages to its own handler,
                        // onPlayerOneMessage or onPlayerTwoMessage.
                        loadTask.setOnMsgListener(this::onPlayerOneMessage);
                        loadTask.setInfoListener(new ArrayListener() {
                            @Override
                            public void onPlayInfo(String[] days, String[] times) {
                                // Only logs the days and times reported by the first player; they
                                // are not stored anywhere.
                                Log.e("alarmdbg", "mRecordPlayerBullet1 onPlayInfo days:" + Arrays.toString(days) + " times:" + Arrays.toString(times));
                            }
                        });
                    }
                    if (playerTwo != null) {
                        playerTwo.setChannel(windowIndexes[1]);
                        playerTwo.setPlayerListener(this.screenListener);
                        playerTwo.setOnMsgListener(this::onPlayerTwoMessage);
                    }
                    // Touch handling is set up only on this path, after the players have their
                    // channels and listeners.
                    setupTouchListeners();
                    if (isPlayingFromStart) {
                        showSplitViews();
                    }
                }
            }
        }
    }

    public void toggleVideoLayout() {
        // Shows or hides the video panel, and does nothing while alarmLoader is still null.
        AnimationHelper helper = alarmLoader;
        if (helper != null) {
            if (helper.isShown()) {
                alarmLoader.hide();
            } else {
                alarmLoader.show();
            }
        }
    }

    public final void showSearchError() {
        // Falls back from video to the picture view: clears videoShowing, hides the video
        // container and the plain image, and shows the error drawable in the VR view with a toast.
        videoShowing = false;
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.VISIBLE);
        videoContainer.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        vrImageView.setImagePath(null);
        vrImageView.setDefaultBackground(com.app.fxw.R.drawable.ic_alarm_open_video_error);
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean isVideoShowing() {
        return videoShowing;
    }

    public final void setupListeners() {
        titleBar.setLeftClick(this::handleBackPress);

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // A right button value of 1 enters edit mode and any other value exits it, passing
                // true to exitEditMode; the alarm time text is hidden in edit mode and shown again
                // on exit, but only while the calendar is shown.
                if (getTitleBar(AlarmPicVideoShowActivity.this).getRightBtnValue() == 1) {
                    if (isCalendarShown(AlarmPicVideoShowActivity.this)) {
                        getAlarmTimeText(AlarmPicVideoShowActivity.this).setVisibility(View.GONE);
                    }
                    enterEditMode(AlarmPicVideoShowActivity.this);
                } else {
                    if (isCalendarShown(AlarmPicVideoShowActivity.this)) {
                        getAlarmTimeText(AlarmPicVideoShowActivity.this).setVisibility(View.VISIBLE);
                    }
                    exitEditMode(AlarmPicVideoShowActivity.this, true);
                }
            }
        });

        secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Value 2 is Configuration.ORIENTATION_LANDSCAPE, so this back arrow only acts in
                // landscape, calling changeOrientation with true; in portrait the tap is ignored.
                if (getResources().getConfiguration().orientation == 2) {
                    getVideoPlayer(AlarmPicVideoShowActivity.this).changeOrientation(AlarmPicVideoShowActivity.this, true);
                }
            }
        });

        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCalendar(AlarmPicVideoShowActivity.this, false);
            }
        });

        cloudActionBtn.setOnClickListener(this::onPlayButtonClick);

        // Opens cloud playback at the selected alarm, or the cloud service page
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starting channel is the presenter's channel clamped so -1 becomes 0; a
                // selected alarm replaces both channel and time with its own.
                int currentPos = Math.max(getPresenter(AlarmPicVideoShowActivity.this).getChnId(), 0);
                Calendar cal = Calendar.getInstance();

                AlarmPicVideoInfo current = getAlarmAdapter(AlarmPicVideoShowActivity.this).getAlarmInfo(getAlarmAdapter(AlarmPicVideoShowActivity.this).getSelectedPosition());
                if (current != null) {
                    cal = TimeFormatter.parseCalendar(current.getAlarmTime());
                    // On a lenient Calendar, SECOND -10 rolls into the previous minute: an alarm
                    // at 12:30:45 gives 12:29:50.
                    cal.set(Calendar.SECOND, -10);
                    currentPos = current.getAlarmInfo().getChannel();
                }

                // Full screen opens cloud playback at the computed moment; month is
                // Calendar.MONTH, so January is sent as 0.
                if (isFullScreen(AlarmPicVideoShowActivity.this)) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, CloudPlayBackActivity.class);
                    intent.putExtra("year", cal.get(Calendar.YEAR));
                    intent.putExtra("month", cal.get(Calendar.MONTH));
                    intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
                    intent.putExtra("hour", cal.get(Calendar.HOUR_OF_DAY));
                    intent.putExtra("min", cal.get(Calendar.MINUTE));
                    intent.putExtra("sec", cal.get(Calendar.SECOND));
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowActivity.this).getDeviceSn());
                    if (getPresenter(AlarmPicVideoShowActivity.this).isNvr())
                    { intent.putExtra("isNvr", true); }
                    intent.putExtra("chnId", currentPos);
                    startActivity(intent);
                } else {
                    // Otherwise the cloud service page opens; both page variants get the same
                    // goods type, and chnId is sent only for an NVR.
                    Intent intent;
                    if (AppUtils.useNewCloudWeb()) {
                        intent = new Intent(AlarmPicVideoShowActivity.this, CloudWebActivity.class);
                        intent.putExtra("goodsType", "xmc.css");
                    } else {
                        intent = new Intent(AlarmPicVideoShowActivity.this, OldCloudWebActivity.class);
                        intent.putExtra("goodsType", "xmc.css");
                    }
                    intent.putExtra("devId", getPresenter(AlarmPicVideoShowActivity.this).getDeviceSn());
                    if (getPresenter(AlarmPicVideoShowActivity.this).isNvr()) {
                        intent.putExtra("isNvr", true);
                        intent.putExtra("chnId", currentPos);
                    }
                    startActivity(intent);
                }
            }
        });

        this.imageView.setOnClickListener(this);

        playButton.setOnButtonClick(this::onCheckChangedA);
        soundButton.setOnButtonClick(this::onCheckChangedB);
        fullWndButton.setOnButtonClick(this::onCheckChangedC);
        downloadButton.setOnButtonClick(this::onDownloadChecked);

        vrImageView.setHasGestureOperate(true);
        vrImageView.setTouchEnabled(true);
        vrImageView.setOnViewSimpleGestureListener(new XMVrImageView.OnViewSimpleGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(View v, MotionEvent e) {
                // Repeated taps inside the fast-click window are consumed without opening
                // anything, and so are taps while no picture path is set.
                if (ActivityCounter.getInstance().isFastClick(v.getId())) {
                    return true;
                }
                if (StringUtils.isStringNULL(getCurrentPicPath(AlarmPicVideoShowActivity.this))) {
                    return true;
                }
                // A .jpg with an Exif head holds a short video
                if (getCurrentPicPath(AlarmPicVideoShowActivity.this).endsWith(".jpg") && FunSDK.JPGHead_Read_Exif(getCurrentPicPath(AlarmPicVideoShowActivity.this)) != null) {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalVideoActivity.class);
                    intent.putExtra("filePath", getCurrentPicPath(AlarmPicVideoShowActivity.this));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(AlarmPicVideoShowActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", getCurrentPicPath(AlarmPicVideoShowActivity.this));
                    startActivity(intent);
                }
                return true;
            }

            // The remaining gestures do nothing and return false, leaving those events unconsumed.
            @Override
            public void onLongPress(View v, MotionEvent e) {
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float oldX, float oldY) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float oldX, float oldY) {
                return false;
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // While o() on the refresh layout returns true, scroll state changes are ignored
                // entirely, including the super call.
                if (getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).o()) {
                    return;
                }
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    {
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE:
                    {
                        // When this second o() check passes, the adapter is told the list came to
                        // rest, and control then falls through into the SETTLING break.
                        if (getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).o()) {
                            break;
                        }

                        getAlarmAdapter(AlarmPicVideoShowActivity.this).onScrollIdle();
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).o()) {
                    return;
                }

                // Only the adapter lookup is clamped: a j2() result of -1 reaches the presenter as
                // -1 but reads item 0 for the date text.
                int vPos = getLayoutManager(AlarmPicVideoShowActivity.this).j2();
                getPresenter(AlarmPicVideoShowActivity.this).setCurrentPosition(vPos);
                AlarmPicVideoInfo info = getAlarmAdapter(AlarmPicVideoShowActivity.this).getAlarmInfo(Math.max(0, vPos));
                if (info != null) {
                    getAlarmDateText(AlarmPicVideoShowActivity.this).setText(info.getAlarmDate());
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A disabled refresh layout only has its spinner cleared.
                if (getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).isEnabled()) {
                    // Refreshes closer than 1.5 s apart are refused
                    if ((System.currentTimeMillis() - getLastTimeMillis(AlarmPicVideoShowActivity.this)) > 1500) {
                        showLoading(true);
                        // resetPage runs before searchAlarmList so the new search starts from the
                        // first page.
                        getPresenter(AlarmPicVideoShowActivity.this).resetPage();
                        getPresenter(AlarmPicVideoShowActivity.this).searchAlarmList();

                        // The timestamp moves only on an accepted refresh: with the last one at
                        // 10,000 ms, a pull at 11,200 ms is refused and a pull at 11,600 ms is
                        // accepted.
                        setLastTimeMillis(AlarmPicVideoShowActivity.this, System.currentTimeMillis());
                    } else {
                        Toast.makeText(AlarmPicVideoShowActivity.this, FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).setRefreshing(false);
                    }
                } else {
                    getSwipeRefreshLayout(AlarmPicVideoShowActivity.this).setRefreshing(false);
                }
            }
        });

        // The remaining views send their clicks to this activity's ViewClickListener and
        // ButtonCheck handlers.
        tipText.setOnClickListener(this::onShowClick);
        calendarCancelText.setOnClickListener(this);
        calendarOkText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);

        bottomLayout.setOnClickListener(this);
        alarmTypeSelector.setOnButtonClick(this);
        alarmChnSelector.setOnButtonClick(this);
        editDeleteButton.setOnButtonClick(this);
        checkButton.setOnButtonClick(this);
        editCancelButton.setOnButtonClick(this);
        editShareButton.setOnButtonClick(this);
        editShareCloudButton.setOnButtonClick(this);
        deleteButton.setOnClickListener(this::onLbClick);
    }

    public final void showVideoLayout() {
        // Switches from picture to video: the animation is bound to videoContainer before show is
        // called, the download button takes 1 or 0 from the presenter's download flag, and the
        // orientation helper is registered with this activity.
        getLoadingDialog().dismiss();
        vrImageView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        alarmLoader.init(videoContainer, com.app.fxw.R.anim.bottom_in, com.app.fxw.R.anim.bottom_out);
        alarmLoader.show();
        downloadButton.setBtnValue(presenter.isDownloadOn() ? 1 : 0);
        manager.register(this);
    }

    public void startRecordPlay(H264_DVR_FINDINFO recordFile) {
        // A negative channel becomes 0; mode 2 is passed to initRecordPlayer, and
        // refreshAfterPlayStart runs after it.
        int chn = channel;
        initRecordPlayer(recordFile, 2, chn < 0 ? 0 : chn);
        refreshAfterPlayStart();
    }

    public final void turnToMonitor(SDBDeviceInfo info, int chnId) {
        // More than one channel opens WbsMonitorActivity with parallel arrays of chnCount entries,
        // each naming this device with channel index i. A single channel opens MonitorActivity
        // with four slots of which only the first is filled, and chnId is not sent.
        int chnCount = info.getChnCount();
        Intent intent;
        if (chnCount > 1) {
            String[] devIds = new String[info.getChnCount()];
            int[] devTypes = new int[info.getChnCount()];
            int[] devChnIds = new int[info.getChnCount()];
            int[] devChnStates = new int[info.getChnCount()];
            for (int i = 0; i < info.getChnCount(); i++) {
                devIds[i] = presenter.getDeviceSn();
                devTypes[i] = presenter.getDevType();
                devChnIds[i] = i;
                devChnStates[i] = ChannelStateProvider.getInstance().getChnState(presenter.getDeviceSn(), i);
                // A channel state of 0 from getChnState falls back to getDevChnState for the same
                // device and channel.
                if (devChnStates[i] == 0) {
                    devChnStates[i] = ChannelStateProvider.getInstance().getDevChnState(presenter.getDeviceSn(), i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", devChnIds);
            intent.putExtra("devChnStates", devChnStates);
            intent.putExtra("chnId", chnId);
        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{presenter.getDeviceSn(), null, null, null});
            intent.putExtra("devTypes", new int[]{presenter.getDevType(), 0, 0, 0});
        }
        startActivity(intent);
    }

    public final boolean isSupportedDevice()
    {
        return false;
    }

    @Override
    public void onSdkReady()
    {

    }

    /**
     * Handles no SDK messages here and returns 0 for every one.
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent)
    {
        return 0;
    }

    public final void findRecordFiles()
    {

    }

    public final void onSearchFinished(){
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    public final void onRecordStopped()
    {

    }

    /**
     * Always reports the player as available.
     */
    public boolean isPlayerAvailable()
    {
        return true;
    }

    public final void onPlayerReset(){
    }

    public final void clearSearchState(){
    }

    public final void refreshAfterPlayStart(){
    }

}
