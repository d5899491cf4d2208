/*
 * Drives record playback for one device channel: it searches a day's recordings, seeks within the
 * day, and switches the video area between a portrait layout and a full-screen layout. The
 * calendar holds the selected day, and the record searches, the seek and the month query all read
 * from it. The primary player always receives play, seek and capture commands. The secondary and
 * third players receive them too, but only when isSplitMode is set. enterFullScreen and
 * exitFullScreen mirror each other: one adds the full-screen controls to controlHelper and removes
 * the portrait ones, the other does the reverse, and both end in refreshVideoLayout so the player
 * is resized for the new window. The toolbar buttons all arrive through onButtonCheckChanged, and
 * play-state changes arrive through onPlaybackStatusChanged.
 */
package com.sydevia.activity.playback;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.AnimationHelper;
import app.ui.PermissionActivity;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TimeRuleView;
import app.common.FishEyeCache;
import app.common.ToastUtil;
import java.util.Calendar;
import loading.LoadingDialog;
import media.VideoCallback;
import app.allavan.FileSearchListener;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import util.AppUtils;
import utils.PreferenceHelper;

public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult,
        ToggleListener, ArrayListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener,
        RangeListener, VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener,
        SquareProgressBar.OnProgressListener, SimpleListener, ItemListener, AnimationHelper.OnAnimationListener,
        VideoCallback {

    public ImageView portraitImage;
    public TextView displayModeText;
    public RadioButton radioButton;
    public XMScaleSeekBar horizontalSeekBar;
    public XMScaleVerticalSeekBar verticalSeekBar;
    public RelativeLayout bottomLayout;
    /**
     * Path returned by the most recent stopRecord call; it is null when stopping produced no file.
     */
    public String recordPath;
    /**
     * year to second hold the last calendar fields read by a record search; month keeps Calendar's
     * zero-based value.
     */
    public int year;
    public int month;
    public int day;
    public RelativeLayout portraitInfoLayout;
    public int hour;
    public RelativeLayout bottomPanel;
    public int minute;
    public ListView recordListView;
    public int second;
    public RelativeLayout speedLayout;
    public RecordSearchPlayer player;
    public String deviceId;
    public TimeRuleView timeRuleView;
    public FrameLayout videoFrame;
    public int channel;
    public LinearLayout portraitMenuLayout;
    public ButtonCheck audioButtonFull;
    public AnimationHelper controlHelper;
    public RingProgressView recordProgress;
    public ButtonCheck playStateButton;
    public SwitchFishEyeView fishEyeView;
    public ButtonCheck displayModeButton;
    public ButtonCheck audioButton;
    public SeekBar progressSeekBar;
    public TextView changeSpeedText;
    /**
     * When true, stop, seek, capture and speed commands are also forwarded to secondaryPlayer and
     * thirdPlayer.
     */
    public boolean isSplitMode;
    public RingProgressView recordProgressFull;
    public ButtonCheck playStateButtonFull;
    public ButtonCheck displayModeButtonFull;
    public ButtonCheck displayModeButtonBar;
    public RecordPlayerBase secondaryPlayer;
    public ButtonCheck stopButton;
    public RecordPlayerBase thirdPlayer;
    public ButtonCheck takePhotoButton;
    public RelativeLayout multiWindowLayout;
    public ButtonCheck downloadButton;
    public ButtonCheck speedButton;
    public WindowManager.LayoutParams windowParams;
    public RelativeLayout splitLayout;
    public ButtonCheck speedButtonFull;
    public MultiChnSplitWindows splitWindows;
    public View speedPanel;
    /**
     * Layout params of the video area; the fullscreen methods and refreshVideoLayout write its
     * width and height directly.
     */
    public ViewGroup.LayoutParams wndLayoutParams;
    public boolean hasScaleSeekBar;
    /**
     * Compared against 0 and 2 below; at 0, seeks and speed resets are also forwarded to the sub
     * players.
     */
    public int playMode;
    /**
     * The selected day; the record searches, seekToTime and the month query all read their date
     * from it.
     */
    public Calendar calendar;
    public PlayBackByTimeNewFragment timeFragment;
    public XTitleBar titleBar;
    public XTitleBar secondTitleBar;
    public RelativeLayout fullControlLayout;
    public boolean isFullScreenLayout;
    /**
     * Tracks which layout is active; refreshVideoLayout reads it to choose between screen-sized
     * and width-based sizing.
     */
    public boolean fullScreen = false;
    /**
     * Set to 2 once a recording has been stopped and produced a path.
     */
    public int recordState = 0;
    public Handler uiHandler = new Handler();
    /**
     * Width-to-height ratio of the portrait video area, starting at 16:9. A 1080-pixel-wide screen
     * gives 1080 / 1.7777778 = 607 pixels of height. refreshVideoLayout replaces it with the
     * video's own ratio for the full-screen-layout case.
     */
    public float ratio = 1.7777778F;
    /**
     * The first value is whether the loading dialog has been started, and the second is when that
     * happened in milliseconds; startLoadingWithTimeout uses them to ignore repeated calls.
     */
    public Pair<Boolean, Long> loadingState = new Pair<>(Boolean.FALSE, 0L);
    public boolean firstMonthQuery = true;
    public float dividerWidth = 3.0F;
    /**
     * Starts at 21; tryToggleFullScreen changes it to 22, and the value is passed to
     * downloadSelected.
     */
    public int splitWndType = 21;
    /**
     * Both fullscreen methods reset this to -1 whenever the multi-window layout is showing.
     */
    public int lastPlayedIndex = -1;
    public boolean autoRestore = true;
    public int currentRecordMode = 0;

    /**
     * Undoes enterFullScreen step by step. The full-screen controls are swapped back for the
     * portrait ones in controlHelper, the window flags are cleared, and the video area is resized
     * to screenWidth by screenWidth / ratio before refreshVideoLayout runs.
     */
    public final void exitFullScreen() {
        // Cancel any pending auto-hide first, so the helper does not hide views while the set it
        // manages is being swapped.
        controlHelper.cancelHide();
        controlHelper.removeView(fullControlLayout);
        controlHelper.addView(portraitMenuLayout);
        controlHelper.addView(portraitImage);
        controlHelper.addView(portraitInfoLayout);
        if (timeRuleView != null) {
            controlHelper.removeView(timeRuleView);
        }
        controlHelper.refresh();
        if (hasScaleSeekBar) {
            horizontalSeekBar.setVisibility(View.VISIBLE);
            verticalSeekBar.setVisibility(View.GONE);
        }
        // Portrait height follows the current ratio; with the default 16:9 ratio and a 720-pixel
        // screen width this gives 405.
        wndLayoutParams.height = (int) (screenWidth / ratio);
        wndLayoutParams.width = screenWidth;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and leaves the other window flags as they are.
        attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attributes);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        fullScreen = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        titleBar.setVisibility(View.VISIBLE);
        secondTitleBar.setVisibility(View.GONE);
        controlHelper.removeView(secondTitleBar);
        portraitMenuLayout.setVisibility(View.VISIBLE);
        portraitImage.setVisibility(View.VISIBLE);
        // An open full-screen speed panel is closed, and its button reset, so it is not left
        // showing in portrait.
        if (speedPanel.getVisibility() == View.VISIBLE) {
            speedPanel.setVisibility(View.GONE);
            speedButtonFull.setBtnValue(0);
        }
        refreshVideoLayout();
        setViewVisibility(R.id.ll_right_fun, View.VISIBLE);
        resetSeekBarMargins();
        if (recordListView != null) {
            recordListView.setVisibility(View.VISIBLE);
        }
        if (timeRuleView != null) {
            timeRuleView.setVisibility(View.VISIBLE);
        }
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.VISIBLE);
        }
        // In multi-window mode the split view is rebuilt. A player that is still playing is
        // released, and otherwise the bullet playback view is shown. This happens only when
        // autoRestore is on and the device is multi-channel or playMode is 2.
        if (multiWindowLayout.getVisibility() == View.VISIBLE) {
            lastPlayedIndex = -1;
            if (autoRestore && (isMultiChannelDevice() || playMode == 2)) {
                if (player != null && player.isPlaying()) {
                    releaseResources();
                } else {
                    showBulletPlaybackView();
                }
            }
        }
        if (autoRestore) {
            refreshSplitWindows();
        }
    }

    /**
     * Returns true only when it switched the split layout itself, setting splitWndType to 22. When
     * three-screen is supported, interactive, autoRestore is on and currentRecordMode is 0, it
     * releases resources. When multi-split is supported with portrait windows, it shows either the
     * bullet playback view or the bullet view depending on autoRestore. It returns false in every
     * other case.
     */
    public final boolean tryToggleFullScreen() {
        if (isThreeScreenSupported() && isInteractive()) {
            if (autoRestore && currentRecordMode == 0) {
                splitWndType = 22;
                releaseResources();
                return true;
            }
        } else if (supportsMultiSplit() && hasMultiPortraitWindows()) {
            splitWndType = 22;
            if (autoRestore) {
                showBulletPlaybackView();
            } else {
                showBulletView();
            }
            return true;
        }
        return false;
    }

    /**
     * player must be non-null here. The sub players are stopped only in split mode, and each one
     * only if it exists.
     */
    public void stopAllPlayers() {
        player.stopPlay();
        if (isSplitMode) {
            if (secondaryPlayer != null) {
                secondaryPlayer.stopPlay();
            }
            if (thirdPlayer != null) {
                thirdPlayer.stopPlay();
            }
        }
    }

    /**
     * Copies year, month, day, hour, minute and second from the calendar, using HOUR_OF_DAY for
     * the hour. It then starts two searches for the same day: the file search on the player and
     * the timeline load in timeFragment. Calendar months start at 0, so one is added for the date
     * array; a selection in March gives {year, 3, day}.
     */
    public final void searchRecordsByTime(int time) {
        year = calendar.get(1);
        month = calendar.get(2);
        day = calendar.get(5);
        hour = calendar.get(11);
        minute = calendar.get(12);
        second = calendar.get(13);
        int[] plbackTime = new int[]{year, month + 1, day};
        player.searchFilesByDate(plbackTime);
        timeFragment.loadDayRecords(deviceId, channel, calendar.getTime(), time);
    }

    /**
     * Builds a new find-info object by assigning its six fields one by one from source; source
     * itself is not changed.
     */
    public final H264_DVR_FINDINFO copyFindInfo(H264_DVR_FINDINFO source) {
        H264_DVR_FINDINFO copy = new H264_DVR_FINDINFO();
        copy.st_1_nFileType = source.st_1_nFileType;
        copy.st_2_startTime = source.st_2_startTime;
        copy.st_3_endTime = source.st_3_endTime;
        copy.st_4_fileName = source.st_4_fileName;
        copy.st_5_hWnd = source.st_5_hWnd;
        copy.st_6_StreamType = source.st_6_StreamType;
        return copy;
    }

    /**
     * Works like searchRecordsByTime but passes the given record types to both searches. The hour
     * comes from Calendar field 10, which is HOUR, the 12-hour-clock value.
     */
    public final void searchRecordsWithTypes(int time, int... types) {
        year = calendar.get(1);
        month = calendar.get(2);
        day = calendar.get(5);
        hour = calendar.get(10);
        minute = calendar.get(12);
        second = calendar.get(13);
        int[] plbackTime = new int[]{year, month + 1, day};
        player.searchFilesByDateAndType(plbackTime, types);
        timeFragment.loadDayRecordsByTypes(deviceId, channel, calendar.getTime(), time, types);
    }

    /**
     * Ignores the call while a previous start is under one second old. After showing the loading
     * dialog it schedules releaseAndFinish one second later. For example, a call at t=0 shows the
     * dialog, a second call at t=400 ms returns at once, and a call at t=1200 ms shows the dialog
     * again.
     */
    public void startLoadingWithTimeout() {
        if (loadingState.first && System.currentTimeMillis() - loadingState.second < 1000L) {
            return;
        }
        loadingState = new Pair<>(Boolean.TRUE, System.currentTimeMillis());
        resetScreenBrightness();
        LoadingDialog.getInstance(this).show();
        uiHandler.postDelayed(() -> releaseAndFinish(), 1000L);
    }

    /**
     * Asks for the selected month's record calendar. A positive mask moves the selected date to
     * the last day that has records. Otherwise the fish-eye view, the records and the timeline are
     * cleared, and a not-found toast is shown.
     */
    public final void queryMonthRecordDates() {
        CalendarMonthSearcher searcher = new CalendarMonthSearcher(deviceId, channel);
        searcher.setCallback(new CalendarMonthSearcher.Callback() {
            @Override
            public void onResult(boolean success, OPSCalendarMonth monthInfo) {
                if (success && monthInfo != null && monthInfo.getMask() > 0) {
                    // The highest set bit of the mask marks the last day of the month that has records
                    int mask = monthInfo.getMask();
                    // Counts the bit length of the mask. For mask 10, which is binary 1010, the
                    // loop shifts to 5, 2, 1 and then 0, raising lastDay to 4; bit 3 is therefore
                    // day 4.
                    int lastDay = 1;
                    while (true) {
                        mask >>= 1;
                        if (mask <= 0) {
                            break;
                        }
                        lastDay++;
                    }
                    PlayBackNewActivity.getSelectedDate(PlayBackNewActivity.this)
                            .set(monthInfo.getYear(), monthInfo.getMonth() - 1, lastDay);
                    PlayBackNewActivity.handleSeekProgress(PlayBackNewActivity.this, 0);
                    return;
                }
                PlayBackNewActivity.getFishEyeView(PlayBackNewActivity.this).reset();
                PlayBackNewActivity.getFishEyeView(PlayBackNewActivity.this).hide();
                PlayBackNewActivity.this.player.clearRecords();
                // With no records for the month, the timeline is marked empty and redrawn for the
                // selected date while keeping its current scale index.
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).setNoRecord(true);
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this)
                        .updateDate(PlayBackNewActivity.getSelectedDate(PlayBackNewActivity.this),
                                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).getTimeAxis().getScaleIndex());
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).refresh();
                ToastUtil.show(PlayBackNewActivity.this, FunSDK.TS("Video_Not_Found"), true);
                PlayBackNewActivity.getZoomSeekBar(PlayBackNewActivity.this).setVisibility(View.GONE);
            }
        });
        searcher.search(calendar, 0, 0);
        // Cleared once the first month query has been started.
        firstMonthQuery = false;
    }

    /**
     * The cast assumes progressSeekBar sits inside a LinearLayout; any other parent would throw
     * ClassCastException.
     */
    public final void resetSeekBarMargins() {
        if (progressSeekBar != null) {
            ((LinearLayout.LayoutParams) progressSeekBar.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    /**
     * Seeks every active player to sec seconds after midnight of the selected day. dayStart is
     * midnight as a six-field date, and FunSDK.ToTimeType turns it into a time value that sec is
     * added to.
     */
    public final void seekToTime(int sec) {
        timeFragment.setSeeking(true);
        int[] dayStart = {calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0};
        // A request for 86400, the very end of the day, is pulled back to 86395 so the target
        // stays inside the selected day.
        if (sec == 86400) {
            sec = 86395;
        }
        int endTime = FunSDK.ToTimeType(dayStart) + sec;
        player.seekToTime(sec, endTime, null);
        timeFragment.setProgress(0);
        // Sub players follow the seek only in split mode with playMode 0 and a RecordSearchPlayer
        // as the main player; the third player also needs isPlaybackMode.
        if (isSplitMode && playMode == 0 && player instanceof RecordSearchPlayer) {
            if (secondaryPlayer != null) {
                secondaryPlayer.seekToTime(sec, endTime, null);
            }
            if (isPlaybackMode()) {
                if (thirdPlayer != null) {
                    thirdPlayer.seekToTime(sec, endTime, null);
                }
            }
        }
    }

    /**
     * The return value is true only for the select-all toggle and for a successful voice toggle;
     * every other button returns false.
     */
    @Override
    public boolean onButtonCheckChanged(ButtonCheck bc, boolean isChecked) {
        switch (bc.getId()) {
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                toggleMode();
                return false;
            case R.id.bc_playback_scale:
            case R.id.bc_playback_scale_scr:
            case R.id.playback_scale: {
                // Flips the stored display mode, so a stored 0 becomes 1 and anything else becomes
                // 0. All three mode buttons and the label are updated to the new value before it
                // is saved. refreshVideoLayout then reapplies the sizing.
                int displayMode = 1;
                if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
                    displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
                    displayModeButton.setBtnValue(1);
                    displayModeButtonFull.setBtnValue(1);
                    displayModeButtonBar.setBtnValue(1);
                } else {
                    displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
                    displayModeButton.setBtnValue(0);
                    displayModeButtonFull.setBtnValue(0);
                    displayModeButtonBar.setBtnValue(0);
                    displayMode = 0;
                }
                PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", displayMode);
                refreshVideoLayout();
                return false;
            }
            case R.id.edit_cancle:
                // Closing the edit menu returns the timeline to selection off and edit mode 0, but
                // only if the bottom menu is currently visible.
                if (getViewVisibility(R.id.playback_bottom_menu) == View.VISIBLE) {
                    setBottomMenuVisible(false);
                    ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                    timeFragment.setSelectAll(false);
                    timeFragment.setEditMode(0);
                }
                return false;
            case R.id.edit_download:
                // Downloads the selected entries using the current splitWndType, then opens the
                // download task screen.
                timeFragment.downloadSelected(splitWndType);
                startActivity(new Intent(this, DownloadTaskActivity.class));
                return false;
            case R.id.edit_select:
                // The button value is read before it changes, so a value of 0 means every entry is
                // about to be selected.
                timeFragment.setSelectAll(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
                return true;
            case R.id.edit_share:
                Toast.makeText(this, FunSDK.TS("NO_Support_Share"), Toast.LENGTH_LONG).show();
                return false;
            case R.id.playback_download_scr: {
                // Toggles the bottom download menu. Showing it puts the timeline in edit mode 1,
                // and hiding it puts it back in mode 0. Both paths clear selection and reset the
                // select button.
                boolean showDownloadMenu = getViewVisibility(R.id.playback_bottom_menu) != View.VISIBLE;
                setBottomMenuVisible(showDownloadMenu);

                if (showDownloadMenu) {
                    timeFragment.setEditMode(1);
                    timeFragment.setSelectAll(false);
                } else {
                    timeFragment.setEditMode(0);
                    timeFragment.setSelectAll(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            }
            case R.id.playback_speed_x:
                // isChecked is inverted before use, so the new state is the opposite of the value
                // passed in; it drives both the button and the visibility of the speed layout.
                isChecked = !isChecked;
                speedButton.setChecked(isChecked);
                speedLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                bottomLayout.setBackgroundColor(isChecked ? Color.WHITE : Color.parseColor("#F5F5F5"));
                return false;
            case R.id.playback_speed_x_scr:
                isChecked = !isChecked;
                speedButtonFull.setChecked(isChecked);
                updateRadioChecked();
                speedPanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // While the full-screen speed panel is open, the control auto-hide is cancelled so
                // the panel stays on screen.
                if (isChecked) {
                    controlHelper.cancelHide();
                }
                return false;
            case R.id.playback_stop:
            case R.id.playback_stop_scr:
                // Only an active recording is stopped. The path, if any, resets both progress
                // rings and sets recordState to 2, and an .mp4 path also shows a notice. The sub
                // players are synced whether or not a recording was stopped.
                if (player.isRecording()) {
                    recordPath = player.stopRecord();
                    if (recordPath != null) {
                        if (recordPath.endsWith(".mp4")) {
                            showNotice(true, recordPath, "montage_notice");
                        }
                        recordProgress.reset();
                        recordProgressFull.reset();
                        recordState = 2;
                        player.setRecording(false);
                    }
                }
                syncSubPlayerState();
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: {
                // Every player saves into the capture folder of the main player's device. The
                // loading dialog shows only when the main capture returns non-null.
                String path = MyApplication.getCapturePath(player.getDevId());
                if (player.capture(path) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                // In split mode a sub player is captured only when its play state is 0, and the
                // third player also needs isPlaybackMode.
                if (isSplitMode) {
                    if (secondaryPlayer.getPlayState() == 0) {
                        secondaryPlayer.capture(path);
                    }
                    if (thirdPlayer != null && isPlaybackMode() && thirdPlayer.getPlayState() == 0) {
                        thirdPlayer.capture(path);
                    }
                }
                return false;
            }
            case R.id.playback_voice:
                // The audio button is updated from player.isSoundOpen only when togglePlayPause
                // returns true.
                if (togglePlayPause()) {
                    audioButton.setBtnValue(player.isSoundOpen() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr:
                if (togglePlayPause()) {
                    audioButtonFull.setBtnValue(player.isSoundOpen() ? 1 : 0);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * A play state of 0 sets both play buttons to 1, shows the fish-eye or wall modes that match
     * the stream, and refreshes the audio buttons unless extra is 9 or 10. Any other state resets
     * the buttons, the record rings and the recording flag.
     */
    @Override
    public void onPlaybackStatusChanged(String what, int open, int status, int extra) {
        if (player.getPlayState() == 0) {
            playStateButton.setBtnValue(1);
            playStateButtonFull.setBtnValue(1);
            if (player.isFishEye()) {
                fishEyeView.showFishEyeModes();
            } else if (player.isFishEyeWall()) {
                fishEyeView.showWallModes();
            }
            if (extra != 9 && extra != 10) {
                audioButton.setBtnValue(player.isSoundOpen() ? 1 : 0);
                audioButtonFull.setBtnValue(player.isSoundOpen() ? 1 : 0);
            }
        } else {
            playStateButton.setBtnValue(0);
            playStateButtonFull.setBtnValue(0);
            recordProgress.reset();
            recordProgressFull.reset();
            player.setRecording(false);
            // For states other than 0 and 1, playback speed falls back to 0 on the main player
            // and, when playMode is 0, on both sub players. The time tab and speed label are reset
            // along with it.
            if (player.getPlayState() != 1) {
                player.setPlaySpeed(0);
                if (playMode == 0) {
                    if (secondaryPlayer != null) {
                        secondaryPlayer.setPlaySpeed(0);
                    }
                    if (thirdPlayer != null) {
                        thirdPlayer.setPlaySpeed(0);
                    }
                }
                updateTimeTab(0);
                changeSpeedText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes the video for the current layout and display mode. isFullScreenLayout needs a cached
     * SDK_FishEyeFrameSW with lens type 9, a video ratio below 1 and display type 24. When set, it
     * hides the display-mode buttons and adopts the video's ratio.
     */
    public final void refreshVideoLayout() {
        int displayMode = PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0);
        float videoRatio = player.getVideoRatio();
        int displayType = player.getDisplayType();
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().get(player.getDevId() + player.getChnId());
        isFullScreenLayout = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9
                && videoRatio < 1.0F && displayType == 24;
        boolean threeScreen = supportsThreeScreen(player.getDevId());
        if (isFullScreenLayout) {
            displayModeButtonFull.setVisibility(View.GONE);
            displayModeButtonBar.setVisibility(View.GONE);
            ratio = videoRatio;
        }
        // In full screen there are three cases. A visible vertical seek bar forces 16:9 scaling. A
        // non-zero display mode outside the full-screen layout scales to the video ratio, but only
        // when not split. Every other case stretches the video to the whole screen.
        if (fullScreen) {
            if (verticalSeekBar.getVisibility() == View.VISIBLE) {
                player.setVideoScale(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else if (displayMode != 0 && !isFullScreenLayout) {
                if (!isSplitMode) {
                    player.setVideoScale(player.getVideoRatio(), 1, AppUtils.getScreenWidth(this),
                            AppUtils.getScreenHeight(this));
                }
            } else {
                player.setVideoSize(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else if (!isFullScreenLayout && !threeScreen) {
            if (horizontalSeekBar.getVisibility() == View.VISIBLE) {
                player.setVideoSize(screenWidth, (int) (screenWidth / 1.7777778F));
            } else if (displayMode == 0) {
                player.setVideoSize(screenWidth, (int) (screenWidth / ratio));
            } else {
                player.setVideoScale(player.getVideoRatio(), 1, screenWidth, (int) (screenWidth / ratio));
            }
        } else {
            // For the full-screen layout or three-screen devices, the height comes straight from
            // the video ratio. A 1080-wide screen with ratio 0.5625 gives height 1920, and that
            // value is written to both the layout params and wndHeight.
            int height = (int) (screenWidth / videoRatio);
            wndLayoutParams.height = height;
            wndLayoutParams.width = screenWidth;
            wndHeight = height;
            player.setVideoSize(screenWidth, height);
        }

        // Outside split mode these layouts force display type 24 and correct any scale type other
        // than 1 or 2 to 1. In all three cases the timeline gets a full-screen toggle wired to
        // setFullScreenLayout.
        if (isFullScreenLayout || threeScreen || isSplitMode) {
            if (!isSplitMode) {
                player.setDisplayType(24);
                int scaleType = player.getScaleType();
                if (scaleType != 1 && scaleType != 2) {
                    player.setScaleType(1);
                }
            }
            timeFragment.setFullScreenEnable(true);
            timeFragment.setOnFullScreenListener(this::setFullScreenLayout);
        }
    }

    /**
     * Mirrors exitFullScreen. The full-screen controls and the time rule are added to
     * controlHelper, the portrait views are removed, and the video height becomes screen height
     * minus the time rule and the bottom inset.
     */
    public final void enterFullScreen() {
        controlHelper.addAnimatedView(fullControlLayout, R.anim.bottom_in, R.anim.bottom_out);
        controlHelper.removeView(portraitMenuLayout);
        controlHelper.removeView(portraitImage);
        controlHelper.removeView(portraitInfoLayout);
        if (timeRuleView != null) {
            controlHelper.addView(timeRuleView);
        }
        if (hasScaleSeekBar) {
            horizontalSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
        }
        controlHelper.refresh();
        // timeRuleView is used here without the null check made a few lines above, so it must
        // already exist when full screen is entered.
        wndLayoutParams.height = AppUtils.getScreenHeight(this) - timeRuleView.getHeight() - getBottomInsetHeight(this);
        wndLayoutParams.width = -1;
        fullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        titleBar.setVisibility(View.GONE);
        secondTitleBar.setVisibility(View.VISIBLE);
        controlHelper.addAnimatedView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        portraitMenuLayout.setVisibility(View.GONE);
        portraitImage.setVisibility(View.GONE);
        refreshVideoLayout();
        // Passing the edit-cancel button closes the download edit menu and clears selection before
        // full screen takes over.
        onButtonCheckChanged((ButtonCheck) findViewById(R.id.edit_cancle), false);
        setViewVisibility(R.id.ll_right_fun, View.GONE);
        resetSeekBarMargins();
        if (recordListView != null) {
            recordListView.setVisibility(View.GONE);
        }
        if (bottomPanel != null) {
            bottomPanel.setVisibility(View.GONE);
        }
        // An open portrait speed layout is closed, and its button and background reset, so it does
        // not reappear on return.
        if (speedLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            speedLayout.setVisibility(View.GONE);
            speedButton.setBtnValue(0);
        }
        // Recompute the video height once the layout has been measured
        portraitMenuLayout.post(new Runnable() {
            @Override
            public void run() {
                PlayBackNewActivity.getPanelLayoutParams(PlayBackNewActivity.this).height =
                        AppUtils.getScreenHeight(PlayBackNewActivity.this)
                                - PlayBackNewActivity.getTimeRuleView(PlayBackNewActivity.this).getHeight()
                                - PlayBackNewActivity.getBottomInsetHeight(PlayBackNewActivity.this);
            }
        });
        // Like exitFullScreen, this rebuilds the multi-window view. The difference is that when
        // nothing is playing and either splitWindows or secondaryPlayer is missing, the
        // multi-window layout is hidden instead.
        if (multiWindowLayout.getVisibility() == View.VISIBLE) {
            lastPlayedIndex = -1;
            if (autoRestore && (isMultiChannelDevice() || playMode == 2)) {
                if (player != null && player.isPlaying()) {
                    releaseResources();
                } else if (splitWindows != null && secondaryPlayer != null) {
                    showBulletPlaybackView();
                } else {
                    multiWindowLayout.setVisibility(View.GONE);
                }
            }
        }
        if (autoRestore) {
            refreshSplitWindows();
        }
    }
}
