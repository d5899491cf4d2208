/*
 * Drives a device's recorded-video playback screen: its fields hold the views, up to three record
 * players, zoom and split settings, and playback flags that the rest of the class shares. The
 * wake-up callback is the entry point for loading data. When the device reports it is awake,
 * single-lens devices load the day's records at once. Other devices first pass a device state
 * check, and devices with the multi-lens splicing ability also get cached or requested zoom limits
 * before loading. The static helpers let code holding an activity instance read or set these
 * fields or call its instance methods.
 */
package com.sydevia.activity.playback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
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

import androidx.fragment.app.FragmentManager;

import app.ui.PermissionActivity;
import app.allavan.CloudPlaybackView;

import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SquareProgressBar;
import com.ui.controls.XTitleBar;
import com.ui.media.VideoWndCtrl;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TimeRuleView;
import en.CalendarDialog;
import loading.LoadingDialog;
import java.util.Calendar;
import app.devicelist2.AlarmConfigRequester;
import app.preview2.ZoomController;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import aov.AovTask;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import androidx.core.content.ContextCompat;
import ability.AbilityManager;
import util.TimeFormatter;
import media.VideoCallback;
import app.allavan.FileSearchListener;
import app.common.DeviceModelUtils;
import app.common.FishEyeCache;
import app.common.ImageUtils;
import app.common.LogUtils;
import app.common.ToastUtil;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.dialog.DialogHelper;
import java.util.ArrayList;
import java.util.Date;
import android.content.Intent;
import android.graphics.Color;
import com.lib.sdk.bean.OPSCalendarMonth;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.sydevia.activity.DownloadTaskActivity;
import android.view.MotionEvent;
import app.common.NoticeHelper;
import app.gesture.OnWndTouchListener;
import app.player.video.PlayerBase;
import app.ui.ErrorHandler;
import com.lib.sdk.bean.SensorInfoBean;
import java.util.List;
import android.os.Bundle;
import android.view.KeyEvent;
import app.callback.SeekListener;
import com.ui.controls.BubbleSeekBar;
import com.ui.media.PlayVideoWnd;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.SdCardCloudEvent;
import device.DeviceTypeUtils;
import java.util.Arrays;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.lib.sdk.bean.StringUtils;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.doorlock.DoorLockMainSetActivity;
import com.sydevia.devset.idr.IDRMainSetActivity;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.upload.UploadManager;
import java.io.File;
import app.callback.FishEyeListener;
import android.os.Looper;
import android.text.TextUtils;
import com.google.gson.Gson;
import model.DevicePresenter;
import com.tbruyelle.rxpermissions2.Permission;

public class PlayBackNewActivity extends PermissionActivity implements FileSearchListener.OnFunSDKResult, ToggleListener, ArrayListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, RangeListener, VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener, SquareProgressBar.OnProgressListener, SimpleListener, ItemListener, AnimationHelper.AnimationListener, VideoCallback, SeekListener {
    /**
     * Holds the same four step lengths, in seconds, as the next array but in ascending order;
     * neither array is written by the code shown.
     */
    public static final int[] stepSecondsAscending = new int[]{10, 30, 60, 120};
    public static final int[] stepSecondsDescending = new int[]{120, 60, 30, 10};
    public ImageView fullBackImage;
    public TextView presetLabelFive;
    public TextView displayModeText;
    public RadioButton rateRadioOne;
    public ImageView fullSnapImage;
    public RadioButton rateRadioTwo;
    public ImageView fullRecordImage;
    public RadioButton rateRadioThree;
    public XMScaleSeekBar scaleSeekBar;
    public RadioButton rateRadioFour;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public RadioButton rateRadioFive;
    public RelativeLayout bottomLayout;
    /**
     * Two full-screen flags exist: this field and fullScreen further down; isFirstPlayback reads
     * fullScreen, not this one.
     */
    public boolean fullScreenFlag;
    public CalendarDialog calendarDialog;
    public ImageView lensImageOne;
    public String recordFileName;
    public ImageView lensImageTwo;
    public ImageView lensImageThree;
    public int screenHeight;
    public ImageView lensImageFour;
    public int videoWidth;
    public RelativeLayout lensLayout;
    public int videoHeight;
    public RelativeLayout speedLayout;
    public int startTimeSeconds;
    public ListView speedListView;
    public int endTimeSeconds;
    public RelativeLayout bottomMenuLayout;
    public String deviceId;
    public TimeRuleView timeRuleView;
    public FrameLayout rulerFrame;
    public int channel;
    public RelativeLayout titleLayout;
    public boolean singleLensMode;
    public LinearLayout bottomLayout2;
    public ButtonCheck recordButton;
    public AnimationHelper controlHelper;
    public int selectedSpeedIndex;
    public ButtonCheck captureButton;
    public boolean isRecording;
    public RingProgressView cutProgressRing;
    public int[] speedValues;
    public ButtonCheck lockButton;
    public SwitchFishEyeView fishEyeView;
    public ButtonCheck fullScreenButton;
    public CheckBox timeCheckBox;
    public ButtonCheck voiceButton;
    public SeekBar progressSeekBar;
    public ButtonCheck speedButton;
    public TextView speedText;
    /**
     * isLoadingVideo returns this flag.
     */
    public boolean isSplitMode;
    public RingProgressView fullCutProgressRing;
    public AovTask playbackCtrl;
    /**
     * When set, refreshPlayerOne or refreshPlayerTwo clears it and resets its player's surface
     * once, depending on splitWndType.
     */
    public boolean hasSplit;
    public ButtonCheck fishEyeButton;
    public ButtonCheck aspectRatioButton;
    public RelativeLayout lensSwitchLayout;
    public ButtonCheck fishEyeButtonScr;
    public RecordPlayerBase secondaryPlayer;
    public ButtonCheck splitButton;
    public RecordPlayerBase thirdPlayer;
    public ButtonCheck fullSnapButton;
    public RelativeLayout fishEyeLayout;
    public ButtonCheck fullRecordButton;
    public OrientationHelper orientationHelper;
    public RelativeLayout splitLayout;
    public ButtonCheck playButton;
    public WindowManager.LayoutParams windowParams;
    public RelativeLayout timeRulerLayout;
    public ButtonCheck editButton;
    public MultiChnSplitWindows splitWindows;
    public View speedPanel;
    public boolean isLandscape;
    public int[] splitChannels;
    public ViewGroup.LayoutParams wndLayoutParams;
    /**
     * Set to true by the wake-up flow when the device supports multi-lens splicing, and written by
     * setMultiLensEnabled.
     */
    public boolean hasScaleBar;
    public int playMode;
    public Calendar calendar;
    /**
     * Used to request the zoom configuration when no cached limits exist for the device.
     */
    public ZoomController deviceHelper;
    public FragmentManager fragmentManager;
    public boolean isPaused;
    public PlayBackByTimeNewFragment timeFragment;
    public RelativeLayout speedMenuLayout;
    public XTitleBar titleBar;
    public XTitleBar fullTitleBar;
    public RelativeLayout videoLayout;
    public boolean isFullScreenLayout;
    public RelativeLayout fullControlLayout;
    public TextView titleText;
    public boolean isFishEyeFullScreen;
    public View loadingView;
    public ImageView calendarImage;
    public TextView dateText;
    public LinearLayout noticeLayout;
    public TextView presetLabelOne;
    public CheckBox voiceCheckBox;
    public TextView presetLabelTwo;
    public CheckBox fullVoiceCheckBox;
    public TextView presetLabelThree;
    public ImageView speedImage;
    public TextView presetLabelFour;
    public int pageSize = 10;
    public boolean fullScreen = false;
    /**
     * -1 marks that no playback start time has been recorded yet.
     */
    public long playStartTime = -1L;
    public int noticeType = 0;
    public Handler uiHandler = new Handler();
    public String lastPlaybackUrl = "";
    public boolean fishEyeMode = false;
    public int currentPlayTime = 0;
    /**
     * Default video ratio of 16:9 (16 / 9 = 1.7777778).
     */
    public float videoAspectRatio = 1.7777778F;
    public boolean isDateSearched = false;
    /**
     * Starts as (false, 0), meaning no seek is pending with a zero time value.
     */
    public Pair<Boolean, Long> seekState = new Pair<>(Boolean.FALSE, 0L);
    /**
     * Default window count. A cached sensor_max_time value for the device replaces it, and the
     * seek bars get this count minus one as their sub count.
     */
    public int defaultWindowCount = 8;
    public boolean isFirstLoad = true;
    public float currentZoom = 0.0F;
    public float currentProgress = 0.0F;
    public boolean showControls = true;
    /**
     * Default of 3.0. A cached change_second_lens_times value for the device replaces it, and
     * getMaxZoomScale and setMaxZoomScale read and write it.
     */
    public float dividerWidth = 3.0F;
    /**
     * Reacts to the wake-up task's result. Success leads to loading records, error codes lead to
     * the auth dialog or closing the screen, and failure reason 3 returns to MainActivity.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onSuccess(Boolean result) {
            // A false result does nothing, so no records are loaded and the screen stays as it is.
            if (result) {
                if (singleLensMode) {
                    loadDayRecords();
                } else {
                    // For multi-lens devices the state checker runs first, and records load only
                    // from its result callback.
                    new AlarmConfigRequester(new AlarmConfigRequester.AlarmConfigCallback() {
                        @Override
                        public Context getContext() {
                            return PlayBackNewActivity.this;
                        }

                        @Override
                        public void onResult(String devId, boolean success, int value) {
                            // A failed check does nothing, so no records load on that path.
                            if (success) {
                                // A positive ability value turns on the splicing layout. The scale
                                // bar is shown, the aspect ratio button is hidden and the search
                                // player splices lenses.
                                if (FunSDK.GetDevAbility(deviceId,
                                        "OtherFunction/SupportMultiLensSplicingWfsRecordStream") > 0) {
                                    hasScaleBar = true;
                                    aspectRatioButton.setVisibility(View.GONE);
                                    player.setMultiLensSplicing(true);
                                    // Both cached values are keyed by deviceId, so each device
                                    // keeps its own zoom limits. A missing key reads as 0 or 0.0.
                                    int maxTime = PreferenceHelper.getInstance(PlayBackNewActivity.this)
                                            .getInt("sensor_max_time" + deviceId, 0);
                                    float lensTimes = PreferenceHelper.getInstance(PlayBackNewActivity.this)
                                            .getFloat("change_second_lens_times" + deviceId, 0.0F);
                                    // Cached zoom settings are used when present, otherwise they are requested
                                    if (maxTime > 0 && lensTimes > 0.0F) {
                                        defaultWindowCount = maxTime;
                                        dividerWidth = lensTimes;
                                        // Example: a cached max time of 8 gives a sub count of 7,
                                        // which is not below 7, so each big step gets 5 small
                                        // ticks. A max time of 4 gives 3, so 10 small ticks are
                                        // used.
                                        scaleSeekBar.setSubCount(defaultWindowCount - 1);
                                        verticalScaleSeekBar.setSubCount(defaultWindowCount - 1);
                                        if (scaleSeekBar.getSubCount() < 7) {
                                            scaleSeekBar.setSmallSubCount(10);
                                            verticalScaleSeekBar.setSmallSubCount(10);
                                        } else {
                                            scaleSeekBar.setSmallSubCount(5);
                                            verticalScaleSeekBar.setSmallSubCount(5);
                                        }
                                        loadDayRecords();
                                    } else {
                                        // On this path loadDayRecords is not called, so records
                                        // load only after the zoom config request has been handled
                                        // elsewhere.
                                        deviceHelper.requestZoomConfig(deviceId, 0, -1);
                                    }
                                } else {
                                    loadDayRecords();
                                }
                            }
                        }

                        @Override
                        public void setLoading(boolean show) {
                        }
                    }).request(deviceId, true);
                }
            }
        }

        @Override
        public void onError(Message message, MsgContent content) {
            // arg1 carries the SDK error code.
            int errorCode = message.arg1;
            // -11302 shows the auth dialog in mode 1, and -11301 or -11318 show it in mode 2. Any
            // other code shows a toast and closes the activity.
            if (errorCode != -11301 && errorCode != -11318) {
                if (errorCode == -11302) {
                    showAuthDialog(1, message);
                    return;
                }
                Toast.makeText(getApplicationContext(),
                        "\u67e5\u8be2\u5f55\u50cf\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5...", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            showAuthDialog(2, message);
        }

        @Override
        public void onFail(int reason) {
            // Only reason 3 is handled: the user sees a toast, goes to MainActivity, and this
            // screen closes. All other reasons are ignored.
            if (reason == 3) {
                Toast.makeText(PlayBackNewActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                openActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onStartWakeUp() {
        }
    };
    /**
     * -1 means no channel has been selected yet.
     */
    public int selectedChannel = -1;
    /**
     * Hides the notice bar whenever it runs; uiHandler can post it for delayed hiding.
     */
    public Runnable hideNoticeRunnable = new Runnable() {
        @Override
        public void run() {
            noticeLayout.setVisibility(View.GONE);
        }
    };
    /**
     * Forwards title bar right-button taps to onTitleRightClick.
     */
    public XTitleBar.OnRightClickListener titleRightClickListener = new XTitleBar.OnRightClickListener() {
        @Override
        public void onRightClick() {
            deviceSettingButton.performClick();
        }
    };
    public boolean isScaling = false;
    public int scrollOffsetX = 0;
    public int scrollOffsetY = 0;
    /**
     * Default split window type 21, which refreshPlayerOne checks. refreshPlayerTwo checks for
     * 212.
     */
    public int splitWndType = 21;
    /**
     * -1 means no item has been played yet.
     */
    public int lastPlayedIndex = -1;
    public boolean canSeek = true;
    /**
     * Listener that ignores every selection and enable change.
     */
    public ItemListener emptyLensListener = new ItemListener() {
        @Override
        public void onItemSelected(int position, String name, int value) {
        }

        @Override
        public void onItemChecked(boolean enable) {
        }
    };
    public int retryCount = 0;
    public boolean isPlayingNormally = true;
    public boolean multiLensActive = false;
    public int lensIndex = 0;

    public static String getDeviceSn(PlayBackNewActivity activity) {
        return activity.deviceId;
    }

    /**
     * Dismisses the loading dialog before closing so it does not stay on screen after the activity
     * finishes.
     */
    private void releaseAndFinish() {
        LoadingDialog.getInstance(this).dismiss();
        finish();
    }

    public static int getCurrentMode(PlayBackNewActivity activity) {
        return activity.splitWndType;
    }

    /**
     * Moves the bottom panel between a half-screen sheet pinned to the screen bottom and a
     * full-size panel below R.id.li. It also sets bottomLayout2's bottom margin to match.
     */
    private void setFullScreenLayout(boolean isFullScreen) {
        isFullScreenLayout=isFullScreen;
        if (isFullScreenLayout) {            //全屏,调整位置
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The panel takes half the screen height, for example 1000 px on a 2000 px screen.
            layoutParams.height=AppUtils.getScreenHeight(this)/2;
            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));

            int[] locationRuler = new int[2];
            rulerFrame.getLocationOnScreen(locationRuler);
            // Screen Y of the ruler frame's bottom edge, used to place bottomLayout2 relative to
            // the ruler.
            int rulerY = locationRuler[1] + rulerFrame.getHeight(); // rulerFrame底部Y坐标
            int[] locationPanel = new int[2];
            bottomLayout.getLocationOnScreen(locationPanel);
            int panelY = locationPanel[1] + bottomLayout.getHeight(); // bottomLayout底部Y坐标
            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) bottomLayout2.getLayoutParams();
            // Margin = half screen - (panel bottom - ruler bottom). Example: half screen 1000,
            // panel bottom 1900, ruler bottom 1300 gives 1000 - 600 = 400 px.
            layoutParams2.bottomMargin =AppUtils.getScreenHeight(this)/2 - (panelY - rulerY);
            bottomLayout2.setLayoutParams(layoutParams2);
        } else {
            // New MATCH_PARENT params replace the old ones, so the height and rules set for full
            // screen do not carry over. The removeRule call on these fresh params changes nothing.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.li);

            bottomLayout.setLayoutParams(layoutParams);
            bottomLayout.setBackground(getResources().getDrawable(R.drawable.corner_top_bg));

            ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) bottomLayout2.getLayoutParams();
            // Outside full screen the extra margin is cleared.
            layoutParams2.bottomMargin = 0;
            bottomLayout2.setLayoutParams(layoutParams2);
        }
    }

    /**
     * Static setters return the value they store so callers can use it in an expression.
     */
    public static int setCurrentMode(PlayBackNewActivity activity, int currentMode) {
        activity.splitWndType = currentMode;
        return currentMode;
    }

    /**
     * For split type 21, consumes the pending split flag by resetting the secondary player's
     * surface once. For a cloud player of that type, it sets window 0's view to GONE and then back
     * to VISIBLE.
     */
    private void refreshPlayerOne(MsgContent msgObj) {
        Log.e("lmyyml", "mRecordPlayerBullet1 playHandle:" + secondaryPlayer.getPlayHandleValue());
        if (hasSplit && splitWndType == 21) {
            hasSplit = false;
            secondaryPlayer.resetPlayView();
        }
        if (secondaryPlayer instanceof CloudPlaybackView && splitWndType == 21) {
            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
        }
    }

    public static RecordPlayerBase getThirdPlayer(PlayBackNewActivity activity) {
        return activity.thirdPlayer;
    }

    /**
     * Same surface reset as refreshPlayerOne, but for the third player and split type 212. There
     * is no visibility toggle here.
     */
    private void refreshPlayerTwo(MsgContent msgObj) {
        Log.e("lmyyml", "mRecordPlayerBullet2 playHandle:" + thirdPlayer.getPlayHandleValue());
        if (hasSplit && splitWndType == 212) {
            hasSplit = false;
            thirdPlayer.resetPlayView();
            Log.e("lmyyml", "mRecordPlayerBullet2 reSetSurface");
        }
    }

    /**
     * Forwards to supportsThreeScreen with the given serial.
     */
    public static boolean isDeviceSnValid(PlayBackNewActivity activity, String devSn) {
        return activity.supportsThreeScreen(devSn);
    }

    /**
     * Each preset click acts only when its label is not selected yet, so tapping the active preset
     * again does nothing. It then updates the time tab and the preset type with the same value, -2
     * through 2 for presets one to five.
     */
    private void onPresetOneClick(View v) {
        if (!presetLabelOne.isSelected()) {
            updateTimeTab(-2);
            setPlaySpeed(-2);
        }
    }

    /**
     * Returns isPaused.
     */
    public static boolean isRecordingPlayback(PlayBackNewActivity activity) {
        return activity.isPaused;
    }

    private void onPresetTwoClick(View v) {
        if (!presetLabelTwo.isSelected()) {
            updateTimeTab(-1);
            setPlaySpeed(-1);
        }
    }

    /**
     * Calls releaseResources on the activity.
     */
    public static void triggerRefreshUi(PlayBackNewActivity activity) {
        activity.showBulletPlaybackView();
    }

    private void onPresetThreeClick(View v) {
        if (!presetLabelThree.isSelected()) {
            updateTimeTab(0);
            setPlaySpeed(0);
        }
    }

    public static AnimationHelper getPlaybackController(PlayBackNewActivity activity) {
        return activity.controlHelper;
    }

    private void onPresetFourClick(View v) {
        if (!presetLabelFour.isSelected()) {
            updateTimeTab(1);
            setPlaySpeed(1);
        }
    }

    public static View getPlaybackPanelView(PlayBackNewActivity activity) {
        return activity.speedPanel;
    }

    private void onPresetFiveClick(View v) {
        if (!presetLabelFive.isSelected()) {
            updateTimeTab(2);
            setPlaySpeed(2);
        }
    }

    /**
     * Returns editButton.
     */
    public static ButtonCheck getMuteButton(PlayBackNewActivity activity) {
        return activity.editButton;
    }

    /**
     * Flips the stored full_screen_display_mode between 0 and 1. A stored 0 becomes 1, setting the
     * full-screen label and button value 1. Any other stored value becomes 0, setting the
     * adaptation label and value 0.
     */
    private void toggleDisplayMode(View view) {
        PreferenceHelper mPreferenceHelper = PreferenceHelper.getInstance(this);
        int setScaleType = 0;
        if (mPreferenceHelper.getInt("full_screen_display_mode", 0) == 0) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            setScaleType = 1;
            fullScreenButton.setBtnValue(1);
            aspectRatioButton.setBtnValue(1);
            fishEyeButtonScr.setBtnValue(1);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            fullScreenButton.setBtnValue(0);
            aspectRatioButton.setBtnValue(0);
            fishEyeButtonScr.setBtnValue(0);

        }
        // 设置显示模式
        PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", setScaleType);
        // Runs after the new mode is stored so the layout is refreshed once the preference has
        // changed.
        refreshVideoLayout();
    }

    public static RecordPlayerBase getPlayerOne(PlayBackNewActivity activity) {
        return activity.secondaryPlayer;
    }

    /**
     * Registers wakeUpCallback with the playback task, which starts the load flow described above.
     */
    private void registerWakeUpCallback(int wakeupTime) {
        playbackCtrl.setCallback(wakeUpCallback);
    }

    public static boolean isMultiLensActive(PlayBackNewActivity activity) {
        return activity.multiLensActive;
    }

    private void clickFirstToggle() {
        if (playMode == 2) {
            // Performs a click on lockButton's layout, so its click handling runs as if the user
            // had tapped it.
            lockButton.getLayout().performClick();
        } else {
            lockButton.getLayout().performClick();
        }
    }

    /**
     * Calls refreshPlayerOverlaySafe.
     */
    public static void restartPlayback(PlayBackNewActivity activity) {
        activity.refreshPlayerOverlaySafe();
    }

    private void clickSecondToggle() {
        if (playMode == 2) {
            lockButton.getLayout().performClick();
        } else {
            lockButton.getLayout().performClick();
        }
    }

    /**
     * Stores the flag in hasScaleBar.
     */
    public static boolean setMultiLensEnabled(PlayBackNewActivity activity, boolean multiLensActive) {
        activity.hasScaleBar = multiLensActive;
        return multiLensActive;
    }

    private void clickThirdToggle() {
        if (playMode == 2) {
            lockButton.getLayout().performClick();
        } else {
            lockButton.getLayout().performClick();
        }
    }

    /**
     * Returns isFishEyeFullScreen.
     */
    public static boolean isTimeRuleVisible(PlayBackNewActivity activity) {
        return activity.isFishEyeFullScreen;
    }

    /**
     * Pauses all windows only while no date search has run yet; after a search it does nothing.
     */
    private void startPlaybackIfIdle() {
        if (!isDateSearched) {
            pauseAll();
        }
    }

    public static boolean isPlayingNormally(PlayBackNewActivity activity) {
        return activity.isPlayingNormally;
    }

    public static void handleQueryError(PlayBackNewActivity activity, int errorType, Message msg) {
        activity.showAuthDialog(errorType, msg);
    }

    public static boolean setPlayingNormally(PlayBackNewActivity activity, boolean isPlayingNormally) {
        activity.isPlayingNormally = isPlayingNormally;
        return isPlayingNormally;
    }

    public static void navigateToActivity(PlayBackNewActivity activity, Class<?> cls) {
        activity.openActivity(cls);
    }

    /**
     * Returns the result of showFakeBulletPlaybackView.
     */
    public static boolean isPlaybackReady(PlayBackNewActivity activity) {
        return activity.showFakeBulletPlaybackView();
    }

    public static XMScaleVerticalSeekBar getVerticalZoomBar(PlayBackNewActivity activity) {
        return activity.verticalScaleSeekBar;
    }

    /**
     * Returns the result of tryToggleFullScreen, which may change the screen state.
     */
    public static boolean isTimeBarShown(PlayBackNewActivity activity) {
        return activity.tryToggleFullScreen();
    }

    public static ZoomController getSplitWindowController(PlayBackNewActivity activity) {
        return activity.deviceHelper;
    }

    public static ButtonCheck getAspectRatioButton(PlayBackNewActivity activity) {
        return activity.aspectRatioButton;
    }

    /**
     * Returns the channel field.
     */
    public static int getSelectedSplitMode(PlayBackNewActivity activity) {
        return activity.channel;
    }

    public static int getSplitCount(PlayBackNewActivity activity) {
        return activity.defaultWindowCount;
    }

    public static boolean isFirstPlayback(PlayBackNewActivity activity) {
        return activity.fullScreen;
    }

    public static int setSplitCount(PlayBackNewActivity activity, int defaultWindowCount) {
        activity.defaultWindowCount = defaultWindowCount;
        return defaultWindowCount;
    }

    /**
     * Calls toggleMode.
     */
    public static void resetTimeRulerView(PlayBackNewActivity activity) {
        activity.ToggleFullScreen();
    }

    public static float getMaxZoomScale(PlayBackNewActivity activity) {
        return activity.dividerWidth;
    }

    public static AovTask getPlaybackManager(PlayBackNewActivity activity) {
        return activity.playbackCtrl;
    }

    public static float setMaxZoomScale(PlayBackNewActivity activity, float dividerWidth) {
        activity.dividerWidth = dividerWidth;
        return dividerWidth;
    }

    public static RelativeLayout getPlaybackPanelLayout(PlayBackNewActivity activity) {
        return activity.bottomLayout;
    }

    public static XMScaleSeekBar getHorizontalZoomBar(PlayBackNewActivity activity) {
        return activity.scaleSeekBar;
    }

    public static RelativeLayout getBottomBarLayout(PlayBackNewActivity activity) {
        return activity.bottomMenuLayout;
    }

    public static ButtonCheck getPlayButton(PlayBackNewActivity activity) {
        return activity.playButton;
    }

    public static RingProgressView getLoadingRing(PlayBackNewActivity activity) {
        return activity.cutProgressRing;
    }

    public static boolean isSingleLensMode(PlayBackNewActivity activity) {
        return activity.singleLensMode;
    }

    /**
     * Stores into currentProgress.
     */
    public static float setPinchSpanLastValue(PlayBackNewActivity activity, float currentProgress) {
        activity.currentProgress = currentProgress;
        return currentProgress;
    }

    /**
     * Returns currentZoom.
     */
    public static float getPinchSpanStart(PlayBackNewActivity activity) {
        return activity.currentZoom;
    }

    public static float setPinchSpanStart(PlayBackNewActivity activity, float currentZoom) {
        activity.currentZoom = currentZoom;
        return currentZoom;
    }

    /**
     * Returns fishEyeButtonScr.
     */
    public static ButtonCheck getSnapshotButton(PlayBackNewActivity activity) {
        return activity.fishEyeButtonScr;
    }

    /**
     * Calls restoreScaleControls.
     */
    public static void refreshPlaybackControls(PlayBackNewActivity activity) {
        activity.restoreScaleControls();
    }

    public static void refreshDisplayButtons(PlayBackNewActivity activity) {
        activity.refreshVideoLayout();
    }

    /**
     * Measures the height hidden at the bottom as real display height minus the visible frame's
     * bottom. It returns 0 for a null activity and uses 30dp when the gap is negative or larger
     * than 30dp.
     */
    public static int getBottomInsetHeight(Activity context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        Rect rect = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        Log.d("getBottomInsetHeight", "dm.heightPixels = " + dm.heightPixels + ", rect.bottom = " + rect.bottom + ", getBottomInsetHeight = " + (dm.heightPixels - rect.bottom));
        // 超出范围时取 30dp
        int gap = dm.heightPixels - rect.bottom;
        // Example: height 2400, visible bottom 2274 gives 126 px. At 3x density 30dp is 90 px, so
        // 90 is returned.
        if (gap < 0 || gap > AppUtils.dp2px(context, 30.0F)) {
            gap = AppUtils.dp2px(context, 30.0F);
        }

        return gap;
    }

    public static Calendar getSelectedDate(PlayBackNewActivity activity) {
        return activity.calendar;
    }

    /**
     * Runs a record search for the given progress value.
     */
    public static void handleSeekProgress(PlayBackNewActivity activity, int progress) {
        activity.searchRecordsByTime(progress);
    }

    public static SwitchFishEyeView getFishEyeView(PlayBackNewActivity activity) {
        return activity.fishEyeView;
    }

    public static PlayBackByTimeNewFragment getTimeFragment(PlayBackNewActivity activity) {
        return activity.timeFragment;
    }

    public static SeekBar getZoomSeekBar(PlayBackNewActivity activity) {
        return activity.progressSeekBar;
    }

    /**
     * Reloads the day's records.
     */
    public static void updatePlaybackState(PlayBackNewActivity activity) {
        activity.loadDayRecords();
    }

    public static ViewGroup.LayoutParams getPanelLayoutParams(PlayBackNewActivity activity) {
        return activity.wndLayoutParams;
    }

    public static TimeRuleView getTimeRuleView(PlayBackNewActivity activity) {
        return activity.timeRuleView;
    }

    /**
     * Returns noticeLayout.
     */
    public static LinearLayout getTopToolbar(PlayBackNewActivity activity) {
        return activity.noticeLayout;
    }

    /**
     * Seeks playback to the given second.
     */
    public static void onSelectTimeItem(PlayBackNewActivity activity, int selectSec) {
        activity.seekToTime(selectSec);
    }

    public static boolean isLoadingVideo(PlayBackNewActivity activity) {
        return activity.isSplitMode;
    }

    public static RelativeLayout getSplitWindowLayout(PlayBackNewActivity activity) {
        return activity.splitLayout;
    }

    /**
     * Returns timeRulerLayout.
     */
    public static RelativeLayout getSplitOverlayLayout(PlayBackNewActivity activity) {
        return activity.timeRulerLayout;
    }

    /**
     * Returns lastPlayedIndex, -1 until something has been played.
     */
    public static int getLastPlayedIndex(PlayBackNewActivity activity) {
        return activity.lastPlayedIndex;
    }
    public ImageView leftArrowIcon;
    public String cachedTimeText;
    /**
     * Primary player. Speed, recording, pause and overlay logic all act on it first and then
     * mirror the change onto secondaryPlayer and thirdPlayer where the mode calls for it.
     */
    public RecordSearchPlayer player;
    public FrameLayout playerContainer;
    public ButtonCheck cutButton;
    public boolean isSnapshotPending;
    public RingProgressView mCutProgressRing;
    public ButtonCheck audioButton;
    public TextView changeSpeedText;
    public RingProgressView mCutProgress;
    public ButtonCheck fullscreenButton;
    public RelativeLayout bulletPlaybackView;
    public ButtonCheck deleteButton;
    public boolean cloudEnabled;
    public XTitleBar mSecondTitle;
    public CheckBox alarmRecordCheck;
    public CheckBox afternoonCheckBox;
    /**
     * A value of -1 means no restart is being timed. onPlayCompleted otherwise stores the
     * wall-clock millis of the last automatic restart here.
     */
    public long lastRestartTime = -1L;
	/**
	 * Starts at 1.7777778, which equals 16 divided by 9.
	 */
	public float aspectRatio = 1.7777778F;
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
            deviceSettingButton.performClick();
        }
    };
    public int displayMode = 0;
    /** Height of the portrait fish-eye window. */
    public int wndHeight;
    public int mHeight = 0;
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

    public static void onVideoWndScale(PlayBackNewActivity activity) {
        activity.applyVideoScale();
    }


    @Override
    public void onControlsShown() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.seek_thumb1);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding((int) getResources().getDimension(R.dimen.normal_padding), 0, (int) getResources().getDimension(R.dimen.normal_padding), 0);
            if (fullScreen) {
                // In full screen, the video height is the window height minus the time ruler and
                // the bottom inset, so the ruler stays visible below the video.
                wndLayoutParams.height = AppUtils.getScreenHeight(this) - timeRuleView.getHeight() - getBottomInsetHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onValues(String[] dateParts, String[] timers) {
        if (null == timeFragment) {
            return;
        }

        // Skipped while the user drags the ruler; otherwise the player's time would pull the ruler
        // away from under the finger.
        if (!timeFragment.isRulerMoving()) {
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
                currentPlayTime = TimeFormatter.toSecondOfDay(timers[0], timers[1], timers[2].substring(0, 2));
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
    public void setPlaySpeed(int speed) {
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
            if (player.hasRecordedEnough()) {// 可以停止
                cachedTimeText = player.stopRecording();
                if (null != cachedTimeText) {
                    // A montage notice appears only when the returned path ends in .mp4. Other
                    // non-null paths still stop the progress rings.
                    if (cachedTimeText.endsWith(".mp4")) {
                        showNotice(true, cachedTimeText, "montage_notice");
                    }

                    mCutProgressRing.stop();
                    mCutProgress.stop();

                    noticeType = 2;
                    player.setRecordingState(false);

                    if (isSplitMode) {
                        secondaryPlayer.stopRecording();
                        if (null != thirdPlayer) {
                            thirdPlayer.stopRecording();
                        }
                    }
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Every player records into the same directory, derived from the primary player's
            // device id.
            String path = MyApplication.getVideoRecordDirFor(player.getDeviceId());
            if (player.startRecording(path)) {
                mCutProgressRing.start();
                mCutProgress.start();
                player.setRecordingState(true);

                if (isSplitMode) {
                    // The sub-player start order depends on which has the higher channel. Each
                    // sub-player records only while its play state is 0, the same state
                    // togglePlayPause requires. The third player records only in playback mode.
                    if(isPrimarySubPlayerAhead()){
                        if(null != thirdPlayer){
                            if (isPlaybackMode() && thirdPlayer.getPlayState2() == 0) {
                                thirdPlayer.startRecording(path);
                            }
                        }
                        if (secondaryPlayer.getPlayState2() == 0) {
                            secondaryPlayer.startRecording(path);
                        }
                    }else {
                        if (secondaryPlayer.getPlayState2() == 0) {
                            secondaryPlayer.startRecording(path);
                        }

                        if(null != thirdPlayer){
                            if (isPlaybackMode() && thirdPlayer.getPlayState2() == 0) {
                                thirdPlayer.startRecording(path);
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
        timeFragment.onTimeCleared();
        timeFragment.setChannelIndex(channel);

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
            player.stopPlayback();
            timeFragment.setRecordLoadMode(true);
            timeFragment.applyCalendarDate(calendar, timeFragment.getTimeActiveIndex().createEmptyGrid());
            timeFragment.refreshCloudService();
            timeFragment.onTimeCleared();

            ToastUtil.showShortToast(this, FunSDK.TS("Video_Not_Found"), true);
            timeFragment.setEmptyVisible(true);
            progressSeekBar.setVisibility(View.GONE);
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else {
            isAutoPlay = false;

            // A non-null result is the day's record table as a two-dimensional char array, which
            // the fragment draws onto the time ruler.
            timeFragment.applyCalendarDate(calendar, (char[][]) result);
            timeFragment.setRecordLoadMode(true);
            progressSeekBar.setVisibility(View.VISIBLE);
            timeFragment.setEmptyVisible(false);
            fishEyeView.setFishShow(deviceId, channel);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A failed record search: -70153 (no storage card) closes the screen with a toast, every
     * other failure goes to the shared error handler.
     */
    @Override
    public void onSearchFailed(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();
        if (msg.arg1 == -70153) {
            Toast.makeText(this, FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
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
            cloudEnabled = (temp == 3 || temp == 2) && AbilityManager.getInstance().isCloudSupported(devAbilityInfo.getConfigSupports()) && DataCenter.getInstance().isCloudVideoEnabled(sn);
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
            searchRecordsByTypes(0, 17, 7);
        } else if (alarmRecordCheck.isChecked()) {
            searchRecordsByTypes(0, 0, 12, 8, 18);
        }

        isDateSearched = true;
        timeFragment.showDate(calendar);
        timeFragment.setChannelIndex(channel);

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
        if (player.getPlayState2() == 0) {
            if (player.isFishSw360()) {
                fishEyeView.showFishEyeMode();
            } else if (player.isFishSw180()) {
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
    public boolean isReady() {
        return player.getSpeed() != 0;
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
        if (player.getPlayState2() == 0) {
            if (player.isFishSw360()) {
                fishEyeView.showFishEyeMode();
            } else if (player.isFishSw180()) {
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
     * Without a third player (a two-channel split) it is false.
     */
    public final boolean isPrimarySubPlayerAhead() {
        if (null == thirdPlayer) {
            return false;
        }
        return isPlaybackMode() && secondaryPlayer.getChannelState() > thirdPlayer.getChannelState();
    }

    @Override
    public void onControlsHidden() {
        try {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.point);
            progressSeekBar.setThumb(drawable);
            progressSeekBar.setPadding(0, 0, 0, 0);
            if (fullScreen) {
                // With the point thumb in full screen, the video takes the whole window height,
                // unlike onControlsShown, which leaves room for the ruler.
                wndLayoutParams.height = AppUtils.getScreenHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isThreeScreenSupported() {
        String pId = getDevId();
        pId = AppUtils.getPid(this, pId);
        // By Java precedence this reads as (preference flag && not split && gun-ball ability > 0)
        // || supportsThreeScreen, so the last check alone is enough to return true.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_pid" + pId, false) && !isSplitMode &&
                FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportGunBallTwoSensorCamera") > 0 || supportsThreeScreen(getDevId());
    }

    @Override
    public void onLensScaleTimes(String id, ArrayList<Float> dividendLine) {
        // Ignored when there is no scale bar or the activity is finishing. Otherwise it reloads
        // the stored lens multiplier for this device, defaulting to 0, and reloads the day's
        // records.
        if (!hasScaleBar || isFinishing()) {
            return;
        }

        mOneQuarterMinValue = PreferenceHelper.getInstance(this).getFloat("change_second_lens_times" + deviceId, 0.0F);
        dividerWidth = mOneQuarterMinValue;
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
            if (player.getStreamType() == 0 && DataCenter.getInstance().isSaveAlbumEnabled(this, player.getDeviceId())) {
                Bitmap bitmap = AppUtils.decodeBitmap(path, 2880, 1616);
                if (null != bitmap) {
                    ImageUtils.saveBitmapToFile(bitmap, path); // 保存相册
                }
            }

            LoadingDialog.getInstance(this).dismiss();
            cachedTimeText = path;
            // The snapshot notice shows only for a non-empty path and a non-negative result. The
            // loading dialog is dismissed in every case.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(path) && result >= 0) {
                showNotice(false, cachedTimeText, "snapshot_notice");
                noticeType = 1;
            }
        } else {
            LoadingDialog.getInstance(this).dismiss();
        }
    }

    public void updateTimeFragmentSelection() {
        timeFragment.zoomOutRuler();
    }

    @Override
    public void onTriggered() {
        // 60秒内再次播放完成时不自动重播
        if (lastRestartTime == -1L) {
            lastRestartTime = System.currentTimeMillis();
        } else {
            if (System.currentTimeMillis() - this.lastRestartTime < RESTART_INTERVAL_MS) {
                return;
            }
            lastRestartTime = System.currentTimeMillis();
        }

        Toast.makeText(this, FunSDK.TS("Play_completed_restart"), Toast.LENGTH_SHORT).show();
        fishEyeView.hideView();
        fishEyeView.resetView();
        player.stopPlayback();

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
        timeFragment.zoomInRuler();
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

        DialogHelper.showLoginDialog(PlayBackNewActivity.this, DataCenter.getInstance().getDeviceByMac(deviceId),
                msgObj.what, title, type, true, which -> registerWakeUpCallback(which), true);
    }

    @Override
    public void onContent(MsgContent msgContent) {
        Log.i("zyy---------", "videoBufferEnd");

        getLoadingDialog().dismiss();
        // Lock and full-screen buttons are enabled only once the video has buffered.
        lockButton.setBtnValue(1);
        fullscreenButton.setBtnValue(1);

        if (player.isFishSw180()) {
            fishEyeView.showPanoramaMode();
        } else if (player.isFishSw360())
            fishEyeView.showFishEyeMode();

        // When the player needs a title offset, the arrow icon is moved to the container's top,
        // and the container is padded by the arrow's height so the video sits below it.
        if (null != player && player.isFishEyeShown()) {
            ViewGroup parent = player.getLeftExtraLayout();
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
        player.togglePause();
        if (isSplitMode) {
            if (null != secondaryPlayer) {
                if(secondaryPlayer instanceof RecordSearchPlayer){
                    secondaryPlayer.togglePause();
                }else {
                    secondaryPlayer.updateState(player.getPlayState2());
                }

            }
            if (null != thirdPlayer) {
                if(thirdPlayer instanceof RecordSearchPlayer){
                    thirdPlayer.togglePause();
                }else {
                    thirdPlayer.updateState(player.getPlayState2());
                }
            }
        } else {
            // Outside split mode, the sub-players follow only when linkage play is on.
            if (player.isUrlPlay) {
                if (null != secondaryPlayer)
                    secondaryPlayer.updateState(player.getPlayState2());
                if (null != thirdPlayer)
                    thirdPlayer.updateState(player.getPlayState2());
            }
        }
    }

    @Override
    public void onOpen(Class<?> tool, int index) {
        if (isFinishing()) {
            return;
        }

        seekToTime(index);
        // The progress bar is reset to 0 before the chosen record starts, so the old record's
        // position never shows against the new one.
        progressSeekBar.setProgress(0);
        timeFragment.setMinuteOffset(index);
        timeFragment.seekToTime(index);
    }

    public final boolean togglePlayPause() {
        // Returns false with a toast unless the player is in play state 0. Otherwise it flips
        // the sound between on and off and returns true.
        if (player.getPlayState2() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        if (player.isSoundOn()) {
            player.muteSound();
        } else {
            player.unmuteSound();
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

        String sn = player.getDeviceId();
        PreferenceHelper instance = PreferenceHelper.getInstance(this);
        boolean isVideoScale = instance.getBoolean("video_scale" + sn, false);
        // In play modes 1 and 2, a three-screen device is always treated as scaled, whatever the
        // stored per-device preference says.
        if (playMode == 1 || playMode == 2) {
            if (supportsThreeScreen(sn)) {
                isVideoScale = true;
            }
        }

        float scale = player.getPlaybackScale();
        boolean isHalfFolded = false;

        int screenMode = player.getTwoLensesScreen();
        SDK_FishEyeFrame fishEyeFrame = FishEyeCache.getInstance().getFrame(player.getDeviceId() + player.getChannelState());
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
                if (player.isUrlPlay) {
                    // With the split view visible, linkage play does not change the result:
                    // indices 101, 231 and 2321 get the full screen width and all others get half,
                    // always at a 16:9 ratio.
                    if (mSplitIndex == 101 || mSplitIndex == 231 || mSplitIndex == 2321) {
                        player.setZoomRect(16 / 9f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    } else {
                        player.setZoomRect(16 / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    }
                } else {
                    if (mSplitIndex == 101 || mSplitIndex == 231 || mSplitIndex == 2321) {
                        player.setZoomRect(16 / 9f, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    } else {
                        player.setZoomRect(16 / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                    }
                }
            } else {
                if (isVideoScale && !isFishEyeFullScreen) {
                    player.setZoomRect(player.getPlaybackScale(), 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
                    LogUtils.d("dzc", "width2: " + AppUtils.getScreenWidth(this) + "  height2: " + AppUtils.getScreenHeight(this) + " scale" + player.getPlaybackScale());
                } else {
                    LogUtils.d("dzc", "width: " + AppUtils.getScreenWidth(this) + "  height: " + AppUtils.getScreenHeight(this));
                    player.setZoomOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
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
                player.setZoomOffset(displayMode, (int) (width / (16 / 9f)));
            } else if (hasScaleBar) {
                // With a scale bar, the height is fixed at 16:9 of the width. 1080/1.777 gives
                // 607.5, truncated to 607.
                wndLayoutParams.height = (int) (screenWidth / (16 / 9f));
                LogUtils.info("tag1", "13 mWndLP.height = " + wndLayoutParams.height);
                mHeight = wndLayoutParams.height;
                player.setZoomOffset(screenWidth, mHeight);
            } else {
                // Square-screen channels use ratio 1, so a 1080 width gives a 1080 height, unless
                // the lens is half-folded. Otherwise the player's own scale is used.
                if (isFishEye(player.getDeviceId(), player.getChannelState()) && !isHalfFolded) {
                    aspectRatio = 1f;
                } else {
                    aspectRatio = player.getPlaybackScale();
                }
                // For a half-folded lens with a ratio above 1, the previous height is kept instead
                // of being recomputed from the width.
                if (!(aspectRatio > 1 && isHalfFolded)) {
                    wndLayoutParams.height = (int) (screenWidth / aspectRatio);
                }
                LogUtils.info("tag1", "14 mWndLP.height = " + wndLayoutParams.height);
                mHeight = wndLayoutParams.height;
                player.setZoomOffset(screenWidth, mHeight);
            }
        }

        // After sizing, fish-eye full screen forces screen mode 24. Screen type 3 also switches to
        // draw mode 1 with dual lenses.
        if (isFishEyeFullScreen) {
            player.setTwoLensesScreen(24);
            int mode = player.getTwoLensesScreen();
            LogUtils.d("dzc", "screen:" + mode);
            if (mode == 3) {
                player.setDrawMode(1);
                player.setTwoLensesDrawMode(1);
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
        if (isThreeScreenSupported() && isSupportedDevType()) {
            if (isAutoRestore && currentRecordMode == 0) {
                enabled = true;
                splitWndType = 20;
                showBulletPlaybackView();
            }
        } else if (isSupportMultiChnSplit() && hasMultiPortraitWindows()) {
            enabled = true;
            splitWndType = 20;
            if (isAutoRestore) {
                showBulletPlaybackView();
            }
        }
        return enabled;
    }

    public ImageView portraitImage;
    public RadioButton radioButton;
    public XMScaleSeekBar horizontalSeekBar;
    public XMScaleVerticalSeekBar verticalSeekBar;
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
    public FrameLayout videoFrame;
    public LinearLayout portraitMenuLayout;
    public ButtonCheck audioButtonFull;
    public RingProgressView recordProgress;
    public ButtonCheck playStateButton;
    public ButtonCheck displayModeButton;
    public RingProgressView recordProgressFull;
    public ButtonCheck playStateButtonFull;
    public ButtonCheck displayModeButtonFull;
    public ButtonCheck displayModeButtonBar;
    public ButtonCheck stopButton;
    public ButtonCheck takePhotoButton;
    public RelativeLayout multiWindowLayout;
    public ButtonCheck downloadButton;
    public ButtonCheck speedButtonFull;
    public XTitleBar secondTitleBar;
    /**
     * Set to 2 once a recording has been stopped and produced a path.
     */
    public int recordState = 0;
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
    public boolean autoRestore = true;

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
        controlHelper.reset();
        if (hasScaleBar) {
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
            if (autoRestore && (hasMultiPortraitWindows() || playMode == 2)) {
                if (player != null && player.isPlaying()) {
                    showBulletPlaybackView();
                } else {
                    showBulletPlaybackView();
                }
            }
        }
        if (autoRestore) {
            showBulletView();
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
        if (isThreeScreenSupported() && isSupportedDevType()) {
            if (autoRestore && currentRecordMode == 0) {
                splitWndType = 22;
                showBulletPlaybackView();
                return true;
            }
        } else if (isSupportMultiChnSplit() && hasMultiPortraitWindows()) {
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
     * Stops each player that exists (none before the first search); the sub players only in split
     * mode.
     */
    public void stopPlayers() {
        if (player != null) {
            player.stopPlayback();
        }
        if (isSplitMode) {
            if (secondaryPlayer != null) {
                secondaryPlayer.stopPlayback();
            }
            if (thirdPlayer != null) {
                thirdPlayer.stopPlayback();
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
    public final void searchRecordsByTypes(int time, int... types) {
        year = calendar.get(1);
        month = calendar.get(2);
        day = calendar.get(5);
        hour = calendar.get(10);
        minute = calendar.get(12);
        second = calendar.get(13);
        int[] plbackTime = new int[]{year, month + 1, day};
        player.searchFilesByDateAndType(plbackTime, types);
        timeFragment.loadRecordsWithIds(deviceId, channel, calendar.getTime(), time, types);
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
        RecordMonthQuery searcher = new RecordMonthQuery(deviceId, channel);
        searcher.setListener(new RecordMonthQuery.OnResultListener() {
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
                PlayBackNewActivity.this.player.closePlayback();
                // With no records for the month, the timeline is marked empty and redrawn for the
                // selected date while keeping its current scale index.
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).setRecordLoadMode(true);
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this)
                        .applyCalendarDate(PlayBackNewActivity.getSelectedDate(PlayBackNewActivity.this),
                                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).getTimeActiveIndex().createEmptyGrid());
                PlayBackNewActivity.getTimeFragment(PlayBackNewActivity.this).refreshCloudService();
                ToastUtil.showShortToast(PlayBackNewActivity.this, FunSDK.TS("Video_Not_Found"), true);
                PlayBackNewActivity.getZoomSeekBar(PlayBackNewActivity.this).setVisibility(View.GONE);
            }
        });
        searcher.query(calendar, 0, 0);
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
        timeFragment.setScrollPendingLocked(true);
        int[] dayStart = {calendar.get(1), calendar.get(2) + 1, calendar.get(5), 0, 0, 0};
        // A request for 86400, the very end of the day, is pulled back to 86395 so the target
        // stays inside the selected day.
        if (sec == 86400) {
            sec = 86395;
        }
        int endTime = FunSDK.ToTimeType(dayStart) + sec;
        player.seekToTime(sec, endTime, null);
        timeFragment.setMinuteOffset(0);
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
    public boolean onButtonClick(ButtonCheck bc, boolean isChecked) {
        switch (bc.getId()) {
            case R.id.bc_playback_full:
            case R.id.bc_playback_full_scr:
            case R.id.playback_scr_scr:
                ToggleFullScreen();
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
                    timeFragment.setRecordFilter(false);
                    timeFragment.setAdapterMode(0);
                }
                return false;
            case R.id.edit_download:
                // Downloads the selected entries using the current splitWndType, then opens the
                // download task screen.
                timeFragment.applyRecordSelection(splitWndType);
                startActivity(new Intent(this, DownloadTaskActivity.class));
                return false;
            case R.id.edit_select:
                // The button value is read before it changes, so a value of 0 means every entry is
                // about to be selected.
                timeFragment.setRecordFilter(((ButtonCheck) findViewById(R.id.edit_select)).getBtnValue() == 0);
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
                    timeFragment.setAdapterMode(1);
                    timeFragment.setRecordFilter(false);
                } else {
                    timeFragment.setAdapterMode(0);
                    timeFragment.setRecordFilter(false);
                }
                ((ButtonCheck) findViewById(R.id.edit_select)).setBtnValue(0);
                return false;
            }
            case R.id.playback_speed_x:
                // isChecked is inverted before use, so the new state is the opposite of the value
                // passed in; it drives both the button and the visibility of the speed layout.
                isChecked = !isChecked;
                speedButton.setBtnValue(isChecked ? 1 : 0);
                speedLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                bottomLayout.setBackgroundColor(isChecked ? Color.WHITE : Color.parseColor("#F5F5F5"));
                return false;
            case R.id.playback_speed_x_scr:
                isChecked = !isChecked;
                speedButtonFull.setBtnValue(isChecked ? 1 : 0);
                updatePlayState();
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
                // noticeType becomes 2 as well, so a tap on the notice opens the clip in the video viewer.
                if (player.isRecording()) {
                    recordPath = player.stopRecording();
                    if (recordPath != null) {
                        if (recordPath.endsWith(".mp4")) {
                            showNotice(true, recordPath, "montage_notice");
                        }
                        recordProgress.reset();
                        recordProgressFull.reset();
                        recordState = 2;
                        noticeType = 2;
                        player.setRecordingState(false);
                    }
                }
                syncSubPlayerState();
                return false;
            case R.id.playback_takephoto:
            case R.id.playback_takephoto_scr: {
                // Every player saves into the capture folder of the main player's device. The
                // loading dialog shows only when the main capture returns non-null.
                String path = MyApplication.getSnapshotDirFor(player.getDeviceId());
                if (player.snapshot(path) != null) {
                    LoadingDialog.getInstance(this).show();
                }
                // In split mode a sub player is captured only when its play state is 0, and the
                // third player also needs isPlaybackMode.
                if (isSplitMode) {
                    if (secondaryPlayer.getPlayState2() == 0) {
                        secondaryPlayer.snapshot(path);
                    }
                    if (thirdPlayer != null && isPlaybackMode() && thirdPlayer.getPlayState2() == 0) {
                        thirdPlayer.snapshot(path);
                    }
                }
                return false;
            }
            case R.id.playback_voice:
                // The audio button is updated from player.isSoundOpen only when togglePlayPause
                // returns true.
                if (togglePlayPause()) {
                    audioButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                    return true;
                }
                return false;
            case R.id.playback_voice_scr:
                if (togglePlayPause()) {
                    audioButtonFull.setBtnValue(player.isSoundOn() ? 1 : 0);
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
    public void onRangeChanged(String what, int open, int status, int extra) {
        if (player.getPlayState2() == 0) {
            playStateButton.setBtnValue(1);
            playStateButtonFull.setBtnValue(1);
            if (player.isFishSw360()) {
                fishEyeView.showFishEyeModes();
            } else if (player.isFishSw180()) {
                fishEyeView.showWallModes();
            }
            if (extra != 9 && extra != 10) {
                audioButton.setBtnValue(player.isSoundOn() ? 1 : 0);
                audioButtonFull.setBtnValue(player.isSoundOn() ? 1 : 0);
            }
        } else {
            playStateButton.setBtnValue(0);
            playStateButtonFull.setBtnValue(0);
            recordProgress.reset();
            recordProgressFull.reset();
            player.setRecordingState(false);
            // For states other than 0 and 1, playback speed falls back to 0 on the main player
            // and, when playMode is 0, on both sub players. The time tab and speed label are reset
            // along with it.
            if (player.getPlayState2() != 1) {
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
        float videoRatio = player.getPlaybackScale();
        int displayType = player.getDisplayMode();
        SDK_FishEyeFrame frame = FishEyeCache.getInstance().getFrame(player.getDeviceId() + player.getChannelState());
        isFullScreenLayout = frame instanceof SDK_FishEyeFrameSW && ((SDK_FishEyeFrameSW) frame).st_1_lensType == 9
                && videoRatio < 1.0F && displayType == 24;
        boolean threeScreen = supportsThreeScreen(player.getDeviceId());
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
                player.setZoomRect(1.7777778F, 1, AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            } else if (displayMode != 0 && !isFullScreenLayout) {
                if (!isSplitMode) {
                    player.setZoomRect(player.getPlaybackScale(), 1, AppUtils.getScreenWidth(this),
                            AppUtils.getScreenHeight(this));
                }
            } else {
                player.setZoomOffset(AppUtils.getScreenWidth(this), AppUtils.getScreenHeight(this));
            }
        } else if (!isFullScreenLayout && !threeScreen) {
            if (horizontalSeekBar.getVisibility() == View.VISIBLE) {
                player.setZoomOffset(screenWidth, (int) (screenWidth / 1.7777778F));
            } else if (displayMode == 0) {
                player.setZoomOffset(screenWidth, (int) (screenWidth / ratio));
            } else {
                player.setZoomRect(player.getPlaybackScale(), 1, screenWidth, (int) (screenWidth / ratio));
            }
        } else {
            // For the full-screen layout or three-screen devices, the height comes straight from
            // the video ratio. A 1080-wide screen with ratio 0.5625 gives height 1920, and that
            // value is written to both the layout params and wndHeight.
            int height = (int) (screenWidth / videoRatio);
            wndLayoutParams.height = height;
            wndLayoutParams.width = screenWidth;
            wndHeight = height;
            player.setZoomOffset(screenWidth, height);
        }

        // Outside split mode these layouts force display type 24 and correct any scale type other
        // than 1 or 2 to 1. In all three cases the timeline gets a full-screen toggle wired to
        // setFullScreenLayout.
        if (isFullScreenLayout || threeScreen || isSplitMode) {
            if (!isSplitMode) {
                player.setDisplayMode(24);
                int scaleType = player.getTwoLensesScreen();
                if (scaleType != 1 && scaleType != 2) {
                    player.setTwoLensesScreen(1);
                }
            }
            timeFragment.setCollapseEnabled(true);
            timeFragment.setExpandListener(this::setFullScreenLayout);
        }
    }

    /**
     * Mirrors exitFullScreen. The full-screen controls and the time rule are added to
     * controlHelper, the portrait views are removed, and the video height becomes screen height
     * minus the time rule and the bottom inset.
     */
    public final void enterFullScreen() {
        controlHelper.addView(fullControlLayout, R.anim.bottom_in, R.anim.bottom_out);
        controlHelper.removeView(portraitMenuLayout);
        controlHelper.removeView(portraitImage);
        controlHelper.removeView(portraitInfoLayout);
        if (timeRuleView != null) {
            controlHelper.addView(timeRuleView);
        }
        if (hasScaleBar) {
            horizontalSeekBar.setVisibility(View.GONE);
            verticalSeekBar.setVisibility(View.VISIBLE);
        }
        controlHelper.reset();
        // timeRuleView is used here without the null check made a few lines above, so it must
        // already exist when full screen is entered.
        wndLayoutParams.height = AppUtils.getScreenHeight(this) - timeRuleView.getHeight() - getBottomInsetHeight(this);
        wndLayoutParams.width = -1;
        fullScreen = true;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.START | Gravity.BOTTOM);
        fishEyeView.setLayoutParams(params);
        titleBar.setVisibility(View.GONE);
        secondTitleBar.setVisibility(View.VISIBLE);
        controlHelper.addView(secondTitleBar, R.anim.top_in, R.anim.top_out);
        portraitMenuLayout.setVisibility(View.GONE);
        portraitImage.setVisibility(View.GONE);
        refreshVideoLayout();
        // Passing the edit-cancel button closes the download edit menu and clears selection before
        // full screen takes over.
        onButtonClick((ButtonCheck) findViewById(R.id.edit_cancle), false);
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
            if (autoRestore && (hasMultiPortraitWindows() || playMode == 2)) {
                if (player != null && player.isPlaying()) {
                    showBulletPlaybackView();
                } else if (splitWindows != null && secondaryPlayer != null) {
                    showBulletPlaybackView();
                } else {
                    multiWindowLayout.setVisibility(View.GONE);
                }
            }
        }
        if (autoRestore) {
            showBulletView();
        }
    }
	public TextView mLeft5;
	public RadioButton mRadioPic;
	public RadioButton btn_opposite_check;
	public RadioButton mRadioSplit3;
	public XMScaleSeekBar mScaleSeekBar;
	public RadioButton mRadioSplit4;
	public XMScaleVerticalSeekBar mVScaleSeekBar;
	public RadioButton mRadioSplit5;
	// 底部按钮列表
	public RelativeLayout mBottomLayout;
	/**
	 * Last dialog built by createVideoPlayer; each call replaces the reference to the previous
	 * one.
	 */
	public CalendarDialog curPlayer;
	/**
	 * Argument handed to NoticeHelper when the notice row is clicked.
	 * showNotice sets it to the path of the file the notice tells of.
	 */
	public String text;
	public ImageView pause_video_iv; // 录像播放器
	public String devId;
	public SeekBar seekBar;
	public ButtonCheck mSound;
	/**
	 * Used by ToggleFullScreen to request portrait or landscape orientation.
	 */
	public OrientationHelper mODSensor;
	public PlayBackByTimeNewFragment mPlayFragment;
	public TextView mLeft1;
	public TextView mLeft2;
	public TextView mLeft3;
	public ImageView playback_interval_iv;
	public TextView mLeft4;
	public boolean showAdd = false;

	/**
	 * 全屏和半屏切换
	 */
	public final void ToggleFullScreen() {
		// Only requests the orientation change from mODSensor; fullScreen itself is not flipped
		// here.
		if (fullScreen) {
			mODSensor.setPortrait(this, true);
		} else {
			mODSensor.setLandscape(this, true);
		}
	}

	/**
	 * 根据当前播放速度选中对应的按钮
	 */
	public final void updatePlayState() {
		// Speeds -2 to 2 each map to one radio button, and any other value leaves the current
		// check as it is. A missing player reads as 0, so the normal-speed button gets checked.
		int play = getCurrentPlayState();
		if (play == -2) {
			mRadioPic.setChecked(true);
		} else if (play == -1) {
			btn_opposite_check.setChecked(true);
		} else if (play == 0) // 正常
		{
			mRadioSplit3.setChecked(true);
		} else if (play == 1) {
			mRadioSplit4.setChecked(true);
		} else if (play == 2) {
			mRadioSplit5.setChecked(true);
		}
	}

	/**
	 * Returns the player's speed, or 0 when no player exists, so callers treat that case as normal
	 * speed.
	 */
	public int getCurrentPlayState() {
		int ret = 0;
		if (player != null) {
			ret = player.getSpeed();
		}

		return ret;
	}

	public void onMessageResult(Message msg, MsgContent ex) {
		// The dialog is dismissed and auto play is turned off before any error handling, so both
		// happen on every result, including the one that finishes the activity.
		getLoadingDialog().dismiss();
		isAutoPlay = false;
		// Error -70153 skips the generic handler: it shows a toast with the "No_SDcard" text on
		// the application context, which outlives this activity after finish() closes it.
		if (msg.arg1 == -70153) {
			Toast.makeText(MyApplication.getContext(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// ex is dereferenced here, so callers must pass a non-null MsgContent for every other
		// error.
		ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
	}

	@Override
	public void onViewClick(int xmlid) {
		switch (xmlid) {
			case R.id.iv_add:
			case R.id.iv_add_src:
				// Both add buttons clear the time fragment selection, and both sub buttons update
				// it.
				clearTimeFragmentSelection();
				break;
			case R.id.iv_sub:
			case R.id.iv_sub_src:
				updateTimeFragmentSelection();
				break;
			case R.id.ll_show_notice_message://事件
				if(noticeType ==1){
					NoticeHelper.getInstance(this).openImage(text);
				}
				if(noticeType == 2){
					NoticeHelper.getInstance(this).openVideo(text);
				}
				break;
			case R.id.playback_montage:
			case R.id.playback_montage_scr://精彩集锦
				toggleRecording();
				break;
			case R.id.remoteplay_interval_iv:
				// The break inside the if ends the first click. The next click falls through to
				// the 60 branch, so successive clicks alternate 10, 60, 10 and swap the icon to
				// match.
				if(!fullScreenFlag)
				{
					fullScreenFlag=true;
					playback_interval_iv.setBackgroundResource(R.drawable.remoteplay_min);
					mPlayFragment.updateTimeAxis(10);
					break;
				}
				playback_interval_iv.setBackgroundResource(R.drawable.remoteplay_hrs);
				mPlayFragment.updateTimeAxis(60);
				fullScreenFlag=false;
				break;
			default:
				break;
		}
	}

	/**
	 * Registers callbacks on every player. player and secondaryPlayer are used without null checks,
	 * so both must be created first; thirdPlayer is wired only when it is present.
	 */
	public final void initVideoListeners() {
		PlayBackNewActivity activity = this;
		// The lambdas capture activity, so each window's toggle forwards to its own click handler
		// on this screen.
		player.setOnToggleListener(() -> activity.clickFirstToggle());

		secondaryPlayer.setViewGestureListener(new VideoWndCtrl.VideoWndListener() {
			@Override
			public boolean onDoubleTap(View view, MotionEvent event) {
				// 避免连续点击
				if (AppUtils.isFastClick()) {
					return false;
				}
				// First-playback branch: in full split, comparing the widths of the two layouts
				// picks which code pairs flip. For example, with the full layout wider and type
				// 232 the code becomes 2320, and a second call restores 232. Equal widths change
				// nothing and skip the refresh.
				if (PlayBackNewActivity.isFirstPlayback(PlayBackNewActivity.this)) {
					if (PlayBackNewActivity.isLoadingVideo(PlayBackNewActivity.this)) {
						if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
								> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 230);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 230) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 232) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 2320);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 2320) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 232);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 10) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 100);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 100) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 10);
							}
							PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						} else if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
								< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
							// When the full layout is narrower, only 23 and 232 swap; other codes
							// stay as they are, but the windows are still refreshed and rescaled.
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 232);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 232) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
							}
							PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						}
					} else if (PlayBackNewActivity.this.player.isScaling()) {
						LogUtils.printError("tag1",
								"onDoubleTap mRecordPlayerBullet1 mSplitWndType:"
								+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) + " mFullSplitWndType:"
								+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this));
						// With mode 0, only the 10/100 pair flips.
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 0) {
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 10) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 100);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 100) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 10);
							}
						} else {
							// If the full layout is not wider, the call returns early without a
							// refresh. When isDeviceSnValid fails, the second window gets a tip
							// formatted with "01" while isRecordingPlayback holds, and with "02"
							// otherwise.
							if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
									<= PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getPlayerOne(PlayBackNewActivity.this) != null) {
									PlayBackNewActivity activity = PlayBackNewActivity.this;
									if (!PlayBackNewActivity.isDeviceSnValid(activity, activity.getDevId())) {
										PlayBackNewActivity.getPlayerOne(PlayBackNewActivity.this)
												.setTipText(String.format(FunSDK.TS("TR_Live_Gun_Camera"),
												PlayBackNewActivity.isRecordingPlayback(PlayBackNewActivity.this) ? "01" : "02"));
									}
								}
								return false;
							}
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 230);
							} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 230) {
								PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
							}
						}
						// The scaling branch ends with triggerRefreshUi rather than
						// refreshSplitWnd before rescaling.
						PlayBackNewActivity.triggerRefreshUi(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
				} else if (PlayBackNewActivity.isLoadingVideo(PlayBackNewActivity.this)) {
					// Outside first playback, a narrower full layout swaps mode 21 and 212; a
					// wider or equal one does nothing.
					if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
							< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 21) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 212);
						} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 212) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 21);
						}
						PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
				} else {
					PlayBackNewActivity activity = PlayBackNewActivity.this;
					// Not in full split: the tip on the second window is cleared when the serial
					// check passes.
					if (PlayBackNewActivity.isDeviceSnValid(activity, activity.getDevId())
							&& PlayBackNewActivity.getPlayerOne(PlayBackNewActivity.this) != null) {
						PlayBackNewActivity.getPlayerOne(PlayBackNewActivity.this).setTipText("");
					}
				}
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(View view, MotionEvent e) {
				// Flips the controller's visibility. On show, an open panel is also closed and the
				// mute button value is reset to 0.
				if (PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).isShown()) {
					PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).hide();
				} else {
					PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).show();
					if(PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE){
						PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
						PlayBackNewActivity.getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
					}
				}
				return false;
			}

			@Override
			public void onLongPress(View view, MotionEvent event) {

			}

			@Override
			public boolean onDown(View view,MotionEvent event) {
				return false;
			}

			@Override
			public boolean onScroll(View view,MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
									float distanceY) {

				return false;
			}

			@Override
			public boolean onSingleTapUp(View view,MotionEvent event) {
				return false;
			}

			@Override
			public boolean onFling(View view,MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
								   float distanceY) {

				return false;
			}

			@Override
			public boolean onDoubleTapEvent(View view,MotionEvent event) {
				return false;
			}
		});

		secondaryPlayer.setOnToggleListener(() -> activity.clickSecondToggle());

		// Slides on the second window forward only their second value to the window returned by
		// getRecordPlayer1, with the other two arguments set to zero.
		secondaryPlayer.setOnWndTouchListener(0, new OnWndTouchListener() {
			@Override
			public void onSlide(float v, float v1, View view, MotionEvent motionEvent) {
				PlayBackNewActivity.getPlayerOne(PlayBackNewActivity.this).syncSlide(v1, 0.0F, 0.0F);
			}

			@Override
			public void onDragEnd(float v, float v1) {

			}

			@Override
			public void onStateChange(boolean isPlayback, boolean isCloudPlay) {
			}
		});

		// The third window is optional; without it, none of its callbacks are set.
		PlayerBase recordPlayer3 = this.thirdPlayer;
		if (recordPlayer3 != null) {
			recordPlayer3.setViewGestureListener(new VideoWndCtrl.VideoWndListener() {
				@Override
				public boolean onDoubleTap(View view, MotionEvent event) {
					// 避免连续点击
					if (AppUtils.isFastClick()) {
						return false;
					}
					// Mirrors the second window's handler with the width tests swapped. Here a
					// narrower full layout flips the pairs 23/230 and 232/2320, a wider one swaps
					// 23 and 232, and the 10/100 pair is not touched in full split.
					if (PlayBackNewActivity.isFirstPlayback(PlayBackNewActivity.this)) {
						LogUtils.printError("tag1",
								"onDoubleTap mRecordPlayer mSplitWndType:"
								+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this));
						if (PlayBackNewActivity.isLoadingVideo(PlayBackNewActivity.this)) {
							if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
									< PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 230);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 230) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 232) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 2320);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 2320) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 232);
								}
								PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
								PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
							} else if (PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
									> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
								if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 232);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 232) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
								}
								PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
								PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
							}
						} else if (PlayBackNewActivity.this.player.isScaling()) {
							LogUtils.printError("tag1",
									"onDoubleTap mRecordPlayerBullet2 mSplitWndType:"
									+ PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this));
							if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 0) {
								if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 10) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 100);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 100) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 10);
								}
							} else {
								if (PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()
										<= PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()) {
									return false;
								}
								if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 23) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 230);
								} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 230) {
									PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 23);
								}
							}
							PlayBackNewActivity.triggerRefreshUi(PlayBackNewActivity.this);
							PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
						}
					} else if (PlayBackNewActivity.isLoadingVideo(PlayBackNewActivity.this)
							&& PlayBackNewActivity.getSplitWindowLayout(PlayBackNewActivity.this).getWidth()
							> PlayBackNewActivity.getSplitOverlayLayout(PlayBackNewActivity.this).getWidth()) {
						if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 21) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 212);
						} else if (PlayBackNewActivity.getCurrentMode(PlayBackNewActivity.this) == 212) {
							PlayBackNewActivity.setCurrentMode(PlayBackNewActivity.this, 21);
						}
						PlayBackNewActivity.invokeRefreshSplitLayout(PlayBackNewActivity.this);
						PlayBackNewActivity.onVideoWndScale(PlayBackNewActivity.this);
					}
					return false;
				}

				@Override
				public boolean onSingleTapConfirmed(View view, MotionEvent e) {
					if (PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).isShown()) {
						PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).hide();
					} else {
						PlayBackNewActivity.getPlaybackController(PlayBackNewActivity.this).show();
						if(PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE){
							PlayBackNewActivity.getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
							PlayBackNewActivity.getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
						}
					}
					return false;
				}

				@Override
				public void onLongPress(View view, MotionEvent event) {

				}

				@Override
				public boolean onDown(View view, MotionEvent event) {
					return false;
				}

				@Override
				public boolean onScroll(View view, MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
										float distanceY) {

					return false;
				}

				@Override
				public boolean onSingleTapUp(View view, MotionEvent event) {
					return false;
				}

				@Override
				public boolean onFling(View view, MotionEvent downEvent, MotionEvent currentEvent, float distanceX,
									   float distanceY) {

					return false;
				}

				@Override
				public boolean onDoubleTapEvent(View view, MotionEvent event) {
					return false;
				}
			});

			this.thirdPlayer.setOnToggleListener(() -> activity.clickThirdToggle());

			this.thirdPlayer.setOnWndTouchListener(0, new OnWndTouchListener() {
				@Override
				public void onSlide(float v, float v1, View view, MotionEvent motionEvent) {
					// Slides on the third window are forwarded to the window returned by
					// getThirdPlayer, again with only the second value kept.
					PlayBackNewActivity.getThirdPlayer(PlayBackNewActivity.this).syncSlide(v1, 0.0F, 0.0F);
				}

				@Override
				public void onDragEnd(float v, float v1) {

				}

				@Override
				public void onStateChange(boolean isPlayback, boolean isCloudPlay) {}
			});
		}
	}

	/**
	 * A null argument falls back to the calendar field; the codec string and the trailing
	 * arguments are fixed.
	 */
	public CalendarDialog createVideoPlayer(Calendar calendar) {
		curPlayer = new CalendarDialog(this,
				calendar == null ? this.calendar: calendar, getDevId(), "h264", 0,0,false);
		return curPlayer;
	}

	/**
	 * 根据播放速度更新速度文字的选中状态
	 */
	public final void updateTimeTab(int speed) {
		// For speeds -2 to 2, exactly one of the five labels ends up selected, in the same order
		// as updatePlayState's buttons; other speeds leave every label as it was.
		if (speed == -2) {
			mLeft1.setSelected(true);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == -1) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(true);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == 0) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(true);
			mLeft4.setSelected(false);
			mLeft5.setSelected(false);
		} else if (speed == 1) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(true);
			mLeft5.setSelected(false);
		} else if (speed == 2) {
			mLeft1.setSelected(false);
			mLeft2.setSelected(false);
			mLeft3.setSelected(false);
			mLeft4.setSelected(false);
			mLeft5.setSelected(true);
		}
	}

	public final void pauseAll() {
		// The primary player is paused in every mode whenever it exists.
		PlayerBase playerBase = player;
		if (playerBase != null) {
			playerBase.pausePlayback();
		}
		// 分屏模式下其他窗口也暂停
		if (isSplitMode) {
			PlayerBase recordPlayer2 = this.secondaryPlayer;
			if (recordPlayer2 != null) {
				recordPlayer2.pausePlayback();
			}
			PlayerBase recordPlayer3 = this.thirdPlayer;
			if (recordPlayer3 != null) {
				recordPlayer3.pausePlayback();
			}
		}
	}

	@Override
	public void onSensorInfo(String deviceId, int channel, List<SensorInfoBean> list) {
		// Only the first bean of a non-empty list is read; a null or empty list, or a null first
		// bean, changes nothing.
		if (list != null && !list.isEmpty()) {
			SensorInfoBean bean = list.get(0);
			if (bean == null) {
				return;
			}
			if (hasScaleBar && !isFinishing()) {
				// A positive max replaces the count; otherwise the earlier value is reused.
				if (bean.getMaxTimes() > 0) {
					defaultWindowCount = bean.getMaxTimes();
				}
				// The step count is one less than the window count. With the default 8, both bars
				// get 7 steps, which is not below 7, so each gets 5 small marks; a max of 4 gives
				// 3 steps and 10 small marks.
				mScaleSeekBar.setSubCount(defaultWindowCount - 1);
				mVScaleSeekBar.setSubCount(defaultWindowCount - 1);
				// Only the horizontal bar's count is checked, but both bars were just given the
				// same value, so they get the same small-mark count.
				if (mScaleSeekBar.getSubCount() < 7) {
					mScaleSeekBar.setSmallSubCount(10);
					mVScaleSeekBar.setSmallSubCount(10);
				} else {
					mScaleSeekBar.setSmallSubCount(5);
					mVScaleSeekBar.setSmallSubCount(5);
				}
			}
		}
	}

	public final void resumeAll() {
		if (autoRestore) {
			PlayerBase playerBase = player;
			if (playerBase != null) {
				playerBase.resumePlayback();
			}
			// Secondary windows resume whenever they exist, regardless of isSplitMode, unlike
			// pauseAll.
			PlayerBase recordPlayer2 = this.secondaryPlayer;
			if (recordPlayer2 != null) {
				// A scaled window resumes through resumeScaled(1) instead of resume.
				if (recordPlayer2.isScaling()) {
					this.secondaryPlayer.resumePlayback();
				} else {
					this.secondaryPlayer.resumePlayback();
				}
			}
			PlayerBase recordPlayer3 = this.thirdPlayer;
			if (recordPlayer3 != null) {
				if (recordPlayer3.isScaling()) {
					this.thirdPlayer.resumePlayback();
				} else {
					this.thirdPlayer.resumePlayback();
				}
			}
		}
	}
    public ButtonCheck checkButton;//子弹回放父布局
    public RelativeLayout bulletWndViews1;
    public View extraView;
    public RelativeLayout bottomPanelLayout;
    public int extraSplitFlag = 0;

    /**
     * Rebuilds the whole playback layout for the current state; it can be called repeatedly, since
     * each branch sets every size, margin, rule and visibility that it depends on. Both players'
     * zoom scale is reset at the end of every call that passes the null guards.
     */
    public final void showBulletPlaybackView() {
        LogUtils.printError("tag1", "showBulletPlaybackView" + splitWndType);
        // Without `splitWindows` or `secondaryPlayer` nothing is touched, not even the zoom reset
        // at the end.
        if (splitWindows == null) {
            return;
        }
        if (secondaryPlayer == null) {
            return;
        }
        FunSDK.Log("showBulletPlaybackView mSplitWndType:" + splitWndType);
        bulletPlaybackView.setVisibility(View.VISIBLE);
        // All params are fetched once and edited in place on the objects the views hold, so the
        // casts require these views to sit in a `FrameLayout` and `RelativeLayout` parents
        // respectively; changes show on the next layout pass.
        FrameLayout.LayoutParams playParenLayoutParams = (FrameLayout.LayoutParams) findViewById(R.id.rl_play_parent).getLayoutParams();//父布局
        RelativeLayout.LayoutParams bottomPanelViewParam = (RelativeLayout.LayoutParams) bottomPanelLayout.getLayoutParams();
        RelativeLayout.LayoutParams bulletPlaybackViewParam = (RelativeLayout.LayoutParams) bulletPlaybackView.getLayoutParams();//子弹回放
        RelativeLayout.LayoutParams bulletWnd1Param = (RelativeLayout.LayoutParams) bulletWndViews1.getLayoutParams();
        RelativeLayout.LayoutParams splitLayoutParams = (RelativeLayout.LayoutParams) splitLayout.getLayoutParams();
        RelativeLayout.LayoutParams monitorViewParam = (RelativeLayout.LayoutParams) findViewById(R.id.rl_monitor_view).getLayoutParams();//实况父布局
        RelativeLayout.LayoutParams extraViewParam = (RelativeLayout.LayoutParams) extraView.getLayoutParams();//中间竖线布局

        // The first call stores the screen width, so later windowed layouts keep using that width
        // even if the screen size changes.
        if (displayMode == 0) {
            displayMode = AppUtils.getScreenWidth(this);
        }
        // A 16:9 window height for the stored width: 1080 px wide gives 1080 / 1.7777778 =
        // 607.49…, truncated to 607.
        int mWindowH = (int) (displayMode / 1.7777778F);//16:9
        // Half-dp gap used as bottom or top padding, so that stacked windows show a thin line of
        // background colour between them.
        int margin = AppUtils.dp2px(this, 0.5f);
        // Both container backgrounds go back to grey on every call; the picture-in-picture layouts
        // then turn one of them white to frame the inset.
        bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        splitLayout.setBackgroundColor(getResources().getColor(R.color.color_7C7C7C, null));
        if (fullScreen) {//全屏
            // Full-screen sizes are read fresh from the screen instead of from `displayMode`.
            int width = AppUtils.getScreenWidth(this);
            int height = AppUtils.getScreenHeight(this);
            // Height of a 16:9 window that fills half the screen width: for 2340 x 1080, 1170 /
            // 1.7777778 = 658.1, giving 658.
            int halfWindowH = (int) ((width / 2) / 1.7777778F);//半屏窗口高
            playParenLayoutParams.width = width;//填充整个父布局的宽
            // With a null or empty list, or a null first entry, the full-screen path only widens
            // the play parent and falls through to the zoom reset.
            List<MultiChnSplitWindows.SplitWindows> splitWindowsList = splitWindows.getFull();//返回的所有窗体对象封装类
            if (splitWindowsList != null && splitWindowsList.size() > 0 && splitWindowsList.get(0) != null) {
                // Seeded from the first window's split index only while still -1, so later calls
                // keep whatever value the field already holds.
                if (lastPlayedIndex == -1) {
                    lastPlayedIndex = splitWindowsList.get(0).getSplitIndex();
                }
                // Split index 23 drives a sub-layout chosen by `lastPlayedIndex`: 23/232 put two
                // halves side by side, 230/2320 give one secondary window the whole screen, and
                // 231/2321 give the monitor view the whole screen.
                if (splitWindowsList.get(0).getSplitIndex() == 23) {
                    bulletPlaybackViewParam.height = height;
                    // Z values are read before any change so that the comparisons below see the
                    // previous stacking order.
                    float t1 = bulletWndViews1.getTranslationZ();//返回同级中房前后的顺序z轴
                    float t2 = splitLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                    float t3 = findViewById(R.id.rl_monitor_view).getTranslationZ();//返回同级中房前后的顺序z轴
                    float t4 = bottomPanelLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                    // Everything is made visible first, and each sub-layout hides what it does not
                    // use.
                    bulletWndViews1.setVisibility(View.VISIBLE);
                    splitLayout.setVisibility(View.VISIBLE);
                    extraView.setVisibility(View.VISIBLE);
                    findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                    secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    if (thirdPlayer != null)
                        thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    if (player != null)
                        player.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    // Side-by-side layout: the left half holds one secondary window with the other
                    // as a small inset in its bottom-left corner, and the monitor view takes the
                    // right half, with a divider between.
                    if (lastPlayedIndex == 23 || lastPlayedIndex == 232) {
                        // For 232, `splitLayout` is the inset and `bulletWndViews1` fills the left
                        // half.
                        if (lastPlayedIndex == 232) {
                            int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                            // Inset is one third of the half window plus a frame: with a 2340 px
                            // width it is 390 + margin2 wide and 658 / 3 = 219 + margin2 tall.
                            splitLayoutParams.width = (width / 2) / 3 + margin2;
                            splitLayoutParams.height = halfWindowH / 3 + margin2;
                            bulletWndViews1.setPadding(0, 0, 0, 0);
                            // Padding of margin2 / 2 on each side leaves a margin2 border where
                            // the white background set below shows around the inset's video.
                            splitLayout.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                            // The bottom margin adds (height - halfWindowH) / 2, so the inset sits
                            // inside the letterboxed 16:9 area rather than at the screen edge; for
                            // 1080 and 658 that adds 211 px.
                            splitLayoutParams.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f) + (height - halfWindowH) / 2);

                            bulletWnd1Param.width = (width / 2);
                            bulletWnd1Param.height = height;
                            bulletWnd1Param.setMargins(0, 0, 0, 0);
                            splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                            bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                            bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            // Raises the inset above the large window, but only when it is not
                            // already higher, so repeated calls do not keep growing its Z.
                            if (t1 >= t2) {
                                splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                            }
                            secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomOffset(splitLayoutParams.width - margin2, splitLayoutParams.height - margin2);
                            if (thirdPlayer != null) {
                                // Hiding and reshowing the video view in one pass requests a fresh
                                // layout of it at the new inset size.
                                thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                                thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            }
                        } else {
                            int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                            bulletWnd1Param.width = (width / 2) / 3 + margin2;
                            bulletWnd1Param.height = halfWindowH / 3 + margin2;
                            bulletWnd1Param.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f) + (height - halfWindowH) / 2);
                            bulletWndViews1.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                            splitLayout.setPadding(0, 0, 0, 0);
                            splitLayoutParams.width = (width / 2);
                            splitLayoutParams.height = height;
                            splitLayoutParams.setMargins(0, 0, 0, 0);
                            bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_START);

                            splitLayoutParams.removeRule(RelativeLayout.BELOW);
                            splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            bulletWndViews1.setVisibility(View.VISIBLE);
                            splitLayout.setVisibility(View.VISIBLE);
                            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                            // Lowers `splitLayout` below the inset, clamped at zero; when t1 is
                            // already 0 both end at 0 and child order decides which is drawn on
                            // top.
                            if (t2 > t1) {
                                splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                            }
                            if (hasSplit) {
                                hasSplit = false;
                            }
                            secondaryPlayer.setZoomOffset(bulletWnd1Param.width - margin2, bulletWnd1Param.height - margin2);
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomRect(thirdPlayer.getPlaybackScale(), 1, splitLayoutParams.width, splitLayoutParams.height);
                        }
                        // Keeps the bottom panel below the monitor view in Z, since the monitor
                        // view now covers the right half.
                        if (t3 < t4) {
                            bottomPanelLayout.setTranslationZ(Math.max(0f, t3 - 1));//返回同级中房前后的顺序z轴
                        }
                        bottomPanelViewParam.width = width;
                        monitorViewParam.removeRule(RelativeLayout.BELOW);
                        monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Monitor view takes the right half at full height, aligned to the
                        // parent's right edge instead of sitting below another view.
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        // Called without a null check on `player`, unlike the calls around it.
                        player.setZoomRect(16f / 9f, 1, AppUtils.getScreenWidth(this) / 2, AppUtils.getScreenHeight(this));
                        // The divider is centred and as tall as the 16:9 content band.
                        extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                        extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        extraViewParam.height = halfWindowH;
                        extraView.setVisibility(View.VISIBLE);
                        // Shifts the picture down by the letterbox height: (1080 - 658) / 2 = 211
                        // px for a 2340 x 1080 screen.
                        secondaryPlayer.setOffsetY((height - halfWindowH) / 2);
                        if (thirdPlayer != null) {
                            thirdPlayer.setOffsetY((height - halfWindowH) / 2);
                            // The wider window gets the channel title (for example, a channel
                            // state of 2 gives "02"), and the inset's container turns white to
                            // frame it.
                            if (bulletWnd1Param.width > splitLayoutParams.width) {
                                secondaryPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                                thirdPlayer.setMultiChnName("");
                                splitLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                            } else {
                                secondaryPlayer.setMultiChnName("");
                                thirdPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
                                bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.white, null));
                            }
                        }
                        if (player != null) {
                            player.setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            player.setOffsetY((height - halfWindowH) / 2);
                        }

                    } else if (lastPlayedIndex == 230 || lastPlayedIndex == 2320) {
                        // For 2320 the `bulletWndViews1` window fills the screen and `splitLayout`
                        // is hidden.
                        if (lastPlayedIndex == 2320) {
                            bulletWndViews1.setPadding(0, 0, 0, 0);
                            bulletWnd1Param.width = width;
                            bulletWnd1Param.height = height;
                            bulletWnd1Param.setMargins(0, 0, 0, 0);
                            bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                            bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            if (t1 >= t2) {
                                splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                            }
                            secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);
                            splitLayout.setVisibility(View.GONE);
                            if (thirdPlayer != null)
                                thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            // Centres a picture of the screen's height horizontally: with scale
                            // 16/9 on 2340 x 1080, (2340 - 1920) / 2 = 210 px.
                            secondaryPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * secondaryPlayer.getPlaybackScale())) / 2);
                        } else {
                            // For 230, `splitLayout` fills the screen and `bulletWndViews1` is
                            // hidden.
                            splitLayout.setPadding(0, 0, 0, 0);
                            splitLayoutParams.width = width;
                            splitLayoutParams.height = height;
                            splitLayoutParams.setMargins(0, 0, 0, 0);
                            splitLayoutParams.removeRule(RelativeLayout.BELOW);
                            splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                            if (t2 > t1) {
                                splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                            }
                            if (hasSplit) {
                                hasSplit = false;
                            }
                            if (thirdPlayer != null)
                                thirdPlayer.setZoomRect(thirdPlayer.getPlaybackScale(), 1, splitLayoutParams.width, splitLayoutParams.height);
                            bulletWndViews1.setVisibility(View.GONE);
                            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                            if (thirdPlayer != null)
                                thirdPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - (int) (AppUtils.getScreenHeight(this) * thirdPlayer.getPlaybackScale())) / 2);
                        }
                        extraView.setVisibility(View.GONE);
                        bottomPanelViewParam.width = width;
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (player != null)
                            player.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        // Lifts the bottom panel above the monitor view's Z, since the monitor
                        // view is hidden in this layout.
                        if (t3 > t4) {
                            bottomPanelLayout.setTranslationZ(t3 + 1);
                        }
                        secondaryPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                        if (thirdPlayer != null)
                            thirdPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
                        if (player != null) {
                            player.setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            player.setOffsetY(0);
                        }
                    } else if (lastPlayedIndex == 231 || lastPlayedIndex == 2321) {
                        monitorViewParam.removeRule(RelativeLayout.BELOW);
                        monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        monitorViewParam.width = width;
                        monitorViewParam.height = height;
                        extraView.setVisibility(View.GONE);
                        bottomPanelViewParam.width = 0;
                        bulletWndViews1.setVisibility(View.GONE);
                        splitLayout.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (t3 < t4) {
                            bottomPanelLayout.setTranslationZ(Math.max(0f, t3 - 1));//返回同级中房前后的顺序z轴
                        }
                        secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        if (thirdPlayer != null)
                            thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        if (player != null) {
                            player.setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                            // Multiplying before dividing keeps integer precision: 1080 * 16 / 9 =
                            // 1920, so the offset is (2340 - 1920) / 2 = 210.
                            player.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                        }
                    }
                } else if (splitWindowsList.get(0).getSplitIndex() == 10) {
                    // While playback runs, the bottom panel moves into the right half instead of
                    // spanning the full width.
                    boolean isPlaying = isPlayingNormally(this);
                    splitLayout.setVisibility(View.GONE);
                    bottomPanelViewParam.width = width;
                    bulletPlaybackViewParam.height = height;
                    // Both windows take half the width; the monitor view aligns to the right
                    // unless playback is running.
                    if (lastPlayedIndex == 10) {
                        bulletWndViews1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        if (player != null)
                            player.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                        bulletWnd1Param.width = width / 2;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        secondaryPlayer.setOffsetY((height - halfWindowH) / 2);
                        if (player != null)
                            player.setOffsetY((height - halfWindowH) / 2);
                    } else if (lastPlayedIndex == 100) {
                        bulletWndViews1.setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.GONE);
                        if (player != null)
                            player.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        bulletWnd1Param.width = width;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width / 2;
                        monitorViewParam.height = height;
                        secondaryPlayer.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                        if (player != null)
                            player.setOffsetY(0);
                    } else if (lastPlayedIndex == 101) {
                        bulletWndViews1.setVisibility(View.GONE);
                        findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
                        bulletWnd1Param.width = width / 2;
                        bulletWnd1Param.height = height;
                        if (isPlaying) {
                            bottomPanelViewParam.width = width / 2;
                            bottomPanelViewParam.removeRule(RelativeLayout.BELOW);
                            bottomPanelViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                        } else {
                            monitorViewParam.removeRule(RelativeLayout.BELOW);
                            monitorViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        }
                        monitorViewParam.width = width;
                        monitorViewParam.height = height;
                        if (player != null)
                            player.setOffset(0, (AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * 16 / 9) / 2);
                    }
                    // Shared by all index-10 sub-layouts: the zoom rect follows the size just
                    // chosen, and the divider is hidden.
                    bulletWndViews1.setPadding(0, 0, 0, 0);
                    secondaryPlayer.setZoomRect(secondaryPlayer.getPlaybackScale(), 1, bulletWnd1Param.width, bulletWnd1Param.height);

                    extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                    extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    extraViewParam.height = halfWindowH;
                    extraView.setVisibility(View.GONE);

                    secondaryPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "01"));
                    if (thirdPlayer != null)
                        thirdPlayer.setMultiChnName("");
                    if (player != null)
                        player.setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                }
            }
        } else {//非全屏
            bottomPanelViewParam.width = displayMode;
            bulletWndViews1.setVisibility(View.VISIBLE);
            splitLayout.setVisibility(View.VISIBLE);
            secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
            if (thirdPlayer != null)
                thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
            if (player != null)
                player.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_monitor_view).setVisibility(View.VISIBLE);
            playParenLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Type 11 shows only `bulletWndViews1` above the monitor view; `splitLayout` and the
            // third player's video are hidden.
            if (splitWndType == 11) {
                boolean isPlaying = isPlayingNormally(this);
                if (thirdPlayer != null)
                    thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                splitLayout.setVisibility(View.GONE);
                bulletPlaybackViewParam.height = mWindowH;
                // Container holds two 16:9 rows: for 1080 px that is 2 * 607 = 1214.
                wndLayoutParams.height = 2 * mWindowH;
                bulletWnd1Param.width = displayMode;
                bulletWnd1Param.height = mWindowH;

                // While playback runs, the bottom panel sits below the monitor view and the
                // monitor view loses its BELOW rule; otherwise the monitor view sits below
                // `extra_play_wnd` and fills what is left.
                if (isPlaying) {
                    bottomPanelViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomPanelViewParam.addRule(RelativeLayout.BELOW, R.id.rl_monitor_view);
                    bottomPanelViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);

                    monitorViewParam.removeRule(RelativeLayout.BELOW);
                    monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    monitorViewParam.width = displayMode;
                    monitorViewParam.height = mWindowH;
                    bulletWndViews1.setPadding(0, margin, 0, 0);
                } else {
                    monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                    monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bulletWndViews1.setPadding(0, 0, 0, margin);
                }
                // The video height leaves out the margin padding so the picture does not cover the
                // gap line.
                secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                extraView.setVisibility(View.GONE);
            } else if (splitWndType == 20) {//上下排列
                bulletPlaybackViewParam.height = mWindowH * 2;
                wndLayoutParams.height = 3 * mWindowH;
                bulletWnd1Param.width = displayMode;
                bulletWnd1Param.height = mWindowH;
                bulletWnd1Param.setMargins(0, 0, 0, 0);
                splitLayoutParams.width = displayMode;
                splitLayoutParams.height = mWindowH;
                splitLayoutParams.setMargins(0, 0, 0, 0);
                secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                if (thirdPlayer != null)
                    thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                // Rules left by the picture-in-picture layouts are removed so that they do not pin
                // the windows to the bottom or right.
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                splitLayoutParams.addRule(RelativeLayout.BELOW, bulletWndViews1.getId());
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bulletWndViews1.setPadding(0, 0, 0, margin);
                splitLayout.setPadding(0, 0, 0, margin);
                extraView.setVisibility(View.GONE);
            } else if (splitWndType == 21 || splitWndType == 212) {//画中画
                bulletPlaybackViewParam.height = mWindowH;
                wndLayoutParams.height = 2 * mWindowH;
                int margin2 = AppUtils.dp2px(this, 2.0f);//将像素转换成分辨兼容尺寸
                float t1 = bulletWndViews1.getTranslationZ();//返回同级中房前后的顺序z轴
                float t2 = splitLayout.getTranslationZ();//返回同级中房前后的顺序z轴
                if (splitWndType == 212) {
                    if (t1 >= t2) {
                        splitLayout.setTranslationZ(t1 + 1);//返回同级中房前后的顺序z轴
                    }
                    if (thirdPlayer != null) {
                        thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                        thirdPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);
                    }

                    // Inset is one third of the row plus a frame: for 1080 x 607 it is 360 +
                    // margin2 by 202 + margin2, 10 dp from the left and bottom edges.
                    splitLayoutParams.width = (displayMode / 3) + margin2;
                    splitLayoutParams.height = (mWindowH / 3) + margin2;
                    splitLayoutParams.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f));
                    splitLayout.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                    bulletWnd1Param.width = displayMode;
                    bulletWnd1Param.height = mWindowH;
                    bulletWnd1Param.setMargins(0, 0, 0, 0);
                    bulletWndViews1.setPadding(0, 0, 0, margin);
                    splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
                    bulletWnd1Param.removeRule(RelativeLayout.BELOW);
                    bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                    if (thirdPlayer != null)
                        thirdPlayer.setZoomOffset(splitLayoutParams.width - margin2, splitLayoutParams.height - margin2);
                } else {
                    // Unlike the full-screen variant, this branch uses >=, so equal Z values also
                    // push `splitLayout` down (clamped at zero).
                    if (t2 >= t1) {
                        splitLayout.setTranslationZ(Math.max(0f, t1 - 1));//返回同级中房前后的顺序z轴
                    }
                    secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.GONE);
                    secondaryPlayer.getVideoWndCtrl().getPlayView(0).setVisibility(View.VISIBLE);

                    bulletWnd1Param.width = (displayMode / 3) + margin2;
                    bulletWnd1Param.height = (mWindowH / 3) + margin2;
                    bulletWnd1Param.setMargins(AppUtils.dp2px(this, 10.0f), 0, 0, AppUtils.dp2px(this, 10.0f));
                    bulletWndViews1.setPadding(margin2 / 2, margin2 / 2, margin2 / 2, margin2 / 2);
                    splitLayoutParams.width = displayMode;
                    splitLayoutParams.height = mWindowH;
                    splitLayoutParams.setMargins(0, 0, 0, 0);
                    splitLayout.setPadding(0, 0, 0, margin);
                    bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    bulletWnd1Param.addRule(RelativeLayout.ALIGN_PARENT_START);
                    splitLayoutParams.removeRule(RelativeLayout.BELOW);
                    splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width - margin2, bulletWnd1Param.height - margin2);
                    if (thirdPlayer != null)
                        thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                }
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                extraView.setVisibility(View.GONE);
                // Whichever container is narrower is the inset, and its white background shows
                // through its margin2 / 2 padding as a frame.
                if (bulletWnd1Param.width > splitLayoutParams.width) {
                    splitLayout.setBackgroundColor(getResources().getColor(R.color.white, null));
                } else {
                    bulletWndViews1.setBackgroundColor(getResources().getColor(R.color.white, null));
                }
            } else if (splitWndType == 22) {//左右排列
                int mWindowH1 = mWindowH / 2;
                bulletPlaybackViewParam.height = mWindowH1;
                wndLayoutParams.height = mWindowH + mWindowH1;
                bulletWnd1Param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bulletWnd1Param.width = displayMode / 2;
                bulletWnd1Param.height = mWindowH1;
                bulletWnd1Param.setMargins(0, 0, 0, 0);
                splitLayoutParams.width = displayMode / 2;
                splitLayoutParams.height = mWindowH1;
                splitLayoutParams.setMargins(0, 0, 0, 0);
                // Picture-in-picture rules are cleared, and `splitLayout` is pinned to the right
                // so that the two halves sit next to each other.
                splitLayoutParams.removeRule(RelativeLayout.BELOW);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                splitLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
                splitLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.addRule(RelativeLayout.BELOW, R.id.extra_play_wnd);
                monitorViewParam.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                monitorViewParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                monitorViewParam.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Scaling and dragging are turned off in this layout; no other branch shown here
                // turns them back on.
                if (secondaryPlayer != null) {
                    secondaryPlayer.setZoomOffset(bulletWnd1Param.width, bulletWnd1Param.height - margin);
                    secondaryPlayer.setStopZoom(true);
                    secondaryPlayer.setDragEnabled(false);
                }
                if (thirdPlayer != null) {
                    thirdPlayer.setZoomOffset(splitLayoutParams.width, splitLayoutParams.height - margin);
                    thirdPlayer.setStopZoom(true);
                    thirdPlayer.setDragEnabled(false);
                }
                bulletWndViews1.setPadding(0, 0, 0, margin);
                splitLayout.setPadding(0, 0, 0, margin);
                extraViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                extraViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The divider matches the row height and is the only windowed layout that shows
                // it.
                extraViewParam.height = bulletPlaybackViewParam.height;
                extraView.setVisibility(View.VISIBLE);
            }
            // Undoes any letterbox shift left from full-screen layouts.
            secondaryPlayer.setOffsetY(0);//全屏会改变位置
            if (thirdPlayer != null)
                thirdPlayer.setOffsetY(0);

            // In picture-in-picture, only the large window gets a channel title; other layouts
            // title both secondary windows.
            if (splitWndType == 21) {
                secondaryPlayer.setMultiChnName("");
                if (thirdPlayer != null)
                    thirdPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
            } else if (splitWndType == 212) {
                secondaryPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                if (thirdPlayer != null)
                    thirdPlayer.setMultiChnName("");
            } else {
                secondaryPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + secondaryPlayer.getChannelState()));
                if (thirdPlayer != null)
                    thirdPlayer.setMultiChnName(String.format(FunSDK.TS("TR_Live_Gun_Camera"), "0" + thirdPlayer.getChannelState()));
            }
            if (player != null) {
                player.setMultiChnName(String.format(FunSDK.TS("TR_Live_Ball_Camera"), "01"));
                player.setOffsetY(0);
            }
            // Called only after windowed layouts, never after full-screen ones.
            onReset();
        }

        // Every completed layout ends with both secondary players' zoom scale at 0.
        if (secondaryPlayer != null) {
            secondaryPlayer.setZoomScale(0.0f);
        }
        if (thirdPlayer != null) {
            thirdPlayer.setZoomScale(0.0f);
        }
    }
	public ImageView modeImage;
	public CalendarDialog currentPlayer;
	public ImageView b_locked;
	public int selectedIndex;
	public FrameLayout container;
	/**
	 * Holds the seek bar's last progress value, 0 to 100, not a speed; onStopTrackingTouch reads
	 * it as a percent of the selected record.
	 */
	public int playbackSpeedIndex;
	/**
	 * Holds year, month, day, hour, minute and second from the intent, each defaulting to the
	 * matching field of calendar, so calendar must be set first.
	 */
	public int[] splitChannelIds;
	public OrientationHelper deviceInfo;
	/**
	 * Order of split channels: the last entry plays in the main player, the first in
	 * secondaryPlayer and the second in thirdPlayer.
	 */
	public int[] channelOrder;
	/**
	 * One-shot flag: consumeAutoScale returns true once and clears it.
	 */
	public boolean autoScale = true;
	public int currentSplitIndex = -1;
	/**
	 * True only while the user is dragging a seek bar.
	 */
	public boolean snapshotEnabled = false;

    /**
     * Listener whose callbacks do nothing, for places that need an ItemListener but ignore its
     * events.
     */
    public ItemListener noOpListener = new ItemListener() {
        @Override
        public void onItemSelected(int viewId, String mode, int index) {

        }

        @Override
        public void onItemChecked(boolean result) {

        }
    };

	/**
	 * Tapping toggles the two-lens view only in fish-eye full screen: from split view (nonzero) it
	 * returns to 0, otherwise x <= width / 2 picks 1 and the right side picks 2; for a width of
	 * 1080, a tap at x = 400 gives 1, x = 700 gives 2, and the next tap gives 0. Returning false
	 * lets other handlers still receive the event.
	 */
	@Override
	public boolean onDoubleTap(View v, MotionEvent event) {
		refreshPlayerOverlay();
		if (isFishEyeFullScreen) {
			if (fullScreen) {
				if (player.getTwoLensesScreen() != 0) {
					player.setTwoLensesScreen(0);
				} else {
					// 按点击位置选择左半或右半画面
					if (event.getX() <= v.getWidth() / 2) {
						player.setTwoLensesScreen(1);
					} else {
						player.setTwoLensesScreen(2);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Caches the split containers: bulletWndViews1 hosts secondaryPlayer and splitLayout hosts
	 * thirdPlayer.
	 */
	public final void initBulletViews() {
		bottomPanelLayout = (RelativeLayout) findViewById(R.id.extra_play_wnd);
		bulletPlaybackView = (RelativeLayout) findViewById(R.id.rl_mywndviews3);
		bulletWndViews1 = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet1);
		splitLayout = (RelativeLayout) findViewById(R.id.playback_wndviews_bullet2);
		extraView = findViewById(R.id.line_vertical);
	}

	public final void showBulletView() {
		LogUtils.printError("tag1", "showBulletView" + splitWndType);
	}

	/**
	 * Needs bindViews and calendar first, because it writes to the title bars, buttons and
	 * timeFragment and takes defaults from calendar.
	 */
	public final void initIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		splitChannelIds = new int[6];
		splitChannelIds[0] = intent.getIntExtra("year", calendar.get(Calendar.YEAR));
		splitChannelIds[1] = intent.getIntExtra("month", calendar.get(Calendar.MONTH));
		splitChannelIds[2] = intent.getIntExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
		splitChannelIds[3] = intent.getIntExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
		splitChannelIds[4] = intent.getIntExtra("min", calendar.get(Calendar.MINUTE));
		splitChannelIds[5] = intent.getIntExtra("sec", calendar.get(Calendar.SECOND));
		deviceId = intent.getStringExtra("devId");
		channel = intent.getIntExtra("chnId", 0);
		singleLensMode = intent.getBooleanExtra("isNvr", false);

		// cloudEnabled stays false unless ability info exists, the cloud state extra is 2 or 3,
		// the device reports cloud support and its cloud video flag is set.
		int cloudState = intent.getIntExtra("cloudState", 0);
		SysDevAbilityInfoBean sysDevAbilityInfoBean = AbilityManager.getInstance().getAbilityInfo(this, deviceId);
		if (null != sysDevAbilityInfoBean) {
			cloudEnabled =
					((cloudState == 3) || (cloudState == 2)) &&
					// 设备具备云能力
					AbilityManager.getInstance().isCloudSupported(sysDevAbilityInfoBean.getConfigSupports()) &&
					// 获取云视频设置标记.
					DataCenter.getInstance().isCloudVideoEnabled(deviceId);
		}

		timeFragment.configureThumbnailQueue(deviceId, 0);
		timeFragment.setChannelIndex(channel);

		SDBDeviceInfo dev = DataCenter.getInstance().getDeviceByMac(deviceId);
		if (null != dev) {
			titleBar.setTitleText(dev.getDevName());
			secondTitleBar.setTitleText(dev.getDevName());
			// Shows the channel 1-based, so channel 0 appears as the TR_CHANNEL text followed by
			// 1.
			if (!DeviceModelUtils.isA9Device(this, deviceId) &&
					(DeviceModelUtils.isPlatformCode(dev.st_7_nType) ||
							DeviceModelUtils.hasMultipleChannels(this, dev.getSN()))) {
				titleBar.setTip(FunSDK.TS("TR_CHANNEL")+(channel+1));
				secondTitleBar.setTip(FunSDK.TS("TR_CHANNEL")+(channel+1));
			}
		}

		lastPlaybackUrl = intent.getStringExtra("fromActivity");
		fishEyeMode = intent.getBooleanExtra("is_activity_destroy_sleep_dev", false);

		deviceInfo = OrientationHelper.getInstance();
		orientationHelper = mODSensor = deviceInfo;
		deviceInfo.register(this,true);

		// On first use of a device that supportsThreeScreen, full-screen mode 1 is stored;
		// otherwise a missing preference reads as 0, adaptive, and nothing is written.
		if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", -1) == -1
				&& supportsThreeScreen(deviceId)) {
			PreferenceHelper.getInstance(this).putInt("full_screen_display_mode", 1);
		}
		//初始化全屏和宽高比的显示模式 0:自适应 1：全屏
		if (PreferenceHelper.getInstance(this).getInt("full_screen_display_mode", 0) == 0) {
			displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
			fullScreenButton.setBtnValue(0);
			aspectRatioButton.setBtnValue(0);
			fishEyeButtonScr.setBtnValue(0);
		} else {
			displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
			fullScreenButton.setBtnValue(1);
			aspectRatioButton.setBtnValue(1);
			fishEyeButtonScr.setBtnValue(1);
		}

		// Fixed-display channels hide the aspect-ratio and fish-eye screen buttons.
		if(DataCenter.getInstance().hasFishEyeConfig(this,deviceId,channel)) {
			aspectRatioButton.setVisibility(View.GONE);
			fishEyeButtonScr.setVisibility(View.GONE);
		}

		deviceHelper = new ZoomController(this);
		// Registers the activity so onCloudStateEvent receives SdCardCloudEvent posts.
		EventBus.getDefault().register(this);

	}

	/**
	 * Reuses currentPlayer if it already exists, resets its channel and callbacks, and starts it;
	 * startPlaybackIfIdle runs when it finishes.
	 */
	public void initPlaybackHelper() {
		isDateSearched = false;
		if (null == currentPlayer) {
			currentPlayer = new CalendarDialog(this, calendar, getDevId(), "h264", 0, 0, false);
		}
		currentPlayer.setChannel(channel);
		currentPlayer.setOnDateSelectListener(this);
		currentPlayer.setOnDismissListener(this::startPlaybackIfIdle);
		currentPlayer.show();
		isSnapshotPending = player.getPlayHandleStatus() == 0;
		resumeAll();
	}



	@Override
	public boolean isChecked() {
		if (autoScale) {
			autoScale = false;
			return true;
		}
		return false;
	}

	/**
	 * Uses the loaded portrait list when splitWindows exists, else loadPortraitSplitWindows;
	 * nothing happens unless a layout is found and isSplitMode is set.
	 */
	public final void playSplitWindows(H264_DVR_FINDINFO info) {
		MultiChnSplitWindows.SplitWindows splitWindow = null;
		if (splitWindows != null) {
			for (MultiChnSplitWindows.SplitWindows sw : splitWindows.getPortrait()) {
				if (splitWndType == 212) {
					if (sw.getSplitIndex() == 21) {
						splitWindow = sw;
						break;
					}
				} else {
					if (sw.getSplitIndex() == splitWndType) {
						splitWindow = sw;
						break;
					}
				}
			}
		} else {
			splitWindow = loadPortraitSplitWindows();
		}
		if (splitWindow != null && isSplitMode) {
			// Existing extra players are stopped, closed and their containers emptied before new
			// ones take their place.
			if (secondaryPlayer != null) {
				secondaryPlayer.stopPlayback();
				secondaryPlayer.closePlayback();
				bulletWndViews1.removeAllViews();
			}
			if (thirdPlayer != null) {
				thirdPlayer.stopPlayback();
				thirdPlayer.closePlayback();
				splitLayout.removeAllViews();
			}
			channelOrder = splitWindow.getChannelOrder();

			// Fewer than two channels means no split. With order {3, 1, 2} the main player gets 2,
			// the secondary 3 and the third 1; with {0, 5} the main gets 5, the secondary 0, and
			// no new third player is made.
			if (channelOrder != null && channelOrder.length >= 2) {
				player.setChannel(channelOrder[channelOrder.length - 1]); // 最后一路大窗口播放
				// Writes the main channel into the caller's find info as well.
				if (info != null) {
					info.st_0_nChannelN0 = channelOrder[channelOrder.length - 1];
				}
				// New players are built only in play mode 0; in other modes the existing player
				// fields, if any, only get their channel and listeners reset below.
				if (playMode == 0) {
					// Returns before hasSplit is set when there is no find info to copy.
					if (info == null)
						return;
					// Each extra player gets its own copy so changing its channel does not touch
					// the main player's info.
					H264_DVR_FINDINFO second = copyFindInfo(info);
					second.st_0_nChannelN0 = channelOrder[0];
					secondaryPlayer = new RecordSearchPlayer(this,
							1, bulletWndViews1, second, DataCenter
							.getInstance().getDeviceId());
					if (channelOrder.length > 2) {
						H264_DVR_FINDINFO third = copyFindInfo(info);
						third.st_0_nChannelN0 = channelOrder[1];
						thirdPlayer = new RecordSearchPlayer(this,
								1, splitLayout, third, DataCenter
								.getInstance().getDeviceId());
					}
					secondaryPlayer.setInfoListener(new ArrayListener() {
						@Override
						public void onValues(String[] days, String[] times) {
							Log.e("lmyyml","mRecordPlayerBullet1 onPlayInfo days:"+Arrays.toString(days)+" times:"+Arrays.toString(times));
						}
					});
				}
				hasSplit = true;
				if (secondaryPlayer != null) {
					secondaryPlayer.setChannel(channelOrder[0]);
					secondaryPlayer.setWatchCallback(noOpListener);
					secondaryPlayer.setPlayListener(res -> refreshPlayerOne(res));
				}
				if (thirdPlayer != null) {
					thirdPlayer.setChannel(channelOrder[1]);
					thirdPlayer.setWatchCallback(noOpListener);
					thirdPlayer.setPlayListener(res -> refreshPlayerTwo(res));
				}
				initVideoListeners();
				if (isSplitMode) {
					showBulletPlaybackView();
				}
			}
		}
	}

	/**
	 * Places the fish-eye overlay at the bottom start of the container and binds it to the main
	 * player; onCloudStateEvent later sets its display state.
	 */
	public final void addFishEyeView() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
		fishEyeView = new SwitchFishEyeView(this.getApplication(), player);
		fishEyeView.setLayoutParams(params);

		container.addView(fishEyeView);
	}

	  public void setBottomMenuVisible(boolean visible){
		setViewVisibility(R.id.playback_bottom_menu, visible ? View.VISIBLE: View.GONE);
	}

	/**
	 * A record-type box starts a new search only while the other box is checked: both checked
	 * searches with the 67108863 mask, only alarm checked uses types 12, 8 and 18, only regular
	 * checked uses 17 and 7. Players stop first. Speed buttons act only on check, mapping buttons
	 * 1 to 5 to speeds -2 to 2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
		if (checkBox.getId() == R.id.record_regular) {

			// 点击普通录像按钮时，判断报警勾选状态
			if (isChecked && alarmRecordCheck.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 67108863);
			} else if (!isChecked && alarmRecordCheck.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 0, 12, 8, 18);
			}
		} else if (checkBox.getId() == R.id.record_alarm) {
			// 点击报警按钮时，判断普通录像按钮勾选状态
			if (isChecked && afternoonCheckBox.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 67108863);
			} else
			if (!isChecked && afternoonCheckBox.isChecked()) {
				stopPlayers();
				searchRecordsByTypes(0, 17, 7);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect1) {
			if (isChecked) {
				setPlaySpeed(-2);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect2) {
			if (isChecked) {
				setPlaySpeed(-1);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect3) {
			if (isChecked) {
				setPlaySpeed(0);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect4) {
			if (isChecked) {
				setPlaySpeed(1);
			}
		} else if (checkBox.getId() == R.id.rbSpeedSelect5) {
			if (isChecked) {
				setPlaySpeed(2);
			}
		}
	}

	/**
	 * No file with cloud enabled shows the cloud entrance, a file shows normal state, otherwise
	 * the no-file state; the fragment's cloud control is visible only with both cloud and a file.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloudStateEvent(SdCardCloudEvent event) {
		timeFragment.setCloudTipShown(cloudEnabled && event.hasVideoFile);
		PlayVideoWnd.ViewMode state = cloudEnabled && !event.hasVideoFile ? PlayVideoWnd.ViewMode.SHOW_CLOUD_ENTRANCE
				: event.hasVideoFile ? PlayVideoWnd.ViewMode.SHOW_NORAML : PlayVideoWnd.ViewMode.SHOW_NO_FILE;
		if (!event.hasVideoFile) {
			setViewVisibility(R.id.ll_right_fun, View.GONE);
		}
		// 云存储入口点击后跳转到云服务页面
		fishEyeView.setDisplayState(state, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the new or old cloud web page; if the device config lists the channels
				// key, it also sends isNvr and the selected split mode as chnId, raised to 0 when
				// negative.
				SysDevAbilityInfoBean bean = AbilityManager.getInstance().getAbilityInfo(PlayBackNewActivity.this,
						DataCenter.getInstance().getDeviceId());
				if (bean != null) {
					boolean containsKey = bean.getConfigSupports().containsKey("xmc.css.vid.enable.channels");
					Intent intent;
					if (AppUtils.isNewCloudWeb()) {
						intent = new Intent(PlayBackNewActivity.this, CloudWebActivity.class);
					} else {
						intent = new Intent(PlayBackNewActivity.this, OldCloudWebActivity.class);
					}
					intent.putExtra("goodsType", "xmc.css");
					intent.putExtra("devId", DataCenter.getInstance().getDeviceId());
					intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
					if (containsKey) {
						intent.putExtra("isNvr", true);
						intent.putExtra("chnId", Math.max(PlayBackNewActivity.getSelectedSplitMode(PlayBackNewActivity.this), 0));
					}
					PlayBackNewActivity.this.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Landscape switches to the full-screen layout and portrait leaves it; any other orientation
	 * changes nothing before the superclass runs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			enterFullScreen();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			exitFullScreen();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Tears down in order: AovTask, optional device sleep, main player and its registration, extra
	 * players unless they are scaling, orientation listener, all pending handler work (a null
	 * token removes everything), then the zoom controller.
	 * Last, the event bus registration made in onCreate ends.
	 */
	@Override
	public void onDestroy() {
		currentPlayTime = 0;
		playbackCtrl.release();

		if (fishEyeMode) {
			AovTask.stop(this, deviceId);
			DeviceTypeUtils.release(getDevId());
		}

		if (null != player) {
			player.closePlayback();
			player.releaseRegistration();
		}
		if ((null != secondaryPlayer) && !secondaryPlayer.isScaling()) {
			secondaryPlayer.closePlayback();
		}
		if ((null != thirdPlayer) && !thirdPlayer.isScaling()) {
			thirdPlayer.closePlayback();
		}
		if (null != deviceInfo) {
			deviceInfo.unregister(this);
		}
		uiHandler.removeCallbacksAndMessages(null);
		deviceHelper.release();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Back is consumed here and runs startLoadingWithTimeout instead of the default back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startLoadingWithTimeout();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Pauses the players before the superclass pause; onResume resumes them.
	 */
	@Override
	public void onPause() {
		pauseAll();
		super.onPause();
	}

	/**
	 * For user drags the bubble shows start + total * progress / 100; a record from 3600 to 7200
	 * at progress 50 shows time 5400.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		super.onProgressChanged(seekBar, progress, fromUser);
		playbackSpeedIndex = progress;
		if (fromUser) {
			H264_DVR_FILE_DATA data = timeFragment.getSelectedRecord();
			if (null != data) {
				long totalSecond = data.getLongEndTime24Hours() - data.getLongStartTime();
				long currentProgressSecond = (int) (totalSecond * progress) / 100 + (int) data.getLongStartTime();
				((BubbleSeekBar) seekBar).setBubbleText(TimeFormatter.formatTime((int)currentProgressSecond));
			}
		}
	}

	/**
	 * Resumes the AovTask and attaches wakeUpCallback again before the superclass restart.
	 */
	@Override
	public void onRestart() {
		playbackCtrl.resume();
		playbackCtrl.setCallback(wakeUpCallback);
		super.onRestart();
	}
	@Override
	public void onResume() {
		super.onResume();
		playbackCtrl.resume();
		resumeAll();
		// Brightness is 0.1 plus the system value over 255, capped at 1: a system value of 204
		// gives 0.9 and 255 gives 1.1, which becomes 1. windowParams is the object captured in
		// onCreateActivity and is applied again here.
		if(PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false)) {
			float mScreenBrightness = AppUtils.getSystemBrightness(this);
			windowParams.screenBrightness = ((float)(0.1) + (mScreenBrightness / 255F));
			if(windowParams.screenBrightness > 1) {
				windowParams.screenBrightness = 1;
			}
			getWindow().setAttributes(windowParams);
		}
	}

	/**
	 * Keeps the controls visible and shows the bubble while the playback seek bar is dragged.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		snapshotEnabled = true;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			((BubbleSeekBar) seekBar).showBubble(0);
			controlHelper.setAutoHide(false);
		}
	}
	/**
	 * Resets the brightness that onResume may have raised.
	 */
	@Override
	public void onStop() {
		resetScreenBrightness();
		super.onStop();
	}

	/**
	 * Seeks using the last stored progress with long arithmetic, then lets the controls hide again
	 * and hides the bubble.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		snapshotEnabled = false;
		if (seekBar.getId() == R.id.playback_progress_sb) {
			H264_DVR_FILE_DATA data = timeFragment.getSelectedRecord();
			if (null != data) {
				long totalSecond = data.getLongEndTime24Hours() - data.getLongStartTime();
				long currentProgressSecond = (totalSecond * playbackSpeedIndex) / 100 + data.getLongStartTime();
				seekToTime((int)currentProgressSecond);
				controlHelper.setAutoHide(true);
				controlHelper.reset();
				((BubbleSeekBar) seekBar).hideBubble();
			}
		}
	}

	/**
	 * On touch-down, blocks unchecking a box when it is the only one checked, so at least one
	 * record type stays selected: with regular checked and alarm not, the regular test is true and
	 * the tap is consumed with a toast; with both checked it is false and the tap proceeds.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			if (id == R.id.record_regular) {
				// 准备点击录像按钮时，判断点击录像按钮之后是否全部按钮非选中状态
				if (!(afternoonCheckBox.isChecked() & alarmRecordCheck.isChecked()) && afternoonCheckBox.isChecked()) {
					// 取消点击事件
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
					return true;
				}
			} else if (id == R.id.record_alarm) {
				// 准备点击报警按钮时，判断点击报警按钮之后是否全部按钮非选中状态
				if (!(afternoonCheckBox.isChecked() & alarmRecordCheck.isChecked()) && alarmRecordCheck.isChecked()) {
					// 取消点击事件
					Toast.makeText(this, FunSDK.TS("Cancel_Tip"), Toast.LENGTH_SHORT).show();
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (null != timeFragment) {
			timeFragment.refreshCloudService();
		}
	}

	/**
	 * Order matters: calendar before initIntentData for its defaults, bindViews before
	 * initIntentData for the views, and windowParams last for onResume's brightness. The AovTask
	 * uses the devType extra, default 0, and starts with wakeUpCallback.
	 */
	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_playback_new);
		getLoadingDialog().show(FunSDK.TS("Searching"));
		calendar = Calendar.getInstance();
		bindViews();
		initIntentData();
		addFishEyeView();
		bindClickListeners();

			playbackCtrl = new AovTask(this,getIntent().getIntExtra("devType",0),deviceId);
			playbackCtrl.wakeUp(wakeUpCallback);

		  windowParams = getWindow().getAttributes();
	}

	public RadioButton presetRadioOne;
	public RadioButton presetRadioThree;
	public RadioButton presetRadioFour;
	public RadioButton presetRadioFive;
	public ImageView deviceSettingButton;
	public RadioButton modeRadioButton;
	public RingProgressView loadingRing;
	public FrameLayout frameLayout;
	public ImageView noticeIcon;
	public TextView noticeText;
	public CheckBox dayCheckBox;
	public ImageView intervalIcon;
	public ButtonCheck snapshotButton;
	public ButtonCheck ptzButton;
	public ButtonCheck fullScrButton;
	public ImageView addIcon;
	public ImageView iconTwo;
	public ImageView addSrcIcon;
	public ImageView iconFour;
	public int lastSelectedIndex;
	/**
	 * Seek target used by loadDayRecords: any value above 0 makes it seek there instead of
	 * resetting calendar and starting a type search.
	 */
	public int pendingSeekTime = 0;
	public float zoomScale = 0.0F;
	/**
	 * Runs on uiHandler, and showNotice reposts it each time. When it runs it hides the view
	 * returned by getTopToolbar.
	 */
	public Runnable hideLoadingRunnable = new Runnable() {
		@Override
		public void run() {
			getTopToolbar(PlayBackNewActivity.this).setVisibility(View.GONE);
		}
	};

	/**
	 * Every view field and timeFragment, controlHelper and player must already be assigned before
	 * this is called, because each one is dereferenced here without a null check.
	 */
	public final void bindClickListeners() {
		presetLabelOne.setOnClickListener(PlayBackNewActivity.this::onPresetOneClick);
		presetLabelTwo.setOnClickListener(PlayBackNewActivity.this::onPresetTwoClick);
		presetLabelThree.setOnClickListener(PlayBackNewActivity.this::onPresetThreeClick);
		presetLabelFour.setOnClickListener(PlayBackNewActivity.this::onPresetFourClick);
		presetLabelFive.setOnClickListener(PlayBackNewActivity.this::onPresetFiveClick);
		titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				// The first-playback check decides between resetting the time ruler and calling
				// startLoadingWithTimeout, so the back arrow does different work depending on that
				// state.
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				} else {
					startLoadingWithTimeout();
				}
			}
		});
		secondTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				resetTimeRulerView(PlayBackNewActivity.this);
			}
		});
		displayModeText.setOnClickListener(PlayBackNewActivity.this::toggleDisplayMode);
		modeImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ruler is reset only in first-playback state, but initPlaybackHelper runs on
				// every click.
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				}
				initPlaybackHelper();
			}
		});
		deviceSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFirstPlayback(PlayBackNewActivity.this)) {
					resetTimeRulerView(PlayBackNewActivity.this);
				}
				// Stores the device serial in DataCenter before checking it, so the settings pages
				// read the same id; an empty id ends the click with no page opened.
				DataCenter.getInstance().setDeviceId(
						getDeviceSn(PlayBackNewActivity.this));
				if (StringUtils.isStringNULL(DataCenter.getInstance()
						.getDeviceId()))
					return;
				// The device type comes from the server port held in DataCenter. Low-power devices
				// open the door-lock or IDR settings, and only while getDevInfoManager is
				// non-null; otherwise the click does nothing.
				if (DeviceTypeUtils.isLowPowerDevice(DataCenter
						.getInstance().getServerPort())) {
					if (DeviceTypeUtils.isDoorLock(DataCenter
							.getInstance().getServerPort())) {
						if (PlayBackNewActivity.getPlaybackManager(PlayBackNewActivity.this) != null) {
							DoorLockMainSetActivity.launchSetting(
									PlayBackNewActivity.this,
									PlayBackNewActivity.getPlaybackManager(PlayBackNewActivity.this).getDevType(),
									false);
						}
					} else {
						if (PlayBackNewActivity.getPlaybackManager(PlayBackNewActivity.this) != null) {
							IDRMainSetActivity.launchSetting(
									PlayBackNewActivity.this,
									PlayBackNewActivity.getPlaybackManager(PlayBackNewActivity.this).getDevType(), false);
						}
					}
				} else {
					// Devices with WBS ability open their own settings page
					if (DeviceModelUtils.isA9Device(PlayBackNewActivity.this,getDeviceSn(PlayBackNewActivity.this))||
							!AbilityManager.getInstance().isWbsDevice(PlayBackNewActivity.this,getDeviceSn(PlayBackNewActivity.this))) {
						// Standard-setting devices, and any device without the WBS ability, get
						// DevSettingActivity. Only WBS devices that are not standard-setting reach
						// WbsDevSettingActivity.
						startActivity(new Intent(PlayBackNewActivity.this,
								DevSettingActivity.class));
					}else {
						startActivity(new Intent(PlayBackNewActivity.this,
								WbsDevSettingActivity.class));
					}
				}
			}
		});
		findViewById(R.id.rl_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancelling edit mode restores the panel background, hides the bottom bar
						// and sets the play button value back to 0.
						PlayBackNewActivity.getPlaybackPanelLayout(PlayBackNewActivity.this)
								.setBackgroundColor(
										Color.parseColor("#F5F5F5"));
						PlayBackNewActivity.getBottomBarLayout(PlayBackNewActivity.this)
								.setVisibility(View.GONE);
						PlayBackNewActivity.getPlayButton(PlayBackNewActivity.this)
								.setBtnValue(0);
					}
				});
		progressSeekBar.setOnSeekBarChangeListener(this);
		// Both check boxes get a touch listener as well as a checked listener, so the activity
		// sees the touch before the checked state changes.
		alarmRecordCheck.setOnTouchListener(this);
		alarmRecordCheck.setOnCheckedChangeListener(this);
		afternoonCheckBox.setOnTouchListener(this);
		afternoonCheckBox.setOnCheckedChangeListener(this);
		timeFragment.setPlaybackCallback(this);
		cutButton.setOnButtonClick(this);
		noticeLayout.setOnClickListener(this);
		snapshotButton.setOnButtonClick(this);
		lockButton.setOnButtonClick(this);
		cutProgressRing.setOnClickListener(this);
		audioButton.setOnButtonClick(this);
		ptzButton.setOnButtonClick(this);
		fullscreenButton.setOnButtonClick(this);
		loadingRing.setOnClickListener(this);
		dayCheckBox.setOnClickListener(this);
		intervalIcon.setOnClickListener(this);
		addIcon.setOnClickListener(this);
		iconTwo.setOnClickListener(this);
		addSrcIcon.setOnClickListener(this);
		iconFour.setOnClickListener(this);
		controlHelper.setAnimationListener(this);
		fullScreenButton.setOnButtonClick(this);
		aspectRatioButton.setOnButtonClick(PlayBackNewActivity.this);
		fishEyeButtonScr.setOnButtonClick(PlayBackNewActivity.this);
		checkButton.setOnButtonClick(PlayBackNewActivity.this);
		fullScrButton.setOnButtonClick(PlayBackNewActivity.this);
		deleteButton.setOnButtonClick(PlayBackNewActivity.this);
		playButton.setOnButtonClick(PlayBackNewActivity.this);
		editButton.setOnButtonClick(PlayBackNewActivity.this);

		modeRadioButton.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioOne.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioThree.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioFour.setOnCheckedChangeListener(PlayBackNewActivity.this);
		presetRadioFive.setOnCheckedChangeListener(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_download))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_cancle))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_share))
				.setOnButtonClick(PlayBackNewActivity.this);
		((ButtonCheck) findViewById(R.id.edit_select))
				.setOnButtonClick(PlayBackNewActivity.this);
		// Each time the ring view updates, the cut times read from getLoadingRing are copied into
		// the player.
		cutProgressRing.setOnUpdateViewListener(new RingProgressView.OnUpdateViewListener() {

			@Override
			public void onUpdateView() {
				player.setRecordingTime(PlayBackNewActivity
						.getLoadingRing(PlayBackNewActivity.this).getCutTimes());
			}
		});
		scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {

			@Override
			public void onScaleChanged(int progress, boolean isFromUser) {
				// Only user drags are handled, so setting the bar's progress from code does not
				// call player.setScale.
				if (isFromUser) {
					PlayBackNewActivity.setPinchSpanLastValue(PlayBackNewActivity.this, progress);
					// Maps bar progress to a zoom factor of progress / smallSubCount + 1. For
					// example, with 10 sub-steps, progress 5 gives 1.5, and progress 0 gives 1.0,
					// meaning no zoom.
					PlayBackNewActivity.setPinchSpanStart(PlayBackNewActivity.this,
							progress * (1f / PlayBackNewActivity.getHorizontalZoomBar(PlayBackNewActivity.this)
									.getSmallSubCount()) + 1f );
					// Applies the new start scale together with the split count and maximum zoom,
					// passing 1.0 as the first argument.
					player.setLogicZoom(1.0D,
							getSplitCount(PlayBackNewActivity.this),
							PlayBackNewActivity.getMaxZoomScale(PlayBackNewActivity.this), PlayBackNewActivity.getPinchSpanStart(PlayBackNewActivity.this));
				}
			}
		});
		verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
			@Override
			public void onScaleChanged(int progress, boolean isFromUser) {
				// Same mapping as the horizontal bar, but it divides by the vertical bar's
				// sub-step count, so the two bars can give different factors for the same
				// progress.
				if (isFromUser) {
					PlayBackNewActivity.setPinchSpanLastValue(PlayBackNewActivity.this, progress);
					PlayBackNewActivity.setPinchSpanStart(PlayBackNewActivity.this,
							progress * (1f / PlayBackNewActivity.getVerticalZoomBar(PlayBackNewActivity.this)
									.getSmallSubCount()) + 1f );
					player.setLogicZoom(1.0D,
							getSplitCount(PlayBackNewActivity.this),
							PlayBackNewActivity.getMaxZoomScale(PlayBackNewActivity.this), PlayBackNewActivity.getPinchSpanStart(PlayBackNewActivity.this));
				}
			}
		});
	}

	public final void showNotice(boolean isFromPlayback, String imgPath, String text) {
		// A tap on the notice opens this file.
		this.text = imgPath;
		// With an image path, the image frame is shown and the play overlay appears only when
		// isFromPlayback is true. The image is then loaded and handed to UploadManager for upload.
		if (imgPath != null) {
			setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
			setViewVisibility(R.id.iv_show_play_btn,isFromPlayback?View.VISIBLE:View.GONE);
			ImageUtils.loadImage(this, noticeIcon, imgPath);
			UploadManager.INSTANCE.uploadWithCloudCheck(this, isFromPlayback, new File(imgPath));
		} else {
			// Without an image path the image frame is still made visible, but no image is loaded
			// and no upload is started.
			setViewVisibility(R.id.fl_show_notice_img,View.VISIBLE);
		}
		// The sync message depends on CloudMemberData.canUpload for the same path, including when
		// that path is null.
		noticeText.setText(FunSDK.TS(CloudMemberData.canUpload(imgPath) ? "TR_CLOUD_Is_Synchronized_Cloud" : "TR_CLOUD_Not_Synchronized_Cloud"));

		// 0 is View.VISIBLE, so the layout is only changed when it is currently hidden or gone.
		if (noticeLayout.getVisibility() != 0)
			noticeLayout.setVisibility(View.VISIBLE);

		// Hide the notice again after five seconds
		uiHandler.removeCallbacks(hideLoadingRunnable);
		// Removing the runnable before posting leaves at most one pending run, so a new notice
		// restarts the 5000 ms delay instead of stacking runs.
		uiHandler.postDelayed(hideLoadingRunnable, 5000);
	}

	public void searchRecords(H264_DVR_FINDINFO recordFindInfo) {
		// A negative channel is clamped to 0 for the player, while the search info keeps the value
		// set by the caller.
		initRecordPlayer(recordFindInfo, 0, channel < 0 ? 0 : channel);
		playerContainer.removeView(fishEyeView);
		addFishEyeView();
	}

	/**
	 * The three branches at the end run only after the search is started and the player is bound
	 * to deviceId and channel.
	 */
	public final void loadDayRecords() {
		H264_DVR_FINDINFO deviceFindInfo = new H264_DVR_FINDINFO();
		deviceFindInfo.st_6_StreamType = 0;
		deviceFindInfo.st_2_startTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives a 1 to 12 month; for example, March is 2
		// and becomes 3.
		deviceFindInfo.st_2_startTime.st_1_dwMonth = calendar
				.get(Calendar.MONTH) + 1;
		deviceFindInfo.st_2_startTime.st_2_dwDay = calendar
				.get(Calendar.DAY_OF_MONTH);
		deviceFindInfo.st_3_endTime.st_0_dwYear = calendar.get(Calendar.YEAR);
		deviceFindInfo.st_3_endTime.st_1_dwMonth = calendar
				.get(Calendar.MONTH) + 1;
		deviceFindInfo.st_3_endTime.st_2_dwDay = calendar
				.get(Calendar.DAY_OF_MONTH);
		// Start and end share the same date, so the search always covers one full day from
		// 00:00:00 to 23:59:59.
		deviceFindInfo.st_2_startTime.st_3_dwHour = 0;
		deviceFindInfo.st_2_startTime.st_4_dwMinute = 0;
		deviceFindInfo.st_2_startTime.st_5_dwSecond = 0;
		deviceFindInfo.st_3_endTime.st_3_dwHour = 23;
		deviceFindInfo.st_3_endTime.st_4_dwMinute = 59;
		deviceFindInfo.st_3_endTime.st_5_dwSecond = 59;
		// The raw channel is stored here, so a negative channel reaches the search info unchanged
		// even though searchRecords clamps it for the player.
		deviceFindInfo.st_0_nChannelN0 = channel;

		searchRecords(deviceFindInfo);
		player.setDevChannel(deviceId, channel);
		fishEyeView.setFishShow(deviceId, channel);
		controlHelper.reset();
		// Play mode 1 skips both seeking and type searching and only refreshes playback.
		if (player.getPlayMode() == 1) {
			restartPlayback(this);
		} else {
			int seekTime = pendingSeekTime;
			if (seekTime > 0) {
				seekToTime(seekTime);
			} else {
				int[] time = splitChannelIds;
				// splitChannelIds must hold at least six values, read as year, month, day, hour,
				// minute and second. Calendar.set takes a zero-based month here, unlike the +1
				// applied above.
				calendar.set(time[0], time[1], time[2], time[3], time[4], time[5]);
				// Pick the record types that match the checked filters
				if (alarmRecordCheck.isChecked() && afternoonCheckBox.isChecked()) {
					// When neither filter box is checked, none of these branches runs and no type
					// search is started.
					searchRecordsByTime(0);
				} else if (alarmRecordCheck.isChecked()) {
					searchRecordsByTypes(0, 0, 12, 8, 18);
				} else if (afternoonCheckBox.isChecked()) {
					searchRecordsByTypes(0, 17, 7);
				}
			}
		}
	}
    public RelativeLayout playbackWndLayout;
    public boolean playbackFlag;
    public int playMode1 = 0;

    /**
     * Replaces any current player, wires listeners, applies channel and speed, then starts split
     * playback; mode is stored in both playMode and playMode1 before anything else runs.
     */
    public void initRecordPlayer(H264_DVR_FINDINFO findInfo, int mode, int loginId) {
        playMode = mode;
        playMode1 = mode;
        controlHelper.setAnimationListener(this);
        // Players are stopped before the old player's playback is closed and its views removed, so
        // the new player starts in an empty layout.
        stopPlayers();

        if (null != player) {
            player.closePlayback();
            playbackWndLayout.removeAllViews();
        }

        if (playMode == 0) {
            // With a null findInfo the method returns after the old player was already closed,
            // leaving nothing playing.
            if (findInfo == null) {
                return;
            }

            player = new RecordSearchPlayer(this, 1, playbackWndLayout, findInfo, DataCenter.getInstance().getDeviceId());
        }
        LogUtils.printError("lmy---","initRecordPlayer mRecordPlayer:"+player.getDeviceId());
        if (hasScaleBar) {
            player.setShowOsd(true);
        }
        // The activity is registered for every callback first; several are then overridden or
        // re-registered below.
        player.setRecordListener(this);
        player.setInfoListener(this);
        player.setRecordListener(this);
        player.setViewGestureListener(this);
        player.setPlayCallback(this);
        player.setPlayListener(this);
        player.setStateListener(this);
        player.setSensorListener(this); // sensors and snapshot results, as the single-window playback
        player.setChannel(channel);

        // Only SDK_FishEyeFrameSW frames are acted on; posting to the main looper keeps the view
        // changes on the UI thread whatever thread delivers the frame.
        player.setFrameCallback(new FishEyeListener() {
            @Override
            public void onFrame(DevicePresenter devicePresenter, SDK_FishEyeFrame sdk_fishEyeFrame) {
                if (sdk_fishEyeFrame instanceof SDK_FishEyeFrameSW) {
                    new Handler(Looper.getMainLooper()).post(() -> handleFishEyeFrame(sdk_fishEyeFrame));
                }
            }

            private void handleFishEyeFrame(SDK_FishEyeFrame sdk_fishEyeFrame) {
                // Lens type 8 hides the aspect and snapshot buttons and turns the OSD on; any
                // other lens type hides both zoom bars, shows those buttons and turns the OSD off.
                if (((SDK_FishEyeFrameSW) sdk_fishEyeFrame).st_1_lensType == 8) {
                    getAspectRatioButton(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getSnapshotButton(PlayBackNewActivity.this).setVisibility(View.GONE);
                    player.setShowOsd(true);

                    refreshPlaybackControls(PlayBackNewActivity.this);
                } else {

                    getHorizontalZoomBar(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getVerticalZoomBar(PlayBackNewActivity.this).setVisibility(View.GONE);
                    getAspectRatioButton(PlayBackNewActivity.this).setVisibility(View.VISIBLE);
                    getSnapshotButton(PlayBackNewActivity.this).setVisibility(View.VISIBLE);
                    player.setShowOsd(false);
                    refreshDisplayButtons(PlayBackNewActivity.this);
                }
            }
        });

        player.setRecordListener(this);

        // This anonymous listener is registered after setVideoWndListener(this), so its gesture
        // handling follows the earlier registration.
        player.setViewGestureListener(new VideoWndCtrl.VideoWndListener() {
            private void resetPlayingState() {
                setPlayingNormally(PlayBackNewActivity.this, true);
            }

            @Override
            public boolean onSingleTapUp(View v, MotionEvent e) {
                // Taps toggle the playback controller; when it was not already in the shown state,
                // an open playback panel is hidden and the mute button value reset to 0.
                if (getPlaybackController(PlayBackNewActivity.this).isShown()) {
                    getPlaybackController(PlayBackNewActivity.this).hide();
                } else {
                    getPlaybackController(PlayBackNewActivity.this).show();
                    if (getPlaybackPanelView(PlayBackNewActivity.this).getVisibility() == View.VISIBLE) {
                        getPlaybackPanelView(PlayBackNewActivity.this).setVisibility(View.GONE);
                        getMuteButton(PlayBackNewActivity.this).setBtnValue(0);
                    }
                }

                getFishEyeView(PlayBackNewActivity.this).onTouchVideo();

                return false;
            }

            public void onTouchDown(View v, MotionEvent e) {
            }

            public boolean onTouchUp(View v, MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(View v, MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public boolean onFling(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings do nothing while isFirstPlayback is true.
                if (isFirstPlayback(PlayBackNewActivity.this)) return false;
                float scale = player.getCurVideoScale();
                LogUtils.printError("onFling", "scale:" + scale);
                // Only an unzoomed video (scale exactly 1.0) reacts; any zoom clears the
                // playing-normally flag, and a later unzoomed fling restores it after one second.
                if (scale == 1.0) {
                    if (!isPlayingNormally(PlayBackNewActivity.this)) {
                        new Handler().postDelayed(() -> resetPlayingState(), 1000L); // 设置一个秒的延迟
                    }
                    if (isPlayingNormally(PlayBackNewActivity.this)) {
                        float deltaY = e2.getY() - e1.getY();
                        float deltaX = e2.getX() - e1.getX();

                        // 根据手势的方向判断是上滑还是下滑
                        if (Math.abs(deltaY) > Math.abs(deltaX)) {
                            // The move must be mainly vertical and longer than 100 px, e.g. deltaY
                            // -150 and deltaX 40 is an upward swipe, acted on only in mode 20; a
                            // downward swipe acts only in mode 22.
                            if (Math.abs(deltaY) > 100) { // 滑动距离超过一定阈值
                                if (deltaY > 0) {
                                    if (getCurrentMode(PlayBackNewActivity.this) == 22) {
                                        isPlaybackReady(PlayBackNewActivity.this);
                                    }
                                } else {
                                    if (getCurrentMode(PlayBackNewActivity.this) == 20) {
                                        isTimeBarShown(PlayBackNewActivity.this);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    setPlayingNormally(PlayBackNewActivity.this, false);
                }
                return false;
            }

            @Override
            public boolean onDown(View v, MotionEvent e) {
                return false;
            }

            @Override
            public void onLongPress(View v, MotionEvent e) {
            }

            @Override
            public boolean onDoubleTap(View v, MotionEvent e) {
                // Double taps are ignored while several lenses are active.
                if (isMultiLensActive(PlayBackNewActivity.this)) return false;

                restartPlayback(PlayBackNewActivity.this);

                // With a two-lens screen the zone is 0; otherwise the tap's half of the view picks
                // it, e.g. width 1080 and x 500 gives 500 <= 540, zone 1, and x 600 gives zone 2.
                if (isTimeRuleVisible(PlayBackNewActivity.this) && isFirstPlayback(PlayBackNewActivity.this)) {
                    if (player.getTwoLensesScreen() != 0) {
                        player.setTwoLensesScreen(0);
                    } else {
                        if (e.getX() <= v.getWidth() / 2) {
                            player.setTwoLensesScreen(1);
                        } else {
                            player.setTwoLensesScreen(2);
                        }
                    }
                }

                if (isFirstPlayback(PlayBackNewActivity.this)) {
                    if (isLoadingVideo(PlayBackNewActivity.this)) {
                        // The index toggles within pairs 23/231, 232/2321 and 10/101; any other
                        // index stays as it is, but the layout is still refreshed and rescaled.
                        if (getLastPlayedIndex(PlayBackNewActivity.this) == 23) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 231);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 231) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 23);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 232) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 2321);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 2321) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 232);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 10) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 101);
                        } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 101) {
                            setSplitWindowIndex(PlayBackNewActivity.this, 10);
                        }
                        invokeRefreshSplitLayout(PlayBackNewActivity.this);
                        onVideoWndScale(PlayBackNewActivity.this);
                    } else {
                        // When not loading, the index switches only while the player is scaling:
                        // mode 0 toggles 10/101 only, other modes toggle 23/231 only.
                        if (player.isScaling()) {
                            if (getCurrentMode(PlayBackNewActivity.this) == 0) {
                                if (getLastPlayedIndex(PlayBackNewActivity.this) == 10) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 101);
                                } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 101) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 10);
                                }
                            } else {
                                if (getLastPlayedIndex(PlayBackNewActivity.this) == 23) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 231);
                                } else if (getLastPlayedIndex(PlayBackNewActivity.this) == 231) {
                                    setSplitWindowIndex(PlayBackNewActivity.this, 23);
                                }
                            }
                            triggerRefreshUi(PlayBackNewActivity.this);
                            onVideoWndScale(PlayBackNewActivity.this);
                        }
                    }
                }
                return false;
            }
        });

        // This empty listener is followed directly by setContentListener(this).
        player.setPlayListener(new ContentListener() {
            @Override
            public void onContent(MsgContent msgContent) {

            }
        });

        player.setPlayListener(this);
        player.setStateListener(this);

        // loginId becomes the channel when it is negative or split mode is off, e.g. split mode on
        // with loginId 3 keeps the channel set earlier.
        if (loginId < 0 || !isSplitMode) {
            player.setChannel(loginId);
        }

        // The secondary and third players get the speed only in mode 0 and only when they exist.
        if (playMode != 2) {
            player.setPlaySpeed(extraSplitFlag);
        }

        if (playMode == 0) {
            if (secondaryPlayer != null) {
                secondaryPlayer.setPlaySpeed(extraSplitFlag);
            }
            if (thirdPlayer != null) {
                thirdPlayer.setPlaySpeed(extraSplitFlag);
            }
        }

        progressSeekBar.setOnSeekBarChangeListener(this);

        // Split playback starts last, after all listeners, the channel and the speed are in place.
        playSplitWindows(findInfo);
    }

    /**
     * -1 is the window value for no brightness override, so the screen returns to the system
     * brightness before the controller is released and players stopped.
     */
    public final void resetScreenBrightness() {
        windowParams.screenBrightness = -1f;
        getWindow().setAttributes(windowParams);
        playbackCtrl.release();
        stopPlayers();
    }

    /**
     * 竖屏回放：先取分屏布局窗口信息
     */
    public final MultiChnSplitWindows.SplitWindows loadPortraitSplitWindows() {
        // Keys are suffixed with deviceId, so each device has its own saved layout; when the flag
        // is false, null is returned without touching state.
        if (PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + deviceId, false)) {
            String dataJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + deviceId, "");
            // JSON is parsed only when no layout is held in memory; a parse failure leaves
            // splitWindows null and the method returns null.
            if (splitWindows == null && !TextUtils.isEmpty(dataJson)) {
                try {
                    splitWindows = new Gson().fromJson(dataJson, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (splitWindows == null || splitWindows.getPortrait() == null) {
                return null;
            }
            // The last saved split type, or 21 if none is saved, picks the portrait entry.
            this.splitWndType = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + deviceId, 21);

            // 判断splitWndType是否匹配
            MultiChnSplitWindows.SplitWindows result = null;
            for (MultiChnSplitWindows.SplitWindows windows : splitWindows.getPortrait()) {
                // Type 212 is matched against an entry with split index 21; other types need an
                // equal split index.
                if (splitWndType == 212) {
                    if (windows.getSplitIndex() == 21) {
                        result = windows;
                        break;
                    }
                } else if (windows.getSplitIndex() == splitWndType) {
                    result = windows;
                    break;
                }

            }

            // With no match the first portrait entry is used, e.g. saved type 40 missing and first
            // entry index 21 leads to type 21.
            if (result == null && splitWindows.getPortrait().size() > 0) {
                result = splitWindows.getPortrait().get(0);
            }
            if (result != null) {
                // The field adopts the chosen entry's index unless it is 212, which is kept so
                // later lookups match index 21 again.
                if (splitWndType != 212) {
                    splitWndType = result.getSplitIndex();
                }
                isSplitMode = true;
                return result;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }


    /**
     * Reopens the zoom bar matching the screen orientation and reapplies zoom; refreshVideoLayout
     * runs in every case.
     */
    public final void restoreScaleControls() {

        // Nothing is restored if there is no scale bar or either bar is already showing.
        if (hasScaleBar && scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
            if (fullScreen) {
                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            } else {
                scaleSeekBar.setVisibility(View.VISIBLE);
            }

            // The in-memory zoom is reused as is, with progress truncated to int for both bars.
            if (currentProgress != 0 && currentZoom != 0 && player != null) {
                scaleSeekBar.setProgress((int) (currentProgress));
                verticalScaleSeekBar.setProgress((int) (currentProgress));
                player.setLogicZoom(1.0, defaultWindowCount, dividerWidth, currentZoom);
            } else {
                // The saved value is scaled by the bar's sub count, e.g. 1.5 saved with a sub
                // count of 10 gives progress 15 and zoom 15 × 0.1 + 1 = 2.5.
                float lastProgress = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + deviceId, 0);
                scaleSeekBar.setProgress((int) (lastProgress * scaleSeekBar.getSmallSubCount()));
                verticalScaleSeekBar.setProgress((int) (lastProgress * verticalScaleSeekBar.getSmallSubCount()));
                if (player != null) {
                    player.setLogicZoom(1.0, defaultWindowCount, dividerWidth, scaleSeekBar.getProgress() * (1.0f / scaleSeekBar.getSmallSubCount()) + 1.0f);
                }
            }
        }

        refreshVideoLayout();
    }

    /**
     * Same tap toggling as the player's listener, but through controlHelper and speedPanel, with
     * checkButton reset to 0 when the panel is hidden.
     */
    @Override
    public boolean onSingleTapUp(View view, MotionEvent event) {
        if (controlHelper.isShown()) {
            controlHelper.hide();
        } else {
            controlHelper.show();
            if (speedPanel.getVisibility() == View.VISIBLE) {
                speedPanel.setVisibility(View.GONE);
                checkButton.setBtnValue(0);
            }
        }
        fishEyeView.onTouchVideo();
        return false;
    }
    public RelativeLayout rightFunLayout;
    public ListView fileListView;
    public RelativeLayout rulerContainerLayout; // 时间尺
    // 中间播放窗口
    public FrameLayout layoutWnd;
    public RelativeLayout chnSelectLayout;
    public RelativeLayout controlsLayoutScr;
    public TextView rangeLabelStart;
    public int curChnSelectItemIndex = 0;
    /**
     * Checked by isSupportedDevType against a fixed set. The default 21 is in that set, so the
     * check passes until this field is changed.
     */
    public int devType = 21;

    /**
     * Must run after the content view is set, because every lookup here uses findViewById or the
     * time fragment. The order matters only at the end: initBulletViews runs after all fields are
     * assigned.
     */
    public final void bindViews() {
        controlHelper = new AnimationHelper();

        fragmentManager = getSupportFragmentManager();
        timeFragment = (PlayBackByTimeNewFragment) fragmentManager.findFragmentById(R.id.record_by_time_fragment);
        mPlayFragment = timeFragment;

        bottomLayout2 = (LinearLayout) findViewById(R.id.playback_controls_layout); // 第一菜单栏
        rightFunLayout = (RelativeLayout) findViewById(R.id.ll_right_fun);
        cutButton = (ButtonCheck) findViewById(R.id.playback_voice);
        noticeText = (TextView) findViewById(R.id.tv_show_notice_message);
        // Alpha 76 of 255, about 30 % black, behind the notice text.
        noticeText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        noticeLayout = (LinearLayout) findViewById(R.id.ll_show_notice_message);
        noticeIcon = (ImageView) findViewById(R.id.iv_show_notice_message);
        afternoonCheckBox = (CheckBox) findViewById(R.id.record_regular);
        alarmRecordCheck = (CheckBox) findViewById(R.id.record_alarm);
        snapshotButton = (ButtonCheck) findViewById(R.id.playback_takephoto);
        lockButton = (ButtonCheck) findViewById(R.id.playback_stop);
        cutProgressRing = (RingProgressView) findViewById(R.id.playback_montage);
        audioButton = (ButtonCheck) findViewById(R.id.playback_voice_scr);
        ptzButton = (ButtonCheck) findViewById(R.id.playback_takephoto_scr);
        fullscreenButton = (ButtonCheck) findViewById(R.id.playback_stop_scr);
        loadingRing = (RingProgressView) findViewById(R.id.playback_montage_scr);
        // Both ring views hide their count text and take a pair of drawables. The full-screen ring
        // differs only in its first image.
        cutProgressRing.setShowCountText(false);
        cutProgressRing.setImgResource(new int[]{R.drawable.live_btn_video, R.drawable.montage_sel});
        loadingRing.setShowCountText(false);
        loadingRing.setImgResource(new int[]{R.drawable.montage_nor_full, R.drawable.montage_sel});
        // the play-state handler reads the same controls under these names
        playStateButton = lockButton;
        playStateButtonFull = fullscreenButton;
        audioButtonFull = cutButton;
        recordProgress = cutProgressRing;
        recordProgressFull = loadingRing;
        mCutProgressRing = cutProgressRing;
        mCutProgress = loadingRing;

        // 第二排功能行
        controlsLayoutScr = (RelativeLayout) findViewById(R.id.playback_controls_layout_scr);
        titleBar = (XTitleBar) findViewById(R.id.playback_title);
        fullScreenButton = (ButtonCheck) findViewById(R.id.playback_scale);
        aspectRatioButton = (ButtonCheck) findViewById(R.id.bc_playback_scale);
        fishEyeButtonScr = (ButtonCheck) findViewById(R.id.bc_playback_scale_scr);
        checkButton = (ButtonCheck) findViewById(R.id.bc_playback_full);
        fullScrButton = (ButtonCheck) findViewById(R.id.bc_playback_full_scr);
        deleteButton = (ButtonCheck) findViewById(R.id.playback_download_scr);
        playButton = (ButtonCheck) findViewById(R.id.playback_speed_x);
        editButton = (ButtonCheck) findViewById(R.id.playback_speed_x_scr);
        speedPanel = findViewById(R.id.ll_playback_speed); // 倍率功能的根布局
        secondTitleBar = (XTitleBar) findViewById(R.id.playback_title_scr); // 第二菜单栏
        mSecondTitle = secondTitleBar;
        displayModeText = (TextView) findViewById(R.id.tv_playback_title_bar_scale); // 比例按钮
        modeImage = (ImageView) findViewById(R.id.iv_playback_title_bar_date);
        deviceSettingButton = (ImageView) findViewById(R.id.iv_playback_title_bar_set); // 设备设置按钮

        intervalIcon = (ImageView) findViewById(R.id.remoteplay_interval_iv);
        rulerContainerLayout = (RelativeLayout) findViewById(R.id.rl_speed);

        addIcon = (ImageView) findViewById(R.id.iv_add);
        iconTwo = (ImageView) findViewById(R.id.iv_sub);
        iconFour = (ImageView) findViewById(R.id.iv_sub_src);
        addSrcIcon = (ImageView) findViewById(R.id.iv_add_src);

        // 主要窗口和窗口组件
        layoutWnd = (FrameLayout) findViewById(R.id.layout_wnd); // 自定义视窗控件
        container = playerContainer = layoutWnd; // the fish-eye overlay sits on this player window
        wndLayoutParams = layoutWnd.getLayoutParams();
        // The window height is derived from the width, so the player keeps the ratio in
        // aspectRatio. The cast truncates any fraction.
        wndLayoutParams.height = (int) (screenWidth / aspectRatio);
        chnSelectLayout = (RelativeLayout) findViewById(R.id.mywndviews);
        dayCheckBox = (CheckBox) findViewById(R.id.smart_play_switch);

        // The share entry is always hidden on this screen.
        findViewById(R.id.edit_share).setVisibility(View.GONE);

        progressSeekBar = (SeekBar) findViewById(R.id.playback_progress_sb); // 进度条

        // 速度
        changeSpeedText = (TextView) findViewById(R.id.change_play_speed_tv);
        leftArrowIcon = (ImageView) findViewById(R.id.iv_record_type);
        // The record-type icon always starts with the SD card image here.
        leftArrowIcon.setImageResource(R.drawable.sd_card);

        // 调焦
        scaleSeekBar = (XMScaleSeekBar) findViewById(R.id.sb_video_scale);
        verticalScaleSeekBar = (XMScaleVerticalSeekBar) findViewById(R.id.sb_video_scale_vertical);
        horizontalSeekBar = mScaleSeekBar = scaleSeekBar;
        verticalSeekBar = mVScaleSeekBar = verticalScaleSeekBar;

        // 底部控制栏
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);

        controlHelper.addView(bottomLayout2);
        controlHelper.addView(leftArrowIcon);
        controlHelper.addView(rightFunLayout);
        // These three views live inside the fragment's layout, so they are fetched through
        // findChildView rather than the activity.
        bottomMenuLayout = (RelativeLayout) timeFragment.findViewInContent(R.id.rl_top);
        fileListView = (ListView) timeFragment.findViewInContent(R.id.listview_playback);
        timeRuleView = (TimeRuleView) timeFragment.findViewInContent(R.id.trv_playback);
        rangeLabelStart = (TextView) findViewById(R.id.tv_speed_title);
        presetLabelOne = (TextView) findViewById(R.id.tv_speed_negative_4x);
        presetLabelTwo = (TextView) findViewById(R.id.tv_speed_negative_2x);
        presetLabelThree = (TextView) findViewById(R.id.tv_speed_1x);
        presetLabelFour = (TextView) findViewById(R.id.tv_speed_2x);
        presetLabelFive = (TextView) findViewById(R.id.tv_speed_4x);
        // the speed labels that updateTimeTab marks are these
        mLeft1 = presetLabelOne;
        mLeft2 = presetLabelTwo;
        mLeft3 = presetLabelThree;
        mLeft4 = presetLabelFour;
        mLeft5 = presetLabelFive;
        // The speed panel title joins two translated strings with a slash.
        rangeLabelStart.setText(FunSDK.TS("speed_fast_play") + "/" + FunSDK.TS("speed_slow_play")); // 快速/慢速
        presetRadioOne = (RadioButton) findViewById(R.id.rbSpeedSelect1);
        modeRadioButton = (RadioButton) findViewById(R.id.rbSpeedSelect2);
        presetRadioThree = (RadioButton) findViewById(R.id.rbSpeedSelect3);
        presetRadioFour = (RadioButton) findViewById(R.id.rbSpeedSelect4);
        presetRadioFive = (RadioButton) findViewById(R.id.rbSpeedSelect5);

        timeRulerLayout = (RelativeLayout) findViewById(R.id.rl_mywndviews2);
        playbackWndLayout = (RelativeLayout) findViewById(R.id.playback_wndviews); // 播放窗口的父控件

        initBulletViews();
    }

    /**
     * True if either the 360 or the 180 fish-eye preference is set for this device and channel.
     * The key is the prefix directly followed by devId and chnId, e.g. devId "A1" and channel 2
     * read "is_fish_sw_360A12".
     */
    public final boolean isFishEye(String devId, int chnId) {
        return PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_360" + devId + chnId, false)
                || PreferenceHelper.getInstance(this).getBoolean("is_fish_sw_180" + devId + chnId, false);
    }

    /**
     * Accepts exactly four devType values: 20, 21, 22 and 212. Any other value returns false.
     */
    public final boolean isSupportedDevType() {
        int type = devType;
        return type == 20 || type == 21 || type == 212 || type == 22;
    }

    /**
     * Zoom bar progress is (scale − 1) × small sub-steps. With scale 2.5 and 10 sub-steps,
     * progress is 15 and currentZoom becomes 15 × 0.1 + 1 = 2.5. The int cast truncates, so scale
     * 1.27 gives progress 2 and currentZoom 1.2. Returning false leaves the scroll unconsumed, so
     * other handlers still see it.
     */
    @Override
    public boolean onScroll(View view, MotionEvent event1, MotionEvent event2, float dx, float dy) {
        // 滚动条 调焦跟着图片缩放联动
        if (hasScaleBar && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
            scaleSeekBar.setProgress((int) ((player.getZoomAt(1.0, defaultWindowCount) - 1.0F) / (1f / scaleSeekBar.getSmallSubCount())));
            verticalScaleSeekBar.setProgress((int) ((player.getZoomAt(1.0, defaultWindowCount) - 1.0F) / (1f / verticalScaleSeekBar.getSmallSubCount())));
            // Both fields are read back from the horizontal bar after it is set, so they reflect
            // the truncated value rather than the raw scale.
            currentProgress = scaleSeekBar.getProgress();
            currentZoom = scaleSeekBar.getProgress() * (1f / scaleSeekBar.getSmallSubCount()) + 1f;
        }
        return false;
    }

    /**
     * Mode 0 or 1 counts as record playback; every other value does not.
     */
    public final boolean isPlaybackMode() {
        int mode = this.playMode;
        return mode == 0 || mode == 1;
    }

    /**
     * Any ability value above zero counts as support. Zero or a negative result means the
     * multi-channel split window is unavailable.
     */
    public boolean isSupportMultiChnSplit() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/MultiChnSplitWindows") > 0;
    }

    /**
     * Reads a per-device flag stored under the key prefix plus devId. It is false when the flag
     * was never written.
     */
    public final boolean supportsThreeScreen(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + devId, false);
    }

    @Override
    public void onPermissionResult(boolean result, Permission channelInfo) {}

    @Override
    public void onToggled(boolean full) {}

    /**
     * Ignores every SDK message and always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) { return 0; }

    @Override
    public void onZoomChanged(String hDev, float factor, boolean zoomed) {}

    /**
     * Always reports enabled; no state is checked.
     */
    @Override
    public boolean isVisible() { return true; }

    public final void onReset() {}

    @Override
    public void onDeviceChanged(String hDev, boolean changed) {}

    /**
     * Returns the activity itself, so callers that need a Context get this screen.
     */
    @Override
    public Context getContext() {
        return this;
    }

    public void onTouchDown(View v, MotionEvent ev) {}

    /**
     * Always true; no condition is evaluated.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Always true regardless of device or player state.
     */
    public boolean isValid() {
        return true;
    }

    public final void updateState() {}

    /**
     * Returning false here and in the fling, long-press and tap callbacks leaves those gestures
     * unconsumed.
     */
    @Override
    public boolean onDown(View view, MotionEvent event) { return false; }

    @Override
    public boolean onFling(View view, MotionEvent event1, MotionEvent event2, float vx, float vy) { return false; }

    @Override
    public void onLongPress(View view, MotionEvent event) { }

    /**
     * Always false, so callers never see this screen as locked.
     */
    public final boolean isLocked() {
        return false;
    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {}

    /**
     * Seek-enable changes are ignored; the progress bar is not touched here.
     */
    @Override
    public void onItemChecked(boolean enabled) {}

    /**
     * A denied permission has no effect on this screen.
     */
    @Override
    public void onPermissionDenied(Permission channelInfo) {}

    @Override
    public void onItemSelected(int position, String item, int index) {}
}
