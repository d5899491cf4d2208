/*
 * Runs the live-preview screen for one or more device channels. Click, double-tap, sensor and zoom
 * callbacks all act on the RealPlayPresenter in channelViews at the index that
 * multiWinLayout.getSelectedId() returns, and channelNames is indexed the same way. Shared fields
 * such as splitMode2 (1 or 4 windows), fullScreen, currentChannel and fishEyeMode2 carry the
 * layout state between these callbacks. Per-device capability flags and last-used values are read
 * from PreferenceHelper under keys made of a fixed prefix plus the device id. Device commands go
 * through FunSDK with this activity's SDK handle.
 */
package com.sydevia.activity.monitor.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.alarm.AnimationHelper;
import app.alarm.DeviceOnlineChecker;
import app.aov.AovTask;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import app.common.FishEyeCache;
import app.common.LogUtils;
import app.common.NoticeHelper;
import app.device.DeviceTypeUtils;
import loading.LoadingDialog;
import app.monitor.MonitorViewListener;
import app.monitor.VideoCallback;
import app.preview.RealPlayPresenter;
import app.preview2.ZoomController;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.sound.AlarmPlaybackPresenter;
import app.ui.PermissionActivity;
import app.util.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.SensorInfoBean;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener, RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
        FishEyeListener, ItemListener, NotifyListener, MonitorViewListener, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {

    public PanoramaView panoramaView;
    public boolean dualMode;
    public View overlayView;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    public String devId;
    public String[] channelNames;
    public XMScaleSeekBar scaleSeekBar;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public AnimationHelper seekBarController;
    /**
     * One presenter per window, indexed by the window id from multiWinLayout, in parallel with
     * channelNames.
     */
    public RealPlayPresenter[] channelViews;
    public MonitorBottomFragment bottomFragment;
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout playContainer;
    public MultiWinLayout multiWinLayout;
    public SwitchFishEyeView switchFishEyeView;
    public CameraParamExBean cameraParamEx;
    public ZoomController zoomController;
    public ButtonCheck talkButton2;
    public Button lowLuxButton;
    public RingProgressView recordProgress;
    public TextView bitrateText;
    public RealPlayPresenter currentPresenter;
    /**
     * Maps a device id to its window index; onSensorInfo treats a missing id as index 0.
     */
    public Map<String, Integer> channelIdMap;
    public RelativeLayout extraContainer;
    public List<DevScaleAbility> scaleAbilities;
    public ButtonCheck lightButton;
    public ButtonCheck lightButton2;
    public ImageView pipImage;
    public ButtonCheck btnAudio;
    public RingProgressView loadingRing;
    /**
     * Set by shown code only through its initial value; nothing here reads it.
     */
    public boolean refreshPending;
    public ButtonCheck extraButton;
    /**
     * Slots are paused or resumed and then set to null by releaseLensViews, so each entry is acted
     * on at most once until it is filled again.
     */
    public AovTask[] players;
    public boolean extraHidden;
    public IntelliAlertAlarmBean intelliAlertBean;
    public BatteryView batteryView;
    public AlarmPlaybackPresenter alarmHelper;
    public ButtonCheck bottomButton;
    public ButtonCheck btnRightTools;
    public ButtonCheck btnAlarmHold;
    public boolean fishEyeMode2;
    public ButtonCheck alarmButton;
    public XTitleBar bottomTitleBar;
    public ImageView panoramaIcon;
    public LinearLayout toolsLayout;
    /**
     * Window count handed to multiWinLayout.setViewCount: 1 for a single window, 4 for the split
     * grid; toggleTransMode and onWndDrag switch it between these two values.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    public int currentMode = 0;
    public boolean hintVisible = false;
    /**
     * One-shot flag: onSensorInfo clears it after the first stream switch, so later sensor reports
     * never switch the stream again.
     */
    public boolean autoPlay = true;
    /**
     * Bound to the looper of the thread that constructs the activity; startIntelliAlarmTimer posts
     * its delayed reset here.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());
    public int selectedWindow = 0;
    public int splitMode = 21;
    /**
     * Starts at -1; onWndDrag only swaps the pairs 23/231 and 10/101, so any other value is left
     * as it is.
     */
    public int currentChannel = -1;
    public boolean stateChanged = false;

    @Override
    public void handleViewClick(int id) {
        // Runs on every click, before the view id is matched.
        registerAllDeviceListeners();
        long viewId = id;
        if (viewId == R.id.monitor_montage || viewId == R.id.monitor_montage_scr) {
            toggleRecording();
        } else if (viewId == R.id.fl_show_notice_img) {
            // Only modes 1 and 2 do anything; any other value makes this click a no-op.
            if (currentMode == 1) {
                NoticeHelper.getInstance(this).openImage(devId);
            }
            if (currentMode == 2) {
                NoticeHelper.getInstance(this).openVideo(devId);
            }
        } else if (viewId == R.id.low_lux) {
            // Flips LowLuxMode between 0 and 1 and shows the matching drawable, then sends the
            // whole cameraParamEx bean as the Camera.ParamEx config with an 8-second timeout.
            if (cameraParamEx.LowLuxMode == 1) {
                cameraParamEx.LowLuxMode = 0;
                lowLuxButton.setBackgroundResource(R.drawable.starlight_nor);
            } else {
                cameraParamEx.LowLuxMode = 1;
                lowLuxButton.setBackgroundResource(R.drawable.starlight_sel);
            }
            String config = "Camera.ParamEx";
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), config, HandleConfigData.getSendData(HandleConfigData.getFullName(config, 0), "0x01", cameraParamEx), DataCenter.Instace().getAlarmLevel(), 8 * 1000, 1010);
        } else if (viewId == R.id.show_panorama) {
            // When the panorama view is ready, the click only toggles it between VISIBLE and GONE.
            // Otherwise PanoramicPTZActivity is opened, unless ActivityCounter reports more than
            // one for the icon's hash code, in which case nothing happens.
            if (panoramaView.isReady()) {
                panoramaView.setVisibility(panoramaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            } else if (ActivityCounter.getInstance().getCount(this, panoramaIcon.hashCode()) > 1) {
                return;
            } else {
                Intent intent = new Intent(this, PanoramicPTZActivity.class);
                startActivity(intent);
            }
        } else if (viewId == R.id.tip_view || viewId == R.id.tip_view_src) {
            // Checks whether the device in the selected window is online.
            DeviceOnlineChecker.getInstance().check(channelViews[multiWinLayout.getSelectedId()].getDeviceId());
        }
    }

    public final void checkLensLayout() {
        // A stored layout type of 2 for the selected channel returns to single-window mode, but
        // only while that window is on stream 0 and is not a fish-eye lens.
        if (PreferenceHelper.getInstance(this).getInt("last_multi_lens_view_type" + channelNames[multiWinLayout.getSelectedId()], 0) == 2) {
            if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 0 && !isCurrentFishEyeLens()) {
                enterSingleWindowMode();
            }
        }
        // A fish-eye lens hides the picture-in-picture area, its image and the cover view.
        if (isCurrentFishEyeLens() && isExtraLayoutShown()) {
            hidePipLayout();
            pipImage.setVisibility(View.GONE);
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
        }
    }

    public final boolean isThreeScreenSupported() {
        // True when the device's three-screen flag is stored or when the main lens is a fish-eye.
        return PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false) || isMainFishEye();
    }

    /**
     * Toggles between the single-window layout and the four-window grid, and rebuilds the players
     * around the selected device.
     */
    public final void toggleTransMode() {
        int mainSelectDevice = 0;
        // With only one channel the split view is refused with a toast, and no state is changed.
        if (channelNames.length == 1) {
            Toast.makeText(getApplication(), FunSDK.TS("Direct_Link_Not_Support"), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // Finds the selected window's device in channelNames; if there is no match, index 0 is
            // used as the main device.
            for (int i = 0; i < channelNames.length; i++) {
                if (channelNames[i].equals(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                    mainSelectDevice = i;
                    break;
                }
            }
        }

        // The fish-eye switch view and the lens players are torn down before the layout changes;
        // the switch view is added back at addSwitchFishEyeView once the players are rebuilt.
        playContainer.removeView(switchFishEyeView);
        releaseLensViews();
        resetPlayState();
        if (splitMode2 == 1) {
            // The hint is shown once, because the preference is set to false right after the
            // toast.
            if (PreferenceHelper.getInstance(this).getBoolean("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), 1);
                toast.setMargin(0, 0.15f);
                toast.show();
                PreferenceHelper.getInstance(this).putBoolean("trans_tip", false);
            }
            // Going to the grid hides the single-window overlays: bitrate text, panorama icon and
            // view, picture-in-picture, and both PTZ locate views.
            splitMode2 = 4;
            seekBarController.reset();
            bottomFragment.resetBottomState();
            if (hintVisible) {
                bitrateText.setVisibility(View.GONE);
            }
            if (panoramaIcon.getVisibility() == View.VISIBLE) {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (panoramaView.getVisibility() == View.VISIBLE) {
                panoramaView.setVisibility(View.GONE);
            }
            if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                hidePipLayout();
                selectedWindow = 0;
            }
            if (ptzLocateView.getVisibility() == View.VISIBLE) {
                ptzLocateView.setVisibility(View.GONE);
            }
            if (ptzLocateView2.getVisibility() == View.VISIBLE) {
                ptzLocateView2.setVisibility(View.GONE);
            }
        } else {
            if (hintVisible) {
                bitrateText.setVisibility(View.VISIBLE);
            }
            splitMode2 = 1;
            seekBarController.reset();
            // Going back to one window, both the panorama icon and the panorama view follow the
            // same rule: the panoramic PTZ flag must be stored and the user must have
            // config-modify permission.
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.Instace().hasModifyConfigPermission(getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.Instace().hasModifyConfigPermission(getDevId())) {
                panoramaView.setVisibility(View.VISIBLE);
            } else {
                panoramaView.setVisibility(View.GONE);
            }
        }
        // The new window count is applied before initPlayers, which rebuilds the players around
        // mainSelectDevice.
        multiWinLayout.setViewCount(splitMode2);

        initPlayers(mainSelectDevice);
        for (RealPlayPresenter channelView : channelViews) {
            // VR double-tap is turned off in the four-window grid and turned on for a single
            // window.
            if (splitMode2 == 4) {
                channelView.setVRDoubleClickEnabled(false);
            } else {
                channelView.setVRDoubleClickEnabled(true);
            }
        }

        addSwitchFishEyeView();
        startChannelPlayback(-1);

        // Scale selection is refreshed only outside full screen; in full screen, restoreLayout
        // runs instead.
        if (!fullScreen) {
            updateVideoScaleSelection(multiWinLayout.getSelectedId());
        }

        if (fullScreen) {
            restoreLayout();
        }
        bottomFragment.setDeviceId(channelNames[multiWinLayout.getSelectedId()]);
        refreshLayout();
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        selectChannel(multiWinLayout.getSelectedId());
        // The zoom controls are active only when a single window is shown.
        setScaleEnabled(splitMode2 == 1);
    }

    @Override
    public boolean isSingleWindowMode() {
        MultiWinLayout layout = multiWinLayout;
        // Returns false until multiWinLayout has been assigned.
        return layout != null && layout.isSingleWindowMode();
    }

    @Override
    public void releaseHelper() {
        LoadingDialog.getInstance(this).dismiss();
    }

    /**
     * Handles a double tap on a window. When the fullscreen argument is true, the layout moves to
     * the four-window state; when it is false, it moves to a single window. On a dual-lens
     * fish-eye, a tap can instead choose a lens. Always returns false.
     */
    @Override
    public boolean onWndDrag(View view, MotionEvent dragEvent, boolean fullscreen) {
        registerAllDeviceListeners();
        // The device id, split mode and full-screen flag from before the tap are kept. The
        // lens-selection check further down compares against them, and the fish-eye cache lookup
        // uses the old device id.
        String oldDeviceId = channelNames[multiWinLayout.getSelectedId()];
        int oldSplitMode = splitMode2;
        boolean oldFullScreen = fullScreen;
        if (oldFullScreen) {
            // Switch between the split sub-views of the current lens layout
            if (dualMode) {
                // In dual mode the channel swaps 23↔231 and 10↔101. For the 23 pair the alarm
                // button shows 1 on 231 and 0 on 23.
                if (currentChannel == 23) {
                    currentChannel = 231;
                    alarmButton.setBtnValue(1);
                } else if (currentChannel == 231) {
                    currentChannel = 23;
                    alarmButton.setBtnValue(0);
                } else if (currentChannel == 10) {
                    currentChannel = 101;
                } else if (currentChannel == 101) {
                    currentChannel = 10;
                }

                updateSplitLayout();
            } else {
                // Without dual mode, the swap happens only while the selected presenter is
                // scaling, and splitMode decides the pair: 0 uses 10/101, any other value uses
                // 23/231.
                if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
                    if (splitMode == 0) {
                        if (currentChannel == 10) {
                            currentChannel = 101;
                        } else if (currentChannel == 101) {
                            currentChannel = 10;
                        }
                    } else {
                        if (currentChannel == 23) {
                            currentChannel = 231;
                            alarmButton.setBtnValue(1);
                        } else if (currentChannel == 231) {
                            currentChannel = 23;
                            alarmButton.setBtnValue(0);
                        }
                    }
                    refreshMonitorLayout();
                }
            }

            if (overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }

            // Applies the split window type only for devices that pass both the three-screen check
            // and the four-screen check.
            if (isFourScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                applySplitWindowType();
            }
        }

        if (fullscreen) {
            float scale = channelViews[multiWinLayout.getSelectedId()].getPlaybackScale();
            int shape = channelViews[multiWinLayout.getSelectedId()].getVRSoftShapeType();
            // The fish-eye frame is looked up by the old device id joined with the selected
            // window's channel state.
            SDK_FishEyeFrame info = FishEyeCache.getInstance().getFrame(oldDeviceId + channelViews[multiWinLayout.getSelectedId()].getChannelState());
            boolean isSW = info instanceof SDK_FishEyeFrameSW;
            int fishEyeType = -1;
            if (isSW) {
                fishEyeType = ((SDK_FishEyeFrameSW) info).st_1_lensType;
            }
            // True only for a software fish-eye frame with lens type 9, a playback scale below 1
            // and VR shape 24. For example, lens 9 with scale 0.8 and shape 24 gives true, so the
            // layout is left alone and the lens toggle below can run.
            fishEyeMode2 = isSW && fishEyeType == 9 && scale < 1.0f && shape == 24;
            boolean isTpFishEye = fishEyeMode2;
            if (!isTpFishEye) {
                splitMode2 = 4;
                bottomFragment.resetBottomState();
                bottomTitleBar.setSecondRightIvVisible(View.GONE);
                switchFishEyeView.hideSwitchView();
                switchFishEyeView.resetSwitchView();

                channelViews[multiWinLayout.getSelectedId()].setVRDoubleClickEnabled(false);

                if (panoramaIcon.getVisibility() == View.VISIBLE) {
                    panoramaIcon.setVisibility(View.GONE);
                }
                if (panoramaView.getVisibility() == View.VISIBLE) {
                    panoramaView.setVisibility(View.GONE);
                }
                if (findViewById(R.id.fl_extra_layout).getVisibility() == View.VISIBLE) {
                    hidePipLayout();
                    selectedWindow = 0;
                }
                bottomButton.setBtnValue(1);
                btnRightTools.setBtnValue(1);
                // A window on the main stream (0) is stopped and moved to stream 1 in the grid,
                // and the talk and audio buttons are set to 1.
                if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 0) {
                    channelViews[multiWinLayout.getSelectedId()].stopPlayback();
                    channelViews[multiWinLayout.getSelectedId()].setStreamType(1);

                    talkButton2.setBtnValue(1);
                    btnAudio.setBtnValue(1);
                }
                refreshScaleControls();
            }
        } else {
            // For a single window, the old device becomes the DataCenter device, and every
            // presenter other than the selected one stops playback.
            splitMode2 = 1;
            updateFishEyeView();
            DataCenter.Instace().setDeviceId(oldDeviceId);
            if (PreferenceHelper.getInstance(this).getBoolean("is_support_panoramicPTZ" + getDevId(), false) && DataCenter.Instace().hasModifyConfigPermission(getDevId())) {
                panoramaIcon.setVisibility(View.VISIBLE);
            } else {
                panoramaIcon.setVisibility(View.GONE);
            }
            bottomButton.setBtnValue(0);
            btnRightTools.setBtnValue(0);
            for (RealPlayPresenter channelView : channelViews) {
                if (channelView != channelViews[multiWinLayout.getSelectedId()]) {
                    channelView.stopPlayback();
                }
            }
        }

        // Masking keeps the level in 0..255, so a negative value such as -1 becomes 255 and hides
        // the battery view; only 1..100 is shown.
        int batteryLevel = DeviceTypeUtils.getBatteryLevel(getContext(), channelViews[multiWinLayout.getSelectedId()].getDeviceId()) & 0xFF;
        if (batteryLevel > 0 && batteryLevel <= 100) {
            batteryView.setVisibility(View.VISIBLE);
            batteryView.setPercent(batteryLevel);
        } else {
            batteryView.setVisibility(View.GONE);
        }

        refreshLayout();
        // An open intercom panel is closed and both light buttons are reset to 0.
        if (bottomFragment.isIntercomVisible()) {
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            bottomFragment.setIntercomVisible(false);
        }
        refreshScaleControls();
        // The lens toggle runs only when this tap left a fish-eye single window unchanged: same
        // split mode as before, and full screen was already on.
        if (fishEyeMode2 && multiWinLayout.isSingleWindowMode() && oldSplitMode == splitMode2 && oldFullScreen) {
            // Double tap picks the lens under the finger, or returns to both lenses
            if (channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() != 0) {
                channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(0);

            } else {
                // Integer half of the width: on a 1080-pixel view, x = 400 is at or below 540 and
                // picks lens 1, while x = 700 picks lens 2.
                if (dragEvent.getX() <= view.getWidth() / 2) {
                    channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(1);
                } else {
                    channelViews[multiWinLayout.getSelectedId()].setTwoLensesScreen(2);
                }
            }
            // The vertical zoom bar is shown for lens states 0 and 2 on devices with two- or
            // three-lens scaling. Otherwise it is hidden, unless the app-scale flag keeps it.
            if ((PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + oldDeviceId, false)
                    || PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + oldDeviceId, false))
                    && (channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() == 0
                    || channelViews[multiWinLayout.getSelectedId()].getTwoLensesScreen() == 2)) {

                verticalScaleSeekBar.setVisibility(View.VISIBLE);
            } else {
                if (!PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + oldDeviceId, false))
                    verticalScaleSeekBar.setVisibility(View.GONE);
            }

            updatePlayerLayout();
        }
        updatePtzLocateVisibility();
        setScaleEnabled(splitMode2 == 1);
        if (PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false) && (scaleSeekBar.getVisibility() == View.VISIBLE || verticalScaleSeekBar.getVisibility() == View.VISIBLE)) {
            // Restores the stored app zoom. Progress is smallSubCount times the scale, truncated;
            // for example, 10 × 2.5 gives 25. The vertical bar also uses the horizontal bar's
            // smallSubCount.
            float lastScale = PreferenceHelper.getInstance(this).getFloat("last_change_scale_times" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 0.0F);
            scaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastScale));
            verticalScaleSeekBar.setProgress((int) (scaleSeekBar.getSmallSubCount() * lastScale));
            if (zoomController != null) {
                zoomController.setZoomScale(lastScale);
            }
            LogUtils.printError("lmyyml", "onDoubleTap scale:" + lastScale + " getSmallSubCount():" + scaleSeekBar.getSmallSubCount());
        }
        return false;
    }

    public final void showNotPreviewTips(String deviceId) {
        // A null id shows no dialog. Otherwise the device's name is put into the localized
        // message, and the dialog callback calls openDeviceOrFinish with the id.
        if (deviceId == null)
            return;
        DialogHelper.show(this, String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), AppUtils.getDeviceName(deviceId)),
                (view) -> openDeviceOrFinish(deviceId, view),
                false);
    }

    public final boolean isThreeScreenSupportedFor(String channelName) {
        // The flag is read for the activity's current device, while the two-lens check uses the
        // given channel name.
        boolean isSupported = PreferenceHelper.getInstance(this).getBoolean("support_three_screen" + getDevId(), false);
        return isSupported || isTwoLensView(channelName);
    }

    public final void releaseLensViews() {
        if (players == null) {
            return;
        }

        // The selected window's player is resumed, every other player is paused, and then each
        // slot is cleared. A null array returns at once.
        for (int i = 0; i < players.length; i++) {
            AovTask player = players[i];
            if (player != null) {
                if (i != multiWinLayout.getSelectedId()) {
                    player.pause();
                } else {
                    player.resume();
                }
                players[i] = null;
            }
        }
    }

    @Override
    public void setZoomState(int viewId, boolean needZoom) {
        // Id 8 drives zoom-out and id 9 drives zoom-in on the selected window; any other id is
        // ignored.
        if (viewId == 8) {
            channelViews[multiWinLayout.getSelectedId()].getZoomController().setZoomOut(needZoom);
        } else if (viewId == 9) {
            channelViews[multiWinLayout.getSelectedId()].getZoomController().setZoomIn(needZoom);
        }
    }

    @Override
    public void onSensorInfo(String id, int transID, List<SensorInfoBean> sensors) {
        // An empty or null report leaves the zoom settings and preferences untouched.
        if (sensors == null || sensors.isEmpty()) return;

        SensorInfoBean pip = sensors.get(0);

        // The first ability marked as device scale picks the sensor at the same index, so sensors
        // must have an entry at that index. That sensor's no-PiP flag is the reverse of the
        // ability's PiP mode.
        if (scaleAbilities != null) {
            for (int i = 0; i < scaleAbilities.size(); i++) {
                if (scaleAbilities.get(i).isDevScale()) {
                    pip = sensors.get(i);
                    pip.setNoPipMode(!scaleAbilities.get(i).isPipMode());
                    zoomController.setSensorInfo(pip);
                    break;
                }
            }
        }

        PreferenceHelper.getInstance(this).putBoolean("hide_pip_mode" + id, pip.isNoPipMode());

        // The bar gets maxTimes - 1 segments; for example, maxTimes 4 gives 3. With no max, zoom
        // mode 2 gives 7 and mode 3 gives 19, and other modes keep the current count.
        if (pip.getMaxTimes() > 0) {
            if (scaleSeekBar.getSubCount() != pip.getMaxTimes() - 1) {
                scaleSeekBar.setSubCount(pip.getMaxTimes() - 1);
            }
            if (verticalScaleSeekBar.getSubCount() != pip.getMaxTimes() - 1) {
                verticalScaleSeekBar.setSubCount(pip.getMaxTimes() - 1);
            }
        } else if (zoomController.getZoomMode() == 2) {
            if (scaleSeekBar.getSubCount() != 7) {
                scaleSeekBar.setSubCount(7);
            }
            if (verticalScaleSeekBar.getSubCount() != 7) {
                verticalScaleSeekBar.setSubCount(7);
            }
        } else if (zoomController.getZoomMode() == 3) {
            if (scaleSeekBar.getSubCount() != 19) {
                scaleSeekBar.setSubCount(19);
            }
            if (verticalScaleSeekBar.getSubCount() != 19) {
                verticalScaleSeekBar.setSubCount(19);
            }
        }

        // Fewer than 7 segments use 10 small steps each, otherwise 5. For example, 3 segments give
        // 10 steps and 19 segments give 5. The controller's small step follows the horizontal bar
        // only.
        if (scaleSeekBar.getSubCount() < 7) {
            scaleSeekBar.setSmallSubCount(10);
            zoomController.setSmallStep(10);
        } else {
            scaleSeekBar.setSmallSubCount(5);
            zoomController.setSmallStep(5);
        }
        if (verticalScaleSeekBar.getSubCount() < 7) {
            verticalScaleSeekBar.setSmallSubCount(10);
        } else {
            verticalScaleSeekBar.setSmallSubCount(5);
        }


        // Stores segments + 1, which turns 3 segments back into maxTimes 4.
        PreferenceHelper.getInstance(this).putInt("sensor_max_time" + id, scaleSeekBar.getSubCount() + 1);
        Integer integer = channelIdMap.get(id);
        if (integer == null) {
            integer = 0;
        }

        // Window 0, including an id missing from the map, passes neither branch because the index
        // must be above 0.
        if (integer > 0 && integer < channelViews.length && (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleTwoLens" + id, false)
                || PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("SupportScaleThreeLens" + id, false))) {
            int stream = 0;
            // The sensor stream follows the window's last stream: 0 picks the main sensor, 1 picks
            // the extra sensor, and anything else gives 0.
            if (channelViews[integer].getLastChangeStream() == 0) {
                stream = pip.getSensorMain();
            } else if (channelViews[integer].getLastChangeStream() == 1) {
                stream = pip.getSensorExtra();
            }
            zoomController.setSensorStream(stream);
            if (autoPlay) {
                if (channelViews[integer].getLastChangeStream() != pip.getScaleStream()) {
                    zoomController.applyStream(id, channelViews[integer].getLastChangeStream(), zoomController.getCurrentStream(), -1, 2);
                    autoPlay = false;
                }
            }
        } else if (integer > 0 && integer < channelViews.length && isDevScaleAbility(channelViews[integer].getDeviceId())) {
            if (scaleAbilities != null) {
                int type = -1;
                // No break here, so type ends up as the last device-scale index, while the loop
                // above takes the first.
                for (int i = 0; i < scaleAbilities.size(); i++) {
                    if (scaleAbilities.get(i).isDevScale()) {
                        type = i;
                    }
                }

                zoomController.setupWindowZoom(channelViews[integer], channelViews[integer].getLastChangeStream(), scaleSeekBar.getProgress(), type, 2, scaleAbilities.size());
            }
        }
        // Runs for every non-empty report, whichever branch was taken.
        applyScaleSettings(id);
    }

    public final void refreshWindowState(int id) {
        // Talk capture is always released. The recording indicators are reset and the cover is
        // hidden when stopRecording returns null or the window is no longer recording.
        channelViews[id].releaseTalkCapture();
        if (channelViews[id].stopRecording() == null || !channelViews[id].isRecording()) {
            recordProgress.reset();
            loadingRing.reset();
            channelViews[id].setCoverVisible(false);

            setBottomVisible(false);
        }
    }

    public final boolean isFourScreenSupported(String deviceId) {
        // The four-screen flag counts only for devices that already pass the three-screen check.
        if (!isThreeScreenDevice(deviceId)) {
            return false;
        }
        return PreferenceHelper.getInstance(this).getBoolean("support_four_screen" + deviceId, false);
    }

    public final void startIntelliAlarmTimer() {
        sendIntelAlarmCtrl(true);
        // Duration is in seconds on the bean; for example, 30 becomes 30000 ms. Without a bean the
        // default is 10 seconds.
        int duration = intelliAlertBean != null ? intelliAlertBean.Duration * 1000 : 1000 * 10;

        alarmHelper.stop();

        // After the delay, the full-screen flag is cleared, the playback presenter is released,
        // the auto check is unset and the fake window button is set to 0.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MonitorActivity.applyFullscreenFlag(MonitorActivity.this, false);
                MonitorActivity.getPlaybackPresenter(MonitorActivity.this).release();
                MonitorActivity.getAutoCheck(MonitorActivity.this).setChecked(false);
                MonitorActivity.getFakeWndButton(MonitorActivity.this).setBtnValue(0);
            }
        }, duration);

        // The hold button shows 1 as soon as the timer starts.
        btnAlarmHold.setBtnValue(1);
    }

    public final void updateExtraLayoutSize() {
        View vVideoParent = findViewById(R.id.fl_extra_layout);
        ViewGroup.LayoutParams params = vVideoParent.getLayoutParams();

        LinearLayout llFuncParent = findViewById(R.id.ll_function_parent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llFuncParent.getLayoutParams();
        if (fullScreen) {
            // The picture-in-picture area is 40% wide and 22.5% tall of the reference size, so
            // 1920 gives 768×432, a 16:9 box. Full screen also adds a 50 dp end margin to the
            // function panel.
            params.width = (int) (landscapeSize * 0.4);
            params.height = (int) (landscapeSize * 0.225);
            layoutParams.setMarginEnd(AppUtils.dpToPx(this, 50.0F));
        } else {
            params.width = (int) (portraitSize * 0.4);
            params.height = (int) (portraitSize * 0.225);
            layoutParams.setMarginEnd(0);
        }

        if (extraHidden) {
            scaleSecondaryView(zoomController.getScale());
        }
    }

    public final boolean isPointLinkGoto(int channel) {
        // True only for an in-range channel whose point-link entry is 1. A missing locate bean or
        // array gives false.
        return multiChnPtzLocate != null && multiChnPtzLocate.getPointLinkGoto() != null && channel < multiChnPtzLocate.getPointLinkGoto().length && multiChnPtzLocate.getPointLinkGoto()[channel] == 1;
    }

    public final void sendIntelAlarmCtrl(boolean isScopeMode) {
        JSONObject object = new JSONObject();
        try {
            object.put("SessionId", "0x000001");
            JSONObject item = new JSONObject();
            item.put("Type", "ManuIntelAlarm");
            // The msg field is the only part that depends on the flag: "0x00000001" for true and
            // "0x00000000" for false.
            if (isScopeMode) {
                item.put("msg", "0x00000001");
            } else {
                item.put("msg", "0x00000000");
            }
            item.put("P1", "0x0");
            item.put("P2", "0x0");
            object.put("OPRemoteCtrl", item);
            object.put("Name", "OPRemoteCtrl");
            // Sends the serialized JSON bytes as an OPRemoteCtrl general command. A JSONException
            // only prints its stack trace, and nothing is sent.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 4096, object.toString().getBytes(), 8000, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void resetPanorama() {
        // Returns the panorama view to position 0.
        panoramaView.setPosition(0);
    }

}
