/*
 * Runs a live-monitoring screen that shows one main preview plus optional left and right side
 * presenters. playAll takes the channel order from the device's split-window configuration,
 * assigns channels, starts playback and attaches a light panel to each presenter based on stored
 * preferences. restoreNormalLayout leaves full screen: it rebuilds the set of views the seek-bar
 * controller manages, resizes the preview and resets the controls. switchSplitMode and
 * enterPtzLocate change the shared splitMode field and re-apply the split layout.
 * resetToSingleWindow tears down the extra AovTask players and returns to one window. Most methods
 * index channelViews with multiWinLayout.getSelectedId(), so that array must cover the selected
 * id.
 */
package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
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

import com.airbnb.lottie.LottieAnimationView;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.widget.TipView;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aov.AovTask;
import app.ui.PermissionActivity;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import app.alarm.AnimationHelper;
import app.alarm.OrientationHelper;
import listener.BaseMonitorListener;
import app.callback.FishEyeListener;
import listener.MonitorCallback;
import listener.OnOverlayInfoListener;
import listener.OnPTZLocateListener;
import listener.OnTouchCallback;
import listener.OnVoiceListener;
import app.lanrevex.AbilityConfigPanel;
import app.lanrevex.BaseConfigPanel;
import panel.BoxCameraBulbPanel;
import panel.DoubleLightBoxPanel;
import app.lanrevex.IotAlarmListener;
import panel.MusicLightPanel;
import app.lanrevex.PanelCallback;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import util.AppUtils;
import utils.PreferenceHelper;
import video.VideoCallback;
import video.VideoStateCallback;

public class MonitorActivity extends PermissionActivity
        implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        OnTouchCallback, AdapterView.OnItemSelectedListener, BaseMonitorListener, OnOverlayInfoListener,
        OnVoiceListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
        FishEyeListener, MonitorCallback, OnPTZLocateListener, VideoCallback,
        View.OnLongClickListener, SignalInfoManager.SignalListener, VideoStateCallback {
    public RelativeLayout guideClickLayout;
    public PanoramaView panoramaView;
    /**
     * Channel order from the split-window configuration. Its length selects the layout in playAll:
     * more than two entries fill left, right and main; exactly two fill left and main.
     */
    public int[] channelOrder;
    public RelativeLayout guideSlideLayout;
    public LottieAnimationView clickHand;
    public AlertDialog alertDialog;
    public boolean layoutLocked;
    public PtzView ptzView;
    public ButtonCheck ptzButton;
    public LinearLayout extraLayout;
    public ViewGroup contentContainer;
    public View overlayView;
    public PtzLocateView leftPtzLocateView;
    public PtzLocateView bottomPtzLocateView;
    public String[] channelNames;
    public RelativeLayout bottomLayout2;
    public LinearLayout bottomControlLayout;
    public XMScaleSeekBar scaleSeekBar;
    public LinearLayout batteryLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public AnimationHelper seekBarController;
    public MultiChnSplitWindows splitWindows;
    /**
     * Presenters indexed by the multi-window layout's selected id.
     */
    public RealPlayPresenter[] channelViews;
    public MonitorBottomFragment bottomFragment;
    public FrameLayout playerFrame;
    public OrientationHelper orientationHelper2;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView switchFishEyeView;
    public RelativeLayout.LayoutParams previewLayoutParams;
    public ButtonCheck talkButton;
    public ButtonCheck talkButton2;
    public RelativeLayout subWindowLayout;
    public CheckBox muteCheck;
    public TextView bitrateText;
    public ArcProgressBar arcProgressBar;
    /**
     * When null, playAll takes the stream type from getLastTimeChange instead of from the main
     * presenter.
     */
    public Map<String, Boolean> supports;
    public ButtonCheck zoomButton;
    public RelativeLayout extraLayout2;
    public List<DevScaleAbility> devScaleAbilities;
    public ButtonCheck lightButton;
    public ButtonCheck lightButton2;
    public ButtonCheck audioButton2;
    public ImageView pipImage;
    public ButtonCheck btnAudio;
    public RotationObserver rotationObserver;
    /**
     * One AovTask per slot. resetToSingleWindow stops or releases each one and nulls its slot.
     */
    public AovTask[] players;
    public ButtonCheck adaptButton;
    public ButtonCheck btnFavorite;
    public TipView tipView;
    public XTitleBar bottomTitleBar;
    public TipView secondTipView;
    public RealPlayPresenter leftPlayer;
    public XTitleBar topTitleBar;
    public RealPlayPresenter rightPlayer;
    /**
     * Window count passed to multiWinLayout.setViewCount. resetToSingleWindow sets it back to 1.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    /**
     * Width divided by height, 16:9 by default. The normal preview height is displayWidth /
     * aspectRatio, so 1080 / 1.7777778 gives 607.
     */
    public float aspectRatio = 1.7777778F;
    public boolean hintVisible = false;
    public int screenWidth = 0;
    public int previewHeight = 0;
    public Map<String, SystemFunctionBean> systemFunctions = new HashMap<>();
    /**
     * Current split view type. switchSplitMode cycles it and saves it per device; enterPtzLocate
     * sets it directly.
     */
    public int splitMode = 21;
    /**
     * Set back to -1 by restoreNormalLayout when the bottom split layout is showing.
     */
    public int currentChannel = -1;
    /**
     * Three flags that restoreNormalLayout clears together with Arrays.fill.
     */
    public boolean[] flag = {false, false, false};

    /**
     * Starts playback for the split presenters and every channel view. Only when a split-window
     * configuration exists are channels mapped from its order and last-frame images set. After
     * that it attaches light panels, starts the seek-bar controller, enables orientation tracking
     * and refreshes the scale controls.
     */
    public final void playAll() {
        MultiChnSplitWindows.SplitWindows splitWindowConfig = getDevScaleAbilityWindows();
        if (splitWindowConfig != null) {

            RealPlayPresenter previewWindow = channelViews[0];
            int StreamType = previewWindow.getStreamType();
            // The stream type chosen here is applied to the left presenter, and to the right
            // presenter when three channels exist.
            if (supports == null) {
                StreamType = getLastTimeChange(previewWindow.getDevId(), previewWindow.getPlayType(),
                        previewWindow.getChannel());
            }
            // All three presenters are marked prepared before any channel is assigned or playback
            // started.
            previewWindow.setPrepared(true);
            leftPlayer.setPrepared(true);
            rightPlayer.setPrepared(true);

            channelOrder = splitWindowConfig.getChannelOrder();

            leftPlayer.setStreamType(0, StreamType);
            // Three or more channels: entries 0 and 1 go to the secondary left and right
            // presenters, and entry 2 goes to the main window, which becomes primary. For example,
            // the order {3, 1, 0} plays channel 3 left, channel 1 right and channel 0 in the main
            // window.
            if (channelOrder.length > 2) {
                leftPlayer.setChannel(channelOrder[0]);
                rightPlayer.setChannel(channelOrder[1]);

                leftPlayer.setPrimary(false);
                rightPlayer.setPrimary(false);

                rightPlayer.setStreamType(0, StreamType);
                rightPlayer.startPlay();

                channelViews[0].setChannel(channelOrder[2]);
                channelViews[0].setPrimary(true);
            } else if (channelOrder.length == 2) {
                leftPlayer.setChannel(channelOrder[0]);
                channelViews[0].setChannel(channelOrder[1]);

                leftPlayer.setPrimary(false);
            }
            leftPlayer.startPlay();
            LogUtils.printError("dbg555", "playAll setLastFramePath");
            // Last-frame paths are set for all three presenters, including the right one in the
            // two-channel case.
            setLastFramePath(previewWindow, previewWindow.getChannel());
            setLastFramePath(leftPlayer, leftPlayer.getChannel());
            setLastFramePath(rightPlayer, rightPlayer.getChannel());
            updateSplitLayout();
        }
        // Runs whether or not a split configuration was found.
        startChannelPlayback(-1);
        rotationObserver.register();

        // Attach the light controller that matches each device's light ability
        for (RealPlayPresenter view : channelViews) {
            // Only presenters without a light controller get one. With the white-light flag set,
            // the first matching capability flag decides the panel type. A missing key reads as 0,
            // so a device with only the white-light flag gets a BaseConfigPanel.
            if (view.getLightController() == null) {
                if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "_WhiteLight", 0) == 1) {

                    if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "SupportDoubleLightBoxCamera", 0) == 1) {
                        view.setLightController(new DoubleLightBoxPanel(this, view.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "_support_double_light", 0) == 1) {
                        view.setLightController(new AbilityConfigPanel(this, view.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "support_music_light", 0) == 1) {
                        view.setLightController(new MusicLightPanel(this, view.getDevId()));
                    } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "SupportBoxCameraBulb", 0) == 1) {
                        view.setLightController(new BoxCameraBulbPanel(this, view.getDevId()));
                    } else {
                        view.setLightController(new BaseConfigPanel(this, view.getDevId()));
                    }
                    // Re-selects the current window after a panel is attached.
                    selectChannel(multiWinLayout.getSelectedId());
                } else if (PreferenceHelper.getInstance(getApplication()).getInt(view.getDevId() + "_LedAbility", 0) == 1) {
                    refreshChannelView(view);
                }
            }
        }
        seekBarController.start();
        talkButton.setBtnValue(0);
        audioButton2.setBtnValue(0);
        orientationHelper2.enable(this, true);
        // Turns scale mode off for the selected window.
        channelViews[multiWinLayout.getSelectedId()].setScaleMode(false);

        loadDevScaleAbility();
        refreshScaleControls();
    }

    @Override
    public void stopPanorama() {
        panoramaView.stop();
    }

    /**
     * Returns true after switching to split type 22 and checking the PTZ button. It returns false
     * with no state change otherwise. When both three-screen checks pass but neither
     * device-specific check does, the multi-channel branch is not tried, so the result is false.
     */
    public final boolean enterPtzLocate() {

        if (isThreeScreenSupported2() && isLayoutAvailable()) {
            // A device that passes isThreeScreenSupportedFor goes through
            // dealWithFakeSplitWndType. One that passes isThreeScreenSupported instead goes
            // through applySplitWindowType.
            if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                splitMode = 22;
                ptzButton.setBtnChecked(true);
                dealWithFakeSplitWndType();
                return true;
            }
            if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                splitMode = 22;
                ptzButton.setBtnChecked(true);
                applySplitWindowType();
                return true;
            }
        } else if (isMultiChnSplitSupported() && hasPortraitWindows()) {
            splitMode = 22;
            ptzButton.setBtnChecked(true);
            updateSplitLayout();

            // Locate coordinates are stored per device as ints with a default of 966, widened to
            // float, and given to both locate views so they match.
            float coe_x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDevId(), 966);
            float coe_y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDevId(), 966);
            leftPtzLocateView.setPtzLocate(coe_x, coe_y);
            bottomPtzLocateView.setPtzLocate(coe_x, coe_y);

            bottomFragment.updateSplitType(splitMode);
            return true;
        }

        return false;
    }

    /**
     * Returns the first entry whose isDevScale is true. Returns null when the list is null, empty
     * or has no such entry.
     */
    public final DevScaleAbility getDevScaleAbility() {
        if (devScaleAbilities != null) {
            for (int i = 0; i < devScaleAbilities.size(); i++) {
                if (devScaleAbilities.get(i).isDevScale()) {
                    return devScaleAbilities.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Switches from full screen back to the normal layout. It restores visibility, window flags,
     * preview size, button states and split state, and ends any two-way talk that is active.
     */
    public final void restoreNormalLayout() {
        fullScreen = false;
        // Pins the fish-eye switch to the bottom-start corner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        switchFishEyeView.setLayoutParams(params);
        // The controller's managed views are rebuilt from scratch. The vertical scale bar is added
        // only for four-screen devices.
        seekBarController.clear();
        seekBarController.addView(bottomControlLayout);
        seekBarController.addView(batteryLayout);
        seekBarController.addView(topTitleBar);
        seekBarController.addView(findViewById(com.app.fxw.R.id.ll_function));
        seekBarController.addView(findViewById(com.app.fxw.R.id.rl_wnd_bottom_layout));
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            seekBarController.addView(verticalScaleSeekBar);
        }
        findViewById(com.app.fxw.R.id.ll_function).setVisibility(View.VISIBLE);
        findViewById(com.app.fxw.R.id.rl_wnd_bottom_layout).setVisibility(View.VISIBLE);
        bottomTitleBar.setVisibility(View.VISIBLE);
        secondTipView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        // Function buttons are looked up by the selected channel's name. The map may have no entry
        // for it, which passes null.
        updateFunctionButtons(systemFunctions.get(channelNames[multiWinLayout.getSelectedId()]));
        talkButton2.setBtnValue(btnAudio.getBtnValue());
        talkButton.setBtnValue(audioButton2.getBtnValue());
        if (ptzView.getVisibility() == View.VISIBLE) {
            ptzView.setVisibility(View.GONE);
        }
        if (overlayView.getVisibility() == View.VISIBLE) {
            overlayView.setVisibility(View.GONE);
        }
        if (extraLayout.getVisibility() == View.VISIBLE) {
            extraLayout.setVisibility(View.GONE);
            if (extraLayout.getChildCount() > 0)
                extraLayout.removeAllViews();

            muteCheck.setChecked(false);

            btnFavorite.setBtnValue(0);
        }

        lightButton.setBtnValue(0);
        lightButton2.setBtnValue(0);
        talkButton2.setBtnValue(btnAudio.getBtnValue());
        talkButton.setBtnValue(audioButton2.getBtnValue());
        // With the bottom split layout visible, the preview size comes from refreshMonitorLayout
        // or updateSplitLayout instead of the else branch below.
        if (bottomLayout2.getVisibility() == View.VISIBLE) {
            currentChannel = -1;

            if (channelViews[multiWinLayout.getSelectedId()].isMultiChannelSplit()) {
                if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
                    screenWidth = AppUtils.getScreenWidth(this);
                    previewLayoutParams.height = (int) (displayWidth / aspectRatio);
                }
                refreshMonitorLayout();
            } else {
                updateSplitLayout();
            }

        } else {
            if (extraLayout2.getVisibility() == View.VISIBLE) {
                // With the second extra layout visible, the height is two 16:9 rows of
                // screenWidth. The cast happens before doubling: 1080 gives (int) 607.5 = 607, so
                // the height is 1214.
                previewLayoutParams.height = (int) (screenWidth / 1.7777778F) * 2;
            } else {
                previewLayoutParams.height = (int) (displayWidth / aspectRatio);
            }
            previewLayoutParams.width = displayWidth;
        }

        // Clears FLAG_FULLSCREEN through the window attributes, then clears FLAG_LAYOUT_NO_LIMITS,
        // so the layout is again bounded by the system bars.
        WindowManager.LayoutParams params1 = getWindow().getAttributes();
        params1.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setAttributes(params1);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        updateLayoutOrientation();
        refreshLayout();
        updatePtzLocateVisibility();

        setSplitState(false);

        // The adapt button is shown only for a plain single-channel view, meaning no main
        // fish-eye, no fish-eye for the selected channel and no multi-channel split.
        if (!isMainFishEye() && !isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDevId(), channelViews[multiWinLayout.getSelectedId()].getChannel())
                && !DeviceModelUtils.supportsMultiChnSplit(this, channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            if (!channelViews[multiWinLayout.getSelectedId()].isMultiChannelSplit()) {
                adaptButton.setVisibility(View.VISIBLE);
            }
        }

        // When the stored g-sensor switch is 1, the g-sensor is applied to every channel view, not
        // only the selected one.
        if (PreferenceHelper.getInstance(getApplicationContext()).getInt("gsensor_switch", 0) == 1) {
            for (RealPlayPresenter view : channelViews) {
                view.applyGSensor();
            }
        }
        if (alertDialog != null)
            alertDialog.dismiss();

        // The PiP preference key joins the device id and channel. When the PiP scale is NaN, only
        // the PiP image is shown: the progress bar and PiP state stay unchanged.
        if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDevId()
                + channelViews[multiWinLayout.getSelectedId()].getChannel(), false)) {
            pipImage.setVisibility(View.VISIBLE);
            if (!Float.isNaN(channelViews[multiWinLayout.getSelectedId()].getPipScale())) {
                arcProgressBar.setVisibility(View.VISIBLE);
                setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.GONE);
                channelViews[multiWinLayout.getSelectedId()].setPipState(0);
            }
        }

        updateExtraLayoutSize();
        bottomFragment.onNormalScreen();

        // Talk is closed if either the selected window or the bottom fragment reports talking.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking() || bottomFragment.isTalking()) {
            closeTwoWayTalk();
        }
        if (extraLayout2.getVisibility() != View.VISIBLE)
            setViewVisibility(com.app.fxw.R.id.ll_split_fun, View.VISIBLE);
        boolean isScaleSupportApp = isScaleBySupportApp(channelNames[multiWinLayout.getSelectedId()]);
        // In the normal layout the horizontal scale bar replaces the vertical one.
        if (verticalScaleSeekBar.getVisibility() == View.VISIBLE || isScaleSupportApp || isScaleSupported()) {
            scaleSeekBar.setVisibility(View.VISIBLE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            if (isScaleSupportApp) {
                if (!isScaleSupported() && !isDevScaleAbility(channelNames[multiWinLayout.getSelectedId()])) {
                    // Posted to the main looper to run 150 ms later, after this method has
                    // returned.
                    new Handler(Looper.getMainLooper()).postDelayed(this::applyZoomLimit, 150);
                }
            }
        }
        updateToolButtons();
        if (guideClickLayout.getVisibility() == View.VISIBLE) {
            guideClickLayout.setVisibility(View.GONE);
        }

        if (guideSlideLayout.getVisibility() == View.VISIBLE) {
            guideSlideLayout.setVisibility(View.GONE);
        }

        Arrays.fill(flag, false);

        // Four-screen devices get their split type re-applied last, after the layout updates
        // above.
        if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId())) {
            applySplitWindowType();
        }
    }

    // Cycles the split view type through the ones the device's split windows support
    public void switchSplitMode() {
        // Does nothing when no split configuration or portrait windows exist.
        if (splitWindows == null || splitWindows.getPortrait() == null) {
            return;
        }
        // The order is 20 to 22 to 21 to 20, skipping types the configuration lacks. For example,
        // from 21 with only 22 available it goes to 22. If neither alternative exists, the method
        // returns without changes.
        if (splitMode == 20) {
            if (hasSplitWindow(22)) {
                splitMode = 22;
            } else if (hasSplitWindow(21)) {
                splitMode = 21;
            } else {
                return;
            }
        } else if (splitMode == 21 || splitMode == 212) {
            if (hasSplitWindow(20)) {
                splitMode = 20;
            } else if (hasSplitWindow(22)) {
                splitMode = 22;
            } else {
                return;
            }
        } else if (splitMode == 22) {
            if (hasSplitWindow(21)) {
                splitMode = 21;
            } else if (hasSplitWindow(20)) {
                splitMode = 20;
            } else {
                return;
            }
        }
        // A splitMode outside 20, 21, 212 and 22 is left unchanged, but the layout is still
        // refreshed and the value saved.
        updateSplitLayout();

        float coe_x = PreferenceHelper.getInstance(this).getInt("ptz_locate_x" + leftPlayer.getDevId(), 966);
        float coe_y = PreferenceHelper.getInstance(this).getInt("ptz_locate_y" + leftPlayer.getDevId(), 966);
        leftPtzLocateView.setPtzLocate(coe_x, coe_y);
        bottomPtzLocateView.setPtzLocate(coe_x, coe_y);

        bottomFragment.updateSplitType(splitMode);
        setFishEyeIcon(splitMode);
        // Saved per device, so the chosen type is kept for that device.
        PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + getDevId(), splitMode);
    }

    /**
     * Returns null when the array is missing or the index is at or past its end.
     */
    public final RealPlayPresenter getChannelWindow(int channelIndex) {
        if (channelViews == null || channelViews.length <= channelIndex) {
            return null;
        }
        return channelViews[channelIndex];
    }

    /**
     * Removes the fish-eye switch, ends the AovTask players, clears extra windows and returns to a
     * single window showing the first device.
     */
    public final void resetToSingleWindow() {
        playerFrame.removeView(switchFishEyeView);
        if (players != null) {
            for (int i = 0; i < players.length; i++) {
                AovTask player = players[i];
                if (player != null) {
                    // The first device's task is only stopped, the others are released
                    if (channelNames[0].equals(player.getDevId())) {
                        player.stop();
                    } else {
                        player.release();
                    }
                    // Nulling the slot means a later call skips it.
                    players[i] = null;
                }
            }
        }
        clearExtraWindows();
        if (hintVisible) {
            bitrateText.setVisibility(View.VISIBLE);
        }
        // Because the count is set to 1 here, the loop below always enables gestures.
        splitMode2 = 1;
        seekBarController.setEnabled(true);
        seekBarController.start();
        multiWinLayout.setViewCount(splitMode2);
        switchToWindow(0);
        for (PlayerBase view : channelViews) {
            if (splitMode2 == 4) {
                view.setGestureEnabled(false);
            } else {
                view.setGestureEnabled(true);
            }
        }
        refreshWindowViews();
        // Both audio buttons are reset to value 1.
        talkButton2.setBtnValue(1);
        btnAudio.setBtnValue(1);
        // The layout refresh depends on whether full screen is active.
        if (fullScreen) {
            refreshFullScreenLayout();
        } else {
            updateWindowLayout(multiWinLayout.getSelectedId());
        }
        updateChannelTitle();
        MonitorBottomFragment fragment = bottomFragment;
        if (fragment != null) {
            // The bottom fragment may be absent, so it is null-checked before the first device id
            // is passed to it.
            fragment.setDevId(channelNames[0]);
        }
    }

    /**
     * Applies only in single-window mode and when the layout is not locked. In full screen with
     * display mode 0, the sub window takes half the screen width at 16:9 on the right: a 1920
     * screen gives 960 by 540. Any other mode fills the whole screen. In the normal layout it
     * spans displayWidth at half the preview height, aligned to the bottom.
     */
    public final void adjustSubWindowLayout() {
        if (multiWinLayout.isSingleWindow() && !layoutLocked) {
            int displayMode = channelViews[multiWinLayout.getSelectedId()].getDisplayMode();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subWindowLayout.getLayoutParams();
            if (fullScreen) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                if (displayMode == 0) {
                    // Half the screen width at 16:9, aligned to the right
                    layoutParams.width = AppUtils.getScreenWidth(this) / 2;
                    layoutParams.height = layoutParams.width * 9 / 16;
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else {
                    layoutParams.width = AppUtils.getScreenWidth(this);
                    layoutParams.height = AppUtils.getScreenHeight(this);
                    layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                }
            } else {
                layoutParams.width = displayWidth;
                layoutParams.height = previewHeight / 2;
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            subWindowLayout.setLayoutParams(layoutParams);
        }
    }

}
