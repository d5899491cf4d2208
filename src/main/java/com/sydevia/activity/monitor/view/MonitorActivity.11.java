/*
 * Drives a multi-window live-preview screen whose view and state fields are shared by every method
 * below. initPlayers builds one RealPlayPresenter per split window from the parallel channelNames
 * and channelIds arrays, registers the activity for state, PTZ, talk and window callbacks, and
 * starts an AovTask per window when the selected device is online. It then binds the presenters to
 * multiWinLayout and restores the display-mode button from preferences. initScaleViews finds the
 * zoom bars, picture-in-picture, extra-sensor and cover views, and its handlers always act on the
 * window returned by multiWinLayout.getSelectedId(). shareDevice builds a share link from the
 * device's local credentials, and updateIntellAlertView shows or hides the intelligent-alert
 * controls for the selected device.
 */
package com.sydevia.activity.monitor.view;

import alarm.IntellAlertHelper;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import aov.AovTask;
import app.ui.PermissionActivity;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.MultiChnSplitWindows;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PtzView;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.XMScaleVerticalSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.widget.ArcProgressBar;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import devtype.DeviceTypeUtils;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import media.VideoCallback;
import media.WindowCallback;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.player.video.PlayerBase;
import utils.PreferenceHelper;
import app.preview.RealPlayPresenter;
import spinner.ExtraSpinnerAdapter;
import talk.TalkManager;
import app.common.LogUtils;
import app.common.NoticeHelper;
import app.common.ToastUtil;

public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, RangeListener, AdapterView.OnItemSelectedListener, ContentListener,
        ArrowListener, ExtendedListener, CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener,
        FishEyeListener, ItemListener, NotifyListener, WindowCallback, View.OnLongClickListener,
        SignalInfoManager.SignalListener, VideoCallback {
    public int[] channelOrder;
    public RelativeLayout controlLayout;
    public LinearLayout bottomLayout3;
    public RelativeLayout guideSlideLayout;
    public PtzLocateView ptzLocateView;
    public TextView displayModeText;
    /**
     * Device ids, one per channel, indexed in parallel with channelIds; when null, initPlayers
     * closes the activity.
     */
    public String[] channelNames;
    public int[] channelIds;
    public MultiWinLayout bulletWinOne;
    public XMScaleSeekBar scaleSeekBar;
    public MultiWinLayout secondWinLayout;
    public XMScaleVerticalSeekBar verticalScaleSeekBar;
    public ExtraSpinner<Integer> extraSpinner;
    public MultiChnSplitWindows splitWindows;
    /**
     * One presenter per split window, sized splitMode2 and indexed by window position; the
     * selected index from multiWinLayout is used to pick the active one.
     */
    public RealPlayPresenter[] channelViews;
    public MultiChnPtzLocate multiChnPtzLocate;
    public FrameLayout frameLayout;
    public GLSurfaceView20 glSurfaceView;
    public MultiWinLayout multiWinLayout;
    public ButtonCheck mirrorButton;
    public CheckBox intellAlertCheck;
    public ImageView alarmIcon;
    public ImageView coverImage3;
    public TextView bitrateText;
    public View selectAreaView;
    public ImageView closeExtraImage;
    public ArcProgressBar arcProgressBar;
    public RealPlayPresenter auxPlayer;
    public RelativeLayout floatLayout;
    public List<DevScaleAbility> scaleAbilities;
    public LinearLayout pipModeLayout;
    public ImageView pipImage;
    public ButtonCheck btnChannel;
    /**
     * One task per window; entries stay null for every window when the selected device was found
     * offline in initPlayers.
     */
    public AovTask[] players;
    public ButtonCheck btnAlarm;
    /**
     * When non-null, each presenter gets an extra per-channel value from here, indexed the same
     * way as channelNames.
     */
    public int[] reviewHandles;
    /**
     * While this is null, updateIntellAlertView requests the Alarm.IntellAlertAlarm configuration
     * again on each matching call.
     */
    public IntelliAlertAlarmBean intelliAlertBean;
    public ButtonCheck adaptButton;
    /**
     * Created and shown once by updateIntellAlertView; later calls reuse it.
     */
    public IntellAlertHelper alarmHelper;
    public ButtonCheck intellAlertButton;
    public LinearLayout bottomLayout4;
    public RealPlayPresenter thirdWindow;
    /**
     * Number of split windows; 1 means a single window that shows the channel picked by
     * winSelected.
     */
    public int splitMode2 = 1;
    public boolean fullScreen = false;
    public int currentMode = 0;
    public boolean isFirstLoad = true;

    /**
     * Must run after channelNames, channelIds, splitMode2 and the layout fields are set, since it
     * reads them all without checks except channelNames.
     */
    public final void initPlayers(int winSelected) {
        // Without channel names there is nothing to play, so the screen finishes instead of
        // building empty windows.
        if (channelNames == null) {
            finish();
            return;
        }
        // Out-of-range selections fall back to the first channel; for example winSelected 5 with
        // three names becomes 0.
        if (winSelected < 0 || winSelected > channelNames.length - 1) {
            winSelected = 0;
        }
        // If splitMode2 exceeds the number of channels, the loop stops early and the trailing
        // array entries stay null when bound to the layout.
        channelViews = new RealPlayPresenter[splitMode2];
        boolean isOnline = true;
        // Online state is read once, for the device in the window the layout currently has
        // selected (before setSelected below), and decides for all windows whether an AovTask
        // starts; an unknown device counts as online.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance()
            .getDeviceByMac(channelNames[multiWinLayout.getSelectedId()]);
        if(deviceInfo!=null){
            isOnline = deviceInfo.isOnline;
        }

        players = new AovTask[splitMode2];
        String[] chnNames = new String[splitMode2];

        for (int iLoop = 0; iLoop < splitMode2 && iLoop < channelNames.length; iLoop++) {
            // In single-window mode window 0 shows channel winSelected; otherwise window i shows
            // channel i. For example splitMode2 1 and winSelected 2 put channelNames[2] into
            // window 0.
            boolean isOneChannel = (splitMode2 == 1);
            if (reviewHandles != null) {
                channelViews[iLoop] = new RealPlayPresenter(
                        this, 1,
                        channelNames[isOneChannel ? winSelected : iLoop],
                        channelIds[isOneChannel ? winSelected : iLoop],
                        iLoop, reviewHandles[isOneChannel ? winSelected : iLoop]);
            }else{
                channelViews[iLoop] = new RealPlayPresenter(
                        this, 1,
                        channelNames[isOneChannel ? winSelected : iLoop],
                        channelIds[isOneChannel ? winSelected : iLoop], iLoop);
            }
            // The activity itself receives every presenter callback, so handlers must look up the
            // window by index rather than hold one presenter.
            channelViews[iLoop].setOnDeviceStateListener(this);
            channelViews[iLoop].setOnPlayInfoListener(this);
            channelViews[iLoop].setPtzControlListener(this);
            channelViews[iLoop].setListener(this);
            channelViews[iLoop].setOnAudioListener(this);
            channelViews[iLoop].setOnPlayResultListener(this);
            channelViews[iLoop].setOnWindowListener(this);
            LogUtils.printError("tag1", "setIsFakeThreeScreen :" + isThreeScreenSupported());
            channelViews[iLoop].setIsFakeThreeScreen(isThreeScreenSupported());
            // Each callback object carries its window index so monitor results can be mapped back
            // to the right window.
            channelViews[iLoop].setOnMonitorResultListener(new MonitorCallback(this,iLoop));

            // The time bar is refreshed only when it becomes visible and the bottom fragment
            // exists.
            channelViews[iLoop].setOnTimeBarListener(new PlayerBase.ProgressListener() {
                @Override
                public void onShowChanged(boolean isShow) {
                    if (isShow && getBottomFragment(MonitorActivity.this) != null) {
                        getBottomFragment(MonitorActivity.this).refreshTimeBar();
                    }
                }
            });
            channelViews[iLoop].startTalkCapture(new TalkManager.TalkCallBack() {
                @Override
                public void onTalkStateChanged(int talkState) {
                    // The 17 branch is the one that reports a successful talk connection; 18 below
                    // reports failure and undoes the talk state.
                    if (talkState == 17) {
                        // For low-power devices (judged by the first device type) all pending
                        // main-handler messages are cleared and a reminder is posted 60 × 1000 ms
                        // later, shown only if the selected window is still talking then.
                        if (DeviceTypeUtils.isLowPower(getDevTypes(MonitorActivity.this)[0])) {
                            // removeCallbacksAndMessages(null) drops every pending callback on
                            // that handler, not only an earlier reminder.
                            getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getMainHandler(MonitorActivity.this).postDelayed(()->{
                                    if (getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(),
                                                FunSDK.TS("Long_Time_Notice_Power_Consumption"),
                                                Toast.LENGTH_LONG).show();
                                    }
                            }, 60 * 1000);
                        }

                        Log.d(getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u6210\u529f");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Success"),
                                Toast.LENGTH_SHORT);
                        // 设置吐丝显示的位置为底部显示
                        mToast.setMargin(0, 0.15f);
                        // Combined with the 0.15 vertical margin above, this places the toast near
                        // the bottom, raised by 15 percent of the screen height.
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        //显示吐丝
                        mToast.show();
                    }else if(talkState == 18) {
                        Log.d(getTag(), "\u5bf9\u8bb2\u521b\u5efa\u8fde\u63a5\u5931\u8d25");
                        Toast mToast = Toast.makeText(getApplication(),
                                FunSDK.TS("Open_Talk_Failed"),
                                Toast.LENGTH_SHORT);
                        // 设置吐丝显示的位置为底部显示
                        mToast.setMargin(0, 0.15f);
                        mToast.setGravity(Gravity.BOTTOM, 0, 0);
                        //显示吐丝
                        mToast.show();

                        // On failure the selected window's talk is paused, the bottom talk button
                        // released and the talking flag cleared so the UI matches the dead
                        // connection.
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].pauseTalk();
                        getBottomFragment(MonitorActivity.this).releaseTalkButton();
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);
                        // Low-power devices additionally cancel the pending reminder, reset both
                        // toolbar buttons to value 0 and unmute the selected window's audio.
                        if (DeviceTypeUtils.isLowPower(getDevTypes(MonitorActivity.this)[0])) {
                            getMainHandler(MonitorActivity.this).removeCallbacksAndMessages(null);
                            getPtzButton2(MonitorActivity.this).setBtnValue(0);
                            getSplit3Button(MonitorActivity.this).setBtnValue(0);
                            getBottomFragment(MonitorActivity.this).releaseTalkButton();
                            getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setTalking(false);
                            getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setAudioMute(false);
                        }
                    }
                }

                @Override
                public void onTalkResult(int state, int code) {
                    // Only this exact state and code pair mutes the selected window's audio; other
                    // results leave it unchanged.
                    if (state == 1 && code == 17) {
                        getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()].setAudioMute(true);
                    }
                }

                // Talk duration updates are ignored here.
                @Override
                public void onTalkTime(int time) {

                }
            });

            // A final copy of the loop index is captured so each window's PTZ handlers report
            // their own window, not the loop's last value.
            final int finalISelected = iLoop;
            channelViews[iLoop].getControlView().getPtzView()
                    .setOnPtzViewListener((ptzCode, isPress) -> updateWindowBottomState(finalISelected, ptzCode, isPress));
            // PTZ控制区域监听
            channelViews[iLoop].getControlView().getPtzView().setOnPtzViewTouchListener(new PtzView.OnPtzViewTouchListener() {
                @Override
                public void onPtzTouch(boolean isTouch) {
                    // Pressing the PTZ pad updates the fake-split state; releasing it refreshes
                    // the PTZ state.
                    if (isTouch) {
                        updateFakeSplit(MonitorActivity.this);
                    } else {
                        refreshPtzState(MonitorActivity.this);
                    }
                }
            });
            channelViews[iLoop].getControlView().getIvPtzIcon()
                    .setOnClickListener(v -> showWindowPtzControl(finalISelected, v));
            channelViews[iLoop].getControlView().getIvClosePtz()
                    .setOnClickListener(v -> hideWindowPtzControl(finalISelected, v));
            // The task starts immediately after construction.
            if (isOnline) {
                players[iLoop] = new AovTask(this, channelIds[iLoop], channelNames[iLoop]);
                players[iLoop].start();
            }

            chnNames[iLoop] = channelNames[iLoop];
            LogUtils.printError("devlog555", "init player setLastFramePath");
            // Each window gets the last-frame path for its own channel, as reported by the
            // presenter.
            setLastFramePath(channelViews[iLoop],channelViews[iLoop].getChannel());
        }
        // Device ids collected in the loop are handed over in window order.
        DeviceTypeUtils.setDevIds(chnNames);

        // 动态设置多窗口播放
        multiWinLayout.bindPlayers(channelViews);
        // 设置选中默认窗口
        multiWinLayout.setSelected(winSelected);
        // 多窗口切换点击监听
        multiWinLayout.setOnMultiWndListener(this);
        // Only a fling with direction 0, on a PTZ-capable device whose selected window index is
        // 231, switches the index to 230 and the saved index to 2, then updates either the scale
        // ability (fake split) or the right-side scale.
        multiWinLayout.setOneWndFlingListener(new MultiWinLayout.OnWndFlingListener() {
            @Override
            public void onWndFling(PlayerBase player, int direction, int position) {
                if (direction == 0 && isPtzSupported(MonitorActivity.this)
                        && getSelectedWndIndex(MonitorActivity.this) == 231) {
                    setSelectedWndIndex(MonitorActivity.this, 230);
                    setSavedWndIndex(MonitorActivity.this, 2);
                    if (getFakeSplitFlag(MonitorActivity.this)) {
                        updateScaleAbility(MonitorActivity.this);
                    } else {
                        updateRightScale(MonitorActivity.this);
                    }
                }
            }
        });
        // These anonymous listeners override nothing, so only the interface's default methods run
        // for drag events on the three layouts.
        multiWinLayout.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        bulletWinOne.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        secondWinLayout.setOnDragViewListener(new MultiWinLayout.OnDragViewListener() {});
        //定位控制
        ptzLocateView.setPtzLocateListener((xoffset, yoffset, zoomPos, locateW) -> {
            // Locate requests from the locate view go through handlePtzLocate with the offsets,
            // zoom position and locate width unchanged.
            handlePtzLocate(xoffset, yoffset, zoomPos, locateW);
        });

        // The stored flag per device decides the mode: absent or false shows full-screen text with
        // button value 0, true shows adaptation text with value 1.
        if (!PreferenceHelper.getInstance(MonitorActivity.this)
                .getBoolean("video_scale" + channelViews[multiWinLayout.getSelectedId()].getDevId(), false)) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
        }
        // Fish-eye and bullet windows are set up last, after the presenters are bound and a window
        // is selected.
        initFishEyeSurface();
        initBulletWindows();
    }

    /**
     * Login type 3 is refused with a not-supported toast; any other type builds and shares a link.
     */
    public final void shareDevice(String devId) {
        if (DataCenter.getInstance().getLastLoginType(getContext()) == 3) {
            ToastUtil.showShortToast(this, FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), true);
        } else {
            String pwd = FunSDK.DevGetLocalPwd(devId);
            String name = FunSDK.DevGetLocalUserName(devId);
            // An empty local user name falls back to "admin" before the credentials are combined.
            if (TextUtils.isEmpty(name)) {
                name = "admin";
            }
            // The key is produced by FunSDK.EncDevInfo from the DataCenter device id, the user
            // name, the local password and the server port.
            String key = FunSDK.EncDevInfo(DataCenter.getInstance().getDeviceId(), name, pwd, DataCenter.getInstance().getServerPort());

            Map<String, String> params = new HashMap<>();
            params.put("key", key);
            // If the package lookup fails, the stack trace is printed and the url parameter is
            // simply left out of the link.
            try {
                params.put("url", getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("DEVICE_SHARE_URL"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            params.put("ico", "https://app.vendor.example/icon/" + getPackageName());
            try {
                // Only the app name is URL-encoded (as UTF-8); the other values are appended to
                // the link as they are.
                params.put("appName", URLEncoder.encode(getString(com.app.fxw.R.string.app_name), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            StringBuilder sb = new StringBuilder("http://share.vendor.example/pshare/index.html");
            sb.append("?");
            // HashMap iteration order is unspecified, so the parameter order in the link can vary;
            // every pair is followed by an ampersand.
            for (Map.Entry<String, String> param : params.entrySet()) {
                sb.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
            // The map always holds at least key and ico, so there is always a trailing ampersand
            // here to remove.
            sb.deleteCharAt(sb.length() - 1);// 去掉最后一个'&'
            NoticeHelper.getInstance(this).shareText(sb.toString());
        }
    }

    /**
     * Acts only when devId is the selected window's device; a null devId throws here.
     */
    public final void updateIntellAlertView(String devId, SystemFunctionBean bean) {
        if (devId.equals(channelNames[multiWinLayout.getSelectedId()])) {
            // Controls are shown only when the device supports intelligent alerts and the manual
            // alert flag in the supplied functions bean is set.
            if (DataCenter.getInstance().supportIntellAlert(devId) && bean.AlarmFunction.ManuIntellAlertAlarm) {
                if (intelliAlertBean == null) {
                    FunSDK.DevGetConfigByJson(getUserId(), devId, "Alarm.IntellAlertAlarm", 1024, -1, 8000, 0);
                }
                intellAlertCheck.setVisibility(View.VISIBLE);
                // The checkbox is reset to unchecked on every matching call.
                intellAlertCheck.setChecked(false);
                intellAlertButton.setVisibility(View.VISIBLE);
                if (alarmHelper == null) {
                    (alarmHelper = new IntellAlertHelper(this)).setCancelable(false)
                            .setOnClickListener(v -> onIntellAlertClick(v));
                    alarmHelper.show();
                }
            } else {
                // Any other case hides both the checkbox and the button.
                intellAlertCheck.setVisibility(View.GONE);
                intellAlertButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the layout is inflated, since every view here comes from findViewById and is
     * used without a null check.
     */
    public final void initScaleViews() {
        scaleSeekBar = (XMScaleSeekBar) findViewById(com.app.fxw.R.id.sb_video_scale);
        verticalScaleSeekBar = (XMScaleVerticalSeekBar) findViewById(com.app.fxw.R.id.sb_video_scale_vertical);
        // Only user drags act; programmatic changes, such as the mirrored setProgress from the
        // vertical bar, are ignored when they report fromUser false.
        scaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    RealPlayPresenter window = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()];
                    // Stores progress divided by the bar's small-step count per device; for
                    // example progress 6 with 3 sub-steps saves 2.0.
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putFloat("last_change_scale_times" + window.getDevId(),
                            progress * (1.0F / getScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                    if (getScaleAbilities(MonitorActivity.this) != null) {
                        // Ends as the index of the last ability flagged as device scaling, or -1
                        // if none is.
                        int devScaleIndex = -1;
                        for (int i = 0; i < getScaleAbilities(MonitorActivity.this).size(); i++) {
                            if (((DevScaleAbility) getScaleAbilities(MonitorActivity.this).get(i)).isDevScale()) {
                                devScaleIndex = i;
                            }
                        }
                        // Multi-lens devices pass 2, others 1, along with the number of abilities.
                        getPresenter(MonitorActivity.this).changeScaleWithAbility(window, window.getScaleInfo(),
                                progress, devScaleIndex, isMultiLens(MonitorActivity.this) ? 2 : 1,
                                getScaleAbilities(MonitorActivity.this).size());
                    } else {
                        getPresenter(MonitorActivity.this).changeScale(window, progress, -1,
                                isMultiLens(MonitorActivity.this) ? 2 : 1);
                    }
                    // When scaling is linked for the selected device, the other bar is moved to
                    // the same progress so both stay in step.
                    if (isScaleLinked(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(
                            MonitorActivity.this).getSelectedId()].getDevId())) {
                        getVerticalScaleSeekBar(MonitorActivity.this).setProgress(progress);
                    }
                }
            }
        });
        // Same handling as the horizontal bar, but it reads this bar's step count and mirrors its
        // progress back onto the horizontal one.
        verticalScaleSeekBar.setOnScaleSeekBarListener(new XMScaleSeekBar.OnScaleSeekBarListener() {
            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    RealPlayPresenter window = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                            .getSelectedId()];
                    PreferenceHelper.getInstance(MonitorActivity.this)
                            .putFloat("last_change_scale_times" + window.getDevId(),
                            progress * (1.0F / getVerticalScaleSeekBar(MonitorActivity.this).getSmallSubCount()));
                    if (getScaleAbilities(MonitorActivity.this) != null) {
                        int devScaleIndex = -1;
                        for (int i = 0; i < getScaleAbilities(MonitorActivity.this).size(); i++) {
                            if (((DevScaleAbility) getScaleAbilities(MonitorActivity.this).get(i)).isDevScale()) {
                                devScaleIndex = i;
                            }
                        }
                        getPresenter(MonitorActivity.this).changeScaleWithAbility(window, window.getScaleInfo(),
                                progress, devScaleIndex, isMultiLens(MonitorActivity.this) ? 2 : 1,
                                getScaleAbilities(MonitorActivity.this).size());
                    } else {
                        getPresenter(MonitorActivity.this).changeScale(window, progress, -1,
                                isMultiLens(MonitorActivity.this) ? 2 : 1);
                    }
                    if (isScaleLinked(MonitorActivity.this, getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(
                            MonitorActivity.this).getSelectedId()].getDevId())) {
                        getScaleSeekBar(MonitorActivity.this).setProgress(progress);
                    }
                }
            }
        });
        (pipImage = (ImageView) findViewById(com.app.fxw.R.id.iv_show_pip)).setOnClickListener(v -> onShowPipClick(v));
        // Closing picture-in-picture is handled by onClosePipClick.
        findViewById(com.app.fxw.R.id.iv_close_pip).setOnClickListener(v -> onClosePipClick(v));
        (extraSpinner = (ExtraSpinner<Integer>) findViewById(com.app.fxw.R.id.sp_select_extra_sensor))
                .setOnExtraSpinnerItemListener(new ExtraSpinnerAdapter.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemClick(int position, String key, Integer value) {
                // The value -1 is the close entry: the extra sensor is closed and its index reset
                // to 0; any other value switches the selected device to that sensor and hides the
                // spinner.
                if (value.intValue() == -1) {
                    closeExtraSensor(MonitorActivity.this);
                    setExtraSensorIndex(MonitorActivity.this, 0);
                } else {
                    getPresenter(MonitorActivity.this).switchSensor(
                            getChannelNames(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this).getSelectedId()],
                            value, 1, -1);
                    getExtraSpinner(MonitorActivity.this).setVisibility(View.GONE);
                }
            }
        });
        // Kept as a field for use by other members; no listener is attached here.
        selectAreaView = findViewById(com.app.fxw.R.id.view_select_area);
        (closeExtraImage = (ImageView) findViewById(com.app.fxw.R.id.iv_close_extra_view))
                .setOnClickListener(v -> onCloseExtraViewClick(v));
        // Kept as a field for use by other members; no listener is attached here.
        arcProgressBar = (ArcProgressBar) findViewById(com.app.fxw.R.id.arc_progress_bar);
        View coverView = findViewById(com.app.fxw.R.id.view_cover);
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                String devId = getMonitorWindows(MonitorActivity.this)[getMultiWinLayout(MonitorActivity.this)
                        .getSelectedId()].getDevId();
                // Only a finger lift triggers a locate command, and only for devices that support
                // PTZ locate.
                if (event.getAction() == MotionEvent.ACTION_UP && DataCenter.getInstance().supportPtzLocate(devId)) {
                    // 将触摸点换算为 -4096~4096 的定位偏移，y 轴向上为正
                    int xOffset = (int) (event.getX() * 8192.0F / coverView.getWidth() - 4096.0F);
                    // For example a 500-pixel-high view touched at y 125 gives 125 × 8192 / 500 −
                    // 4096 = −2048, negated to 2048, so touches above the centre are positive.
                    int yOffset = -(int) (event.getY() * 8192.0F / coverView.getHeight() - 4096.0F);
                    Log.e("devlog",
                            "View width:" + coverView.getWidth() + " height:" + coverView.getHeight() + " x:"
                            + event.getX() + " y:" + event.getY() + " xOffset:" + xOffset + " yOffset:" + yOffset);
                    // Touches reported outside the view bounds map beyond ±4096 and are dropped.
                    if (xOffset >= -4096 && xOffset <= 4096 && yOffset >= -4096 && yOffset <= 4096) {
                        // Builds
                        // {"Name":"OPPtzLocate","OPPtzLocate":[{"xoffset":x,"yoffset":y,"zoomScale":0}]},
                        // so a locate moves the view without changing zoom.
                        JSONObject object = new JSONObject();
                        object.put("Name", "OPPtzLocate");
                        JSONObject locate = new JSONObject();
                        locate.put("xoffset", Integer.valueOf(xOffset));
                        locate.put("yoffset", Integer.valueOf(yOffset));
                        locate.put("zoomScale", Integer.valueOf(0));
                        JSONArray array = new JSONArray();
                        array.add(locate);
                        object.put("OPPtzLocate", array);
                        Log.e("devlog", "json:" + object.toString());
                        // The JSON text is sent as the bytes of object.toString() in the platform
                        // default charset.
                        FunSDK.DevCmdGeneral(getUserId(), devId, 3032, "OPPtzLocate", 0, 8000,
                                object.toString().getBytes(), -1, 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so views and handlers behind the
                // cover still receive it.
                return false;
            }
        });
        // Kept as a field; its three buttons below choose two-window mode, picture-in-picture, or
        // close the selector.
        pipModeLayout = (LinearLayout) findViewById(com.app.fxw.R.id.ll_select_pip_mode);
        findViewById(com.app.fxw.R.id.iv_two_wnd).setOnClickListener(v -> onTwoWndClick(v));
        findViewById(com.app.fxw.R.id.iv_pip).setOnClickListener(v -> onPipClick(v));
        findViewById(com.app.fxw.R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
    }
}
