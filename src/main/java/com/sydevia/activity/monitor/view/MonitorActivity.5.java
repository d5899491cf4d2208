/*
 * Hosts the live-view screen for one or more camera channels and wires its controls to the players
 * and stored device settings. channelViews and channelNames are parallel arrays indexed by
 * multiWinLayout.getSelectedId(), and almost every action works on the selected entry. leftPlayer
 * and rightPlayer mirror the selected channel in the dual layout and are restarted or snapshotted
 * alongside it. loadDeviceProps asks a server for per-model properties and writes them into
 * PreferenceHelper keys, and other methods read keys of the same family back later. Flags such as
 * isAlarmPending and isBulletMode guard steps so that each runs once per change of state.
 */
package com.sydevia.activity.monitor.view;

import account.TransferHelper;
import ability.DevAbilityHelper;
import app.alarm.DeviceOnlineChecker;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.DevScaleAbility;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.video.opengl.GLSurfaceView20;
import com.xm.ui.widget.XMScaleSeekBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.dialog.NumberPickDialog;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.MultiWinLayout;
import app.common.LogUtils;
import device.DeviceTypeUtils;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import media.MediaCallback;
import media.VideoCallback;
import app.net.CloudApi;
import app.net.IntegralMallClient;
import app.player.video.PlayerBase;
import app.preview.RealPlayPresenter;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.ui.PermissionActivity;
import util.AppUtils;
import utils.PreferenceHelper;
import app.preview2.ZoomController;

public class MonitorActivity extends PermissionActivity
    implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, RangeListener,
        AdapterView.OnItemSelectedListener, ContentListener,
        ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback,
        IotAlarmListener, FishEyeListener, ItemListener, NotifyListener
        , MediaCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    /**
     * Log tag, taken from the class's simple name.
     */
    public static final String TAG = MonitorActivity.class.getSimpleName();

        public GLSurfaceView20 glSurfaceView;

    public TextView textView;

    public RelativeLayout extraLayout2;
    public LinearLayout bottomLayout3;
    public RealPlayPresenter auxPlayer;

    public RelativeLayout bottomLayout2;

    /**
     * Secondary players for the dual layout; toggleStreamQuality and updatePlayUrl apply the
     * selected channel's stream type and snapshots to them as well.
     */
    public RealPlayPresenter leftPlayer, rightPlayer;
    public ButtonCheck btnMultiMode;
    public WindowManager.LayoutParams windowParams;

    /**
     * Set only by toggleStreamQuality, when it takes a pending isAlarmPending while in full
     * screen.
     */
    public boolean isDoorLocked;
    public ButtonCheck btnLinkage;
    /**
     * One-shot flag: rebindPlayView clears it before rebinding, and toggleStreamQuality either
     * clears it or moves it into isDoorLocked.
     */
    public boolean isAlarmPending;

    public boolean fullScreen = false;
    /**
     * Starts at 0.
     */
    public int currentIndex = 0;
    /**
     * Indexed in step with channelNames by the selected window id, so both arrays must have an
     * entry for every id that multiWinLayout can report.
     */
    public RealPlayPresenter[] channelViews;
    public MultiWinLayout multiWinLayout;
    public MonitorBottomFragment bottomFragment;
    public XMScaleSeekBar scaleSeekBar;
    public DevAbilityHelper deviceHelper;
    /**
     * Maps each player's device id to true when its last stream value is 0; created lazily in
     * toggleStreamQuality, and a repeated device id keeps the value of its last player.
     */
    public Map<String, Boolean> abilityFlags;

    public ZoomController scaleController;
    
    public boolean dualMode;
            public ImageView pipImage;

    public ButtonCheck talkButton;
    public ButtonCheck audioButton2;
    public ButtonCheck talkButton2;

    public ButtonCheck btnAudio;

    public ExtraSpinner<Integer> extraSpinner;

    public boolean isBulletMode;

    public boolean isDeviceLoaded;

    /**
     * Created by the no-argument constructor, so it posts to the looper of the thread that builds
     * the activity; toggleDualTalk clears every callback and message on it when talk ends.
     */
    public Handler uiHandler = new Handler();

    /**
     * Starts as true.
     */
    public boolean autoPlay = true;

public boolean extraLayoutVisible;

    /**
     * Starts at 21; rebindPlayView compares it only against 212.
     */
    public int splitMode = 21;

    /**
     * Three window flags, all false at start.
     */
    public boolean[] windowFlags = new boolean[]{false, false, false};

        public NumberPickDialog numberPickDialog;

    /**
     * Created once by showPtzControls and reused, so every call schedules the same instance on
     * resetHandler.
     */
    public Runnable resetScaleRunnable;
    public Handler resetHandler = new Handler();
        
    /**
     * Runs at most once per pending alarm: the flag is cleared before any binding, so a repeat
     * call does nothing until isAlarmPending is set again.
     */
    public final void rebindPlayView() {
        // Both conditions are needed; with splitMode 212 the pending flag is left set for a later
        // call.
        if (splitMode != 212 && isAlarmPending) {
            int leftStream, rightStream;
            leftStream = leftPlayer.getStreamTypeValue();
            rightStream = rightPlayer.getStreamTypeValue();
            // Both stream values are read before the flag is cleared, and the lambda below
            // captures these local copies rather than the players.
            isAlarmPending = false;
            FunSDK.MediaSetPlayView(rightStream, glSurfaceView, 0);
            // setWindowRanks runs 300 ms later on the main thread, after the right stream has been
            // bound to glSurfaceView at index 0.
            new Handler(Looper.getMainLooper()).postDelayed(() -> setWindowRanks(leftStream,rightStream),300L);
        }
                    }
/**
 * Scale levels that hidePipLayout scans; when null, it skips the per-player scale update and still
 * resets the layout.
 */
public List<DevScaleAbility> scaleAbilities;
    /**
     * Acts only when numberPickDialog.y2() is false: it then calls c5 with d7() and the
     * "mNumberPickDialog" tag and passes on the start time, end time and request flag; otherwise
     * the values are dropped.
     */
    @Override
    public void onTimeSet(int startTime, int endTime, boolean isReq) {
        if (!numberPickDialog.y2()) {
            numberPickDialog.c5(d7(), "mNumberPickDialog");
            numberPickDialog.setTime(startTime, endTime, isReq);
        }
    }


    /**
     * Registers this activity once with DeviceOnlineChecker for the first channel name;
     * channelNames must already be filled.
     */
    public final void registerListeners() {
                

        // Once the device is loaded, nothing is registered, even if isBulletMode is still false.
        if (isDeviceLoaded) {
            return;
        }

        if (!isBulletMode) {
            // Removing before adding keeps at most one registration of this listener for
            // channelNames[0], even if the checker already held one.
            DeviceOnlineChecker.getInstance().removeListener(channelNames[0], this);
            DeviceOnlineChecker.getInstance().addListener(channelNames[0], this);
            isBulletMode = true;
        }

        
    }

    /**
     * Runs only when the zoom controller has at least one scale level and the current lens is not
     * a fisheye; otherwise the layout is left as it is.
     */
    public final void hidePipLayout() {
        if (scaleController.getScaleLevelCount() > 0 && !isCurrentFishEyeLens()) {
            if (isDevScaleAbility(channelViews[multiWinLayout.getSelectedId()].getDeviceId())) {
                // With scaleAbilities of [device, device, app], the loop leaves selectId at 1, the
                // last device-side level; with no device-side level it stays -1.
                if (scaleAbilities != null) {
                    // index of the last scale level supported by the device itself
                    int selectId = -1;
                    for (int i = 0; i < scaleAbilities.size(); i++) {
                        if (scaleAbilities.get(i).isDevScale()) {
                            selectId = i;
                        }
                    }
                    // The seek bar's progress, the chosen index, 1 and the number of levels go to
                    // the selected player; the device branch below passes -1 in place of an index.
                    scaleController.updateScaleForPlayer(channelViews[multiWinLayout.getSelectedId()], 0,scaleSeekBar.getProgress(), selectId, 1, scaleAbilities.size());
                }
            } else {
                scaleController.updateScaleForDevice(channelNames[multiWinLayout.getSelectedId()],0, scaleSeekBar.getProgress(), -1, 1);
            }
            // After the scale is handed over, the helper is released and the extra layout, cover,
            // spinner and bottomLayout3 are hidden, while the talk, audio and picture-in-picture
            // controls come back.
            deviceHelper.release();
            setViewVisibility(R.id.fl_extra_layout, View.GONE);
            setViewVisibility(R.id.view_cover, View.GONE);
            extraSpinner.setVisibility(View.GONE);
            talkButton2.setVisibility(View.VISIBLE);
            btnAudio.setVisibility(View.VISIBLE);
            pipImage.setVisibility(View.VISIBLE);
            pipImage.setImageResource(R.drawable.ic_show_pip);
            bottomLayout3.setVisibility(View.GONE);
            extraLayoutVisible = false;
            btnMultiMode.setBtnValue(0);
        }
    }

    /**
     * Shows the PTZ controls and schedules resetScaleState 5000 ms later; cancelPendingRunnable is
     * called first, so each call starts from whatever that method leaves pending.
     */
    public final void showPtzControls() {
        setPtzControlsVisible(true);
        cancelPendingRunnable();
        // The lambda is built only once, so every later call posts the same runnable object.
        if (resetScaleRunnable == null) {
            resetScaleRunnable = () -> resetScaleState();
        }
        resetHandler.postDelayed(resetScaleRunnable, 5000L);
    }

    
    /**
     * Device identifiers per window, parallel to channelViews; an empty entry makes the
     * selection-based actions return early.
     */
    public String[] channelNames;

    /**
     * Fetches the model's property list for the current device's pid and caches each known
     * property in preferences; without a pid no request is made.
     */
    public final void loadDeviceProps() {
        String pid = AppUtils.getDevicePid(this, getDevId());
        if (AppUtils.isEmpty(pid)) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("pid", pid);
        map.put("page", 1);
        // Page 1 with a limit of 999 asks for the whole list in one response, so the loop below
        // sees every property at once.
        map.put("limit", 999);
        map.put("styleKey", "iCSee");
        String language = AppUtils.getLanguage();
        CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
        try {
            // The request runs asynchronously; the outer catch handles only errors thrown while
            // the call is built or queued, not errors in the callback.
            cloudApi.postWithLanguage("https://devprops.example/deviceTypeProp/getDeviceTypePropListByPageForApp", language, map).x(new jq.d_2<BaseResponse>() {


                // Handles a reply: the body's data is serialized to JSON text and parsed again to
                // reach its inner "data" array; any exception aborts the loop and also skips the
                // reset pass at the end.
                @Override
                public void d(jq.b_2<BaseResponse> call, jq.r_2<BaseResponse> response) {
                    try {
                        BaseResponse baseResponse = response.a();
                        String data = JSON.toJSONString(baseResponse.getData());
                        if (!StringUtils.isStringNULL(data)) {
                            JSONArray jsonArray = JSON.parseObject(data).getJSONArray("data");
                            // Each flag records whether its property appeared in this reply; the
                            // pass after the loop writes false for the properties that did not
                            // appear.
                            boolean aovStatus = false, onlineWakeStatus = false, frameStatus = false, deviceStatus = false, scaleStatus = false;
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                JSONObject propValue = jsonObject.getJSONObject("propValue");
                                String propCode = (String) jsonObject.get("propCode");
                                // Stored per device id and only when its value is non-empty; this
                                // key and the three-screen key have no reset in the final pass.
                                if (propCode.equals("captureBetter")) {
                                    String capterBatter = (String) propValue.get("usedValue");
                                    if (!AppUtils.isEmpty(capterBatter)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putString("dev_support_capter_batter" + getDevId(), capterBatter);
                                        LogUtils.printError("devprops", capterBatter);
                                    }
                                } else if ("digitalZoom".equals(propCode)) {
                                    // The flag is set before parsing, so a bad value is caught
                                    // below and clears it again, and the final pass then
                                    // overwrites the true written first.
                                    scaleStatus = true;
                                    String digitalZoom = (String) propValue.get("usedValue");
                                    if (!AppUtils.isEmpty(digitalZoom)) {
                                        try {
                                            // "4+1" splits on the plus into 4.0 maximum times and
                                            // show 1; "4 1" gives the same through the space
                                            // split, and a single "4" stores false.
                                            if (digitalZoom.split("\\+").length == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, true);
                                                float maxTimes = Float.parseFloat(digitalZoom.split("\\+")[0]);
                                                int show = Integer.parseInt(digitalZoom.split("\\+")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putInt("max_times_app_show_pid" + pid, show);
                                            } else if (digitalZoom.split(" ").length == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, true);
                                                float maxTimes = Float.parseFloat(digitalZoom.split(" ")[0]);
                                                int show = Integer.parseInt(digitalZoom.split(" ")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putFloat("max_times_by_app_pid" + pid, maxTimes);
                                                PreferenceHelper.getInstance(MonitorActivity.this).putInt("max_times_app_show_pid" + pid, show);
                                            } else {
                                                PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Support was already stored as true before the parse
                                            // failed; clearing the flag lets the final pass turn
                                            // it off when the reply code is 200 or 2000.
                                            scaleStatus = false;
                                        }

                                    }
                                } else if ("threeScreen".equals(propCode)) {
                                    String screen = (String) propValue.get("usedValue");
                                    int value = 0;
                                    // A missing or non-numeric value leaves value at 0, so the
                                    // three-screen flag is stored as false.
                                    try {
                                        value = Integer.parseInt(screen);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Only an exact 3 enables three-screen; 2 or 4 store false.
                                    if (value == 3) {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_three_screen" + getDevId(), true);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_three_screen" + getDevId(), false);
                                    }
                                    // Called for every threeScreen entry after its flag is stored,
                                    // whatever the value.
                                    triggerRefreshState(MonitorActivity.this);
                                } else if ("DeleteSound".equals(propCode)) {
                                    // The same value is stored under both the per-device key and
                                    // the per-pid key; 1 means true and any other integer means
                                    // false.
                                    try {
                                        int temp = (int) propValue.get("usedValue");
                                        deviceStatus = true;
                                        if (temp == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), false);
                                        }
                                        if (temp == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound" + getDevId(), false);
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                    }
                                } else if ("aovFunc".equals(propCode)) {
                                    // The entry's presence alone enables this; its value is never
                                    // read.
                                    PreferenceHelper.getInstance(getContext()).putBoolean(getDevId() + "aov_dev", true);
                                    aovStatus = true;
                                } else if ("autoWakeUp".equals(propCode)) {
                                    // A missing or non-integer value throws before
                                    // onlineWakeStatus is set, so the catch stores false and the
                                    // final pass writes false again.
                                    try {
                                        Integer temp = (Integer) propValue.get("usedValue");
                                        onlineWakeStatus = true;
                                        if (temp.intValue() == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                    }
                                } else if ("fourScreen".equals(propCode)) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_four_screen" + getDevId(), true);
                                    frameStatus = true;
                                }
                            }

                            // properties the server did not return are switched off
                            if (baseResponse.getCode() == 200 || baseResponse.getCode() == 2000) {
                                // The fallback runs only for reply codes 200 or 2000, so other
                                // codes keep the values already stored; for delete-sound only the
                                // per-pid key is cleared here.
                                if (!aovStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean(getDevId() + "aov_dev", false);
                                }
                                if (!onlineWakeStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean("idr_dev_auto_wakeup" + getDevId(), false);
                                }
                                if (!frameStatus) {
                                    PreferenceHelper.getInstance(getContext()).putBoolean("support_four_screen" + getDevId(), false);
                                }
                                if (!deviceStatus) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("delete_sound_pid" + pid, false);
                                }
                                if (!scaleStatus) {
                                    PreferenceHelper.getInstance(MonitorActivity.this).putBoolean("support_scale_by_app_pid" + pid, false);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failure path: only the throwable's message is logged and no stored property
                // changes.
                @Override
                public void h(jq.b_2<BaseResponse> call, Throwable t) {
                    LogUtils.printError("devprops", "t-->" + t.getMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts or stops two-way talk on the selected channel, depending on its isTalking state;
     * devices without two-way talk support are left untouched, and exceptions are only printed.
     */
    public final void toggleDualTalk() {
        try {
            // The support check is done per device id on every call.
            if (DeviceTypeUtils.supportsTwoWayTalk(this, getDevId())) {
                // Starting sets both talk buttons and btnLinkage to 1, turns the player's talk
                // speaker on and the fragment's speaker off, and marks the player as talking.
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    Log.d(TAG, "双向对讲开启");
                    talkButton.setBtnValue(1);
                    audioButton2.setBtnValue(1);
                    channelViews[multiWinLayout.getSelectedId()].setTalkSpeaker(true);
                    bottomFragment.setSpeakerEnabled(false);
                    btnLinkage.setBtnValue(1);
                    bottomFragment.showTalkingState();
                    channelViews[multiWinLayout.getSelectedId()].setTalking(true);
                } else {
                    // When stopping, a player with sound on only unmutes talk, while one with
                    // sound off pauses talk; both paths then reset btnLinkage, the fragment's talk
                    // button and the talking flag.
                    if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                        // 取消静音
                        channelViews[multiWinLayout.getSelectedId()].setTalkMute(false);
                    } else {
                        // 关闭对讲
                        channelViews[multiWinLayout.getSelectedId()].pauseTalk();
                    }
                    // A null token removes every pending callback and message on uiHandler, not
                    // only talk-related ones.
                    uiHandler.removeCallbacksAndMessages(null);
                    Log.d(TAG, "双向对讲关闭");
                    bottomFragment.releaseTalkButton();
                    btnLinkage.setBtnValue(0);
                    channelViews[multiWinLayout.getSelectedId()].setTalking(false);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the selected channel and, in dual mode, the side players too; every snapshot gets
     * the same path.
     */
    @Override
    public void updatePlayUrl() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return;
        }
        // Despite its name, devId holds the snapshot path built from the selected channel name,
        // and that path goes to every snapshot call below.
        String devId = MyApplication.getSnapshotPath(channelNames[multiWinLayout.getSelectedId()]);
        String saveImgPath = channelViews[multiWinLayout.getSelectedId()].snapshot(devId);
        // The side players are snapshotted only when the main snapshot returned a path.
        if (saveImgPath != null) {
            onSnapshotTaken();
            if (dualMode) {
                // Only the order changes: when windows are swapped the right player goes first. In
                // both orders a player is used only when its handle status is 0, and the right one
                // only in double-window mode.
                if (needsWindowSwap()) {
                    if (isDoubleWindowMode() && rightPlayer.getPlayHandleStatus() == 0) {
                        rightPlayer.snapshot(devId);
                    }
                    if (leftPlayer.getPlayHandleStatus() == 0) {
                        leftPlayer.snapshot(devId);
                    }
                } else {
                    if (leftPlayer.getPlayHandleStatus() == 0) {
                        leftPlayer.snapshot(devId);
                    }
                    if (isDoubleWindowMode() && rightPlayer.getPlayHandleStatus() == 0) {
                        rightPlayer.snapshot(devId);
                    }
                }
            }
        }
    }


    
        /**
         * Switches the selected channel between stream values 0 and 1, stores the choice and
         * brings the side players, talk, picture-in-picture controls and zoom in line; returns
         * false when nothing was switched.
         */
        public final boolean toggleStreamQuality() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return false;
        }

        // In multi-window mode a channel already on stream 1 cannot be switched; a toast is shown
        // and false returned.
        if (!multiWinLayout.isSingleWindowMode()) {
            if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
                Toast.makeText(this, FunSDK.TS("TR_Can_Not_Use_HD"), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // Stream 1 goes to 0, and any other value goes to 1; the new value is also saved as the
        // last chosen stream.
        if (channelViews[multiWinLayout.getSelectedId()].getLastChangeStream() == 1) {
            channelViews[multiWinLayout.getSelectedId()].restartAfterResize(false);
            channelViews[multiWinLayout.getSelectedId()].setStreamType(0);
                        PreferenceHelper.getInstance(this).putInt("last_time_change_stream", 0);
        } else {
            channelViews[multiWinLayout.getSelectedId()].restartAfterResize(false);
            channelViews[multiWinLayout.getSelectedId()].setStreamType(1);
                        PreferenceHelper.getInstance(this).putInt("last_time_change_stream", 1);
        }
        // While the player is scaling, both side players get display state 7 before
        // dealWithFakeSplitWndType runs.
        if (channelViews[multiWinLayout.getSelectedId()].isScaling()) {
            if (leftPlayer != null) {
                leftPlayer.setDisplayState(7);
            }
            if (rightPlayer != null) {
                rightPlayer.setDisplayState(7);
            }
            dealWithFakeSplitWndType();
        }

        // The side players are restarted only when bottomLayout2 is visible; each is stopped
        // first, the left one takes the new stream, and the right one takes it only in
        // double-window mode.
        if (dualMode) {
            if (bottomLayout2.getVisibility() == View.VISIBLE) {
                leftPlayer.stopPlayback();
                leftPlayer.setStreamType(channelViews[multiWinLayout.getSelectedId()].getLastChangeStream());
                rightPlayer.stopPlayback();
                if (isDoubleWindowMode()) {
                    rightPlayer.setStreamType(channelViews[multiWinLayout.getSelectedId()].getLastChangeStream());
                }
                // In full screen a pending alarm is carried over into isDoorLocked; outside full
                // screen it is simply dropped, and then the play views are swapped.
                if (fullScreen) {
                    if (isAlarmPending) {
                        isDoorLocked = true;
                        isAlarmPending = false;
                    }
                } else {
                    isAlarmPending = false;
                }
                swapPlayViews();
            }
        }
        // Talk is still on after the switch, so toggleDualTalk takes its stop branch and ends it.
        if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
            toggleDualTalk();
        }
        if (abilityFlags == null) {
            abilityFlags = new HashMap<>();
        }
        // Every player is recorded, not only the selected one; true means its last stream is 0.
        for (PlayerBase item : channelViews) {
            abilityFlags.put(item.getDeviceId(), item.getLastChangeStream() == 0);//子码流
        }

        // The controls are hidden only in single-window mode and only when the per-device,
        // per-channel picture-in-picture preference is false.
        if (pipImage.getVisibility() == View.VISIBLE || btnMultiMode.getVisibility() == View.VISIBLE) {
            if (!PreferenceHelper.getInstance(this).getBoolean("is_single_pip" + channelViews[multiWinLayout.getSelectedId()].getDeviceId() + channelViews[multiWinLayout.getSelectedId()].getChannel(), false)) {
                if (multiWinLayout.isSingleWindowMode()) {
                    pipImage.setVisibility(View.GONE);
                    btnMultiMode.setVisibility(View.GONE);
                }
            }
        }
        // With app-side scaling, a current scale of 2.5 becomes a zoom of 1.5; a scale of 1.0 or
        // less, or no app-side scaling, gives 0.
        if (PreferenceHelper.getInstance(MonitorActivity.this).getBoolean("support_scale_by_app" + channelNames[multiWinLayout.getSelectedId()], false)) {
            if (channelViews[multiWinLayout.getSelectedId()].getCurVideoScale() > 1.0f) {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(channelViews[multiWinLayout.getSelectedId()].getCurVideoScale() - 1.0f);
            } else {
                channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
            }
        } else {
            channelViews[multiWinLayout.getSelectedId()].setZoomScale(0.0f);
        }
        // The side players always return to zoom 0.
        if (leftPlayer != null) {
            leftPlayer.setZoomScale(0.0f);
        }
        if (rightPlayer != null) {
            rightPlayer.setZoomScale(0.0f);
        }
    
        
        return true;
    }


    /**
     * Fetches user info and passes its user id to setLastDeviceId; a null result is ignored.
     */
    public final void loadUserId() {
        TransferHelper transferVideoDecoder = TransferHelper.getInstance(this);
        // The callback is set before requestUserInfo is called, so it is in place whenever the
        // reply comes.
        transferVideoDecoder.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean userInfoBean) {
                if (userInfoBean != null) {
                    setLastDeviceId(MonitorActivity.this, userInfoBean.getUserId());
                }
            }

        });
        transferVideoDecoder.requestUserInfo();
    }
    
    /**
     * Applies each surface's current scale to its player at the player's view position; a null
     * array or null entries are skipped.
     */
    public final void updateDragScale() {
        if (channelViews != null) {
            for (PlayerBase cameraPlayView : channelViews) {
                if (cameraPlayView == null) {
                    continue;
                }
                // Only players whose first view is a GLSurfaceView20 are scaled, since that view's
                // scale field is the source of the value.
                if (cameraPlayView.getVideoWndCtrl().getView(0) instanceof GLSurfaceView20) {
                    GLSurfaceView20 view = (GLSurfaceView20) cameraPlayView.getVideoWndCtrl().getView(0);
                    PointF point = cameraPlayView.getViewPosition(cameraPlayView);
                    LogUtils.printError("dragscale", "onDragView scale:" + view.scale);
                    cameraPlayView.applyScale(view.scale, point.x, point.y);
                }
            }
        }
    }
    
    /**
     * Toggles sound on the selected channel; returns false when the channel name is empty, when
     * video is not playing, or when the player is talking on a device that lacks PTZ locate.
     */
    public final boolean togglePlayback() {
        if (StringUtils.isStringNULL(channelNames[multiWinLayout.getSelectedId()])) {
            return false;
        }
        // A handle status other than 0 means the operation is refused with a toast.
        if (channelViews[multiWinLayout.getSelectedId()].getPlayHandleStatus() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // With PTZ locate, sound on is cleared through setMediaMuted(false) and muteAudio, and
        // talk is paused only when not talking; sound off sets media muted and turns the talk
        // speaker off when not talking.
        if (isPtzLocateAvailable()) {
            if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                channelViews[multiWinLayout.getSelectedId()].setMediaMuted(false);
                channelViews[multiWinLayout.getSelectedId()].muteAudio();
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    channelViews[multiWinLayout.getSelectedId()].pauseTalk();
                }
            } else {
                if (!channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                    channelViews[multiWinLayout.getSelectedId()].setTalkSpeaker(false);
                }

                channelViews[multiWinLayout.getSelectedId()].setMediaMuted(true);
            }
        } else {
            // Without PTZ locate, audio cannot be toggled while talking, so a centred toast is
            // shown slightly above the middle and false returned.
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                Toast toast = Toast.makeText(getApplication(), FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                toast.setMargin(0, 0.15f);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
            // Sound on mutes audio and stops talk capture; sound off only calls stopAudio.
            if (channelViews[multiWinLayout.getSelectedId()].isSoundOn()) {
                channelViews[multiWinLayout.getSelectedId()].muteAudio();
                channelViews[multiWinLayout.getSelectedId()].stopTalkCapture();
            } else {
                channelViews[multiWinLayout.getSelectedId()].stopAudio();
            }
        }

        return true;
        
    }

    /**
     * A stored true for "video_scale" plus the device id gives 0; false or no stored value gives
     * 1.
     */
    public final int getVideoScaleType(String devId) {
        return PreferenceHelper.getInstance(this).getBoolean("video_scale" + devId, false) ? 0 : 1;
    }
}
