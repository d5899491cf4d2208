/*
 * Drives a live-preview screen that plays one or more device channels in a multi-window layout and
 * turns touches into talk, PTZ and locate actions. Each window's presenter sits in channelViews,
 * and the window chosen by multiWinLayout.getSelectedId() indexes that array, so most handlers act
 * on whatever window is currently selected. Tap-to-locate handlers check that the player's play
 * state is 0 and that the user has PTZ permission before sending a command; the scaling variant
 * builds an OPPtzLocate JSON request and sends it through FunSDK. Direction presses are forwarded
 * to MonitorBottomFragment. Static accessor and call methods expose fields and private methods to
 * other classes that receive the activity as an argument.
 */
package com.sydevia.activity.monitor.view;

import app.ui.PermissionActivity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.LogUtils;
import app.device.DeviceTypeUtils;
import app.monitor.MonitorCallback;
import app.monitor.VideoCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.preview2.ZoomController;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.storage.StorageManager;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.window.WindowController;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.xm.device.idr.entity.CallBack;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.TipView;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for many view, panel, alarm and video callbacks at once. Handlers for the
 * left, right and third players each work on that fixed player, while the onWnd* handlers take a
 * window index into channelViews.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener,
        ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback,
        IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, MonitorCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public RelativeLayout guideClickLayout;//全屏引导界面点击界面
    /**
     * Read and written only through code not in this class body; nothing here indexes it.
     */
    public int[] wndChannelIds;
    public RelativeLayout guideSlideLayout;//全屏引导界面上下滑动界面
    public boolean isSplitChanged;
    public View extraView;
    public TextView displayModeText;//画面显示模式名称
    public String[] channelNames;//通道名称
    public LinearLayout bottomLayout;//全屏隐藏时间和流量所在布局
    public int[] channelIds;//通道id，从0开始
    public XMScaleSeekBar scaleSeekBar;//变焦seekbar
    public XMScaleVerticalSeekBar verticalScaleSeekBar;//变焦seekbar
    public AnimationHelper animationHelper;
    public ExtraSpinner<Integer> extraSpinner;
    public MultiChnSplitWindows splitWindows;
    /**
     * Indexed by multiWinLayout.getSelectedId() and by the window index passed to the onWnd*
     * handlers, so it must have a slot for every window the layout can report.
     */
    public RealPlayPresenter[] channelViews;//多窗口预览播放控制器数组
    public MonitorBottomFragment bottomFragment;
    public OrientationHelper orientationHelper;
    public MultiWinLayout multiWinLayout;
    public LinearLayout fishEyeControlLayout;
    public ZoomController scaleController;
    public ImageView fishEyeModeIcon;
    public ButtonCheck alarmButton;
    public ImageView micIcon;
    public ImageView pipImage;
    /**
     * Set to true by every onWndPtz, onWndPtzShow and onWndPtzHide call; no code in this class
     * resets it.
     */
    public boolean isMultiWndPtzOperated;
    public RealPlayPresenter scalePlayer;
    public Map<String, Integer> channelIdMap;//通道Name对应channelId
    public List<DevScaleAbility> scaleAbilities;//云台支持水平垂直方向变焦变倍能力
    public ButtonCheck lightButton;
    public ImageView talkIcon;
    /**
     * When true, a locate tap on one player is sent to the other player first, as long as the
     * other player's channel passes isPointLinkGoto.
     */
    public boolean isLinkedLocate;
    public ButtonCheck fourScreenButton;
    public WindowController[] windowControllers;
    /**
     * Changed only through the static getWaitingKeyFrame and setWaitingKeyFrame accessors.
     */
    public boolean isWaitingKeyFrame;
    public ButtonCheck talkButton;
    public ButtonCheck adaptButton;
    public ButtonCheck linkageButton;
    public boolean isStarted;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck audioButton;
    public TipView tipView;
    public TipView secondTipView;
    public RealPlayPresenter leftPlayer;//主要预览窗口
    public ImageView ptzIcon;
    public RealPlayPresenter rightPlayer;//双屏预览第二窗口
    public RealPlayPresenter thirdPlayer;
    /**
     * When above 1, onDeviceClick ignores clicks, so a device jump happens only in single-window
     * mode.
     */
    public int wndCount = 1;
    public String currentDevice = null;
    public int selectedWindow = 0;//记录选中窗口
    /**
     * Only the value 0 is tested here: while the left player is scaling, a locate tap is sent only
     * in that mode.
     */
    public int splitMode = 21;//屏幕分割模式
    /**
     * Press to talk: starts two-way or one-way talk on press, stops one-way talk on release.
     */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            // The selected window must report play state 0 before any talk action. Otherwise a
            // short toast is shown (Toast length 0), the talk UI is reset, and the event is not
            // consumed.
            if (MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this).getSelectedId()].getPlayState()
                    != 0) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), 0).show();
                MonitorActivity.getBottomFragment(MonitorActivity.this).resetTalk();
                return false;
            }
            // A denied microphone permission also resets the talk UI and leaves the event
            // unconsumed, so no talk state is changed.
            if (!MonitorActivity.callCheckPermissions(MonitorActivity.this, FunSDK.TS("No_Permission_RECORD_AUDIO"),
                    new String[]{"android.permission.RECORD_AUDIO"})) {
                MonitorActivity.getBottomFragment(MonitorActivity.this).resetTalk();
                return false;
            }
            try {
                // Action 0 is MotionEvent.ACTION_DOWN. The preview presenter is disabled for the
                // length of the press, and on single-talk devices it is re-enabled on release.
                if (event.getAction() == 0) {
                    MonitorActivity.getPreviewPresenter(MonitorActivity.this).setEnable(false);
                    BaseActivity activity = MonitorActivity.this;
                    // On double-talk devices each press toggles talk instead of holding it. A
                    // press while not talking turns talk on and marks the window as talking, and
                    // the next press turns it off.
                    if (DeviceTypeUtils.isSupportDoubleTalk(activity, activity.getDevId())) {
                        if (!MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].isDoubleTalking()) {
                            Log.d(MonitorActivity.getLogTag(), "\u53cc\u5411\u5bf9\u8bb2\u5f00\u542f");
                            MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(1);
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setDoubleTalk(true);
                            MonitorActivity.getBottomFragment(MonitorActivity.this).setSwitchEnable(false);
                            MonitorActivity.getBottomFragment(MonitorActivity.this).startTalkAnim();
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalking(true);
                            MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(1);
                        } else {
                            // When turning talk off, an open device talk is closed; otherwise the
                            // double talk is stopped. Either way, every pending message on the
                            // main handler is then removed.
                            if (MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].isDeviceTalkOpen()) {
                                MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].closeDeviceTalk(false);
                            } else {
                                MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].stopDoubleTalk();
                            }
                            MonitorActivity.getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            Log.d(MonitorActivity.getLogTag(), "\u53cc\u5411\u5bf9\u8bb2\u5173\u95ed");
                            MonitorActivity.getBottomFragment(MonitorActivity.this).resetTalk();
                            MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                    .getSelectedId()].setTalking(false);
                            MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(0);
                        }
                    } else {
                        // One-way talk lasts only while the finger is down; the matching stop
                        // comes in the ACTION_UP/ACTION_CANCEL branch below.
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].startSingleTalk();
                        Log.d(MonitorActivity.getLogTag(), "\u5355\u5411\u5bf9\u8bb2\u5f00\u542f");
                        MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(0);
                        MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(0);
                        MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(1);
                    }
                    // Orientation is locked for the length of the talk. Without PTZ the
                    // orientation helper's lockOrientation is used; with PTZ the current
                    // orientation is locked only when not in landscape (Configuration orientation
                    // 2).
                    if (!MonitorActivity.isPtzSupported(MonitorActivity.this)) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockOrientation(MonitorActivity.this, true);
                    } else if (MonitorActivity.this.getResources().getConfiguration().orientation != 2) {
                        MonitorActivity.getOrientationHelper(MonitorActivity.this).lockCurrent(MonitorActivity.this, true);
                    }
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    BaseActivity activity = MonitorActivity.this;
                    // Double-talk devices do nothing on release, because their talk is switched
                    // off by the next press instead.
                    if (!DeviceTypeUtils.isSupportDoubleTalk(activity, activity.getDevId())) {
                        Log.d(MonitorActivity.getLogTag(), "\u5355\u5411\u5bf9\u8bb2\u5173\u95ed");
                        MonitorActivity.getPreviewPresenter(MonitorActivity.this).setEnable(true);
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].stopSingleTalk();
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].setTalking(false);
                        // After one-way talk stops, the window's audio is restored through
                        // restoreAudio.
                        MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                .getSelectedId()].restoreAudio();
                        MonitorActivity.getPtzButton2(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.getSplit3Button(MonitorActivity.this).setBtnValue(1);
                        MonitorActivity.getTalkButton(MonitorActivity.this).setBtnValue(0);
                    }
                    // The unlock runs on every release or cancel, whichever talk mode was used,
                    // which balances the lock taken on press.
                    MonitorActivity.getOrientationHelper(MonitorActivity.this).unlock(MonitorActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true consumes the press, so the later move, up and cancel events of the
            // same gesture keep reaching this listener.
            return true;
        }
    };
    public String lastDeviceId = "";
    public boolean isFirstLoad = true;//是否第一次进入
    /**
     * Hides the bottom time and traffic layout (visibility 8 is View.GONE) when it is run.
     */
    public Runnable hideBottomLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            MonitorActivity.getBottomLayout(MonitorActivity.this).setVisibility(8);
        }
    };
    /**
     * Forwards touches to the window layout so that PTZ gestures reach the selected window.
     */
    public View.OnTouchListener ptzTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // With PTZ support, the touch is passed on by window layout type. Type 2 always passes
            // it on. Type 0 passes it on only for the right half of the screen: with a
            // 1080-pixel-wide screen, a touch at x = 600 is passed on and one at x = 400 is not.
            // Other types never pass it on.
            if (MonitorActivity.isPtzSupported(MonitorActivity.this)) {
                int layoutType = MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()].getWndLayoutType();
                if (layoutType == 2) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                } else if (layoutType == 0 && event.getX() >= AppUtils.getScreenWidth(MonitorActivity.this) / 2) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                }
            } else {
                // Without PTZ support, only touches in the lower half of the screen are passed on.
                // An ACTION_UP is always passed on, so the layout sees the end of a gesture that
                // began or moved elsewhere.
                float y = event.getY();
                MonitorActivity activity = MonitorActivity.this;
                if (y >= activity.screenHeight / 2) {
                    MonitorActivity.getMultiWinLayout(activity).dispatchTouch(1.0F, 1.0F, view, event);
                }
                if (event.getAction() == 1) {
                    MonitorActivity.getMultiWinLayout(MonitorActivity.this).dispatchTouch(1.0F, 1.0F, view, event);
                }
            }
            // Returning false leaves the event unconsumed, so the touched view's own handling
            // still runs.
            return false;
        }
    };
    /**
     * Created with no Looper argument during field setup, so it posts to the looper of the thread
     * that constructs the activity.
     */
    public Handler delayHandler = new Handler();

    /**
     * The static get, set and call methods below take the activity as an argument and read or
     * write one field or call one private method. The setters return the value they assigned.
     */
    public static WindowController[] getWindowControllers(MonitorActivity activity) {
        return activity.windowControllers;
    }

    public static void callUpdatePtzTarget(MonitorActivity activity, int index) {
        activity.updatePtzTarget(index);
    }

    /**
     * A click is ignored while more than one window is shown. In single-window mode, a device
     * still known to DataCenter leads to jumpToNotPreview; a device no longer known closes the
     * screen.
     */
    private void onDeviceClick(String devId, View view) {
        if (wndCount > 1) {
            return;
        }
        if (DataCenter.getInstance().hasDevice(devId)) {
            jumpToNotPreview(devId);
        } else {
            finish();
        }
    }

    public static void callRefreshWindows(MonitorActivity activity) {
        activity.refreshWindows();
    }

    public static void callUpdatePtzLocateVisibility(MonitorActivity activity) {
        activity.updatePtzLocateVisibility();
    }

    /**
     * The changed flag is not used. The play mode is always read again from StorageManager and
     * applied only to the selected window's presenter.
     */
    private void onPlayModeChanged(boolean changed) {
        channelViews[multiWinLayout.getSelectedId()].setPlayMode(StorageManager.getInstance(this).getPlayMode());
    }

    public static MultiWinLayout getMultiWinLayout(MonitorActivity activity) {
        return activity.multiWinLayout;
    }

    public static int getSplitMode(MonitorActivity activity) {
        return activity.splitMode;
    }

    /**
     * Called when the left player starts. It logs the play handle, refreshes the play-state UI and
     * runs the software-version check; the right and third player versions do the same.
     */
    private void onLeftPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer1 playHandle:" + leftPlayer.getPlayHandle());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static XMScaleSeekBar getScaleSeekBar(MonitorActivity activity) {
        return activity.scaleSeekBar;
    }

    public static int setSplitMode(MonitorActivity activity, int splitMode) {
        activity.splitMode = splitMode;
        return splitMode;
    }

    /**
     * PTZ permission is checked against the device of the selected window, not the left player's
     * own device.
     */
    private void onLeftPlayerLocate(float x, float y, int width, int height) {
        PlayerBase leftPlayer = this.leftPlayer;
        if (leftPlayer != null && leftPlayer.getPlayState() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().hasPTZPermission(presenter.getDevId())) {
                // While the selected presenter is scaling, a tap goes to sendPtzLocate, and only
                // when splitMode is 0; otherwise it is dropped.
                if (presenter.isScaling()) {
                    if (splitMode == 0) {
                        sendPtzLocate(x, y, width, height);
                    }
                } else {
                    // With linked locate on, the tap is sent to the right player's channel first.
                    // The return stops it from also being sent to the left player.
                    if (isLinkedLocate) {
                        PlayerBase rightPlayer = this.rightPlayer;
                        if (rightPlayer != null && isPointLinkGoto(rightPlayer.getChannel())) {
                            sendPtzLocateCommand(x, y, width, height, this.rightPlayer);
                            return;
                        }
                    }
                    if (isPointLinkGoto(this.leftPlayer.getChannel())) {
                        sendPtzLocateCommand(x, y, width, height, this.leftPlayer);
                    }
                }
            }
        }
    }

    public static List getScaleAbilities(MonitorActivity activity) {
        return activity.scaleAbilities;
    }

    public static ButtonCheck getAudioButton(MonitorActivity activity) {
        return activity.audioButton;
    }

    /**
     * Sends a PTZ direction for the left player's channel on the activity's own device. Nothing
     * happens before the bottom fragment exists.
     */
    private void onLeftPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzControl(getDevId(), leftPlayer.getChannel(), command, stop);
        }
    }

    public static boolean callIsExtraLayoutShown(MonitorActivity activity) {
        return activity.isExtraLayoutShown();
    }

    public static void callPlayAll(MonitorActivity activity) {
        activity.playAll();
    }

    /**
     * Shows the left window's PTZ control and starts the show animation on that window's PTZ icon;
     * onLeftPtzHide reverses both.
     */
    private void onLeftPtzShow(View view) {
        leftPlayer.getVideoWndCtrl().setShowPtzControl(true);
        animationHelper.onPtzControlShow(leftPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static ZoomController getScaleController(MonitorActivity activity) {
        return activity.scaleController;
    }

    public static boolean callIsFourScreenSupported(MonitorActivity activity, String devId) {
        return activity.isFourScreenSupported(devId);
    }

    private void onLeftPtzHide(View view) {
        leftPlayer.getVideoWndCtrl().setShowPtzControl(false);
        animationHelper.onPtzControlHide(leftPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static boolean callIsScaleBySupportApp(MonitorActivity activity, String devId) {
        return activity.isScaleBySupportApp(devId);
    }

    public static void callRefreshLayout(MonitorActivity activity) {
        activity.refreshLayout();
    }

    private void onRightPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer2 playHandle:" + rightPlayer.getPlayHandle());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static XMScaleVerticalSeekBar getVerticalScaleSeekBar(MonitorActivity activity) {
        return activity.verticalScaleSeekBar;
    }

    public static View getExtraView(MonitorActivity activity) {
        return activity.extraView;
    }

    /**
     * Mirrors onLeftPlayerLocate but has no scaling branch. With linked locate on, the left
     * player's channel is tried first, and the right player is used only when that fails.
     */
    private void onRightPlayerLocate(float x, float y, int width, int height) {
        PlayerBase rightPlayer = this.rightPlayer;
        if (rightPlayer != null && rightPlayer.getPlayState() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            if (DataCenter.getInstance().hasPTZPermission(presenter.getDevId())) {
                if (isLinkedLocate) {
                    PlayerBase leftPlayer = this.leftPlayer;
                    if (leftPlayer != null && isPointLinkGoto(leftPlayer.getChannel())) {
                        sendPtzLocateCommand(x, y, width, height, this.leftPlayer);
                        return;
                    }
                }
                if (isPointLinkGoto(this.rightPlayer.getChannel())) {
                    sendPtzLocateCommand(x, y, width, height, this.rightPlayer);
                }
            }
        }
    }

    public static void callHidePipLayout(MonitorActivity activity) {
        activity.hidePipLayout();
    }

    public static void callRestorePtzView(MonitorActivity activity) {
        activity.restorePtzView();
    }

    /**
     * Same as onLeftPlayerPtz, but for the right player's channel.
     */
    private void onRightPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzControl(getDevId(), rightPlayer.getChannel(), command, stop);
        }
    }

    public static int getSelectedWindow(MonitorActivity activity) {
        return activity.selectedWindow;
    }

    public static RealPlayPresenter getThirdPlayer(MonitorActivity activity) {
        return activity.thirdPlayer;
    }

    private void onRightPtzShow(View view) {
        rightPlayer.getVideoWndCtrl().setShowPtzControl(true);
        animationHelper.onPtzControlShow(rightPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static int setSelectedWindow(MonitorActivity activity, int selectedWindow) {
        activity.selectedWindow = selectedWindow;
        return selectedWindow;
    }

    public static boolean getWaitingKeyFrame(MonitorActivity activity) {
        return activity.isWaitingKeyFrame;
    }

    private void onRightPtzHide(View view) {
        rightPlayer.getVideoWndCtrl().setShowPtzControl(false);
        animationHelper.onPtzControlHide(rightPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static void callShowAuthDialog(MonitorActivity activity, int who, Message message) {
        activity.showAuthDialog(who, message);
    }

    public static boolean setWaitingKeyFrame(MonitorActivity activity, boolean isWaitingKeyFrame) {
        activity.isWaitingKeyFrame = isWaitingKeyFrame;
        return isWaitingKeyFrame;
    }

    private void onThirdPlayerStarted(MsgContent content) {
        Log.e("MonitorPlay", "mBulletPlayer3 playHandle:" + thirdPlayer.getPlayHandle());
        refreshPlayState();
        checkImportantSoftVersion();
    }

    public static String[] getChannelNames(MonitorActivity activity) {
        return activity.channelNames;
    }

    public static RealPlayPresenter getScalePlayer(MonitorActivity activity) {
        return activity.scalePlayer;
    }

    /**
     * Same as onLeftPlayerPtz, but for the third player's channel.
     */
    private void onThirdPlayerPtz(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzControl(getDevId(), thirdPlayer.getChannel(), command, stop);
        }
    }

    public static ExtraSpinner getExtraSpinner(MonitorActivity activity) {
        return activity.extraSpinner;
    }

    public static boolean callCheckPermissions(MonitorActivity activity, String tip, String[] permissions) {
        return activity.checkPermissions(tip, permissions);
    }

    private void onThirdPtzShow(View view) {
        thirdPlayer.getVideoWndCtrl().setShowPtzControl(true);
        animationHelper.onPtzControlShow(thirdPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static ButtonCheck getAlarmButton(MonitorActivity activity) {
        return activity.alarmButton;
    }

    public static ButtonCheck getTalkButton(MonitorActivity activity) {
        return activity.talkButton;
    }

    private void onThirdPtzHide(View view) {
        thirdPlayer.getVideoWndCtrl().setShowPtzControl(false);
        animationHelper.onPtzControlHide(thirdPlayer.getVideoWndCtrl().getIvPtzIcon());
    }

    public static TipView getTipView(MonitorActivity activity) {
        return activity.tipView;
    }

    public static String setLastDeviceId(MonitorActivity activity, String lastDeviceId) {
        activity.lastDeviceId = lastDeviceId;
        return lastDeviceId;
    }

    /**
     * Hides the tap guide, re-enables the animation helper, and stores true under the tap-guide
     * preference key.
     */
    private void onGuideClickDismiss(View view) {
        guideClickLayout.setVisibility(8);
        animationHelper.setEnable(true);
        PreferenceHelper.getInstance(this).putBoolean("has_show_fullscreen_guide_click_", true);
    }

    public static ButtonCheck getFourScreenButton(MonitorActivity activity) {
        return activity.fourScreenButton;
    }

    public static CallBack getStorageCallBack(MonitorActivity activity) {
        return activity.storageCallBack;
    }

    /**
     * Same steps as onGuideClickDismiss, but for the slide guide and its own preference key.
     */
    private void onGuideSlideDismiss(View view) {
        guideSlideLayout.setVisibility(8);
        animationHelper.setEnable(true);
        PreferenceHelper.getInstance(this).putBoolean("has_show_fullscreen_guide_slide_", true);
    }

    public static TipView getSecondTipView(MonitorActivity activity) {
        return activity.secondTipView;
    }

    public static LinearLayout getBottomLayout(MonitorActivity activity) {
        return activity.bottomLayout;
    }

    /**
     * Unlike the per-player PTZ handlers, this passes only the command and stop flag and leaves
     * the device and channel to the fragment.
     */
    private void onPtzAction(int command, boolean stop) {
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzCommand(command, stop);
        }
    }

    public static String getCurrentDevice(MonitorActivity activity) {
        return activity.currentDevice;
    }

    public static boolean getStarted(MonitorActivity activity) {
        return activity.isStarted;
    }

    /**
     * When the new share flow is enabled, the permission page opens with a fixed comma-separated
     * list of permission keys. Otherwise the older shareDevice path is used for the current
     * device.
     */
    private void onShareClick() {
        if (DataCenter.getInstance().isNewShareEnabled(this)) {
            ShareDevSetPermissionActivity.start(getContext(), getDevId(),
                    "DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo,DP_VideoCall", 2,
                    true);
        } else {
            shareDevice(getDevId());
        }
    }

    public static OrientationHelper getOrientationHelper(MonitorActivity activity) {
        return activity.orientationHelper;
    }

    public static boolean setStarted(MonitorActivity activity, boolean isStarted) {
        activity.isStarted = isStarted;
        return isStarted;
    }

    public static void callApplySplitWindowType(MonitorActivity activity) {
        activity.applySplitWindowType();
    }

    public static Map getChannelIdMap(MonitorActivity activity) {
        return activity.channelIdMap;
    }

    /**
     * Converts the touch point into the -4096..4096 range used by OPPtzLocate and sends it to the device.
     */
    private void onScalePlayerLocate(float x, float y, int width, int height) {
        PlayerBase scalePlayer = this.scalePlayer;
        if (scalePlayer != null && scalePlayer.getPlayState() == 0) {
            PlayerBase presenter = channelViews[multiWinLayout.getSelectedId()];
            // Locate is allowed only when the preference store marks the selected window's device
            // as two-lens or three-lens. The keys join a fixed prefix with the device id, and both
            // default to false.
            boolean twoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + presenter.getDevId(), false);
            boolean threeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + presenter.getDevId(), false);
            // PTZ permission is checked for the scale player's device, while the command below and
            // the saved offsets use the selected window's device.
            if ((twoLens || threeLens) && scaleController != null && DataCenter.getInstance().hasPTZPermission(this.scalePlayer.getDevId())) {
                // The touch is mapped so the view's center becomes 0 and the edges become ±4096,
                // with the y axis flipped so up is positive. Example with a 1000×1000 view: x =
                // 250 gives 250·8192/1000 − 4096 = −2048; y = 750 gives 6144 − 4096 = 2048,
                // negated to −2048.
                int xOffset = (int) (x * 8192.0F / width - 4096.0F);
                int yOffset = -(int) (y * 8192.0F / height - 4096.0F);
                Log.e("MonitorLog",
                        "width:" + multiWinLayout.getWidth() + " height:" + multiWinLayout.getHeight() + " xOffset:" + xOffset + " yOffset:" + yOffset
                        + " zoomScale:" + (scaleController.getScale() + 1.0F));
                // Touches outside the view's bounds give offsets beyond ±4096 and are dropped
                // here, so nothing is sent for them.
                if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                    JSONObject json = new JSONObject();
                    json.put("Name", "OPPtzLocate");
                    JSONObject locate = new JSONObject();
                    locate.put("xoffset", Integer.valueOf(xOffset));
                    locate.put("yoffset", Integer.valueOf(yOffset));
                    // The request always sends zoomScale 0, even though the log line above prints
                    // the controller's scale plus 1.
                    locate.put("zoomScale", Integer.valueOf(0));
                    JSONArray array = new JSONArray();
                    array.add(locate);
                    json.put("OPPtzLocate", array);
                    LogUtils.printError("MonitorLog", "json:" + json.toString());
                    FunSDK.DevCmdGeneral(getUserId(), presenter.getDevId(), 3032, "OPPtzLocate", 0, 8000, json.toString().getBytes(), -1,
                            0);
                    // The last offsets sent are stored per device under the ptz_locate_x and
                    // ptz_locate_y keys, and only after the command has been issued.
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_x" + presenter.getDevId(), xOffset);
                    PreferenceHelper.getInstance(this).putInt("ptz_locate_y" + presenter.getDevId(), yOffset);
                }
            }
        }
    }

    public static TextView getDisplayModeText(MonitorActivity activity) {
        return activity.displayModeText;
    }

    public static void callApplySoundForChannel(MonitorActivity activity, RealPlayPresenter presenter) {
        activity.applySoundForChannel(presenter);
    }

    /**
     * Unlike the left, right and third player handlers, this uses the device and channel of the
     * window at index, so windows showing other devices are each controlled correctly.
     */
    private void onWndPtz(int index, int command, boolean stop) {
        isMultiWndPtzOperated = true;
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            fragment.onPtzControl(channelViews[index].getDevId(), channelViews[index].getChannel(), command, stop);
        }
    }

    public static int[] getChannelIds(MonitorActivity activity) {
        return activity.channelIds;
    }

    public static void callModifyDevicePassword(MonitorActivity activity, String devId, String password) {
        activity.modifyDevicePassword(devId, password);
    }

    /**
     * Unlike onLeftPtzShow, this reaches the window through getVideoWnd on channelViews[index] and
     * also marks that a multi-window PTZ action happened.
     */
    private void onWndPtzShow(int index, View view) {
        isMultiWndPtzOperated = true;
        channelViews[index].getVideoWnd().setShowPtzControl(true);
        animationHelper.onPtzControlShow(channelViews[index].getVideoWnd().getIvPtzIcon());
    }

    public static ButtonCheck getAdaptButton(MonitorActivity activity) {
        return activity.adaptButton;
    }

    public static void callApplyPtzAbilities(MonitorActivity activity, String devId) {
        activity.applyPtzAbilities(devId);
    }

    /**
     * After the hide animation starts, the PTZ icon is made visible again (visibility 0) while the
     * animation helper reports it is still showing, so the icon stays in step with the other
     * overlays.
     */
    private void onWndPtzHide(int index, View view) {
        isMultiWndPtzOperated = true;
        channelViews[index].getVideoWnd().setShowPtzControl(false);
        animationHelper.onPtzControlHide(channelViews[index].getVideoWnd().getIvPtzIcon());
        if (animationHelper.isShowing()) {
            channelViews[index].getVideoWnd().getIvPtzIcon().setVisibility(0);
        }
    }

    public static void callRegisterAllDeviceListeners(MonitorActivity activity) {
        activity.registerAllDeviceListeners();
    }

    public static void callSendIntelAlarmCtrl(MonitorActivity activity, boolean open) {
        activity.sendIntelAlarmCtrl(open);
    }
}
