/*
 * MonitorActivity is a live-preview screen that keeps an array of RealPlayPresenter windows, and
 * most handlers act on the one at multiWinLayout.getSelectedId(), reading the matching device name
 * from channelNames at the same index. A tap on the picture can become a PTZ locate command sent
 * through FunSDK. The last offsets sent are saved per device in PreferenceHelper, and
 * showFakeBulletPlaybackView reads them back to place the PTZ locate markers. The
 * picture-in-picture, cover and extra-layout handlers share the coverHidden, extraHidden and
 * selectedWindow flags. The splitMode field records which split layout is active, and the
 * split-type methods step it through fixed values. The static helpers take an activity argument
 * and read, write or forward to one member, so other classes can reach its state.
 */
package com.sydevia.activity.monitor.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.alarm.ActivityTracker;
import app.alarm.AnimationHelper;
import app.aov.AovTask;
import app.bytes.ByteConverter;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.LogUtils;
import loading.LoadingDialog;
import app.emitter.Emitter;
import app.monitor.PreviewListener;
import app.monitor.VideoCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.preview2.ZoomController;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.wifi.PtzControlSession;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import java.util.List;

/**
 * Implements many listener and callback interfaces so that views, the SDK panel and the signal
 * manager can report straight to this screen; channelViews, players and channelNames must be
 * filled before any handler that indexes them by the selected window id runs.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.b_2, MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PreviewListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public RelativeLayout guideClickLayout;
    public LottieAnimationView guideClickAnim;
    public boolean dualMode;
    public ButtonCheck splitScreenButton;
    public LinearLayout extraLayout;
    public PtzLocateView leftPtzLocateView;
    public PtzLocateView bottomPtzLocateView;
    public String[] channelNames;
    public LinearLayout bottomControlLayout;
    public XMScaleSeekBar scaleSeekBar;
    public AnimationHelper animationHelper;
    /**
     * Indexed by multiWinLayout.getSelectedId(); handlers such as onPipClick, updateZoomLimit and
     * setWndState assume the selected id is a valid index.
     */
    public RealPlayPresenter[] channelViews; // 窗口列表
    public MonitorBottomFragment bottomFragment;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView switchFishEyeView;
    public ButtonCheck bottomButton;
    public ZoomController scaleController;
    public ButtonCheck streamTypeButton;
    public CheckBox audioCheck;
    public CheckBox muteCheck;
    public RingProgressView recordProgress;
    public View coverLayout;
    public int currentMode2;
    public TextView modeText;
    public ImageView coverImage2;
    public ArcProgressBar arcProgressBar;
    public RelativeLayout splitScreenLayout;
    public List<DevScaleAbility> scaleAbilities;
    public LinearLayout bottomLayout3;
    public ButtonCheck audioButton2;
    public ImageView pipImage;
    public ButtonCheck streamTypeButton2;
    public boolean coverHidden;
    public AovTask[] players; // 播放器列表
    public boolean extraHidden;
    public BatteryView batteryView;
    public PtzControlSession alarmHelper;
    public ButtonCheck btnFavorite;
    public ImageView arrowImage;
    public ButtonCheck talkButton;
    public ButtonCheck btnRightTools;
    public ButtonCheck btnAlarmHold;
    public RealPlayPresenter leftPlayer;
    public RealPlayPresenter rightPlayer;
    public RealPlayPresenter thirdWindow;
    public boolean ptzControlsVisible;
    public boolean fullScreen = false;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    public Handler uiHandler = new Handler();
    /**
     * Starts at -1 and is changed only through setCurrentChannel in the shown code.
     */
    public int currentChannel = -1;
    /**
     * resetControls removes every pending callback and message from this handler, so anything
     * posted here is dropped on reset.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean fakeBulletShown = false;
    public int selectedWindow = 0;
    /**
     * Initial split layout value; changeFakeSplitType and showFakeBulletPlaybackView replace it
     * with 20, 21, 22 or 0.
     */
    public int splitMode = 21;
    /**
     * Starts at -1 and is changed only through setFishEyeMode in the shown code.
     */
    public int fishEyeMode = -1;

    private void onPtzLocate(float x, float y, int width, int height) {
        // Does nothing unless one window fills the screen and channelViews exists, because the
        // offsets are computed against that single selected window.
        if (multiWinLayout.isSingleWindowMode() && channelViews != null) {
            LogUtils.d("tag1", "onPtzLocate x:" + x + "  y:" + y);
            PlayerBase player = channelViews[multiWinLayout.getSelectedId()];
            // Continues only for a multi-lens device whose split layout is hidden and whose player
            // reports play state 0.
            if (DataCenter.getInstance().isMultiLensDevice(player.getDevId())
                    && this.splitScreenLayout.getVisibility() != View.VISIBLE && player.getPlayState() == 0) {
                // Lens support flags are stored per device under keys built from a fixed prefix
                // plus the device id, and both default to false.
                boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + player.getDevId(), false);
                boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + player.getDevId(), false);
                // The gun-ball path wins whenever its ability is positive, even if a lens flag is
                // set. The zoom-scale path below needs at least one lens flag and a non-null
                // scaleController.
                if (!twoLens && !threeLens || scaleController == null
                        || FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                    if (FunSDK.GetDevAbility(player.getDevId(), "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
                        sendGunBallPtzLocate(x, y, width, height);
                    }
                } else {
                    // map the touch point onto the device's -4096..4096 offset range
                    int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                    // The y offset is negated, so a tap above the vertical centre gives a positive
                    // offset and a tap below it gives a negative one.
                    int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                    // Worked example: in a 1000x1000 view, x=750 gives 750*8.192-4096=2048, and
                    // y=250 gives -(2048-4096)=2048. A tap outside the view gives a value beyond
                    // ±4096 and is dropped here.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        JSONObject object = new JSONObject();
                        object.put("Name", "OPPtzLocate");
                        JSONObject locate = new JSONObject();
                        locate.put("xoffset", Integer.valueOf(xOffset));
                        locate.put("yoffset", Integer.valueOf(yOffset));
                        // The current zoom scale is sent with the offsets, which is why this path
                        // needs scaleController to be non-null.
                        locate.put("zoomScale", Float.valueOf(scaleController.getZoomScale()));
                        JSONArray array = new JSONArray();
                        array.add(locate);
                        object.put("OPPtzLocate", array);
                        LogUtils.d("dbg", "json:" + object.toString());
                        // The request body is the UTF of the JSON built above,
                        // {"Name":"OPPtzLocate","OPPtzLocate":[{xoffset,yoffset,zoomScale}]}, sent
                        // for the selected device under the current user id.
                        FunSDK.DevCmdGeneral(getUserId(), player.getDevId(), 3032, "OPPtzLocate", 0, 8000,
                                object.toString().getBytes(), -1, 0);
                        LogUtils.d("tag1", "OPPtzLocate xOffset:" + xOffset + "  yOffset:" + yOffset);
                        // The offsets are saved per device only after the command is issued;
                        // showFakeBulletPlaybackView reads these keys back, and 966 is used there
                        // when nothing has been stored.
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + player.getDevId(), xOffset);
                        PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + player.getDevId(), yOffset);
                    }
                }
            }
        }
    }

    /**
     * Static helpers of this shape take the activity as an argument and only read a field, write a
     * field or forward one call, so they add no logic of their own.
     */
    public static boolean isDualMode(MonitorActivity activity) {
        return activity.dualMode;
    }

    public static PtzControlSession getAlarmHelper(MonitorActivity activity) {
        return activity.alarmHelper;
    }

    private void onClosePipClick(View view) {
        // Closes picture-in-picture: it shows the pip button again, hides the close icon and sets
        // the selected window's pip mode back to 0.
        refreshWindows();
        this.pipImage.setVisibility(View.VISIBLE);
        setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.GONE);
        float scale = channelViews[multiWinLayout.getSelectedId()].getScale();
        if (!Float.isNaN(scale)) {
            // The zoom scale maps onto the arc bar as scale*100+100. For example, scale 0.5 gives
            // 150. The bar is only updated when the value differs.
            int progress = (int) (scale * 100.0F + 100.0F);
            if (progress != arcProgressBar.getProgress()) {
                arcProgressBar.setProgress(progress);
            }
            arcProgressBar.setVisibility(View.VISIBLE);
        } else {
            // When the scale is NaN the bar is reset to 100, but its visibility is left as it was.
            arcProgressBar.setProgress(100);
        }
        channelViews[multiWinLayout.getSelectedId()].setPipMode(0);
    }

    public static RingProgressView getRecordProgress(MonitorActivity activity) {
        return activity.recordProgress;
    }

    public static CheckBox getMuteCheck(MonitorActivity activity) {
        return activity.muteCheck;
    }

    private void onCoverHide(View view) {
        // Hides the cover views, resets selectedWindow to 0 and records coverHidden=true and
        // extraHidden=false so that later pip handling sees the cover as closed.
        hidePipLayout();
        selectedWindow = 0;
        coverLayout.setVisibility(View.GONE);
        coverImage2.setVisibility(View.GONE);
        coverHidden = true;
        extraHidden = false;
    }

    public static void openActivity(MonitorActivity activity, Class cls) {
        activity.launchActivity(cls);
    }

    public static ButtonCheck getAlarmHoldButton(MonitorActivity activity) {
        return activity.btnAlarmHold;
    }

    private void onLensClick(View view) {
        enterSingleWindowMode();
    }

    public static MonitorBottomFragment getBottomFragment(MonitorActivity activity) {
        return activity.bottomFragment;
    }

    public static boolean isFakeBulletShown(MonitorActivity activity) {
        return activity.fakeBulletShown;
    }

    private void onExtraClick(View view) {
        refreshWindows();
        // Works as a toggle: a visible extra layout is closed. Otherwise the covers are hidden and
        // scaleController plays the selected device on its current channel before the scale mode
        // is applied.
        if (getViewVisibility(com.app.fxw.R.id.fl_extra_layout) == View.VISIBLE) {
            hidePipLayout();
            selectedWindow = 0;
        } else {
            coverLayout.setVisibility(View.GONE);
            coverImage2.setVisibility(View.GONE);
            setViewVisibility(com.app.fxw.R.id.view_cover, View.GONE);
            // The channel comes from scaleController itself, not from the selected window, and the
            // device name comes from channelNames at the selected index.
            scaleController.play(channelNames[multiWinLayout.getSelectedId()],
                    scaleController.getChannel(), 1, -1);
            applyScaleMode();
        }
    }

    public static Handler getUiHandler(MonitorActivity activity) {
        return activity.uiHandler;
    }

    public static boolean checkSplitScreenAvailable(MonitorActivity activity) {
        return activity.isSplitScreenAvailable();
    }

    private void onPipCollapse(View view) {
        // Collapses the multi-lens pip bar and brings back the pip button with the show-pip icon;
        // onPipClick reverses this for devices that have the linkage split-screen ability.
        bottomLayout3.setVisibility(View.GONE);
        pipImage.setVisibility(View.VISIBLE);
        pipImage.setImageResource(com.app.fxw.R.drawable.ic_show_pip);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the value it assigned, so a caller can set the flag and test it in a single
     * expression.
     */
    public static boolean setFakeBulletShown(MonitorActivity activity, boolean shown) {
        activity.fakeBulletShown = shown;
        return shown;
    }

    private void onPipClick(View view) {
        refreshWindows();
        // The single-pip flag is stored per device id and channel joined together. When the flag
        // is set, the window goes straight into pip mode 3 and the arc bar is hidden.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDevId()
                + channelViews[multiWinLayout.getSelectedId()].getChannel(), false)) {
            setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.VISIBLE);
            pipImage.setVisibility(View.GONE);
            channelViews[multiWinLayout.getSelectedId()].setPipMode(3);
            arcProgressBar.setVisibility(View.GONE);
        } else {
            // When the pip guide is on screen, the click is ignored entirely.
            if (findViewById(com.app.fxw.R.id.rl_pip_guide).getVisibility() == View.VISIBLE) {
                return;
            }
            // The remaining branches are tried in order: split layout visible, then extra layout
            // visible, then linkage split-screen ability, and finally the same scale playback that
            // onExtraClick uses.
            if (splitScreenLayout.getVisibility() == View.VISIBLE) {
                showTwoWindows();
            } else if (getViewVisibility(com.app.fxw.R.id.fl_extra_layout) == View.VISIBLE) {
                hidePipLayout();
                selectedWindow = 0;
                // The cover views are cleared only if extraHidden was set. In that case the flags
                // swap to coverHidden=true and extraHidden=false.
                if (extraHidden) {
                    coverLayout.setVisibility(View.GONE);
                    coverImage2.setVisibility(View.GONE);
                    coverHidden = true;
                    extraHidden = false;
                }
            } else if (FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDevId(),
                    "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0) {
                pipImage.setVisibility(View.GONE);
                bottomLayout3.setVisibility(View.VISIBLE);
            } else {
                coverLayout.setVisibility(View.GONE);
                coverImage2.setVisibility(View.GONE);
                setViewVisibility(com.app.fxw.R.id.view_cover, View.GONE);
                scaleController.play(channelNames[multiWinLayout.getSelectedId()],
                        scaleController.getChannel(), 1, -1);
                applyScaleMode();
            }
        }
    }

    public static ButtonCheck getBottomButton(MonitorActivity activity) {
        return activity.bottomButton;
    }

    public static boolean setCoverHidden(MonitorActivity activity, boolean hidden) {
        activity.coverHidden = hidden;
        return hidden;
    }

    private void releaseChannels(int mode) {
        AovTask[] aovTasks = players;
        // Wakes the first player only when it exists and already holds wakeUpCallBack; an empty or
        // null players array does nothing.
        if (aovTasks != null && aovTasks.length > 0 && aovTasks[0] != null && aovTasks[0].hasCallBack(wakeUpCallBack)) {
            players[0].wakeUp(this);
        }
    }

    public static ButtonCheck getAudioButton2(MonitorActivity activity) {
        return activity.audioButton2;
    }

    public static void doApplyScaleMode(MonitorActivity activity) {
        activity.applyScaleMode();
    }

    private void updateZoomLimit() {
        // Zoom limits are looked up by the product id of the selected device. The defaults are a
        // maximum of 3.0 and a precision of 6.
        String productId = AppUtils.getProductId(this, channelNames[multiWinLayout.getSelectedId()]);
        float maxScale = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + productId, 3.0F);
        int precision = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + productId, 6);
        // Worked example: progress 12 with getSmallSubCount 2 gives 6, then 6*3.0/6 gives a zoom
        // of 3.0. The float cast keeps the first division from truncating.
        channelViews[multiWinLayout.getSelectedId()].setZoom(
                (float) scaleSeekBar.getProgress() / scaleSeekBar.getSmallSubCount() * maxScale / precision);
    }

    public static TextView getModeText(MonitorActivity activity) {
        return activity.modeText;
    }

    public static void doScaleSecondaryView(MonitorActivity activity, float zoomScale) {
        activity.scaleSecondaryView(zoomScale);
    }

    private void setWindowRanks(int mode1, int mode2) {
        // The two arguments go to the windows crosswise: mode1 sets the rank of the right window
        // and mode2 sets the rank of the left.
        rightPlayer.setRank(mode1);
        leftPlayer.setRank(mode2);
    }

    public static void doRefreshBottomViews(MonitorActivity activity) {
        activity.refreshBottomViews();
    }

    public static View getCoverLayout(MonitorActivity activity) {
        return activity.coverLayout;
    }

    private void resetScaleState() {
        // Clears the flag before calling setPtzControlsVisible(false), so both the flag and the
        // controls end up in the hidden state.
        ptzControlsVisible = false;
        setPtzControlsVisible(false);
    }

    public static void doUpdatePtzControls(MonitorActivity activity) {
        activity.updatePtzControls();
    }

    public static ImageView getCoverImage(MonitorActivity activity) {
        return activity.coverImage2;
    }

    private void applyZoomLimit() {
        // Computes the zoom the same way as updateZoomLimit, from the seek bar position and the
        // limits stored per product id.
        String productId = AppUtils.getProductId(this, channelNames[multiWinLayout.getSelectedId()]);
        float maxScale = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + productId, 3.0F);
        int precision = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + productId, 6);
        channelViews[multiWinLayout.getSelectedId()].setZoom(
                (float) scaleSeekBar.getProgress() / scaleSeekBar.getSmallSubCount() * maxScale / precision);
    }

    public static boolean isFullScreen(MonitorActivity activity) {
        return activity.fullScreen;
    }

    public static ArcProgressBar getArcProgressBar(MonitorActivity activity) {
        return activity.arcProgressBar;
    }

    private void refreshLeftWindow() {
        // Toggles item 0 of the left player view to GONE and straight back to VISIBLE, so it ends
        // visible; nothing happens if there is no left player.
        PlayerBase player = this.leftPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.leftPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static boolean setFullScreen(MonitorActivity activity, boolean fullScreen) {
        activity.fullScreen = fullScreen;
        return fullScreen;
    }

    public static boolean doCheckDevAbility(MonitorActivity activity, String devId, int ability) {
        return activity.checkDevAbility(devId, ability);
    }

    private void refreshRightWindow() {
        // Does the same GONE-then-VISIBLE toggle as refreshLeftWindow, applied to the right
        // player.
        PlayerBase player = this.rightPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.rightPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int getFishEyeMode(MonitorActivity activity) {
        return activity.fishEyeMode;
    }

    public static SwitchFishEyeView getSwitchFishEyeView(MonitorActivity activity) {
        return activity.switchFishEyeView;
    }

    private void refreshThirdWindow() {
        // Does the same GONE-then-VISIBLE toggle, applied to the third window.
        PlayerBase player = this.thirdWindow;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.thirdWindow.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int setFishEyeMode(MonitorActivity activity, int mode) {
        activity.fishEyeMode = mode;
        return mode;
    }

    public static boolean checkSplitScreenShown(MonitorActivity activity) {
        return activity.isSplitScreenShown();
    }

    private void resetLeftWindow() {
        PlayerBase player = this.leftPlayer;
        if (player != null) {
            player.getPlayerView().getItem(0).setVisibility(View.GONE);
            this.leftPlayer.getPlayerView().getItem(0).setVisibility(View.VISIBLE);
        }
    }

    public static int setCurrentMode2(MonitorActivity activity, int mode) {
        activity.currentMode2 = mode;
        return mode;
    }

    public static ImageView getArrowImage(MonitorActivity activity) {
        return activity.arrowImage;
    }

    public static void searchDevice(String devId, Emitter emitter) throws Exception {
        // Emits the result of FunSDK.DevIsSearched for the device, passing the bytes of a new
        // SDK_CONFIG_NET_COMMON_V2, and then completes the emitter. Any exception goes to the
        // caller.
        emitter.onNext(FunSDK.DevIsSearched(devId, ByteConverter.toBytes(new SDK_CONFIG_NET_COMMON_V2())));
        emitter.onComplete();
    }

    public static void doUpdateSplitLayout(MonitorActivity activity) {
        activity.updateSplitLayout();
    }

    public static ButtonCheck getTalkButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    private void handleSearchResult(String devId, int channel, RealPlayPresenter player, Integer type) throws Exception {
        FunSDK.Log("获取局域网搜索结果");
        // Reads the stored stream-change value; getLastTimeChange reads one preference key
        // whatever arguments it is given, and defaults to 1.
        int lastChange = getLastTimeChange(devId, channel, player.getChannel());
        boolean isNeed = StringUtils.contrast(channelNames[multiWinLayout.getSelectedId()], devId);
        // The main stream (type 0) is chosen only in single-window mode when the stored value is
        // 0; every other case uses stream type 1. The buttons show the opposite value (1 or 0) and
        // are updated only when the result is for the selected device.
        if (multiWinLayout.isSingleWindowMode() && lastChange == 0) {
            if (isNeed) {
                streamTypeButton.setBtnValue(1);
                streamTypeButton2.setBtnValue(1);
            }
            player.setStreamType(0);
        } else {
            if (isNeed) {
                streamTypeButton.setBtnValue(0);
                streamTypeButton2.setBtnValue(0);
            }
            player.setStreamType(1);
        }
    }

    public static void doResetSplitLayout(MonitorActivity activity) {
        activity.resetSplitLayout();
    }

    public static ButtonCheck getFavoriteButton(MonitorActivity activity) {
        return activity.btnFavorite;
    }

    private void applyPtzZoom(float numerator, float denominator, int divisor) {
        // The selected window's zoom is set to numerator*denominator/divisor. For example, (2,
        // 3.0, 6) gives 1.0. A divisor of 0 makes the float result infinite or NaN.
        channelViews[multiWinLayout.getSelectedId()].setZoom(numerator * denominator / divisor);
    }

    public static RealPlayPresenter getLeftPlayer(MonitorActivity activity) {
        return activity.leftPlayer;
    }

    public static LinearLayout getBottomControlLayout(MonitorActivity activity) {
        return activity.bottomControlLayout;
    }

    public static BatteryView getBatteryView(MonitorActivity activity) {
        return activity.batteryView;
    }

    public static LottieAnimationView getGuideClickAnim(MonitorActivity activity) {
        return activity.guideClickAnim;
    }

    public static RealPlayPresenter getRightPlayer(MonitorActivity activity) {
        return activity.rightPlayer;
    }

    public static int setCurrentChannel(MonitorActivity activity, int channel) {
        activity.currentChannel = channel;
        return channel;
    }

    public static AnimationHelper getAnimationHelper(MonitorActivity activity) {
        return activity.animationHelper;
    }

    public static CallBack getStatusCallBack(MonitorActivity activity) {
        return activity.statusCallBack;
    }

    private void resetWindowRanks(int mode1, int mode2) {
        rightPlayer.setRank(mode1);
        leftPlayer.setRank(mode2);
    }

    public static LinearLayout getExtraLayout(MonitorActivity activity) {
        return activity.extraLayout;
    }

    public static void doUpdateSplitState(MonitorActivity activity) {
        activity.updateSplitState();
    }

    private void attachToTracker() {
        // Registers with ActivityTracker only while the activity is neither finishing nor
        // destroyed; attachToTrackerIfActive checks only isFinishing.
        if (!isFinishing() && !isDestroyed()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static CheckBox getAudioCheck(MonitorActivity activity) {
        return activity.audioCheck;
    }

    // Fits a 16:9 area into the given width and height
    public static int[] computeAspectSize(int width, int height) {
        // Example: 1920x1200 gives a fitHeight of 1080, which fits, so the result is {1920,1080}.
        // For 1920x900, 1080 is larger than 900, so the width becomes round(900*16/9)=1600 and the
        // result is {1600,900}.
        double fitHeight = width * 9.0 / 16.0;
        double maxHeight = height;
        if (fitHeight <= maxHeight) {
            height = (int) Math.round(fitHeight);
        } else {
            width = (int) Math.round(maxHeight * 16.0 / 9.0);
        }
        return new int[]{width, height};
    }

    private void reattachToTracker() {
        if (!isFinishing() && !isDestroyed()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static ButtonCheck getRightToolsButton(MonitorActivity activity) {
        return activity.btnRightTools;
    }

    private void attachToTrackerIfActive() {
        if (!isFinishing()) {
            ActivityTracker.getInstance().attach(this);
        }
    }

    public static RealPlayPresenter[] getChannelViews(MonitorActivity activity) {
        return activity.channelViews;
    }

    public static boolean checkPtzSupported(MonitorActivity activity, String devId) {
        return activity.isPtzSupported(devId);
    }

    private void resetControls(View view) {
        // Unchecks mute, resets the alarm-hold button, turns off the intelligent alarm, stops
        // alarmHelper and clears everything pending on delayHandler.
        muteCheck.setChecked(false);
        btnAlarmHold.setBtnValue(0);
        sendIntelAlarmCtrl(false);
        alarmHelper.stop();
        delayHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setWndState(int windowId, boolean isTalking) {
        // Forwards the window id and talk state to the selected window, whichever window id is
        // passed in.
        channelViews[multiWinLayout.getSelectedId()].updateWndState(windowId, isTalking);
    }

    // Cycles through the split window layouts of the selected device
    public void changeFakeSplitType() {
        // With fake three-screen support the layout cycles 20→22→0→20, and any other value,
        // including the initial 21, goes to 20. With three-screen support it goes 20→22, 21 or
        // 212→20, and 22→20 when the device has the PTZ ability or →21 when it does not; any other
        // value is left unchanged.
        if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            if (splitMode == 20) {
                splitMode = 22;
            } else if (splitMode == 22) {
                splitMode = 0;
            } else {
                splitMode = 20;
            }
            LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
            dealWithFakeSplitWndType();
        } else if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            if (splitMode == 20) {
                splitMode = 22;
            } else if (splitMode == 21 || splitMode == 212) {
                splitMode = 20;
            } else if (splitMode == 22) {
                if (FunSDK.GetDevAbility(channelViews[multiWinLayout.getSelectedId()].getDevId(), "OtherFunction/GetPtzAbility") > 0) {
                    splitMode = 20;
                } else {
                    splitMode = 21;
                }
            }
            LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithThreeScreenSplitWndType");
            dealWithThreeScreenSplitWndType();
        }
    }

    public Animation createBlinkAnimation(View view) {
        // Fades alpha from 1.0 to 0.5 over 300 ms. The view is made visible when the animation
        // starts and GONE when it ends.
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.5F);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(300L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animation anim) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        return animation;
    }

    public final void stopOtherChannels(int keepIndex) {
        // Stops every window except the one at keepIndex; an index outside the array stops them
        // all.
        for (int i = 0; i < channelViews.length; i++) {
            if (keepIndex != i) {
                channelViews[i].stopPlay();
            }
        }
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    public final boolean showFakeBulletPlaybackView() {
        FunSDK.Log("showFakeBulletPlaybackView mSplitWndType:" + splitMode);
        // If three-screen checks pass but the device supports neither variant, the method returns
        // false without trying the multi-channel branch.
        if (isThreeScreenSupported2() && isLayoutAvailable()) {
            if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithFakeSplitWndType");
                splitMode = 20;
                // Each branch that succeeds sets splitMode to 20, calls splitScreenButton.a(false)
                // and returns true; false means no split layout was applied.
                splitScreenButton.a(false);
                dealWithFakeSplitWndType();
                return true;
            }
            if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                LogUtils.d("fakeThreeScreen", "changeFakeSplitWndType dealWithThreeScreenSplitWndType");
                splitMode = 20;
                splitScreenButton.a(false);
                dealWithThreeScreenSplitWndType();
                return true;
            }
        } else if (isMultiChnSplitSupported() && hasPortraitWindows()) {
            splitMode = 20;
            splitScreenButton.a(false);
            updateSplitLayout();
            // Reads the offsets onPtzLocate last stored for the left player's device, with 966 as
            // the default, and applies them to both locate views before informing the bottom
            // fragment of the split type.
            float xOffset = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDevId(), 966);
            float yOffset = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDevId(), 966);
            leftPtzLocateView.setPtzLocate(xOffset, yOffset);
            bottomPtzLocateView.setPtzLocate(xOffset, yOffset);
            bottomFragment.setSplitWndType(splitMode);
            return true;
        }
        return false;
    }

    public final int getLastTimeChange(String devId, int channel, int streamType) {
        // The device id, channel and stream-type arguments are not part of the key, so every
        // device shares one stored value, which defaults to 1.
        return PreferenceHelper.getInstance(this).getInt("last_time_change_stream", 1);
    }
}
