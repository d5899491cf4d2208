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
import app.allavan.RecordFileSearch;
import app.allavan.RecordPlayerBase;
import app.allavan.RecordSearchPlayer;
import cc.AppUtils;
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
import app.devicelist2.DeviceStateChecker;
import mh.VideoCallback;
import app.preview2.ZoomController;
import app.callback.ArrayListener;
import app.callback.ContentListener;
import app.callback.ItemListener;
import app.callback.RangeListener;
import app.callback.SimpleListener;
import app.callback.ToggleListener;
import qe.AovTask;

public class PlayBackNewActivity extends PermissionActivity implements RecordFileSearch.OnSearchResultListener, ToggleListener,
        ArrayListener, ButtonCheck.OnButtonClickListener, CompoundButton.OnCheckedChangeListener, RangeListener, VideoWndCtrl.VideoWndListener, BaseDialog2.OnDateSelectListener, ContentListener, SquareProgressBar.OnProgressListener, SimpleListener, ItemListener, AnimationHelper.AnimationListener, VideoCallback {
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
    public int screenWidth;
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
    public RecordSearchPlayer recordSearchPlayer;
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
                    new DeviceStateChecker(new DeviceStateChecker.StateCallback() {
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
                                    recordSearchPlayer.setMultiLensSplicing(true);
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
                        public void onLoading(boolean show) {
                        }
                    }).check(deviceId, true);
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
            onTitleRightClick();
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
        public void onEnableChanged(boolean enable) {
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
            secondaryPlayer.resetSurface();
        }
        if (secondaryPlayer instanceof CloudPlaybackView && splitWndType == 21) {
            secondaryPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.GONE);
            secondaryPlayer.getVideoWndCtrl().getWindowView(0).setVisibility(View.VISIBLE);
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
            thirdPlayer.resetSurface();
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
            setPresetType(-2);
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
            setPresetType(-1);
        }
    }

    /**
     * Calls releaseResources on the activity.
     */
    public static void triggerRefreshUi(PlayBackNewActivity activity) {
        activity.releaseResources();
    }

    private void onPresetThreeClick(View v) {
        if (!presetLabelThree.isSelected()) {
            updateTimeTab(0);
            setPresetType(0);
        }
    }

    public static AnimationHelper getPlaybackController(PlayBackNewActivity activity) {
        return activity.controlHelper;
    }

    private void onPresetFourClick(View v) {
        if (!presetLabelFour.isSelected()) {
            updateTimeTab(1);
            setPresetType(1);
        }
    }

    public static View getPlaybackPanelView(PlayBackNewActivity activity) {
        return activity.speedPanel;
    }

    private void onPresetFiveClick(View v) {
        if (!presetLabelFive.isSelected()) {
            updateTimeTab(2);
            setPresetType(2);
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
        playbackCtrl.register(wakeUpCallback);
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
            pauseAllWindows();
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
        activity.toggleMode();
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
        if (gap < 0 || gap > AppUtils.dpToPx(context, 30.0F)) {
            gap = AppUtils.dpToPx(context, 30.0F);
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
}
