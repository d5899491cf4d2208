/*
 * Drives the live-preview screen's reactions to device callbacks: it shows a panoramic strip for
 * 360° pan-tilt devices, records per-device support flags in preferences, and turns lens and
 * fisheye frames into zoom, layout and overlay changes. handleFishEyeFrame is the hub. It picks a
 * branch by the runtime type of the frame, finds the player window whose stream type matches, and
 * syncs ZoomController and both zoom sliders with the zoom times the device reports. State is
 * shared through the public fields, through preferences keyed by device id or channel name, and
 * through the autoPlay flag, which lets the first lens frame sync the sliders even when it belongs
 * to another stream. View changes that depend on timing are posted to the main looper, so they run
 * on the UI thread after the callback returns.
 */
package com.sydevia.activity.monitor.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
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
import android.widget.Spinner;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.MultiLensParam;
import com.lib.sdk.struct.MultiLensV2Param;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.util.List;

import app.ui.PermissionActivity;
import app.callback.FishEyeListener;
import app.callback.NotifyListener;
import callback.OnScaleChangeListener;
import callback.OnSeekProgressChangeListener;
import callback.OnToolbarItemClickListener;
import app.lanrevex.PanelCallback;
import app.callback.RangeListener;
import device.DevicePresenter;
import app.callback.ExtendedListener;
import app.lanrevex.IotAlarmListener;
import utils.PreferenceHelper;
import app.preview.RealPlayPresenter;
import video.VideoCallback;
import video.VideoStateCallback;
import app.preview2.ZoomController;

/**
 * 监控播放界面
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnSeekProgressChangeListener, AdapterView.OnItemSelectedListener,
        OnToolbarItemClickListener, OnScaleChangeListener, PanelCallback, CompoundButton.OnCheckedChangeListener,
        IotAlarmListener, ExtendedListener, FishEyeListener, RangeListener, NotifyListener, VideoCallback,
        View.OnLongClickListener, SignalInfoManager.SignalListener, VideoStateCallback {

    public PanoramaView panoramaView;
    public ViewGroup root_monitor_layout;
    /**
     * Indexed by multiWindow.getSelectedId(), so it must have at least as many entries as there
     * are windows; its entries become parts of preference keys and snapshot file names.
     */
    public String[] channelNames;
    public XMScaleSeekBar sb_view;
    public XMScaleVerticalSeekBar vsb_view;
    /**
     * Player windows for the split layout; the selected window is
     * mMonitorWindows[multiWindow.getSelectedId()], and lens frames are matched to a window by
     * stream type rather than by index.
     */
    public RealPlayPresenter[] mMonitorWindows;
    public FrameLayout fl_preview;
    public MultiWinLayout multiWindow;
    public RelativeLayout.LayoutParams playerLayoutParams;
    public ZoomController zoomController;
    public ButtonCheck btn_audio_talk;
    public RelativeLayout rl_pip_layout;
    public CheckBox cb_pip_frame_change;
    public ImageView iv_show_quality;
    public Spinner sp_stream;
    public boolean isTurnEnd;
    public ArcProgressBar arcProgressBar;
    public RealPlayPresenter pipMonitor;
    public ButtonCheck btn_video;
    public RelativeLayout fl_extra_layout2;
    /**
     * Scaling abilities indexed by the view id of multi-view lens frames; a null list makes every
     * such frame return before it touches the UI.
     */
    public List<DevScaleAbility> devScaleAbilities;
    public ButtonCheck btn_snap;
    public ButtonCheck btn_record;
    public ImageView panorama_camera;
    /**
     * When true, the zoom-cover logic in the lens-frame branches never runs.
     */
    public boolean coverImageShow;
    public ButtonCheck btn_scale;
    public ButtonCheck btn_right_tools;
    public ImageView iv_pip_close;
    public ButtonCheck btn_split_screen;
    public WindowManager.LayoutParams params;
    public ButtonCheck btn_more;
    public XTitleBar title;
    public RealPlayPresenter pipLeftMonitor;
    public ImageView dv_panoramic;
    public LinearLayout ll_monitor_tool_bar;
    /**
     * Together with iScreenWidth and iScreenHeight, this gates whether picture-in-picture and
     * two-lens frames may resize the player; a full-screen player is never resized here.
     */
    public boolean fullScreen = false;
    /**
     * Width over height of the player; recalculated by calcAspectRatio before the
     * picture-in-picture height is derived from it.
     */
    public float aspectRatio = 16f / 9;
    public int iScreenWidth = 0;
    public int iScreenHeight = 0;
    public Handler mainHandler = new Handler();
    public int fishEyeMode = -1;
    // 首次收到镜头参数时为 true
    public boolean autoPlay = true;

    /**
     * Visibility and the panorama load both require the 360° pan flag and permission to modify
     * config for the current device. The support flag is stored even without that permission.
     */
    @Override
    public void showPanoramaBitmap(boolean isYuntaiPan360, Bitmap bitmap, int streamType, int channelId) {
        dv_panoramic.setVisibility(isYuntaiPan360 && DataCenter.getInstance().hasModifyConfigPermission(getDevId()) ? View.VISIBLE : View.GONE);

        // Saved per device before the permission check, so the support flag is remembered for
        // every user.
        PreferenceHelper.getInstance(this).putBoolean("is_support_panoramicPTZ" + getDevId(), isYuntaiPan360);
        if (isYuntaiPan360 && DataCenter.getInstance().hasModifyConfigPermission(getDevId())) {
            updateToolButtons();
            if (bitmap != null) {
                // The snapshot path is built from the selected channel's name; a channel named
                // cam1 gives picturePath/cam1_Panoramic_0.jpg.
                String filePath = MyApplication.picturePath + File.separator
                        + channelNames[multiWindow.getSelectedId()] + "_Panoramic_0.jpg";
                // The show-panorama preference turns true only when a bitmap actually arrived; the
                // else branch below resets it to false.
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), true);
                panoramaView.setVisibility(View.VISIBLE);
                // The view is fully configured (image info, bitmap, start index, save path) before
                // startShow, and touch handling is enabled only after the show starts.
                panoramaView.setImageInfo(9, streamType, channelId);
                panoramaView.setBitmap(bitmap);
                panoramaView.setStartIndex(0);
                panoramaView.setSavePath(filePath);
                panoramaView.startShow();
                panoramaView.setShowTouchFlag(true);
            } else {
                // 没有全景
                PreferenceHelper.getInstance(this).putBoolean("is_monitor_page_show_panorama" + getDevId(), false);
            }
        }
    }

    /**
     * Keyed by the selected channel name rather than the device id, so the flag follows whichever
     * window is selected when it is called. A null bean is ignored, but OtherFunction is read
     * without a check.
     */
    public final void saveVoiceReplySupport(SystemFunctionBean systemFunctionBean) {
        if (systemFunctionBean != null) {
            PreferenceHelper.getInstance(this).putBoolean("SUPPORT_VOICE_REPLY" + channelNames[multiWindow.getSelectedId()], systemFunctionBean.OtherFunction.SupportQuickReply);
        }
    }

    /**
     * Dispatches on the frame type: multi-lens parameters, multi-lens V2 parameters, software
     * fisheye frames, then any other non-null frame. When params is non-null and frame is null,
     * the last branch can apply the three-screen split; with both null nothing happens.
     */
    @Override
    public void handleFishEyeFrame(DevicePresenter params, SDK_FishEyeFrame frame) {
        if (frame instanceof MultiLensParam) {
            MultiLensParam lensParams = (MultiLensParam) frame;
            byte st_x_sensor;
            // Lens index 0 reads the main sensor byte and index 1 the extra sensor; any other
            // index uses sensor 0.
            if (params.lensIndex == 0) {
                st_x_sensor = lensParams.st_1_sensorMain;
            } else if (params.lensIndex == 1) {
                st_x_sensor = lensParams.st_2_sensorExtra;
            } else {
                st_x_sensor = 0;
            }

            // The device's zoom times; later used both as the stored scale and as the multiplier
            // for slider positions.
            float turnAroundStepLengthIos = lensParams.st_4_times;

            RealPlayPresenter playPresenter = null;
            // Takes the first window whose stream type equals the frame's stream type. With no
            // match the method returns and autoPlay stays true, so a later frame is still treated
            // as the first.
            for (RealPlayPresenter monitorWindow : mMonitorWindows) {
                if (monitorWindow.getStreamTypeValue() == params.streamType) {
                    playPresenter = monitorWindow;
                    break;
                }
            }
            if (playPresenter == null) {
                return;
            }

            // 保存缩放倍数
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + playPresenter.getDeviceId(),
                                lensParams.st_4_times);
            }

            // The current sensor must be set before the ratio below is read, since the getters are
            // given the same sensor.
            zoomController.setCurSensor(st_x_sensor);

            if (zoomController.getLensInfo() != null) {
                // For sensor 2 with 3 zoom steps the ratio is (3 + 1) / 2 = 2.0. Sensor 0 skips
                // the division and uses offset + 1.
                if (st_x_sensor > 0) {
                    playPresenter.setZoomRatio((zoomController.getSensorZoomSteps(st_x_sensor) + 1.0f) / st_x_sensor);
                } else {
                    playPresenter.setZoomRatio(zoomController.getSensorZoomOffset(st_x_sensor) + 1.0f);
                }
            }

            // Neither two-lens nor three-lens scaling support means an early return. The slider
            // sync, the init-sensor setup, the autoPlay reset and setDevScaleMode(false) below are
            // then all skipped.
            boolean b1 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleTwoLens" + params.devId, false);
            boolean b2 = PreferenceHelper.getInstance(this).getBoolean("SupportScaleThreeLens" + params.devId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensTwoSensor" + params.devId, false);
            PreferenceHelper.getInstance(this).getBoolean("MultiLensThreeSensor" + params.devId, false);
            if (!b1 && !b2) {
                return;
            }
            if (!b1 && !b2) {
                playPresenter.setSensorZoomStart(zoomController.getZoomStart(params.devId, st_x_sensor));
                playPresenter.setSensorZoomEnd(zoomController.getZoomEnd(params.devId, st_x_sensor));
                playPresenter.setSensorIndex(st_x_sensor);

                if (!zoomController.isDefaultZoom()) {
                    playPresenter.setZoomScale(zoomController.getZoomTimes());
                }
            } else {
                // The cover is considered only for stream 0 when it is the last changed stream, no
                // cover image is shown, one window fills the layout, the extra layout is hidden,
                // the slider has at least 7 subdivisions and picture-in-picture is not hidden for
                // the device.
                if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()
                        && lensParams.st_3_scaleStream == 0
                        && !coverImageShow
                        && multiWindow.isSingleWindowMode()
                        && View.VISIBLE != fl_extra_layout2.getVisibility()
                        && sb_view.getSubCount() >= 7
                        && !isPipHidden(params.devId)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Threshold on times + 1: times 4.0 gives 5.0 and enters the cover
                            // path; times 3.5 gives 4.5 and takes the else branch, which undoes a
                            // pending cover.
                            if (lensParams.st_4_times + 1.0f >= 5.0f && !MonitorActivity.isVideoShown(MonitorActivity.this)) {
                                // Selected window 2 only marks the cover hidden and skips the
                                // layout change.
                                if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 2) {
                                    MonitorActivity.setCoverHidden(MonitorActivity.this, true);
                                } else if (MonitorActivity.this.getViewVisibility(com.app.fxw.R.id.fl_extra_layout) != View.VISIBLE) {
                                    // Order matters: the pending flag is set first so a later,
                                    // larger frame only updates the scale through the else-if
                                    // below. The cover is then shown, the windows are refreshed
                                    // and zoom is reset for the selected channel before the new
                                    // scale is applied.
                                    MonitorActivity.setFullscreenPending(MonitorActivity.this, true);
                                    MonitorActivity.this.setViewVisibility(com.app.fxw.R.id.view_cover, View.VISIBLE);
                                    MonitorActivity.refreshWindows(MonitorActivity.this);
                                    MonitorActivity.getZoomController(MonitorActivity.this)
                                            .resetZoom(MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()], 0, 1, -1);
                                    MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                    MonitorActivity.getCoverView(MonitorActivity.this).setVisibility(View.VISIBLE);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                                } else if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                    MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                }
                            } else {
                                // Dropping below the threshold undoes a pending cover: the flag is
                                // cleared, the views are refreshed, selection returns to window 0
                                // and both cover views are hidden.
                                if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                    MonitorActivity.setFullscreenPending(MonitorActivity.this, false);
                                    MonitorActivity.triggerViewRefresh(MonitorActivity.this);
                                    MonitorActivity.setSelectedWindow(MonitorActivity.this, 0);
                                    MonitorActivity.getCoverView(MonitorActivity.this).setVisibility(View.GONE);
                                    MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                // Sliders follow the device on the first frame or for the last changed stream.
                // With 10 small subdivisions and times 2.5 the progress is 25, and the cast drops
                // any fraction.
                if (autoPlay || lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                    zoomController.setZoomTimes(turnAroundStepLengthIos);
                    // A slider is left alone while the user is dragging it, so device reports
                    // don't fight the gesture.
                    if (sb_view.isTouching() == false) {
                        sb_view.setProgress((int) (sb_view.getSmallSubCount() * turnAroundStepLengthIos));
                    }
                    if (vsb_view.isTouching() == false) {
                        vsb_view.setProgress((int) (vsb_view.getSmallSubCount() * turnAroundStepLengthIos));
                    }
                    PreferenceHelper.getInstance(this)
                            .putFloat("turn_around_step_length_multi" + params.devId,
                                    turnAroundStepLengthIos);

                }
                // The first frame for another stream doesn't move the sliders; instead a posted
                // task syncs zoom from the current horizontal slider progress, passing 2 in
                // landscape and 1 otherwise.
                if (autoPlay && lensParams.st_3_scaleStream != playPresenter.getLastChangeStream()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MonitorActivity.getZoomController(MonitorActivity.this).syncZoomProgress(params.devId, params.lensIndex,
                                    MonitorActivity.getZoomSeekBar(MonitorActivity.this).getProgress(), -1,
                                    MonitorActivity.isLandscapeMode(MonitorActivity.this) ? 2 : 1);
                        }
                    });
                }
            }
            // An init sensor of -1 means unset, so the scale settings are applied once per
            // controller, on the first frame that gets this far.
            if (zoomController.getInitSensor() == -1) {
                zoomController.setInitSensor(st_x_sensor);
                applyScaleSettings(params.devId);
            }
            // After this, only frames for the last changed stream move the sliders.
            autoPlay = false;
            playPresenter.setDevScaleMode(false);
        } else if (frame instanceof MultiLensV2Param) {
            MultiLensV2Param lensParams = (MultiLensV2Param) frame;
            // 获取是否支持变倍
            DevScaleAbility devScaleAbility = null;
            if (devScaleAbilities != null) {
                // Picks the element at index st_5_viewId when that index is within the list;
                // viewId 1 with three abilities gives element 1, while viewId 5 gives null and
                // returns below.
                for (int i = 0; i < devScaleAbilities.size(); i++) {
                    if (lensParams.st_5_viewId == i) {
                        devScaleAbility = devScaleAbilities.get(i);
                    }
                }
            }
            // The V2 branch relies on the per-view ability instead of the two-lens and three-lens
            // preference flags.
            if (devScaleAbility == null || !devScaleAbility.isDevScale()) {
                return;
            }

            // Sensor choice, window lookup, scale saving and ratio follow the same rules as the
            // multi-lens branch above.
            byte st_x_sensor;
            if (params.lensIndex == 0) {
                st_x_sensor = lensParams.st_1_sensorMain;
            } else if (params.lensIndex == 1) {
                st_x_sensor = lensParams.st_2_sensorExtra;
            } else {
                st_x_sensor = 0;
            }

            float turnAroundStepLengthIos = lensParams.st_4_times;

            RealPlayPresenter playPresenter = null;
            for (RealPlayPresenter monitorWindow : mMonitorWindows) {
                if (monitorWindow.getStreamTypeValue() == params.streamType) {
                    playPresenter = monitorWindow;
                    break;
                }
            }
            if (playPresenter == null) {
                return;
            }
            // 保存缩放倍数
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                PreferenceHelper.getInstance(this)
                        .putFloat("last_change_scale_times" + playPresenter.getDeviceId(),
                                lensParams.st_4_times);
            }

            zoomController.setCurSensor(st_x_sensor);

            if (zoomController.getLensInfo() != null) {
                if (st_x_sensor > 0) {
                    playPresenter.setZoomRatio((zoomController.getSensorZoomSteps(st_x_sensor) + 1.0f) / st_x_sensor);
                } else {
                    playPresenter.setZoomRatio(zoomController.getSensorZoomOffset(st_x_sensor) + 1.0f);
                }
            }

            // Same cover conditions and threshold as the multi-lens branch.
            if (lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()
                    && lensParams.st_3_scaleStream == 0
                    && !coverImageShow
                    && multiWindow.isSingleWindowMode()
                    && View.VISIBLE != fl_extra_layout2.getVisibility()
                    && sb_view.getSubCount() >= 7
                    && !isPipHidden(params.devId)) {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (lensParams.st_4_times + 1.0f >= 5.0f && !MonitorActivity.isVideoShown(MonitorActivity.this)) {
                            // 特殊窗口处理
                            if (MonitorActivity.getSelectedWindow(MonitorActivity.this) == 2) {
                                MonitorActivity.setCoverHidden(MonitorActivity.this, true);
                                // The return means window 2 only gets the cover marked hidden and
                                // nothing else.
                                return;
                            }
                            if ((MonitorActivity.this.getViewVisibility(com.app.fxw.R.id.fl_extra_layout) != View.VISIBLE)) {
                                MonitorActivity.setFullscreenPending(MonitorActivity.this, true);
                                MonitorActivity.this.setViewVisibility(com.app.fxw.R.id.view_cover, View.VISIBLE);
                                MonitorActivity.refreshWindows(MonitorActivity.this);
                                MonitorActivity.getZoomController(MonitorActivity.this)
                                        .resetZoom(MonitorActivity.getChannelNames(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()], 0, 1, -1);
                                MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                                MonitorActivity.getCoverView(MonitorActivity.this).setVisibility(View.VISIBLE);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.VISIBLE);
                            } else if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                MonitorActivity.setZoomScale(MonitorActivity.this, lensParams.st_4_times);
                            }
                        } else {
                            if (MonitorActivity.isFullscreenPending(MonitorActivity.this)) {
                                MonitorActivity.setFullscreenPending(MonitorActivity.this, false);
                                MonitorActivity.triggerViewRefresh(MonitorActivity.this);
                                MonitorActivity.setSelectedWindow(MonitorActivity.this, 0);
                                MonitorActivity.getCoverView(MonitorActivity.this).setVisibility(View.GONE);
                                MonitorActivity.getCoverImage(MonitorActivity.this).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }

            if (autoPlay || lensParams.st_3_scaleStream == playPresenter.getLastChangeStream()) {
                zoomController.setZoomTimes(turnAroundStepLengthIos);
                if (sb_view.isTouching() == false) {
                    sb_view.setProgress((int) (sb_view.getSmallSubCount() * turnAroundStepLengthIos));
                }
                if (vsb_view.isTouching() == false) {
                    vsb_view.setProgress((int) (vsb_view.getSmallSubCount() * turnAroundStepLengthIos));
                }
                PreferenceHelper.getInstance(this)
                        .putFloat("turn_around_step_length_multi" + params.devId,
                                turnAroundStepLengthIos);
            }

            // The anonymous Runnable can only capture an effectively final variable, and
            // playPresenter is reassigned in the loop, so a final copy is taken.
            RealPlayPresenter finalPd = playPresenter;
            if (autoPlay && lensParams.st_3_scaleStream != playPresenter.getLastChangeStream()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the first branch, the multi-view sync also gets the window, its
                        // last changed stream, the view id and the number of scale abilities.
                        MonitorActivity.getZoomController(MonitorActivity.this).syncMultiViewZoomProgress(finalPd,
                                finalPd.getLastChangeStream(), MonitorActivity.getZoomSeekBar(MonitorActivity.this).getProgress(),
                                lensParams.st_5_viewId, MonitorActivity.isLandscapeMode(MonitorActivity.this) ? 2 : 1,
                                MonitorActivity.getScaleAbilities(MonitorActivity.this).size());
                    }
                });
            }

            if (zoomController.getInitSensor() == -1) {
                zoomController.setInitSensor(st_x_sensor);
                applyScaleSettings(params.devId);
            }

            autoPlay = false;
            // V2 frames switch the window to device-side scaling and reset any local video scale
            // above 1x to 0.
            finalPd.setDevScaleMode(true);
            if (finalPd.getCurVideoScale() > 1.0f) {
                finalPd.setZoomScale(0f);
            }
        } else if (frame instanceof SDK_FishEyeFrameSW) {

            // In single-window mode the scale button is hidden when fisheye is on for this device
            // and channel or when the main stream is fisheye.
            if (multiWindow.isSingleWindowMode()) {
                if (isFishEyeEnabled(params.devId, params.channel) || isMainFishEye()) {
                    btn_scale.setVisibility(View.GONE);
                }
            }

            if (!hasMultiChnSplitAbility()) {
                btn_right_tools.setVisibility(View.GONE);
                btn_split_screen.setVisibility(View.GONE);
            }

            // Picture-in-picture layout applies only when the per device and channel flag is set
            // and one window fills the layout.
            if (PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + params.devId + params.channel, false)
                    && multiWindow.isSingleWindowMode()) {
                // With a 1080 px screen width and a 16:9 ratio the player becomes 1080 by 607
                // (1080 / 1.777… truncated). iScreenWidth is then clamped to the smaller
                // dimension.
                if (!fullScreen && iScreenWidth != iScreenHeight) {
                    calcAspectRatio();
                    playerLayoutParams.height = (int) (screenWidth / aspectRatio);
                    playerLayoutParams.width = screenWidth;
                    if (iScreenWidth > iScreenHeight) {
                        iScreenWidth = iScreenHeight;
                    }
                    refreshLayout();
                }

                // Runs on the first frame or whenever the shape type is not yet 22; setting it to
                // 22 below makes repeated frames skip this setup.
                if (autoPlay || !(mMonitorWindows[multiWindow.getSelectedId()].getVRSoftShapeType() == 22)) {
                    autoPlay = false;

                    mMonitorWindows[multiWindow.getSelectedId()].setVRSoftShapeType(22);

                    panorama_camera.setVisibility(View.GONE);
                    btn_more.setVisibility(View.GONE);

                    // 显示小窗口关闭按钮
                    if (multiWindow.isSingleWindowMode()) {
                        setViewVisibility(com.app.fxw.R.id.iv_close_pip, View.VISIBLE);
                    }
                    arcProgressBar.setVisibility(View.GONE);
                    mMonitorWindows[multiWindow.getSelectedId()].setFishMode(3);
                    bindPipGestureListener(mMonitorWindows[multiWindow.getSelectedId()]);
                    // The saved picture-in-picture view is four strings per device; if any one is
                    // empty, nothing is restored and the arc follows the current offset.
                    final String rxStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_rx" + params.devId, "");
                    final String ryStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_ry" + params.devId, "");
                    final String rzStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom_rz" + params.devId, "");
                    final String zoomStr = PreferenceHelper.getInstance(this)
                            .getString("pip_zoom" + params.devId, "");
                    if (StringUtils.isEmpty(rxStr) || StringUtils.isEmpty(ryStr)
                            || StringUtils.isEmpty(rzStr) || StringUtils.isEmpty(zoomStr)) {
                        float relativeX = mMonitorWindows[multiWindow.getSelectedId()].getRelativeXOffset();
                        if (!Float.isNaN(relativeX)) {
                            // Progress is offset × 100 + 100: an offset of -0.25 gives 75, and a
                            // NaN offset falls back to 100, the value for offset 0. It is set only
                            // when it changes.
                            int newTurnAroundAngleLandscape = (int) ((relativeX) * 100 + 100);
                            if (newTurnAroundAngleLandscape != arcProgressBar.getProgress()) {
                                arcProgressBar.setProgress(newTurnAroundAngleLandscape);
                            }
                        } else {
                            arcProgressBar.setProgress(100);
                        }
                    } else {
                        // 延迟恢复已保存的画中画视角
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After a 200 ms delay the stored strings are parsed. The offset
                                // is applied only if at least one value is non-zero, and the arc
                                // is then synced with the offset the window reports.
                                final double rx = Double.parseDouble(rxStr);
                                final double ry = Double.parseDouble(ryStr);
                                final double rz = Double.parseDouble(rzStr);
                                final double zoom = Double.parseDouble(zoomStr);
                                if (rx != 0 || ry != 0 || rz != 0 || zoom != 0) {
                                    MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                            .getSelectedId()]
                                            .setVrOffset(Double.parseDouble(rxStr), Double.parseDouble(ryStr),
                                                    Double.parseDouble(rzStr), Double.parseDouble(zoomStr));
                                }
                                float relativeX = MonitorActivity.getMonitorWindows(MonitorActivity.this)[MonitorActivity.getMultiWinLayout(MonitorActivity.this)
                                        .getSelectedId()].getRelativeXOffset();
                                if (!Float.isNaN(relativeX)) {
                                    int newTurnAroundAngleLandscape = (int) ((relativeX) * 100 + 100);
                                    if (newTurnAroundAngleLandscape != MonitorActivity.getArcProgress(MonitorActivity.this).getProgress()) {
                                        MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(newTurnAroundAngleLandscape);
                                    }
                                } else {
                                    MonitorActivity.getArcProgress(MonitorActivity.this).setProgress(100);
                                }
                            }
                        }, 200);

                    }

                }
            } else if (PreferenceHelper.getInstance(this).getBoolean("is_two_lens_view" + params.devId + params.channel, false)
                    && multiWindow.isSingleWindowMode()
                    && !mMonitorWindows[multiWindow.getSelectedId()].isScaling()
                    && !fullScreen && iScreenWidth != iScreenHeight) {
                // Height uses a 2160:1920 ratio, multiplied before dividing so integer math keeps
                // precision; 1080 px wide gives 1080 × 2160 / 1920 = 1215.
                playerLayoutParams.height = screenWidth * 2160 / 1920;
                playerLayoutParams.width = screenWidth;
                refreshLayout();
            }

        } else if (params != null && frame != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MonitorActivity activity = MonitorActivity.this;
                    // When the selected device and channel pass the ability check, the record
                    // button is hidden and the fisheye view opens in 360° or 180° mode unless it
                    // is already showing.
                    if (MonitorActivity.getMultiWinLayout(activity).isSingleWindowMode()
                            && MonitorActivity.checkDeviceAbility(activity,
                            MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                    .getDeviceId(),
                            MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                    .getChannelState())) {
                        MonitorActivity.getRecordButton(activity).setVisibility(View.GONE);
                        if (MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].isFishSw360()) {
                            if (!MonitorActivity.getFishEyeView(activity).isShowing()) {
                                // 开启360模式
                                MonitorActivity.getFishEyeView(activity).show360();
                            }
                        } else if (MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].isFishSw180()) {
                            if (!MonitorActivity.getFishEyeView(activity).isShowing()) {
                                // 开启180模式
                                MonitorActivity.getFishEyeView(activity)
                                        .show180(MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity)
                                        .getSelectedId()].getFishSw180Type());
                            }
                        }
                    }
                    // Without picture-in-picture scale support, the scale and mirror buttons are
                    // hidden.
                    if (!MonitorActivity.isPipScaleSupported(activity)) {
                        MonitorActivity.getScaleButton(activity).setVisibility(View.GONE);
                        MonitorActivity.getMirrorButton(activity).setVisibility(View.GONE);
                    }
                    boolean b1 = PreferenceHelper.getInstance(activity).getBoolean("SupportScaleTwoLens"
                            + MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].getDeviceId(), false);
                    boolean b2 = PreferenceHelper.getInstance(activity).getBoolean("SupportScaleThreeLens"
                            + MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()].getDeviceId(), false);
                    // Device-side scaling is turned off for the selected window when neither the
                    // two-lens nor the three-lens flag is set for its device.
                    if (!b1 && !b2) {
                        MonitorActivity.getMonitorWindows(activity)[MonitorActivity.getMultiWinLayout(activity).getSelectedId()]
                                .setDevScaleMode(false);
                    }
                    // The timer refresh runs at the end of every pass through this branch,
                    // whichever views changed.
                    MonitorActivity.triggerTimerRefresh(activity);
                }
            });
        } else if (params != null && PreferenceHelper.getInstance(this).getBoolean("support_three_screen_in_one" + params.devId, false)) {
            // 支持三分屏时应用分屏模式
            applySplitWindowType();
        }
    }
}
