/*
 * Runs the live preview screen. It binds the preview and control widgets, sizes the video window
 * from the screen width, and keeps per-window controls (PTZ icons, the light panel, split layouts)
 * in step with the selected channel. Most methods index channelViews with
 * multiWinLayout.getSelectedId(), so channelViews must be filled and the selection must be valid
 * before they run. findSplitWindow restores a saved split layout from preferences and sets
 * dualMode and splitMode, which updatePtzIcons then reads to decide which PTZ icons to show.
 * showChannelDialog and onPanelToggled attach the selected channel's light controller to a
 * container and release or reset it when that container closes.
 */
package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArrowView;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.TipView;
import java.util.HashMap;
import java.util.Map;
import app.ui.PermissionActivity;
import app.preview.RealPlayPresenter;
import app.alarm.AnimationHelper;
import panorama.PanoramaListener;
import app.lanrevex.PanelCallback;
import app.lanrevex.IotAlarmListener;
import common.FeatureSwitch;
import app.common.LogUtils;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import media.MessageCallback;
import media.VideoCallback;
import utils.PreferenceHelper;
import utils.AppUtils;

/**
 * @function 设备实时预览主界面
 */
public class MonitorActivity extends PermissionActivity implements
        ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener ,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener,
        ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback,
        IotAlarmListener, FishEyeListener, ItemListener, NotifyListener, MessageCallback,
        View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {

    /**
     * Tag for Log calls in this class, taken from the simple class name.
     */
    public static final String TAG = MonitorActivity.class.getSimpleName();
    public PanoramaView panoramaView;
    public PanoramaListener panoramaListener;
    public AlertDialog alertDialog;
    /**
     * Becomes true only when findSplitWindow returns a saved split window. With split type 21 or
     * 212, updatePtzIcons then hides the PTZ icons of leftPlayer and rightPlayer.
     */
    public boolean dualMode;
    public PtzView ptzView;
    public ButtonCheck ptzButton;
    public TextView statusText;
    public LinearLayout extraLayout;
    public RelativeLayout locateLayout;
    public ViewGroup contentContainer;
    public View overlayView;
    public RelativeLayout controlLayout;
    public PtzLocateView ptzLocateView;
    public TextView displayModeText;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView leftPtzLocateView;
    public ImageView batteryIcon;
    public PtzLocateView bottomPtzLocateView;
    public String[] channelNames;
    public LinearLayout bottomLayout;
    public FrameLayout noticeImageLayout;
    public MultiWinLayout splitMultiWinLayout;
    public LinearLayout bottomControlLayout;
    public MultiWinLayout bulletWinThree;
    public LinearLayout batteryLayout;
    public MultiWinLayout bulletWinOne;
    public AnimationHelper seekBarController;
    /**
     * Parsed from preferences in findSplitWindow, and only while still null. Later calls reuse the
     * first parse even if the stored JSON changes.
     */
    public MultiChnSplitWindows splitWindows;
    /**
     * One presenter per window slot. Every lookup uses multiWinLayout.getSelectedId() as the
     * index, so that id must stay below the array length.
     */
    public RealPlayPresenter[] channelViews;
    /**
     * Filled the same lazy way as splitWindows, from a preference key built with getDeviceKey().
     */
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout wndLayout;
    public MultiWinLayout multiWinLayout;
    /**
     * Layout params of wndLayout. bindViews sets the width to screenWidth and the height to
     * screenWidth / aspectRatio.
     */
    public RelativeLayout.LayoutParams mWndLP;
    public ButtonCheck talkButton;
    public ButtonCheck talkButton2;
    public Button lowLuxButton;
    public ImageView micIcon;
    public RelativeLayout ballWinLayout;
    public CheckBox muteCheck;
    public ImageView coverImage;
    public CheckBox audioCheck;
    public ImageView alarmIcon;
    public Spinner modeSpinner;
    public ImageView lockIcon;
    public RingProgressView recordProgress;
    public ImageView fullscreenIcon;
    public ButtonCheck audioButton;
    public TextView bitrateText;
    /**
     * Reset to 0 each time onScreenModeChanged runs.
     */
    public int currentMode2;
    public ButtonCheck btnPtz;
    public TextView modeText;
    public ButtonCheck presetButton;
    public ButtonCheck fishEyeButton;
    public RealPlayPresenter auxPlayer;
    public ButtonCheck zoomButton;
    public RelativeLayout extraLayout2;
    public ButtonCheck lightButton;
    public MultiWinLayout secondMultiWinLayout;
    public ButtonCheck lightButton2;
    public ButtonCheck audioButton2;
    public ImageView pipImage;
    public ButtonCheck btnAudio;
    public RingProgressView loadingRing;
    public ButtonCheck gsensorButton;
    public ButtonCheck audioButton3;
    public ButtonCheck btnLinkage;
    public ButtonCheck mirrorButton;
    public ButtonCheck adaptButton;
    public BatteryView batteryView;
    public ButtonCheck bottomButton;
    public ImageView arrowImage;
    public ButtonCheck btnFour;
    public ButtonCheck btnRightTools;
    public NumberPickDialog numberPickDialog;
    public WindowManager.LayoutParams windowParams;
    public ButtonCheck btnFavorite;
    public ButtonCheck btnAlarmHold;
    public ButtonCheck btnMultiMode;
    public ArrowView arrowView;
    public ButtonCheck alarmButton;
    public TipView tipView;
    public XTitleBar topTitleBar;
    public TipView secondTipView;
    public RealPlayPresenter leftPlayer;
    public XTitleBar bottomTitleBar;
    public ImageView panoramaIcon;
    public RealPlayPresenter rightPlayer;
    public RecyclerView channelList;
    public LinearLayout bottomLayout4;
    public boolean hasFishEyeLens;
    /**
     * When true, updatePtzIcons hides the PTZ icon and PTZ view of the selected, left and right
     * players, whatever else is set.
     */
    public boolean fullScreen = false;
    /**
     * Width-to-height ratio of the preview window. With 16/9 and a 1080 px screen width, the
     * window height is (int)(1080 / 1.7778) = 607.
     */
    public float aspectRatio = 16/9f ;
    public boolean hintVisible = false;
    public Map<String,SystemFunctionBean> systemFunctions = new HashMap<>();
    public boolean isFirstLoad = true;
    public boolean locked = false;
    /**
     * Split type in use, 21 by default. Type 212 reuses the layout of type 21 in findSplitWindow.
     * Type 20 is the only type where updatePtzIcons lets a multi-sensor device show PTZ icons.
     */
    public int splitMode = 21;
    public boolean autoPlay = true;

    /**
     * Returns the split window matching the last saved split type of the selected device,
     * falling back to the first portrait split window.
     */
    public final MultiChnSplitWindows.SplitWindows findSplitWindow(){
        // Restores state only when a single window is shown and the selected device's saved flag
        // is true. Otherwise it returns null and leaves every field untouched. The preference keys
        // end with the device id, so each device keeps its own layout.
        if (multiWinLayout.isSingleWindow() && PreferenceHelper.getInstance(this).getBoolean("MultiChnSplitWindows" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), false)) {
            String dataJson = PreferenceHelper.getInstance(this).getString("MultiChnSplitWindows_dataJson" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), "");

            // A parse failure is only printed. splitWindows then stays null and the method returns
            // null further down.
            if (splitWindows == null && (!TextUtils.isEmpty(dataJson))) {
                try {
                    Gson gson = new Gson();
                    splitWindows = gson.fromJson(dataJson, MultiChnSplitWindows.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //多通道鱼眼矫正信息
            dataJson = PreferenceHelper.getInstance(this).getString("multiChnPtzLocate_data_json" + getDeviceKey(),"");
            // The fisheye locate data is keyed by getDeviceKey(), not by the selected channel's
            // device id. It is loaded here but not read again in this method.
            if (multiChnPtzLocate == null && (!TextUtils.isEmpty(dataJson))) {
                try {
                    Gson gson = new Gson();
                    multiChnPtzLocate = gson.fromJson(dataJson, MultiChnPtzLocate.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Only portrait split windows are searched. If none exist, the method returns null and
            // dualMode keeps its old value.
            if (splitWindows != null && splitWindows.getPortrait() != null){
                // Falls back to 21 when no split type was saved for this device.
                splitMode = PreferenceHelper.getInstance(this).getInt("last_multi_chn_split_wnd_type" + channelViews[multiWinLayout.getSelectedId()].getDeviceId(), 21);
                MultiChnSplitWindows.SplitWindows lastSplitWindow = null;

                // Takes the first window whose index matches the saved type. For example, a saved
                // type 212 selects the window with index 21.
                for (MultiChnSplitWindows.SplitWindows split : splitWindows.getPortrait()) {
                    // split type 212 uses the layout of type 21
                    if ((splitMode == 212) ? (split.getSplitIndex() == 21) : (split.getSplitIndex() == splitMode)) {
                        lastSplitWindow = split;
                        break;
                    }
                }

                // If the saved type is missing from the list, the first portrait window is used
                // instead.
                if (lastSplitWindow == null && splitWindows.getPortrait().size() > 0){
                    lastSplitWindow = splitWindows.getPortrait().get(0);
                }

                // splitMode is overwritten with the chosen window's index unless it is 212. For
                // example, a saved type 30 that falls back to a window with index 21 leaves
                // splitMode at 21, while a saved 212 stays 212.
                if (lastSplitWindow != null){
                    if(splitMode != 212) {
                        splitMode = lastSplitWindow.getSplitIndex();
                    }
                    dualMode = true;
                    return lastSplitWindow;
                }
                // Reached only when the portrait list is empty.
                return null;
            }
        }
        return null;
    }

    /**
     * The split-window row shows only when split is supported and the screen is in portrait; in
     * every other case it is GONE.
     */
    public final void updateSplitWindowVisibility(){
        if (isSplitSupported() && isPortrait()){
            findViewById(R.id.ll_monitor_split_wnd).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.ll_monitor_split_wnd).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPanelToggled(ViewGroup container, boolean checked) {
        muteCheck.setChecked(checked);
        if (container != null && checked){
            // Registers this activity as both listener and callback before attaching, so
            // controller events reach this class. It is attached hidden here, while
            // showChannelDialog attaches it visible.
            if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
                channelViews[multiWinLayout.getSelectedId()].getLightController().setListener(this);
                channelViews[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
                channelViews[multiWinLayout.getSelectedId()].getLightController().attachView(container, null);
                channelViews[multiWinLayout.getSelectedId()].getLightController().setVisible(false);
            } else {
                Log.d(TAG, "当前设备没有拓展功能");
            }
        }else{
            if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
                channelViews[multiWinLayout.getSelectedId()].getLightController().release();
            }
        }
    }

    @Override
    public void onChannelReset() {
        // Moves the selected window back to channel 0.
        channelViews[multiWinLayout.getSelectedId()].selectChannel(0);
    }

    @Override
    public void onScreenModeChanged(boolean isShowScreen) {
        // When the screen is hidden or the device has no PTZ support, the backgrounds of all four
        // window layouts are cleared. Otherwise the PTZ target is reset to window 0.
        currentMode2 = 0;
        if(!isShowScreen || !isPtzSupported(getDeviceKey())){
            splitMultiWinLayout.setBackgroundGone();
            bulletWinThree.setBackgroundGone();
            bulletWinOne.setBackgroundGone();
            multiWinLayout.setBackgroundGone();
        }else{
            updatePtzTarget(0);
        }
    }

    public final void updatePtzIcons(){
        // In full screen, every PTZ icon and view is hidden without checking PTZ availability.
        if (fullScreen){
            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
            channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
            if (leftPlayer != null){
                leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
            }
            if (rightPlayer != null){
                rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
            }
        } else {
            // The multi-sensor test below checks leftPlayer's device id, so leftPlayer must be
            // non-null whenever the selected window has PTZ in portrait.
            if (channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().isPtzAvailable() && isPortrait()) {
                if (isMultiSensorDevice(leftPlayer.getDeviceId())  && splitMode != 20){
                    channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    // The icon stays visible in both branches; only the PTZ view follows
                    // isPtzShown.
                    if (channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().isPtzShown()){
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(true);
                    } else {
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                        channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
                    }
                }
            }else if (!isPortrait()) {
                // In landscape, the selected window's PTZ controls are hidden.
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                channelViews[multiWinLayout.getSelectedId()].getVideoWndCtrlAlias().setPtzViewVisible(false);
            }

            // The left and right players follow the same rules as the selected window. In
            // addition, dual mode with split type 21 or 212 hides their PTZ controls first.
            if (leftPlayer != null && leftPlayer.getVideoWndCtrlAlias().isPtzAvailable()){
                if (dualMode && (splitMode == 21 || splitMode == 212)){
                    leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    if (isMultiSensorDevice(leftPlayer.getDeviceId())  && splitMode != 20){
                        leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                        leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                    } else {
                        if (leftPlayer.getVideoWndCtrlAlias().isPtzShown()){
                            leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(true);
                        } else {
                            leftPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            leftPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                        }
                    }
                }
            }

            if (rightPlayer != null && rightPlayer.getVideoWndCtrlAlias().isPtzAvailable()){
                if (dualMode && (splitMode == 21 || splitMode == 212)){
                    rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                    rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                } else {
                    if (isMultiSensorDevice(rightPlayer.getDeviceId())  && splitMode != 20){
                        rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.GONE);
                        rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                    } else {
                        if (rightPlayer.getVideoWndCtrlAlias().isPtzShown()){
                            rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(true);
                        } else {
                            rightPlayer.getVideoWndCtrlAlias().getIvPtzIcon().setVisibility(View.VISIBLE);
                            rightPlayer.getVideoWndCtrlAlias().setPtzViewVisible(false);
                        }
                    }
                }
            }
        }
        // Runs after every branch, including full screen, so a fisheye lens always turns the PTZ
        // controls back on.
        if(hasFishEyeLens){
            setPtzControlsVisible(true);
        }
    }

    /**
     * Looks up every widget, then sizes the windows. panoramaListener must be assigned and
     * channelNames filled before this runs, because both are read here. showNoticeImage and
     * initViews run before the window sizes are applied.
     */
    public final void bindViews() {
        topTitleBar = findViewById(R.id.monitor_title);
        bottomTitleBar = findViewById(R.id.monitor_title_scr);

        batteryView = findViewById(R.id.batteryView);
        batteryView.setShowPercent(false);
        arrowImage = findViewById(R.id.iv_charging);

        seekBarController = new AnimationHelper();
        displayModeText = findViewById(R.id.tv_monitor_title_bar_scale);
        multiWinLayout = findViewById(R.id.mywndviews);
        // Starts with a single video window.
        multiWinLayout.setViewCount(1);

        secondMultiWinLayout = findViewById(R.id.mywndviews2);
        extraLayout2 = findViewById(R.id.rl_mywndviews2);

        talkButton = findViewById(R.id.monitor_voice);
        talkButton.setBottomText(FunSDK.TS("TR_Sound"), 8f, -6f);

        talkButton2 = findViewById(R.id.monitor_type);
        talkButton2.setBottomText(" ", 8f, -6f);

        modeSpinner = findViewById(R.id.monitor_split);
        recordProgress = findViewById(R.id.monitor_montage);
        audioButton = findViewById(R.id.monitor_scr);
        audioButton2 = findViewById(R.id.monitor_voice_scr);

        btnAudio = findViewById(R.id.monitor_type_scr);
        btnAudio.setIsChangeImgWhite(true);

        loadingRing = findViewById(R.id.monitor_montage_scr);
        micIcon = findViewById(R.id.iv_monitor_signal);

        // The new style replaces the record button images of both the portrait and full-screen
        // record controls.
        if (FeatureSwitch.isNewStyle(this)) {
            recordProgress.setImageResource(R.drawable.record_selector_word);
            loadingRing.setImageResource(R.drawable.record_selector_word);
        }

        recordProgress.setShowCountText(false);
        loadingRing.setShowCountText(false);

        // Two images for loadingRing: the normal full-screen icon and the selected icon.
        final int[] resources = {R.drawable.montage_nor_full,
                R.drawable.montage_sel};
        loadingRing.setImgResource(resources);

        btnPtz = findViewById(R.id.monitor_view);
        presetButton = findViewById(R.id.monitor_snapshot);
        btnLinkage = findViewById(R.id.monitor_talk_scr);
        gsensorButton = findViewById(R.id.monitor_gsensor_scr);
        bottomLayout = findViewById(R.id.ll_show_notice_message);
        noticeImageLayout = findViewById(R.id.fl_show_notice_img);
        statusText = findViewById(R.id.tv_show_notice_message);
        // Semi-transparent black behind the status text: alpha 76 of 255, about 30 percent.
        statusText.setBackgroundColor(Color.argb(76, 0, 0, 0));
        batteryIcon = findViewById(R.id.iv_show_notice_message);
        wndLayout = findViewById(R.id.layout_wnd);
        bottomControlLayout = findViewById(R.id.monitor_controls_layout_scr);
        batteryLayout = findViewById(R.id.monitor_controls_left_scr);
        lowLuxButton = findViewById(R.id.low_lux);
        ballWinLayout = findViewById(R.id.ptz_layout_view);
        coverImage = findViewById(R.id.ptz_up_arrow);
        alarmIcon = findViewById(R.id.ptz_down_arrow);
        lockIcon = findViewById(R.id.ptz_right_arrow);
        fullscreenIcon = findViewById(R.id.ptz_left_arrow);
        // One preference switch decides both this flag and whether the network speed text is
        // shown.
        hintVisible = FeatureSwitch.isNetworkSpeedEnabled(this);
        bitrateText = findViewById(R.id.show_network_speed);
        bitrateText.setVisibility(hintVisible ? View.VISIBLE : View.GONE);
        modeText = findViewById(R.id.txtSD);

        numberPickDialog = new NumberPickDialog();
        arrowView = findViewById(R.id.arrow_view);
        tipView = findViewById(R.id.tip_view);
        secondTipView = findViewById(R.id.tip_view_src);
        tipView.setText(FunSDK.TS("4G_Network_Tips"));
        secondTipView.setText(FunSDK.TS("4G_Network_Tips"));
        tipView.setIsTriangleUp(true);
        controlLayout = findViewById(R.id.rl_ptz);
        ptzLocateView = findViewById(R.id.ptzLocate);
        ptzLocateView2 = findViewById(R.id.ptzLocate2);
        leftPtzLocateView = findViewById(R.id.ptzLocateBullet1);
        bottomPtzLocateView = findViewById(R.id.ptzLocateBullet2);
        panoramaIcon = findViewById(R.id.show_panorama);
        bottomLayout4 = findViewById(R.id.ll_panorama);
        panoramaView = findViewById(R.id.panoramaView);
        // Passes the listener value held at this moment, so assigning panoramaListener later does
        // not reach the view.
        panoramaView.setOnPanormaViewListener(panoramaListener);
        // 初始化灯光控件
        muteCheck = findViewById(R.id.light_switch);

        audioCheck = findViewById(R.id.manual_switch);
        contentContainer = findViewById(R.id.fragment_container);

        fishEyeButton = findViewById(R.id.monitor_intercom);
        fishEyeButton.setBottomText(FunSDK.TS("TR_Monitor_Fun_Intercom"), 8f, -6f);

        zoomButton = findViewById(R.id.monitor_capture);
        zoomButton.setBottomText(FunSDK.TS("Capture"), 8f, -6f);

        lightButton = findViewById(R.id.monitor_ptz);
        lightButton.setBottomText(FunSDK.TS("TR_Monitor_Fun_Ptz"), 8f, -6f);

        lightButton2 = findViewById(R.id.monitor_ptz_full);
        audioButton3 = findViewById(R.id.monitor_capture_scr);
        mirrorButton = findViewById(R.id.bc_monitor_full);
        adaptButton = findViewById(R.id.bc_monitor_view_auto_src);
        bottomButton = findViewById(R.id.bc_monitor_split);
        btnFour = findViewById(R.id.bc_monitor_full_src);
        btnRightTools = findViewById(R.id.bc_monitor_split_src);
        btnFavorite = findViewById(R.id.monitor_light_scr);
        btnAlarmHold = findViewById(R.id.monitor_manual_scr);
        btnMultiMode = findViewById(R.id.monitor_pip_scr);

        ptzButton = findViewById(R.id.monitor_view_up);

        ptzButton.setBottomText(" ", 8f, -6f);
        alarmButton = findViewById(R.id.monitor_display_scr);
        locateLayout = findViewById(R.id.rl_bottom_function_view);
        ptzView = findViewById(R.id.ptz_view);
        extraLayout = findViewById(R.id.ll_light);
        overlayView = findViewById(R.id.ll_zoom_focus_full);

        channelList = findViewById(R.id.wnd_page);
        // The channel page list scrolls horizontally.
        channelList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        showNoticeImage();
        initViews();

        // Height comes from aspectRatio, so a changed ratio must be set before this call to take
        // effect.
        mWndLP = (RelativeLayout.LayoutParams) wndLayout.getLayoutParams();
        mWndLP.height = (int) ((float) screenWidth  / aspectRatio);
        LogUtils.printDebug("tag1","5 mWndLP.height = "+mWndLP.height);
        mWndLP.width = screenWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) extraLayout2.getLayoutParams();
        // extraLayout2 is always sized 16:9 from the screen width, independent of aspectRatio.
        layoutParams.height = (int) ((float) screenWidth  / 1.7777778f);
        layoutParams.width = screenWidth;

        // A fisheye setting on channel 0 hides the adapt button. The split button background is
        // likewise based on channel 0 only.
        if (isFishEyeEnabled(channelNames[0], 0)) {
            adaptButton.setVisibility(View.GONE);
        }
        updateToolButtons();
        updateSplitButtonBg(channelNames[0], 0);
        initBottomFragment();
        initViews2();

    }

    /**
     * Closes the PTZ panel and resets both PTZ buttons, and hides the zoom overlay, so only the
     * light panel dialog remains open.
     */
    public final void showChannelDialog(){
        if (ptzView.getVisibility() == View.VISIBLE){
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            ptzView.setVisibility(View.GONE);
        }

        if (overlayView.getVisibility() == View.VISIBLE){
            overlayView.setVisibility(View.GONE);
        }

        // A new container is built for each call and handed to the selected channel's light
        // controller, when one exists.
        final LinearLayout container = new LinearLayout(this);

        if (channelViews[multiWinLayout.getSelectedId()].getLightController() != null) {
            channelViews[multiWinLayout.getSelectedId()].getLightController().setListener(this);
            channelViews[multiWinLayout.getSelectedId()].getLightController().setCallback(this);
            channelViews[multiWinLayout.getSelectedId()].getLightController().attachView(container, null);
            channelViews[multiWinLayout.getSelectedId()].getLightController().setVisible(true);
        }

        // limit the dialog content to 70% of the screen height
        container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            // Caps the container at 70 percent of the screen height. For example, on a 2000 px
            // screen a 1600 px container is limited to 1400 px. Shorter content is left at its own
            // height.
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = container.getHeight();
                float maxHeight = AppUtils.getScreenHeight(MonitorActivity.this) * 0.7f;
                if (height >= maxHeight){
                    container.getLayoutParams().height = (int)maxHeight;
                }
            }
        });

        // Dismissing the dialog empties the container and resets the mute check and lens button,
        // undoing the state this method sets.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (container.getChildCount() > 0){
                    container.removeAllViews();
                }
                getMuteCheck(MonitorActivity.this).setChecked(false);
                getLensButton(MonitorActivity.this).setBtnValue(0);
            }
        });

        // Tapping outside or pressing back closes the dialog and triggers the same reset.
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        // The content is set after show(), so the container replaces the dialog's default layout,
        // and the window background is made transparent.
        Window window = alertDialog.getWindow();
        window.setContentView(container);
        window.setBackgroundDrawableResource(R.color.transparent);
        // Marks the favorite button as selected while the dialog is open.
        btnFavorite.setBtnValue(1);
    }
}
