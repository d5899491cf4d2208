/*
 * Drives the live-preview screen's zoom controls, guide overlays and door-lock entry for whichever
 * player window multiWinLayout has selected. refreshScaleControls reads per-device flags from
 * PreferenceHelper, keyed by the selected player's device id. From them it picks one of three zoom
 * styles: multi-lens focus zoom, app-side stepped digital zoom, or drag-to-zoom on the player
 * itself. It then configures scaleController, the two seek bars and extraSpinner, and shows or
 * hides the picture-in-picture and multi-mode buttons. Most methods index channelViews with the
 * selected id, so channelViews must be filled before they run.
 */
package com.sydevia.activity.monitor.view;

import app.ui.PermissionActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.ui.controls.ButtonCheck;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.widget.MultiWinLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.lanrevex.PanelCallback;
import app.callback.RangeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.FishEyeListener;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.preview.RealPlayPresenter;
import app.player.video.PlayerBase;
import app.preview2.ZoomController;
import app.lanrevex.IotAlarmListener;
import utils.PreferenceHelper;
import common.AppUtils;
import device.DeviceTypeUtils;
import helper.DeviceHelper;
import media.ViewListener;
import media.VideoCallback;
import com.sydevia.fragment.device.SignalInfoManager;

/**
 * 预览
 */
public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener,
        ContentListener, ArrowListener,
        ExtendedListener, CompoundButton.OnCheckedChangeListener,
        PanelCallback, IotAlarmListener, FishEyeListener,
        ItemListener, NotifyListener, ViewListener,
        View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public RelativeLayout guideClickLayout;
    public RelativeLayout guideSlideLayout;
    public LottieAnimationView guideClickAnim;
    public LottieAnimationView guideSlideAnim;
    public String[] channelNames;
    public int[] channelIds;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public RealPlayPresenter[] channelViews;
    public FrameLayout wndContainer;
    public MultiWinLayout multiWinLayout;
    public ZoomController scaleController;
    public ImageView fishEyeToggleIcon;
    public DeviceHelper deviceHelper;
    public RealPlayPresenter auxPlayer;
    public RelativeLayout extraLayout2;
    public List<DevScaleAbility> scaleAbilities;
    public LinearLayout bottomLayout3;
    public ImageView pipImage;
    public ButtonCheck btnMultiMode;
    public RealPlayPresenter leftPlayer;
    public RealPlayPresenter rightPlayer;
    /**
     * Decides which zoom bar refreshScaleControls manages: verticalScaleSeekBar in full screen,
     * scaleSeekBar otherwise.
     */
    public boolean fullScreen = false;
    /**
     * Keyed by device id; an entry's ADD flag decides which mode checkDoorLock opens the door-lock
     * fragment in.
     */
    public Map<String, DoorLockAdded> doorLockMap = new HashMap<>();
    /**
     * Starts at 21; refreshScaleControls compares it with 22 and may overwrite it with a saved
     * split type.
     */
    public int splitMode = 21;
    /**
     * Stays -1 until assigned; refreshScaleControls compares it with fixed codes to pick the
     * full-screen bar's visibility.
     */
    public int currentChannel = -1;

    public final void refreshScaleControls() {
        // Every preference flag below is keyed by this device id, so the settings are per device,
        // and an absent key reads as false.
        String curDeviceId = channelViews[multiWinLayout.getSelectedId()].getDeviceId();
        boolean isSupportScaleHand = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + curDeviceId, false);
        boolean support2Sensor = PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + curDeviceId, false);
        PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + curDeviceId, false);
        boolean supportScaleTwoLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + curDeviceId, false);
        boolean supportScaleThreeLens = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + curDeviceId, false);
        // With no usable layout, all zoom UI is hidden and the method returns early. The zoom is
        // reset to 0 only when the device has none of the three zoom features.
        if (!isLayoutAvailable()) {
            scaleSeekBar.setVisibility(View.GONE);
            verticalScaleSeekBar.setVisibility(View.GONE);
            pipImage.setVisibility(View.GONE);
            btnMultiMode.setVisibility(View.GONE);
            bottomLayout3.setVisibility(View.GONE);
            if (!supportScaleThreeLens && !supportScaleTwoLens && !isSupportScaleHand) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0);
            }
            return;
        }

        // The lens-zoom branch is taken when the device reports two- or three-lens zoom, or when
        // getDevScaleAbility returns an ability.
        DevScaleAbility devScaleAbility = getDevScaleAbility();
        if (supportScaleTwoLens || supportScaleThreeLens || devScaleAbility != null) {
            // 非局部电子放大
            channelViews[multiWinLayout.getSelectedId()].setScaleActive(false);//关闭拖动放大功能
            // The ability's sensor count wins. Otherwise either two-sensor flag gives 2, and
            // anything else gives 3; for example, only supportScaleThreeLens set leads to 3.
            if (devScaleAbility != null) {
                //多目多次拼焦
                scaleController.setSensorCount(devScaleAbility.getSensorNum());
            } else {
                if (support2Sensor || supportScaleTwoLens) {
                    scaleController.setSensorCount(2);
                } else {
                    scaleController.setSensorCount(3);
                }
            }

            if (null != deviceHelper) {
                deviceHelper.loadDevice(curDeviceId);
            }
            String[] title;
            Integer[] datas;
            // Tick counts change only while both bars are hidden, so a bar already on screen keeps
            // its layout. A stored count of 5 gives 4 sub-segments, and no stored value gives 7.
            int range_cnt = PreferenceHelper.getInstance(this).getInt("sensor_max_time" + curDeviceId, 0);
            if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
                if (range_cnt > 0) {
                    scaleSeekBar.setSubCount(range_cnt - 1);
                    verticalScaleSeekBar.setSubCount(range_cnt - 1);
                } else {
                    scaleSeekBar.setSubCount(7);
                    verticalScaleSeekBar.setSubCount(7);
                }
            }
            scaleController.setMaxStep(18);
            // Spinner values are focus indexes, with -1 for the close-PIP item. The three-sensor
            // case adds a middle-focus item and raises the default sub-count to 19 under the same
            // hidden-bar condition.
            if (scaleController.getSensorCount() != 3) {
                title = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                datas = new Integer[]{0, 1, -1};
            } else {
                title = new String[]{FunSDK.TS("TR_Near_Focus"), FunSDK.TS("TR_Middle_Focus"), FunSDK.TS("TR_Far_Focus"), FunSDK.TS("TR_Close_PIP")};
                datas = new Integer[]{0, 1, 2, -1};
                if (scaleSeekBar.getVisibility() != View.VISIBLE && verticalScaleSeekBar.getVisibility() != View.VISIBLE) {
                    if (range_cnt > 0) {
                        scaleSeekBar.setSubCount(range_cnt - 1);
                        verticalScaleSeekBar.setSubCount(range_cnt - 1);
                    } else {
                        scaleSeekBar.setSubCount(19);
                        verticalScaleSeekBar.setSubCount(19);
                    }
                }
            }
            extraSpinner.setIsDarkMode(true);
            extraSpinner.setItems(title, datas, R.layout.adapter_extra_sensor_item);

            // Full screen touches only the vertical bar. It is hidden for codes 230 and 100, and
            // for 23 or 2320 when four-screen layout is supported for the device; otherwise it is
            // shown.
            if (fullScreen) {
                if (currentChannel == 230 || currentChannel == 100) {
                    verticalScaleSeekBar.setVisibility(View.GONE);
                } else {
                    if ((currentChannel != 23 && currentChannel != 2320)
                        || !isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                        verticalScaleSeekBar.setVisibility(View.VISIBLE);
                    } else {
                        verticalScaleSeekBar.setVisibility(View.GONE);
                    }
                }
            } else {
                // In windowed mode the horizontal bar is hidden only when splitMode is 22 and the
                // device supports four-screen layout.
                if (splitMode == 22 && isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    scaleSeekBar.setVisibility(View.GONE);
                } else {
                    scaleSeekBar.setVisibility(View.VISIBLE);
                }
            }

            int lastChangeStream = channelViews[multiWinLayout.getSelectedId()].getLastChangeStream();
            // The PIP and multi-mode buttons appear only when the last changed stream is 0, the
            // lens is not fisheye and PIP is not hidden for the device.
            if (lastChangeStream == 0 && !isCurrentFishEyeLens() && !isPipHidden(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                pipImage.setVisibility(View.VISIBLE);
                btnMultiMode.setVisibility(View.VISIBLE);
            } else {
                pipImage.setVisibility(View.GONE);
                btnMultiMode.setVisibility(View.GONE);
            }
            bottomLayout3.setVisibility(View.GONE);

            if (devScaleAbility != null) {
                // With a known ability, focus is applied using the size of scaleAbilities, so that
                // list must be non-null on this path.
                scaleController.applyFocusWithSize(curDeviceId, lastChangeStream, -1, scaleAbilities.size());
            } else {
                scaleController.applyFocus(curDeviceId, lastChangeStream, -1);
            }
        } else {
            // 局部电子放大/数字变焦
            if (isSupportScaleHand) {
                // App-side zoom is driven by the seek bars, so drag zoom on the player is switched
                // off.
                channelViews[multiWinLayout.getSelectedId()].setScaleActive(false);
                // Zoom limits are keyed by product id rather than device id, defaulting to a 3x
                // maximum over 6 steps.
                String pid = AppUtils.getPid(this, curDeviceId);
                float maxTimes = PreferenceHelper.getInstance(this).getFloat("max_times_by_app_pid" + pid, 3);
                int subCount = PreferenceHelper.getInstance(this).getInt("max_times_app_show_pid" + pid, 6);
                scaleController.setSensorCount(1);
                scaleController.setMaxStep(18);
                scaleController.setAutoMode(false);
                // Each tick adds maxTimes / subCount, for example 3 / 6 = 0.5 with the defaults. A
                // stored count of 0 gives an infinite float step, not an exception.
                float step = maxTimes / subCount;
                scaleController.setStepValue(step);
                // The bars get one fewer sub-segment than steps, so 6 steps draw 5 segments.
                scaleSeekBar.setSubCount(subCount - 1);
                verticalScaleSeekBar.setSubCount(subCount - 1);

                // Bars with fewer than 7 segments get 10 fine ticks each, and others get 5. The
                // controller receives the same value so its steps match the bars; the defaults
                // give 5 segments and therefore 10.
                if (scaleSeekBar.getSubCount() < 7) {
                    scaleSeekBar.setSmallSubCount(10);
                    verticalScaleSeekBar.setSmallSubCount(10);
                    scaleController.setSmallStep(10);
                } else {
                    scaleSeekBar.setSmallSubCount(5);
                    verticalScaleSeekBar.setSmallSubCount(5);
                    scaleController.setSmallStep(5);
                }
                // Both side players are capped at the same maximum as the seek bars.
                if (leftPlayer != null) {
                    leftPlayer.setMaxScale(maxTimes);
                }
                if (rightPlayer != null) {
                    rightPlayer.setMaxScale(maxTimes);
                }
                if (fullScreen) {
                    // While the selected player is scaling, the vertical bar stays visible only
                    // for the listed codes. When it is not scaling, the bar is always shown.
                    if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        if (currentChannel == 23
                            || currentChannel == 231
                            || currentChannel == 2321
                            || currentChannel == 10
                            || currentChannel == 101
                        ) {
                            verticalScaleSeekBar.setVisibility(View.VISIBLE);
                        } else {
                            verticalScaleSeekBar.setVisibility(View.GONE);
                        }
                    } else {
                        verticalScaleSeekBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    scaleSeekBar.setVisibility(View.VISIBLE);
                }
                pipImage.setVisibility(View.GONE);
                btnMultiMode.setVisibility(View.GONE);
                // This compares the first channel name entry with the selected player's device id.
                // On a match, with three-screen support and no active scaling, the saved split
                // type for getChannelValue (default 0) is restored and applied.
                if (channelNames[0].equals(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    if (isThreeScreenSupported() && !channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                        splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getChannelValue(), 0);
                        dealWithFakeSplitWndType();
                    }
                }
            } else {
                // Drag zoom is active unless fisheye is enabled for the device at index 0. Both
                // bars are hidden in this mode.
                channelViews[multiWinLayout.getSelectedId()].setScaleActive(!isFishEyeEnabled(channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 0));
                scaleSeekBar.setVisibility(View.GONE);
                verticalScaleSeekBar.setVisibility(View.GONE);
                // The PIP buttons are hidden unless the device-plus-stream is_single_pip flag is
                // set; when it is set, their visibility is left as it was.
                if (!PreferenceHelper.getInstance(this).getBoolean("is_single_pip"
                    + channelViews[multiWinLayout.getSelectedId()].getDeviceId()
                    + channelViews[multiWinLayout.getSelectedId()].getStreamType(), false)) {
                    pipImage.setVisibility(View.GONE);
                    btnMultiMode.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Binds the two guide overlays and loads their Lottie animations from asset paths. It uses
     * findViewById, so it must run after the content view is set. Each "know" button dismisses its
     * own guide.
     */
    public final void initGuideViews() {
        guideClickLayout = findViewById(R.id.rl_guide_click);
        guideSlideLayout = findViewById(R.id.rl_guide_slide);
        guideClickAnim = findViewById(R.id.guide_click);
        guideSlideAnim = findViewById(R.id.guide_slide);
        guideClickAnim.setAnimation("img/guide_click.json");
        guideSlideAnim.setAnimation("img/guide_slide.json");
        findViewById(R.id.tv_guide_click_know).setOnClickListener(v -> {
            hideFullscreenGuide(v);
        });
        findViewById(R.id.tv_guide_slide_know).setOnClickListener(v -> {
            hideSlideGuide(v);
        });
    }

    /**
     * For every non-null player, an app-zoom device's zoom is set to its current video scale minus
     * 1, clamped at 0; for example, 2.5 gives 1.5 and 1 gives 0. The primary control is always
     * toggled, but the secondary only for devices without app zoom. updateDragScale runs whenever
     * enabling, even if channelViews is null.
     */
    public final void setScaleEnabled(boolean enabled) {
        if (channelViews != null) {
            for (PlayerBase channelView : channelViews) {
                if (channelView != null) {
                    boolean isSupportScaleHand = PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelView.getDeviceId(), false);
                    if (isSupportScaleHand) {
                        float videoScale = channelView.getCurVideoScale() - 1;
                        channelView.setZoomScale(Math.max(0, videoScale));
                    }
                    channelView.setPrimaryEnabled(enabled);
                    if (!isSupportScaleHand) channelView.setSecondaryEnabled(enabled);
                }
            }
        }
        if (enabled) {
            updateDragScale();
        }
    }

    @Override
    public void onScaleValuesChanged(String sn, ArrayList<Float> values) {
        applyScaleSettings(sn);
    }

    /**
     * A null bean, a null OtherFunction or no SupportDoorLock all open the fragment in not-added
     * mode.
     */
    public final void checkDoorLock(String devId, int channelId, SystemFunctionBean systemFunctionBean) {
        // 是否有门锁
        if (systemFunctionBean != null && systemFunctionBean.OtherFunction != null && systemFunctionBean.OtherFunction.SupportDoorLock) {
            // The type check uses channelIds at the selected window, not the channelId argument. A
            // door-lock type is cached as added, with this device as its only lock id, and the
            // fragment opens in added mode.
            if (DeviceTypeUtils.isDoorLockType(channelIds[multiWinLayout.getSelectedId()])) {
                DoorLockAdded doorLockAdded = new DoorLockAdded();
                doorLockAdded.ADD = true;
                doorLockAdded.DoorLockID = new ArrayList<>();
                doorLockAdded.DoorLockID.add(devId);
                doorLockMap.put(devId, doorLockAdded);
                showDoorLockFragment(devId, channelId, true);
            } else {
                // A cached entry opens the fragment using its ADD flag.
                if (doorLockMap.get(devId) != null) {
                    if (doorLockMap.get(devId).ADD) {
                        showDoorLockFragment(devId, channelId, true);
                    } else {
                        showDoorLockFragment(devId, channelId, false);
                    }
                } else {
                    // With no cached entry, a wait dialog is shown and the device is asked for
                    // Consumer.IsDoorLockAdded with an 8 KB buffer and an 8000 timeout. The reply
                    // comes back asynchronously on this screen's handle id, so no fragment is
                    // shown here.
                    getLoadingDialog().show();
                    FunSDK.DevGetConfigByJson(getHandleId(), devId, "Consumer.IsDoorLockAdded", 1024 * 8, -1, 8000, 0);
                }
            }
        } else {
            showDoorLockFragment(devId, channelId, false);
        }
    }
}
