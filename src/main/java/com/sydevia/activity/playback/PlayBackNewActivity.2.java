/*
 * Drives a recorded-video playback screen for one device channel. It combines a primary
 * RecordSearchPlayer, up to two sub-players for split or linked views, and a time fragment that
 * lists the records found for the chosen day. Picking a date runs a search, and onSearchResult
 * fills the fragment with the records. Player callbacks such as onPlayTimeChanged,
 * onVideoBufferEnd and onPlayCompleted then feed back into the fragment, the progress seek bar and
 * the fish-eye overlay. Layout state shared across methods (fullScreen, wndLayoutParams,
 * mSplitIndex, isSplitMode, hasScaleBar) decides how applyVideoScale sizes the video. Most methods
 * dereference player, timeFragment and the views directly, so these must be assigned before any
 * callback arrives.
 */
package com.sydevia.activity.playback;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import ability.AbilityManager;
import app.alarm.AnimationHelper;
import app.ui.PermissionActivity;
import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;
import core.ActivityStack;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import loading.LoadingDialog;
import media.VideoCallback;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import app.common.ImageUtils;
import app.common.LogUtils;
import app.common.ToastUtil;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TimeRuleView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements many SDK and widget listener interfaces, so search results, player events, dialogs
 * and button clicks all call back into this single activity instance.
 */
public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult,
        ToggleListener, ArrayListener,
        ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, RangeListener,
        VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener,
        SquareProgressBar.OnProgressListener, SimpleListener, ItemListener,
        AnimationHelper.OnAnimationListener, VideoCallback {
    public ImageView leftArrowIcon;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public String cachedTimeText;
    /**
     * Primary player. Speed, recording, pause and overlay logic all act on it first and then
     * mirror the change onto secondaryPlayer and thirdPlayer where the mode calls for it.
     */
    public RecordSearchPlayer player;
    public String deviceId;
    public TimeRuleView timeRuleView;
    public FrameLayout playerContainer;
    public int channel;
    public ButtonCheck cutButton;
    public boolean isSnapshotPending;
    public RingProgressView mCutProgressRing;
    public ButtonCheck lockButton;
    public SwitchFishEyeView fishEyeView;
    public ButtonCheck audioButton;
    public SeekBar progressSeekBar;
    public TextView changeSpeedText;
    public boolean isSplitMode;
    public RingProgressView mCutProgress;
    public ButtonCheck fullscreenButton;
    /**
     * Sub-players for split or linked playback. Their play state, speed and recording follow the
     * primary player through syncSubPlayerState, onSpeedChanged and toggleRecording.
     */
    public RecordPlayerBase secondaryPlayer;
    public RecordPlayerBase thirdPlayer;
    public RelativeLayout bulletPlaybackView;
    public ButtonCheck deleteButton;
    public WindowManager.LayoutParams windowParams;
    public RelativeLayout splitLayout;
    public MultiChnSplitWindows splitWindows;
    public boolean cloudEnabled;
    public ViewGroup.LayoutParams wndLayoutParams;
    public boolean hasScaleBar;
    /**
     * In onSpeedChanged, a value of 0 lets speed changes reach the sub-players. In
     * applyVideoScale, values 1 and 2 force scaled sizing when the device supports three screens.
     */
    public int playMode;
    public Calendar calendar;
    public PlayBackByTimeNewFragment timeFragment;
    public XTitleBar titleBar;
    public XTitleBar mSecondTitle;
    public boolean isFishEyeFullScreen;
    public CheckBox alarmRecordCheck;
    public CheckBox afternoonCheckBox;
    public boolean fullScreen = false;
    /**
     * A value of -1 means no restart is being timed. onPlayCompleted otherwise stores the
     * wall-clock millis of the last automatic restart here.
     */
    public long lastRestartTime = -1L;
    /**
     * Records which notice was last shown: 1 after a snapshot notice, 2 after a recording has
     * stopped.
     */
    public int noticeType = 0;
    public Handler uiHandler = new Handler();
    public String lastPlaybackUrl = "";
    public int currentPlayTime = 0;
    /**
     * Width-to-height ratio of the window. It starts at 16:9 and is replaced with the player's
     * scale, or with 1 for square screens, inside applyVideoScale.
     */
    public float aspectRatio = 16 / 9f;
    public boolean isDateSearched = false;
    public int defaultWindowCount = 8;
    public boolean autoScale2 = true;
    public boolean isAutoPlay = true;
    public float mOneQuarterMinValue = 3.0F;
    /**
     * Index of the record currently highlighted in the time fragment. A value of -1 means none has
     * been matched yet, so the first valid match always updates the adapter.
     */
    public int recordIndex = -1;
    public XTitleBar.OnRightClickListener mRightClickListener = new XTitleBar.OnRightClickListener() {

        @Override
        public void onRightClick() {
            PlayBackNewActivity.this.handleRightClick();
        }
    };
    public int displayMode = 0;
    public int mHeight = 0;
    /**
     * Starts at 21. showFakeBulletPlaybackView sets it to 20 whenever it turns split playback on.
     */
    public int splitWndType = 21;
    /**
     * Stays -1 until setSplitWindowIndex assigns it. applyVideoScale compares it with fixed
     * indices to choose full or half screen width.
     */
    public int mSplitIndex = -1;
    public boolean isAutoRestore = true;
    public int currentRecordMode = 0;

    /**
     * Window during which a second play-completed event does not trigger another automatic replay.
     */
    private static final long RESTART_INTERVAL_MS = 60 * 1000L;

    /**
     * Returns the value just assigned, so a caller can use the assignment as an expression.
     */
    public static int setSplitWindowIndex(PlayBackNewActivity activity, int index) {
        return activity.mSplitIndex = index;
    }

    public static void invokeRefreshSplitLayout(PlayBackNewActivity activity) {
        activity.showBulletPlaybackView();
    }

    public static void invokeApplyVideoScale(PlayBackNewActivity activity) {
        activity.applyVideoScale();
    }


    @Override
    public void toggleAdapterMode() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            if (fullScreen) {
                // In full screen, the video height is the window height minus the time ruler and
                // the bottom inset, so the ruler stays visible below the video.
                wndLayoutParams.height = AppUtils.getWindowHeight(this) - timeRuleView.getHeight() - getBottomInsetHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayTimeChanged(String[] dateParts, String[] timers) {
        if (null == timeFragment) {
            return;
        }

        // Skipped while the user drags the ruler; otherwise the player's time would pull the ruler
        // away from under the finger.
        if (!timeFragment.isDragging()) {
            timeFragment.seekToTimeParts(timers);
        }

        //视频回放当前播放的时间
        int rid = timeFragment.getRecordIndexForTime(timers);
        // The adapter is updated only when the time falls inside a known record (not -1) and that
        // record differs from the last one highlighted, which avoids redundant refreshes on every
        // tick.
        if (rid != -1 && recordIndex != rid) {
            recordIndex = rid;
            timeFragment.setAdapterState(rid);
        }

        //seekbar同步视频回放的时间刻度
        if (timeFragment.isScrollPendingLocked() && timers.length >= 3) {
            H264_DVR_FILE_DATA fileData = timeFragment.getSelectedRecord();
            if (null != fileData) {
                // Only the first two characters of the seconds part are used, so any suffix after
                // the two digits is dropped before conversion to seconds of the day.
                currentPlayTime = (int) TimeFormatter.toSecondOfDay(timers[0], timers[1], timers[2].substring(0, 2));
                long startTime = fileData.getLongStartTime();
                long endTime = fileData.getLongEndTime24Hours();
                if (endTime > startTime) {
                    // Progress is the percentage of the record already played. Example: start
                    // 3600, end 7200, current 5400 gives 1800*100/3600 = 50.
                    int progress = (int) ((currentPlayTime - startTime) * 100 / (endTime - startTime));
                    // Integer division never reaches 100 one second before the end. For start
                    // 3600, end 3700 and current 3699, the formula gives 99, so this case is
                    // forced to 100.
                    if ((endTime - currentPlayTime) == 1) {
                        progressSeekBar.setProgress(100);
                    } else {
                        progressSeekBar.setProgress(progress);
                    }
                }
            }
        }
    }

    @Override
    public void onSpeedChanged(int speed) {
        // Sub-players follow the speed change only in play mode 0. The primary player always
        // changes speed when present.
        if (playMode == 0) {
            if (null != secondaryPlayer) {
                secondaryPlayer.setPlaySpeed(speed);
            }
            if (null != thirdPlayer) {
                thirdPlayer.setPlaySpeed(speed);
            }
        }

        if (null != player) {
            player.setPlaySpeed(speed);
            updateTimeTab(speed);
            // Speed 0 hides the label. Other values show the slow or fast text followed by
            // speed*2, so speed 2 shows "4x" and speed -1 shows "-2x" with its sign kept.
            if (speed == 0) {
                changeSpeedText.setVisibility(View.GONE);
            } else {
                changeSpeedText.setVisibility(View.VISIBLE);
                if (speed < 0) {
                    changeSpeedText.setText(FunSDK.TS("speed_slow_play") + speed * 2 + "x");
                } else {
                    changeSpeedText.setText(FunSDK.TS("speed_fast_play") + speed * 2 + "x");
                }
            }
        }
    }

    /**
     * Starts or stops a clip on the primary player and mirrors the action on the sub-players in
     * split mode. Recording counts only as stopped when stopRecord returns a non-null path; on
     * null, the rings and the record state stay as they were.
     */
    public final void toggleRecording() {
        if (player.isRecording()) { // 正在录像中
            if (player.canStopRecord()) {// 可以停止
                cachedTimeText = player.stopRecord();
                if (null != cachedTimeText) {
                    // A montage notice appears only when the returned path ends in .mp4. Other
                    // non-null paths still stop the progress rings.
                    if (cachedTimeText.endsWith(".mp4")) {
                        showNotice(true, cachedTimeText, "montage_notice");
                    }

                    mCutProgressRing.stopProgress();
                    mCutProgress.stopProgress();

                    noticeType = 2;
                    player.setRecordState(false);

                    if (isSplitMode) {
                        secondaryPlayer.stopRecord();
                        if (null != thirdPlayer) {
                            thirdPlayer.stopRecord();
                        }
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every player records into the same directory, derived from the primary player's
            // device id.
            String path = MyApplication.getRecordPath(player.getDevId());
            if (player.startRecord(path)) {
                mCutProgressRing.startProgress();
                mCutProgress.startProgress();
                player.setRecordState(true);

                if (isSplitMode) {
                    // The sub-player start order depends on which has the higher channel. Each
                    // sub-player records only while its play state is 0, the same state
                    // togglePlayPause requires. The third player records only in playback mode.
                    if(isPrimarySubPlayerAhead()){
                        if(null != thirdPlayer){
                            if (isPlaybackMode() && thirdPlayer.getPlayState() == 0) {
                                thirdPlayer.startRecord(path);
                            }
                        }
                        if (secondaryPlayer.getPlayState() == 0) {
                            secondaryPlayer.startRecord(path);
                        }
                    }else {
                        if (secondaryPlayer.getPlayState() == 0) {
                            secondaryPlayer.startRecord(path);
                        }

                        if(null != thirdPlayer){
                            if (isPlaybackMode() && thirdPlayer.getPlayState() == 0) {
                                thirdPlayer.startRecord(path);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSearchResult(Object result, boolean success) {
        // Both loading indicators are dismissed first, on every result, whether or not records
        // were found.
        getLoadingDialog().dismiss();
        timeFragment.dismissLoading();
        timeFragment.setChannel(channel);

        if (null == result) {
            // On the first empty result with auto-play pending, a single-channel device falls back
            // to querying the month's record dates instead of showing the empty state. isAutoPlay
            // is cleared, so later empty results go straight to the no-video branch.
            if (isAutoPlay) {
                isAutoPlay = false;
                if (!DeviceModelUtils.hasMultipleChannels(this, deviceId)) {
                    queryMonthRecordDates();
                    return;
                }
            }

            // No records for the day: stop playback, fill the fragment with the empty time table
            // and hide the seek bars and the delete button.
            fishEyeView.resetView();
            fishEyeView.hideView();
            player.stopPlay();
            timeFragment.setSearchFinished(true);
            timeFragment.setRecordData(calendar, timeFragment.getTimeInfo().getTimes());
            timeFragment.refreshRecordList();
            timeFragment.dismissLoading();

            ToastUtil.showToast(this, FunSDK.TS("Video_Not_Found"), true);
            timeFragment.showNoVideo(true);
            progressSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            isAutoPlay = false;

            // A non-null result is the day's record table as a two-dimensional char array, which
            // the fragment draws onto the time ruler.
            timeFragment.setRecordData(calendar, (char[][]) result);
            timeFragment.setSearchFinished(true);
            progressSeekBar.setVisibility(View.VISIBLE);
            timeFragment.showNoVideo(false);
            fishEyeView.setFishShow(deviceId, channel);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onDateSelected(int event, Date date, String sn, int channel) {
        getLoadingDialog().show(FunSDK.TS("Searching"));
        Date now = new Date();

        // Compares with the deprecated Date getters, where getYear is years since 1900. autoScale2
        // is true only when the selected day is today.
        if (now.getYear() == date.getYear() && now.getMonth() == date.getMonth() && now.getDate() == date.getDate()) {
            autoScale2 = true;
        } else {
            autoScale2 = false;
        }

        this.channel = channel;
        SysDevAbilityInfoBean devAbilityInfo = AbilityManager.getInstance().getAbilityInfo(this, sn);

        if (devAbilityInfo != null) {
            int temp = AbilityManager.getInstance().getChannelStorageType(devAbilityInfo.getConfigSupports(), channel);
            // Cloud playback needs all three: a storage type of 2 or 3 for the channel, cloud
            // support in the device abilities, and a cloud-storage device entry. When no ability
            // info is found, cloudEnabled keeps its previous value.
            cloudEnabled = (temp == 3 || temp == 2) && AbilityManager.getInstance().isCloudSupported(devAbilityInfo.getConfigSupports()) && DataCenter.getInstance().isCloudStorageDevice(sn);
        }

        // Players are stopped and given the new channel before the search, so results never play
        // on the old channel.
        stopPlayers();
        player.setSearchChannel(channel);
        player.setChannel(channel);

        // The year gets 1900 added back because Date.getYear counts from 1900.
        calendar.set(date.getYear() + 1900, date.getMonth(), date.getDate());

        // note：各种type集合
        if (afternoonCheckBox.isChecked() && alarmRecordCheck.isChecked()) {
            searchRecordsByTypes(0, 67108863);
        } else if (afternoonCheckBox.isChecked()) {
            searchRecordsByTypes(0, 0, 12, 8, 18);
        } else if (alarmRecordCheck.isChecked()) {
            searchRecordsByTypes(0, 17, 7);
        }

        isDateSearched = true;
        timeFragment.showDate(calendar);
        timeFragment.setChannel(channel);

        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(sn);
        boolean isA9 = DeviceModelUtils.isA9Device(this, sn);
        // The channel tip is shown 1-based (channel 0 shows as 1). It appears only for non-A9
        // devices that match the platform code or have several channels.
        if (deviceInfo != null && !isA9 && (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) || DeviceModelUtils.hasMultipleChannels(this, deviceInfo.getSN()))) {
            titleBar.setTip(FunSDK.TS("TR_CHANNEL") + (channel + 1));
            mSecondTitle.setTip(FunSDK.TS("TR_CHANNEL") + (channel + 1));
        }
        return true;
    }

    /**
     * Re-attaches the fish-eye overlay on top of the player container. If the overlay is bound to
     * another player, addFishEyeView is used instead of re-adding the same view.
     */
    public final void refreshPlayerOverlay() {
        playerContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(player)) {
            addFishEyeView();
        } else
            playerContainer.addView(fishEyeView);
        // The fish-eye or panorama controls are shown only while the player is in play state 0;
        // fish-eye mode takes priority.
        if (player.getPlayState() == 0) {
            if (player.isFishEyeMode()) {
                fishEyeView.showFishEyeMode();
            } else if (player.isPanoramaMode()) {
                fishEyeView.showPanoramaMode();
            }
        }
        // In landscape, the overlay is wrap-content and anchored to the bottom start corner.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(lp);
        }
    }

    @Override
    public boolean isSpeedChanged() {
        return player.getPlaySpeed() != 0;
    }

    /**
     * Same steps as refreshPlayerOverlay, but returns without doing anything when player is null.
     */
    public final void refreshPlayerOverlaySafe() {
        if (player == null) {
            return;
        }
        playerContainer.removeView(fishEyeView);
        if (!fishEyeView.getPlayer().equals(player)) {
            addFishEyeView();
        } else
            playerContainer.addView(fishEyeView);
        if (player.getPlayState() == 0) {
            if (player.isFishEyeMode()) {
                fishEyeView.showFishEyeMode();
            } else if (player.isPanoramaMode()) {
                fishEyeView.showPanoramaMode();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            fishEyeView.setLayoutParams(lp);
        }
    }

    /**
     * True only in playback mode when the secondary player's channel is higher than the third
     * player's. toggleRecording uses this to choose the order in which sub-players start
     * recording.
     */
    public final boolean isPrimarySubPlayerAhead() {
        return isPlaybackMode() && secondaryPlayer.getChannel() > thirdPlayer.getChannel();
    }

    @Override
    public void showPointThumb() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding(0, 0, 0, 0);
            if (fullScreen) {
                // With the point thumb in full screen, the video takes the whole window height,
                // unlike toggleAdapterMode, which leaves room for the ruler.
                wndLayoutParams.height = AppUtils.getWindowHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThreeScreenSupported() {
        String pId = getDeviceIdForSupport();
        pId = AppUtils.getProductId(this, pId);
        // By Java precedence this reads as (preference flag && not split && gun-ball ability > 0)
        // || supportsThreeScreen, so the last check alone is enough to return true.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_pid" + pId, false) && !isSplitMode &&
                FunSDK.GetDevAbility(getDeviceIdForSupport(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0 || supportsThreeScreen(getDeviceIdForSupport());
    }

    @Override
    public void onLensLinesChanged(String id, ArrayList<Float> dividendLine) {
        // Ignored when there is no scale bar or the activity is finishing. Otherwise it reloads
        // the stored lens multiplier for this device, defaulting to 0, and reloads the day's
        // records.
        if (!hasScaleBar || isFinishing()) {
            return;
        }

        mOneQuarterMinValue = PreferenceHelper.getInstance(this).getFloat("change_second_lens_times" + deviceId, 0.0F);
        loadDayRecords();
    }

    public boolean hasMultiPortraitWindows() {
        // Needs at least two portrait split windows; a null config or a single window returns
        // false.
        return null != splitWindows && splitWindows.getPortrait() != null && splitWindows.getPortrait().size() > 1;
    }

    @Override
    public void onSnapshotResult(int result, String path, int extra) {
        if (null != player) {
            // Saving to the album happens only for stream type 0 and when the album setting is on
            // for the device. The bitmap is decoded within a 2880 by 1616 bound before saving.
            if (player.getStreamType() == 0 && DataCenter.getInstance().isSaveAlbumEnabled(this, player.getDevId())) {
                Bitmap bitmap = AppUtils.decodeBitmap(path, 2880, 1616);
                if (null != bitmap) {
                    ImageUtils.saveToAlbum(bitmap, path); // 保存相册
                }
            }

            LoadingDialog.getInstance(this).dismiss();
            cachedTimeText = path;
            // The snapshot notice shows only for a non-empty path and a non-negative result. The
            // loading dialog is dismissed in every case.
            if (StringUtils.isNotEmpty(path) && result >= 0) {
                showNotice(false, cachedTimeText, "snapshot_notice");
                noticeType = 1;
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    public void updateTimeFragmentSelection() {
        timeFragment.updateSelection();
    }

    @Override
    public void onPlayCompleted() {
        // 60秒内再次播放完成时不自动重播
        if (lastRestartTime == -1L) {
            lastRestartTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - this.lastRestartTime < RESTART_INTERVAL_MS) {
                return;
            }
            lastRestartTime = -1L;
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideView();
        fishEyeView.resetView();
        player.stopPlay();

        // Clip and audio buttons are reset because stopPlay ends any recording or sound state
        // those buttons show.
        cutButton.setBtnValue(0);
        audioButton.setBtnValue(0);

        // The handler was created on the activity's thread, so the replay selecting item 0 runs on
        // that thread one second after stopPlay.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onSelectTimeItem(PlayBackNewActivity.this, 0);
            }

        }, 1000L);
    }

    public void clearTimeFragmentSelection() {
        timeFragment.clearSelection();
    }

    /**
     * Type 2 asks for the device password, type 1 uses the user-exit title, and any other type
     * gets an empty title. The dialog attaches to whichever activity is on top of the stack.
     */
    public final void showAuthDialog(int type, Message msgObj) {
        String title = "";
        if (type == 2) {
            title = FunSDK.TS("input_device_psd");
        } else if (type == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }

        DialogHelper.showLoginDialog(ActivityStack.getTopActivity(), DataCenter.getInstance().getDeviceByMac(deviceId),
                msgObj.what, title, type, true, which -> registerWakeUpCallback(which), true);
    }

    @Override
    public void onVideoBufferEnd(MsgContent msgContent) {
        Log.i("zyy---------", "videoBufferEnd");

        getLoadingDialog().dismiss();
        // Lock and full-screen buttons are enabled only once the video has buffered.
        lockButton.setBtnValue(1);
        fullscreenButton.setBtnValue(1);

        if (player.isPanoramaMode()) {
            fishEyeView.showPanoramaMode();
        } else if (player.isFishEyeMode())
            fishEyeView.showFishEyeMode();

        // When the player needs a title offset, the arrow icon is moved to the container's top,
        // and the container is padded by the arrow's height so the video sits below it.
        if (null != player && player.needsTitleOffset()) {
            ViewGroup parent = player.getContainer();
            if (null != parent) {
                parent.requestLayout();
                leftArrowIcon.setPadding(0, parent.getTop(), 0, 0);
                parent.setPadding(0, leftArrowIcon.getHeight(), 0, 0);
            }
        }

        refreshVideoLayout();
    }

    /**
     * Toggles the primary player, then brings the sub-players in line. RecordSearchPlayer
     * sub-players toggle themselves; other player types copy the primary's new state.
     */
    public void syncSubPlayerState() {
        player.switchPlayState();
        if (isSplitMode) {
            if (null != secondaryPlayer) {
                if(secondaryPlayer instanceof RecordSearchPlayer){
                    secondaryPlayer.switchPlayState();
                }else {
                    secondaryPlayer.setPlayState(player.getPlayState());
                }

            }
            if (null != thirdPlayer) {
                if(thirdPlayer instanceof RecordSearchPlayer){
                    thirdPlayer.switchPlayState();
                }else {
                    thirdPlayer.setPlayState(player.getPlayState());
                }
            }
        } else {
            // Outside split mode, the sub-players follow only when linkage play is on.
            if (player.isLinkagePlay()) {
                if (null != secondaryPlayer)
                    secondaryPlayer.setPlayState(player.getPlayState());
                if (null != thirdPlayer)
                    thirdPlayer.setPlayState(player.getPlayState());
            }
        }
    }

    @Override
    public void onItemClick(Class<?> tool, int index) {
        if (isFinishing()) {
            return;
        }

        onRecordSelected(index);
        // The progress bar is reset to 0 before the chosen record starts, so the old record's
        // position never shows against the new one.
        progressSeekBar.setProgress(0);
        timeFragment.setSelectedIndex(index);
        timeFragment.playRecordAt(index);
    }

    public final boolean togglePlayPause() {
        // Returns false with a toast unless the player is in play state 0. Otherwise it flips
        // between paused and resumed and returns true.
        if (player.getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (player.isPaused()) {
            player.resume();
        } else {
            player.pause();
        }

        return true;
    }

    /**
     * Sizes the video window and the player's render size for the current mode: full screen or
     * embedded, split view shown or not, scale bar, square or half-folded fish-eye lenses. It
     * finishes by realigning the seek bar margins.
     */
    public final void applyVideoScale() {
        if (player == null) {
            return;
        }

        String sn = player.getDevId();
        PreferenceHelper instance = PreferenceHelper.getInstance(this);
        boolean isVideoScale = instance.getBoolean("video_scale" + sn, false);
        // In play modes 1 and 2, a three-screen device is always treated as scaled, whatever the
        // stored per-device preference says.
        if (playMode == 1 || playMode == 2) {
            if (supportsThreeScreen(sn)) {
                isVideoScale = true;
            }
        }

        float scale = player.getVideoScale();
        boolean isHalfFolded = false;

        int screenMode = player.getScreenMode();
        SDK_FishEyeFrame fishEyeFrame = FishEyeCache.getInstance().get(player.getDevId() + player.getChannel());
        if (fishEyeFrame instanceof SDK_FishEyeFrameSW) {
            SDK_FishEyeFrameSW fishEyeFrameSW = (SDK_FishEyeFrameSW) fishEyeFrame;
            isHalfFolded = (fishEyeFrameSW.st_1_lensType == 9);
        }

        // Fish-eye full screen needs all three: lens type 9 from the cached frame, a scale below
        // 1, and screen mode 24. The scale then becomes the window ratio.
        isFishEyeFullScreen = isHalfFolded && scale < 1 && screenMode == 24;
        if (isFishEyeFullScreen) {
            aspectRatio = scale;
            LogUtils.d("dzc", "mWndScale: " + aspectRatio);
        }

        if (fullScreen) {
            if (bulletPlaybackView.getVisibility() == View.VISIBLE) {
                if (player.isLinkagePlay()) {
                    // With the split view visible, linkage play does not change the result:
                    // indices 101, 231 and 2321 get the full screen width and all others get half,
                    // always at a 16:9 ratio.
                    if (mSplitIndex == 101 || mSplitIndex == 231 || mSplitIndex == 2321) {
                        player.setVideoScaleSize(16 / 9f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    } else {
                        player.setVideoScaleSize(16 / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    }
                } else {
                    if (mSplitIndex == 101 || mSplitIndex == 231 || mSplitIndex == 2321) {
                        player.setVideoScaleSize(16 / 9f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    } else {
                        player.setVideoScaleSize(16 / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    }
                }
            } else {
                if (isVideoScale && !isFishEyeFullScreen) {
                    player.setVideoScaleSize(player.getVideoScale(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    LogUtils.d("dzc", "width2: " + AppUtils.getScreenWidth(this) + "  height2: " + AppUtils.getScreenHeight(this) + " scale" + player.getVideoScale());
                } else {
                    LogUtils.d("dzc", "width: " + AppUtils.getScreenWidth(this) + "  height: " + AppUtils.getScreenHeight(this));
                    player.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                }
            }
        } else {
            // Embedded layout always spans the screen width; only the height varies by case.
            wndLayoutParams.width = screenWidth;
            int width;
            if (bulletPlaybackView.getVisibility() == View.VISIBLE) {
                width = wndLayoutParams.width = screenWidth;
                mHeight = wndLayoutParams.height;
                // With the split view visible, displayMode is passed as the first size argument
                // and the height is width*9/16. For a 1080 width that gives 607.
                player.setVideoSize(displayMode, (int) (width / (16 / 9f)));
            } else if (hasScaleBar) {
                // With a scale bar, the height is fixed at 16:9 of the width. 1080/1.777 gives
                // 607.5, truncated to 607.
                wndLayoutParams.height = (int) (screenWidth / (16 / 9f));
                LogUtils.info("tag1", "13 mWndLP.height = " + wndLayoutParams.height);
                mHeight = wndLayoutParams.height;
                player.setVideoSize(screenWidth, mHeight);
            } else {
                // Square-screen channels use ratio 1, so a 1080 width gives a 1080 height, unless
                // the lens is half-folded. Otherwise the player's own scale is used.
                if (isSquareScreen(player.getDevId(), player.getChannel()) && !isHalfFolded) {
                    aspectRatio = 1f;
                } else {
                    aspectRatio = player.getVideoScale();
                }
                // For a half-folded lens with a ratio above 1, the previous height is kept instead
                // of being recomputed from the width.
                if (!(aspectRatio > 1 && isHalfFolded)) {
                    wndLayoutParams.height = (int) (screenWidth / aspectRatio);
                }
                LogUtils.info("tag1", "14 mWndLP.height = " + wndLayoutParams.height);
                mHeight = wndLayoutParams.height;
                player.setVideoSize(screenWidth, mHeight);
            }
        }

        // After sizing, fish-eye full screen forces screen mode 24. Screen type 3 also switches to
        // draw mode 1 with dual lenses.
        if (isFishEyeFullScreen) {
            player.setScreenMode(24);
            int mode = player.getScreenType();
            LogUtils.d("dzc", "screen:" + mode);
            if (mode == 3) {
                player.setDrawMode(1);
                player.setDualLensEnabled(true);
                LogUtils.d("dzc", "setTwoLensesDrawMode:");
            }
        }
        // Margins are reset last so they match the window size just computed.
        resetSeekBarMargins();
    }

    /**
     * Decides whether split playback should be turned on and returns that decision. Both enabling
     * paths set splitWndType to 20.
     */
    public final boolean showFakeBulletPlaybackView() {
        FunSDK.Log("showFakeBulletPlaybackView mSplitWndType:" + splitWndType);

        boolean enabled = false;

        // Three-screen devices in an interactive state enable split mode only with auto-restore on
        // and record mode 0, and then release resources rather than showing the split view here.
        if (isThreeScreenSupported() && isInteractive()) {
            if (isAutoRestore && currentRecordMode == 0) {
                enabled = true;
                splitWndType = 20;
                releaseResources();
            }
        } else if (supportsMultiSplit() && hasMultiPortraitWindows()) {
            enabled = true;
            splitWndType = 20;
            if (isAutoRestore) {
                showBulletPlaybackView();
            }
        }
        return enabled;
    }
}
