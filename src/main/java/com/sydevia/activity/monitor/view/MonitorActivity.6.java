/*
 * Drives the live preview screen for one or more device channels: it arranges the multi-window
 * layout, switches into full screen and two-window modes, and keeps the bottom control fragment
 * and the toolbar buttons in step with the selected channel. Almost every method reads the channel
 * shown in the selected window as channelViews[multiWinLayout.getSelectedId()], so that array and
 * the layout's selected id are the state most of the code shares. Device abilities come from
 * FunSDK.GetDevAbility queries, and per-device flags and timestamps are kept through
 * PreferenceHelper. Network and delayed work finish on the main thread through Handlers.
 */
package com.sydevia.activity.monitor.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.PtzAbility;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import device.DeviceTypeUtils;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import app.alarm.PtzAbilityCache;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import playback.PlayerCallback;
import playback.VideoCallback;
import app.preview.RealPlayPresenter;
import scale.ScaleController;
import utils.AppUtils;
import utils.PreferenceHelper;
import utils.TimeFormatter;
import app.player.video.PlayerBase;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements many listener and callback interfaces, so views, the bottom fragment, the signal
 * manager and the player layer can all call back into this one activity.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, PlayerCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {


    // ================================================================
    // 字段 & 常量
    public static final String TAG = MonitorActivity.class.getSimpleName();
    /**
     * Set up elsewhere; not read by any method shown here.
     */
    public int[] channelOrder;
    public boolean dualMode;
    public ButtonCheck ptzButton;
    public ViewGroup contentContainer;
    public boolean hasFishEyeLens;
    /**
     * Kept parallel to channelViews: the entry at the selected id is passed as the device id to
     * scaling, to the ability lookups and to the daily soft-version preference key.
     * initBottomFragment takes entry 0 as its device id.
     */
    public String[] channelNames;
    public RelativeLayout bottomLayout2;
    public LinearLayout bottomControlLayout;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public AnimationHelper seekBarController;
    public MultiChnSplitWindows splitWindows;
    /**
     * Channel presenters indexed by the multi-window layout's selected id. restoreLayout iterates
     * this array without null checks, so every slot must hold a presenter by then.
     */
    public RealPlayPresenter[] channelViews;
    /**
     * Created and attached by initBottomFragment. syncBottomButtons, closeTwoWayTalk and
     * restoreLayout use it without a null check, so that method must run before them.
     */
    public MonitorBottomFragment bottomFragment;
    public FrameLayout wndContainer;
    public OrientationHelper orientationHelper2;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView switchFishEyeView;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public SignalInfoManager deviceFragment;
    public ButtonCheck talkButton;
    public ScaleController scaleController;
    public ButtonCheck talkButton2;
    public CheckBox muteCheck;
    public ImageView displayModeIcon;
    public TextView bitrateText;
    public TextView modeText;
    public ImageView coverImage2;
    public ArcProgressBar arcProgressBar;
    public ButtonCheck fishEyeButton;
    public RealPlayPresenter auxPlayer;
    public ButtonCheck btnFavorite;
    public RelativeLayout extraLayout2;
    public List<DevScaleAbility> scaleAbilities;
    public ButtonCheck lightButton;
    public ButtonCheck lightButton2;
    public ButtonCheck audioButton2;
    public ImageView pipImage;
    public ButtonCheck btnAudio;
    public ButtonCheck gsensorButton;
    public ButtonCheck btnLinkage;
    public ButtonCheck adaptButton;
    public WindowManager.LayoutParams windowLayoutParams;
    public ButtonCheck optionButton;
    /**
     * Set once the soft-version check has been scheduled, so it runs at most once per activity
     * instance even when the stored day check would allow it.
     */
    public boolean hasCheckedSoftVersion;
    public ButtonCheck pipButton;
    public boolean fishEyeMode2;
    public ButtonCheck btnMultiMode;
    public TipView tipView;
    public XTitleBar topTitleBar;
    public TipView secondTipView;
    public RealPlayPresenter leftPlayer;
    public XTitleBar bottomTitleBar;
    public RealPlayPresenter rightPlayer;
    public LinearLayout bottomLayout4;
    public RealPlayPresenter thirdPlayer;
    public boolean isBulletMode;
    /**
     * Starts at one window.
     */
    public int splitCount = 1;
    /**
     * Stays false until restoreLayout first runs, which lets that method record the portrait
     * window size only once.
     */
    public boolean fullScreen = false;
    /**
     * Divisor in showTwoWindows' bottom-area height calculation.
     */
    public float aspectRatio = 1.7777778F;
    public final Handler delayHandler = new Handler();
    /**
     * Both hold the multi-window size measured just before the first switch to full screen;
     * showTwoWindows derives the preview height from screenWidth.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * closeTwoWayTalk removes every pending callback and message on this handler, not only those
     * related to talk.
     */
    public Handler uiHandler = new Handler();
    /**
     * When not 0, showTwoWindows hands the active state from auxPlayer to the selected presenter.
     */
    public int pendingSplitMode = 0;
    /**
     * restoreLayout calls showTwoWindows when this is 2, and showTwoWindows sets it back to 0.
     */
    public int selectedWindow = 0;
    /**
     * Checked against 20, 21 and 22 in restoreLayout and updateDisplayIcon; the default is 21.
     */
    public int splitMode = 21;
    /**
     * restoreLayout sets this back to -1 before it re-lays out split or multi-lens windows.
     */
    public int currentChannel = -1;


    // ================================================================
    // 同步底部按钮状态

    @Override
    public void syncBottomButtons() {
        // fishEyeButton follows the intercom panel. Once that panel is hidden, any talk on the
        // selected channel is also closed, so audio never outlives its panel.
        if (bottomFragment.isIntercomVisible()) {
            fishEyeButton.setBtnValue(1);
        } else {
            fishEyeButton.setBtnValue(0);
            closeTwoWayTalk();
        }

        if (bottomFragment.isPtzVisible()) {
            lightButton.setBtnValue(1);
        } else {
            lightButton.setBtnValue(0);
        }

        // This only ever checks muteCheck; a hidden preset panel leaves the box in whatever state
        // it already had.
        if (bottomFragment.isPresetPanelShown()) {
            muteCheck.setChecked(true);
        }
    }


    // ================================================================
    // 应用 PTZ 能力配置

    public final void applyPtzAbilities(String deviceId) {
        // Runs only when the device passes the three-screen check, reports a PTZ ability and is
        // online; otherwise no player's PTZ state changes.
        if (isThreeScreenSupported(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/GetPtzAbility") > 0
                && DataCenter.getInstance().isDevOnline(deviceId)) {

            // Abilities are assigned to windows by list position, so the list order decides which
            // window each entry controls.
            List<PtzAbility> list = PtzAbilityCache.getInstance().getAbilities(deviceId, -1);
            if (list != null && list.size() > 1) {
                // With two entries, leftPlayer gets the first and the selected window gets the
                // second; rightPlayer is not touched.
                if (list.size() == 2) {
                    PtzAbility ability = list.get(0);
                    // Only direction values 1, 2 and 3 count as PTZ support. For example,
                    // directions [0, 2, 1] in the three-entry case give left unsupported, right
                    // supported and the selected window supported.
                    boolean supported = ability.getDirection() == 1
                            || ability.getDirection() == 2
                            || ability.getDirection() == 3;
                    setPtzIconsByMode(leftPlayer.getPlayView().getPtzView(), ability.getDirection());
                    leftPlayer.getPlayView().setIsSupportPtz(supported);
                    leftPlayer.setPtzAbility(ability);

                    PtzAbility ability1 = list.get(1);
                    boolean supported1 = ability1.getDirection() == 1
                            || ability1.getDirection() == 2
                            || ability1.getDirection() == 3;
                    setPtzIconsByMode(channelViews[multiWinLayout.getSelectedId()].getPlayView().getPtzView(), ability1.getDirection());
                    channelViews[multiWinLayout.getSelectedId()].getPlayView().setIsSupportPtz(supported1);
                    channelViews[multiWinLayout.getSelectedId()].setPtzAbility(ability1);

                } else if (list.size() == 3) {
                    PtzAbility ability = list.get(0);
                    boolean  supported = ability.getDirection() == 1
                            || ability.getDirection() == 2
                            || ability.getDirection() == 3;
                    setPtzIconsByMode(leftPlayer.getPlayView().getPtzView(), ability.getDirection());
                    leftPlayer.getPlayView().setIsSupportPtz(supported);
                    leftPlayer.setPtzAbility(ability);

                    PtzAbility ability1 = list.get(1);
                    boolean  supported1 = ability1.getDirection() == 1
                            || ability1.getDirection() == 2
                            || ability1.getDirection() == 3;
                    setPtzIconsByMode(rightPlayer.getPlayView().getPtzView(), ability1.getDirection());
                    rightPlayer.getPlayView().setIsSupportPtz(supported1);
                    rightPlayer.setPtzAbility(ability1);

                    PtzAbility ability2 = list.get(2);
                    boolean  supported2 = ability2.getDirection() == 1
                            || ability2.getDirection() == 2
                            || ability2.getDirection() == 3;
                    setPtzIconsByMode(channelViews[multiWinLayout.getSelectedId()].getPlayView().getPtzView(), ability2.getDirection());
                    channelViews[multiWinLayout.getSelectedId()].getPlayView().setIsSupportPtz(supported2);
                    channelViews[multiWinLayout.getSelectedId()].setPtzAbility(ability2);
                }
                // Also reached for lists longer than three, in which case nothing is assigned
                // before the refresh.
                refreshPtzState();
            } else {
                // Covers a missing list or one with at most one entry: support is cleared on both
                // side players and the ability is dropped from the side players and from the
                // selected window.
                leftPlayer.getPlayView().setIsSupportPtz(false);
                rightPlayer.getPlayView().setIsSupportPtz(false);
                leftPlayer.setPtzAbility(null);
                rightPlayer.setPtzAbility(null);
                channelViews[multiWinLayout.getSelectedId()].setPtzAbility(null);
            }
        }
    }

    // ================================================================
    // 灯光 & 预览模式

    public final void hideLightControls() {
        lightButton.setVisibility(View.GONE);
        lightButton2.setVisibility(View.GONE);
        bottomFragment.setLightFunEnabled(false);
    }



    // ================================================================
    // 平移/缩放管理

    public final void savePipZoom(RealPlayPresenter presenter) {
        // The PIP flag key joins device id and channel, but the zoom keys below use only the
        // device id, so every channel of one device shares one saved zoom.
        String keySuffix = presenter.getDevId() + presenter.getChannel();
        boolean isSinglePip = PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + keySuffix, false);

        // Nothing is saved unless single-PIP mode was switched on for this device and channel.
        if (!isSinglePip) return;

        double[] array = new double[4];
        // Fills four values, stored in order as rx, ry, rz and zoom.
        presenter.getZoomValues(array);

        // 只保存非零的缩放状态
        if (array[0] != 0 || array[1] != 0 || array[2] != 0 || array[3] != 0) {
            // When all four values are zero the write is skipped, which leaves the last non-zero
            // zoom in storage instead of overwriting it. Values are kept as strings produced by
            // String.valueOf.
            PreferenceHelper.getInstance(this).putString("pip_zoom_rx" + presenter.getDevId(), String.valueOf(array[0]));
            PreferenceHelper.getInstance(this).putString("pip_zoom_ry" + presenter.getDevId(), String.valueOf(array[1]));
            PreferenceHelper.getInstance(this).putString("pip_zoom_rz" + presenter.getDevId(), String.valueOf(array[2]));
            PreferenceHelper.getInstance(this).putString("pip_zoom" + presenter.getDevId(), String.valueOf(array[3]));
        }
    }

    // ================================================================
    // 信号量 / 布局

    @Override
    public void onSignalChanged(String devId, boolean isAlarm, int channel) {
        for (RealPlayPresenter presenter : channelViews) {
            // The match is a substring test on the presenter's device id, so every window whose id
            // contains devId is updated, and null slots are skipped.
            if (presenter != null && org.apache.commons.lang3.StringUtils.contains(presenter.getDevId(), devId)) {
                if (isAlarm) {
                    // On an alarm the channel argument is passed on as the signal level used to
                    // choose the window's icon.
                    setChannelIcon(channel, presenter);
                } else {
                    // 设备支持时主动请求 WiFi 信号信息
                    if (FunSDK.GetDevAbility(devId, "NetServerFunction/WifiRouteSignalLevel") > 0) {
                        // Otherwise the WiFi route info is asked for only when the device reports
                        // that ability, tagged with the presenter's sequence number so the reply
                        // can be matched to this window.
                        FunSDK.DevCmdGeneral(getHandlerId(), devId, 1020,
                                "WifiRouteInfo", -1, 8000, null, 0, presenter.getSeq());
                    }
                }
            }
        }
    }

    // ================================================================
    // 工具方法

    public final boolean bindChannelToWindow(String devId, RealPlayPresenter view) {
        // Stays false when no signal manager exists; the window icon is then left unchanged.
        boolean result = false;

        if (deviceFragment != null) {
            // The request mark for this device is cleared before its signal level is read and
            // shown.
            deviceFragment.markRequest(devId, false);
            int channel = deviceFragment.getSignalLevel(devId);
            setChannelIcon(channel, view);

            // Only levels from 1 to one less than the icon table length count as bound; for
            // example, level 0 still sets an icon but returns false.
            if (channel > 0 && channel < signalLevelIcons.length) {
                result = true;
            }
        }
        return result;
    }

    // ================================================================
    // 布局控制

    public final void showTwoWindows() {
        // The scale reset and the layout switch below run only while a scale is active (state
        // above 0); the bottom fragment update and the reset of selectedWindow always run.
        if (scaleController.getScaleState() > 0) {
            if (isDevScaleAbility(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                if (scaleAbilities != null) {
                    int index = -1;
                    // The loop keeps overwriting index, so it ends on the last entry flagged as
                    // device scale, or -1 when none is.
                    for (int i = 0; i < scaleAbilities.size(); i++) {
                        if (scaleAbilities.get(i).isDevScale()) {
                            index = i;
                        }
                    }
                    scaleController.applyDevScale(channelViews[multiWinLayout.getSelectedId()], 0,
                            scaleSeekBar.getProgress(), index, 1, scaleAbilities.size());
                }
            } else {
                scaleController.applyScale(channelNames[multiWinLayout.getSelectedId()], 0,
                        scaleSeekBar.getProgress(), -1, 1);
            }
            pipImage.setImageResource(R.drawable.ic_show_pip);
            PlayerBase player = channelViews[multiWinLayout.getSelectedId()];

            if (player != null && pendingSplitMode != 0) {
                auxPlayer.setActive(false);
                player.setActive(true);
            }

            // Playback is stopped before the layout changes, and PTZ and double-click are turned
            // back on for the layout.
            stopPlayback();
            multiWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportDoubleClick(true);
            extraLayout2.setVisibility(View.GONE);
            // The preview height comes from the width recorded before full screen; for example, a
            // width of 1080 gives a height of 810.
            previewLayoutParams.height = (int) (screenWidth / 1.3333334f);
            refreshLayout();
            setViewVisibility(R.id.ll_split_fun, View.VISIBLE);
            bitrateText.setVisibility(View.VISIBLE);
            talkButton2.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.VISIBLE);

            orientationHelper2.setSensorEnabled(this, true);
        }

        if (bottomFragment != null) {
            bottomFragment.onTwoWndMode();
            // The remaining height is screen height minus the title bar minus two previews' worth
            // of height; it is only converted to dp and logged.
            int viewHeight = (int) (AppUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.title_height) - screenWidthPx / aspectRatio * 2);
            int bottomheight = AppUtils.px2dp(this, viewHeight);
            Log.d(TAG, "showTwoWnd: bottomheight" + bottomheight + "dp");
            showBottomButtons();
        }

        selectedWindow = 0;
        // selectedWindow is reset first, so the PTZ locate visibility is worked out for the
        // default window.
        updatePtzLocateVisibility();
    }


    // ================================================================
    // 显示模式相关

    public final void updateDisplayIcon(int splitMode) {
        // 20 and 22 have their own icons; 21 and every other value share the third icon.
        if (splitMode == 20) {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_1));
        } else if (splitMode == 22) {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_2));
        } else {
            displayModeIcon.setImageDrawable(getResources().getDrawable(R.drawable.often_icon_display_3));
        }
    }

    @Override
    public RealPlayPresenter getCurrentChannel() {
        return channelViews[multiWinLayout.getSelectedId()];
    }

    // ================================================================
    // 双向对讲

    public final void closeTwoWayTalk() {
        // Acts only when the device supports talk and the selected channel is talking, so it is
        // safe to call when nothing is active.
        if (DeviceTypeUtils.isTalkSupported(this, getDevId())) {
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                // Two-way talk and one-way talk are stopped through different calls, so the mode
                // must be checked first.
                if (channelViews[multiWinLayout.getSelectedId()].isTwoWayTalk()) {
                    channelViews[multiWinLayout.getSelectedId()].stopTwoWayTalk(false);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].stopTalk();
                }
                uiHandler.removeCallbacksAndMessages(null);
                Log.d(TAG, "双向对讲关闭");
                bottomFragment.resetTalkButton();
                btnLinkage.setBtnValue(0);

                // The talking flag is cleared last, after the buttons are reset, so the isTalking
                // check above passes only once per talk session.
                channelViews[multiWinLayout.getSelectedId()].setTalking(false);
            }
        }
    }

    // ================================================================
    // 灯光提示

    public final void updateLightHint(int channelId) {
        String str;
        String deviceId = channelViews[channelId].getDevId();

        // Any of the three light abilities gives the "light" title, with "/Alert" added when
        // intelligent alert is also supported.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportCameraWhiteLight") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDoubleLightBoxCamera") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
                str = FunSDK.TS("TR_Monitor_Fun_Light") + "/" + FunSDK.TS("TR_Alert");
            } else {
                str = FunSDK.TS("TR_Monitor_Fun_Light");
            }
            bottomFragment.setLightFunTitle(str);
        } else if (FunSDK.GetDevAbility(deviceId, "AlarmFunction/IntellAlertAlarm") > 0) {
            bottomFragment.setLightFunTitle(FunSDK.TS("TR_Alert"));
        }
    }

    // ================================================================
    // 全屏/窗口布局

    public final void restoreLayout() {

        // Padding on the root content view is removed so the preview can fill the whole screen.
        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);

        // A two-window layout is collapsed before full screen is set up.
        if (selectedWindow == 2) {
            showTwoWindows();
        }
        // 首次进入全屏前记录竖屏下的窗口尺寸
        if (!fullScreen) {
            // Sizes are recorded only while not yet in full screen and only when measured (above
            // 0), so later calls do not overwrite them with landscape sizes.
            if (multiWinLayout.getHeight() > 0) {
                screenHeight = multiWinLayout.getHeight();
            }
            if (multiWinLayout.getWidth() > 0) {
                screenWidth = multiWinLayout.getWidth();
            }
        }
        fullScreen = true;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(lp);
        // Each view is registered with its enter and exit animation, then all are hidden at once
        // below so they can slide back in on demand.
        seekBarController.addAnimView(bottomControlLayout,
                R.anim.bottom_in,
                R.anim.bottom_out);
        seekBarController.addAnimView(
                bottomTitleBar,
                R.anim.top_in,
                R.anim.top_out);
        seekBarController.addAnimView(
                findViewById(R.id.rl_wnd_bottom_layout),
                R.anim.bottom_in,
                R.anim.bottom_out
        );
        findViewById(R.id.ll_function).setVisibility(View.GONE);
        topTitleBar.setVisibility(View.GONE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        seekBarController.hideAnimViews();
        // The full-screen buttons copy the values of their portrait counterparts.
        audioButton2.setBtnValue(talkButton.getBtnValue());
        btnAudio.setBtnValue(talkButton2.getBtnValue());
        if (ptzButton.isBtnChecked()) {
            setControlsLayout(false);
        }
        multiWinLayout.setSupportPTZ(true);

        // The adapt button is hidden for a fisheye single window, fisheye channels, restricted
        // models and multi-lens channels.
        if ((fishEyeMode2 && multiWinLayout.isSingleWnd())
                || isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDevId(),
                channelViews[multiWinLayout.getSelectedId()].getChannel())
                || DeviceModelUtils.isRestrictedModel(this, channelViews[multiWinLayout.getSelectedId()].getDevId())
                || channelViews[multiWinLayout.getSelectedId()].isMultiLens()) {
            adaptButton.setVisibility(View.GONE);
        } else {
            adaptButton.setVisibility(View.VISIBLE);
        }
        // Split or multi-lens windows are laid out again only when bottomLayout2 is visible, after
        // currentChannel has been reset.
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            currentChannel = -1;
            if (channelViews[multiWinLayout.getSelectedId()].isMultiLens()) {
                refreshMonitorLayout();
            } else {
                updateSplitLayout();
            }
        }
        // -1 is MATCH_PARENT, so the preview fills the window in both directions.
        previewLayoutParams.height = -1;
        previewLayoutParams.width = -1;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gsensorButton.setBtnValue(PreferenceHelper.getInstance(this).getInt("gsensor_switch", 0));

        // Every window's zoom is reset on entry, which is why savePipZoom must capture the zoom
        // before this point if it is to be kept.
        for (RealPlayPresenter presenter : channelViews) {
            presenter.setZoom(1, 0, 0);
        }

        refreshLayout();
        updatePtzLocateVisibility();
        // The multi-mode button is shown, reset to 0, only for dual-mode or multi-lens channels
        // whose split mode is 20, 21 or 22.
        if (dualMode || channelViews[multiWinLayout.getSelectedId()].isMultiLens()) {
            if (splitMode == 20 || splitMode == 21 || splitMode == 22) {
                btnMultiMode.setVisibility(View.VISIBLE);
                btnMultiMode.setBtnValue(0);
            } else
                btnMultiMode.setVisibility(View.GONE);


        } else
            btnMultiMode.setVisibility(View.GONE);
        // The G-sensor setting is read from preferences, where 1 means on, and applied to every
        // window.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter presenter : channelViews) {
                presenter.enableGSensor();
            }
        }
        // With single PIP on for this device and channel, the PIP mode is set to 0 and all PIP
        // controls are hidden.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDevId() + channelViews[multiWinLayout.getSelectedId()].getChannel(), false)) {
            channelViews[multiWinLayout.getSelectedId()].setPipMode(0);
            pipImage.setVisibility(View.GONE);
            pipButton.setVisibility(View.GONE);
            setViewVisibility(R.id.iv_close_pip, View.GONE);
            arcProgressBar.setVisibility(View.GONE);
        }
        updateExtraLayoutSize();
        bottomFragment.onFullScreen();
        // Talk is closed on entering full screen, whether a talk is running or only the intercom
        // panel is showing.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isIntercomVisible()) {
            closeTwoWayTalk();
        }
        setViewVisibility(R.id.ll_split_fun, View.INVISIBLE);
        // 横屏时用竖向缩放条替换横向缩放条
        if (scaleSeekBar.getVisibility() == View.VISIBLE) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.VISIBLE);
            if (isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()])
                    && !isScaleSupported() && !isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()])) {
                // Only for app-side scaling, the zoom limit is refreshed 150 ms later on the main
                // thread, after the visibility and layout changes above have been requested.
                new Handler(Looper.getMainLooper()).postDelayed(this::updateZoomLimit, 150);
            }

        }
        refreshPtzState();
        // Devices that pass the four-screen check get their split window type applied last.
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            applySplitWindowType();
        }

    }

    public final void queryDeviceOemIds(String serialNumber) {
        // The lookup runs asynchronously. A failed call is ignored, so the stored OEM ids stay as
        // they were.
        OkHttpClient httpClient = new OkHttpClient();
        Request clientRequest = new Request.Builder()
                .url("https://api.device-query.example/api/queryDevice?sn="+serialNumber)
                .build();

        Call call = httpClient.newCall(clientRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null) {
                    // The body is read and parsed on the HTTP callback thread. Any exception while
                    // parsing is caught and printed, so a bad reply changes nothing.
                    final String result = response.body().string();
                    try {
                        JSONObject outRoot = JSON.parseObject(result);
                        if (outRoot != null) {
                            if (outRoot.containsKey("device")) {
                                JSONObject inRoot = outRoot.getJSONObject("device");
                                if (inRoot != null && inRoot.containsKey("chipOemId")) {
                                  final String   string = inRoot.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(string)) {
                                        // Each id is applied through a Runnable posted to the main
                                        // thread, so the shared data updates happen off the
                                        // network thread.
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                               // The chip OEM id is stored as an int, while the
                                               // manufacturer id below is kept as a string.
                                               int vendorId = Integer.parseInt(string);
                                               DataCenter.getInstance().setChipOemId(serialNumber,vendorId);

                                            }
                                        });
                                    }
                                }
                                if (inRoot != null && inRoot.containsKey("mfrsOemId")) {
                                   final String   string = inRoot.getString("mfrsOemId");
                                    if (!StringUtils.isStringNULL(string)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                            DataCenter.getInstance().setMfrsOemId(serialNumber,string);
                                                // The manufacturer id is also stored in preferences,
                                                // keyed by serial number, alongside the in-memory
                                                // copy.
                                                PreferenceHelper.getInstance(MonitorActivity.this).putString("DEV_MFRS_OEM_ID" + serialNumber, string);
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public final void initBottomFragment() {
        // Each call builds a new fragment and sets it as bottomFragment, whichever branch below
        // runs.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        bottomFragment = new MonitorBottomFragment();
        Bundle bundle = new Bundle();
        // The fragment's device id always comes from the first channel, not from the selected
        // window.
        bundle.putString("deviceId", channelNames[0]);
        bottomFragment.setArguments(bundle);
        bottomFragment.Q4(false);
        bottomFragment.setTalkTouchListener(monitorTouchListener);
        bottomFragment.setWindowSettingListener(this::applyCurrentWindowSetting);
        bottomFragment.setVisibilityListener(new MonitorBottomFragment.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                // The controls background is plain white while the fragment reports itself
                // visible, and the rounded-bottom drawable otherwise.
                if (isVisible) {
                    findViewById(R.id.monitor_controls_layout).setBackgroundColor(MonitorActivity.this.getResources().getColor(R.color.white));
                } else
                    findViewById(R.id.monitor_controls_layout).setBackgroundResource(R.drawable.corner_white_bottom_26_bg);
            }
        });
        // The fragment is added under its class-name tag only if no fragment with that tag exists;
        // otherwise it is shown, and only when A2() returns true.
        if (fragmentManager.findFragmentByTag(MonitorBottomFragment.class.getName()) == null) {
            fragmentTransaction.add(R.id.fragment_container, bottomFragment, MonitorBottomFragment.class.getName()).commit();
        } else if (bottomFragment.A2()) {
            fragmentTransaction.show(bottomFragment).commit();
        }
    }

    public final void centerChannelView(RealPlayPresenter presenter, float aspectRatio) {
        // Half the gap between screen width and the video width (screen height times ratio), plus
        // 20 dp. For example, a 2340×1080 screen at ratio 1.7777778 gives (2340 − 1920) / 2 = 210
        // px, plus 20 dp.
        presenter.setVerticalOffset((int) ((AppUtils.getScreenWidth(this) - AppUtils.getScreenHeight(this) * aspectRatio) / 2.0F) + AppUtils.dp2px(this, 20.0F), true);
    }


    public final void checkImportantSoftVersion() {

        LogUtils.logError("dbg", "checkImportantSoftVersion 1");

        // The last check time is stored per device id; Math.max clamps negative values to 0 so the
        // Calendar always gets a valid time.
        long lastTime = PreferenceHelper.getInstance(this).getLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()]);
        Calendar check_important_soft_version = Calendar.getInstance();
        check_important_soft_version.setTimeInMillis(Math.max(0L, lastTime));


        // 每台设备每天最多检查一次
        boolean sameDay = TimeFormatter.isSameDay(Calendar.getInstance(),
                check_important_soft_version);
        // Runs at most once per device per calendar day and once per activity instance.
        if (!hasCheckedSoftVersion && !sameDay) {
            if (FunSDK.GetDevAbility(channelNames[multiWinLayout.getSelectedId()], "OtherFunction/MultiChnSplitWindows") > 0) {
                // The split-window config must give a channel order for its first portrait entry,
                // and that order's length decides how many players have to be at play state 0.
                if (splitWindows != null && splitWindows.getPortrait() != null && splitWindows.getPortrait().size() > 0 && splitWindows.getPortrait().get(0).getChannelOrder() != null) {
                    // More than two channels in the order means the selected, left and right
                    // players must all be at state 0; otherwise only the selected and left ones.
                    if (splitWindows.getPortrait().get(0).getChannelOrder().length > 2) {
                        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0 && leftPlayer.getPlayState() == 0 && rightPlayer.getPlayState() == 0) {

                            LogUtils.logError("dbg", "checkImportantSoftVersion 3");

                            // The flag and the timestamp are written before the 7 s delayed
                            // release, so a second call within that delay does nothing.
                            hasCheckedSoftVersion = true;
                            PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                            new Handler().postDelayed(this::releaseDeviceSafely, 7000);
                        }
                    } else {
                        if (channelViews[multiWinLayout.getSelectedId()].getPlayState() == 0 && leftPlayer.getPlayState() == 0) {
                            LogUtils.logError("dbg", "checkImportantSoftVersion 4");
                            hasCheckedSoftVersion = true;
                            PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                            new Handler().postDelayed(this::releaseDeviceIfAlive, 7000);
                        }
                    }
                }
            } else {
                // Devices without the split-window ability skip the play-state checks and schedule
                // their release straight away.
                LogUtils.logError("dbg", "checkImportantSoftVersion 2");
                hasCheckedSoftVersion = true;
                PreferenceHelper.getInstance(this).putLong("check_important_soft_version" + channelNames[multiWinLayout.getSelectedId()], System.currentTimeMillis());
                new Handler().postDelayed(this::releaseDeviceUnlessFinishing, 7000);
            }

        }
    }

}
