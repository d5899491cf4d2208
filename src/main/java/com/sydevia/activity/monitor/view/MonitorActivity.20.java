/*
 * Runs live preview for one or more device channels. Each window of multiWinLayout is backed by a
 * RealPlayPresenter in channelViews, indexed by the layout's selected id, and the device ids and
 * types come from the "devIds" and "devTypes" intent extras. Lifecycle callbacks drive playback:
 * onStop stops channels and saves split and lens layout to PreferenceHelper, onRestart flags
 * isRecording so that onResume resets zoom and restarts, and onDestroy releases players, handlers,
 * receivers and observers. FunSDK ability queries decide PTZ support, sound mode and split layout.
 * Clicks, spinner picks, switches, touches and bus events all read and write the same shared
 * fields.
 */
package com.sydevia.activity.monitor.view;

import app.ui.adapter.DotAdapter;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import aov.AovTask;
import app.ui.PermissionActivity;
import callback.MonitorCallback;
import callback.VideoCallback;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.PanoramaView;
import com.ui.controls.PtzView;
import com.xm.device.idr.entity.IDRStateResult;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.SearchDevApActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.VideoCallFinishEvent;
import com.sydevia.devset.panoramic.view.PanoramicPTZActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.service.push.AlarmPushService;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import com.sydevia.widget.SwitchFishEyeView;
import app.common.FishEyeCache;
import app.common.PermissionHelper;
import convert.ByteConverter;
import device.DeviceTypeUtils;
import app.alarm.AnimationHelper;
import app.alarm.DeviceOnlineChecker;
import app.alarm.OrientationHelper;
import java.util.Iterator;
import java.util.Map;
import app.callback.ArrowListener;
import app.callback.ContentListener;
import app.callback.ExtendedListener;
import app.callback.FishEyeListener;
import app.callback.ItemListener;
import app.callback.NotifyListener;
import app.callback.RangeListener;
import manager.DeviceHelper;
import app.player.video.PlayerBase;
import org.greenrobot.eventbus.ThreadMode;
import app.lanrevex.IotAlarmListener;
import app.lanrevex.PanelCallback;
import app.preview.ChannelPlayInfo;
import app.preview.RealPlayPresenter;
import preview.PreviewLifecycle;
import app.preview2.ZoomController;
import app.wifi.PtzControlSession;
import util.AppUtils;
import utils.PreferenceHelper;

/**
 * Also serves as the listener for its own windows, spinner, switches and long clicks, so many
 * callbacks here are entered from the views rather than from the lifecycle.
 */
public class MonitorActivity extends PermissionActivity implements ButtonCheck.OnButtonClickListener, MultiWinLayout.OnMultiWndListener,
        RangeListener, AdapterView.OnItemSelectedListener, ContentListener, ArrowListener, ExtendedListener,
        CompoundButton.OnCheckedChangeListener, PanelCallback, IotAlarmListener, FishEyeListener, ItemListener, NotifyListener,
        MonitorCallback, View.OnLongClickListener, SignalInfoManager.SignalListener, VideoCallback {
    public int splitMode2 = 1;
    /**
     * Armed by onTouch on ACTION_DOWN over the split spinner and cleared after one onItemSelected,
     * so only a selection the user starts is acted on.
     */
    public boolean isAutoMode = true;
    public String[] channelNames;
    /**
     * Every pending message on this handler is dropped in onNewIntent, onStop and onDestroy.
     */
    public Handler uiHandler = new Handler();

    public MultiWinLayout multiWinLayout;
    public boolean autoPlay = true;

    public RealPlayPresenter[] channelViews;
    public RealPlayPresenter rightPlayer;
    public OrientationHelper orientationHelper2;
    public MonitorBottomFragment bottomFragment;
    public RealPlayPresenter leftPlayer;
    public RecyclerView channelList;
    public View lineVertical;
    public ZoomController scaleController;
    public ButtonCheck btnAudio;
    public DeviceHelper deviceHelper;
    public AnimationHelper seekBarController;
    public View coverLayout;
    public RelativeLayout extraLayout2;
    public PtzView ptzView;
    public PtzLocateView ptzLocateView;
    public PtzLocateView ptzLocateView2;
    public PtzLocateView leftPtzLocateView;
    public SignalInfoManager deviceFragment;
    public PtzControlSession alarmHelper;
    /**
     * Bound to the looper of the thread that builds the activity. onDestroy stops the running
     * alarm session before clearing it.
     */
    public Handler delayHandler = new Handler(Looper.myLooper());
    public boolean fakeBulletShown = false;
    public boolean dualMode;
    public ImageView pipImage;
    public ButtonCheck adaptButton;
    public boolean hasCheckedSoftVersion;
    public DotAdapter ptzController;
    public TextView displayModeText;
    public Spinner modeSpinner;
    public SwitchFishEyeView switchFishEyeView;
    public boolean ignoreNextLongClick;
    public PanoramaView panoramaView;
    public ImageView panoramaIcon;
    public MultiWinLayout secondWinLayout;
    public MultiWinLayout bulletWinOne;
    public RealPlayPresenter auxPlayer;
    public PtzLocateView bottomPtzLocateView;
    public ButtonCheck talkButton2;
    public ButtonCheck lightButton;
    public ButtonCheck lightButton2;
    public BatteryView batteryView;

    public boolean isRecording;
    public boolean fullScreen = false;
    public NetworkChangeReceiver batteryReceiver;
    public int[] channelIds;
    /**
     * One flag per channel list entry. refreshSplitControls sets exactly one to true and hands the
     * array to ptzController.
     */
    public boolean[] channelSelected;
    public boolean isFishEyeMode;
    public boolean extraLayoutVisible;
    public WindowManager.LayoutParams windowParams;
    public RotationObserver rotationObserver;
    /**
     * While null, applySoundForChannel cannot decide the sound mode and starts a device lookup
     * instead.
     */
    public Map<String, Boolean> abilityFlags;
    public AovTask[] players;

    public PreviewLifecycle orientationHelper;
    /**
     * Holds the "fromActivity" extra. It is compared with class simple names in onBackPressed and
     * onDestroy to decide how to leave the screen.
     */
    public String currentDevice = null;

    /**
     * Read from the intent in onNewIntent and set back to null right after resetSplitView has used
     * it.
     */
    public int[] reviewHandles;

    /**
     * Starts at 21, which is one of the three full-screen split modes (20, 21, 22) that
     * refreshSplitControls checks for.
     */
    public int splitMode = 21;

    /**
     * Starts at -1, which matches none of the channel values tested in refreshSplitControls, so
     * the channel list stays hidden until one is set.
     */
    public int currentChannel = -1;
    public int selectedWindow = 0;

    /**
     * Watches the system auto-rotate setting so that a change made while the screen is open is
     * applied at once.
     */
    public class RotationObserver extends ContentObserver {
        public ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        //设置观察者
        public void register() {
            // Listens only to the exact ACCELEROMETER_ROTATION URI (notifyForDescendants is
            // false). unregister must be called before the activity goes away, as onDestroy does.
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void unregister() {
            mResolver.unregisterContentObserver(this);
        }

        @Override
        public void onChange(boolean selfChange) {
            // The work is posted to handler rather than run inline, so the orientation and layout
            // calls run on that handler's thread.
            MonitorActivity.this.handler.post(new Runnable() {
                @Override
                public void run() {
                    // With auto-rotate on, sensor orientation is turned on. Otherwise the screen
                    // is forced to portrait, PTZ is turned off and the scale layout is rebuilt.
                    if (OrientationHelper.getAutoRotateSetting() == 1) {
                        getAudioManager(MonitorActivity.this).enableSensorOrientation(MonitorActivity.this);
                    } else {
                        getAudioManager(MonitorActivity.this).switchToPortrait(MonitorActivity.this, true);
                        setPtzSupported(MonitorActivity.this, false);
                        updateScaleLayout(MonitorActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Shows the channel list only in a full-screen split mode (20, 21 or 22) when currentChannel
     * is one of 230, 231, 2320 or 2321. In that case PTZ is turned off on all three window layouts
     * and the method returns early.
     */
    public final void refreshSplitControls() {
        if (fullScreen && (splitMode == 20
                || splitMode == 21
                || splitMode == 22)) {
            if (currentChannel == 230
                    || currentChannel == 231
                    || currentChannel == 2320
                    || currentChannel == 2321) {
                // Mapping: 231 or 2321 gives PTZ target 0 and list entry 2; 230 gives target 2 and
                // entry 1; 2320 gives target 1 and entry 0.
                int deviceChannel = 2;

                if (currentChannel == 231 || currentChannel == 2321) {
                    updatePtzTarget(0);
                    deviceChannel = 2;
                } else if (currentChannel == 230) {
                    updatePtzTarget(2);
                    deviceChannel = 1;
                } else {
                    if (currentChannel == 2320) {
                        updatePtzTarget(1);
                    }
                    deviceChannel = 0;
                }
                // Exactly one entry ends up selected. For example, currentChannel 230 leaves
                // channelSelected as {false, true, false} when there are three entries.
                for (int i = 0; i < channelSelected.length; i++) {
                    if (i == deviceChannel) {
                        channelSelected[i] = Boolean.valueOf(true);
                    } else {
                        channelSelected[i] = Boolean.valueOf(false);
                    }
                }
                if (ptzController != null) {
                    ptzController.setSelections(channelSelected);
                }
                channelList.setVisibility(View.VISIBLE);
                bulletWinOne.setSupportPTZ(false);
                secondWinLayout.setSupportPTZ(false);
                multiWinLayout.setSupportPTZ(false);
                return;
            }
        }
        // In every other case the list is hidden. PTZ comes back on all layouts only in full
        // screen.
        channelList.setVisibility(View.GONE);
        if (fullScreen) {
            bulletWinOne.setSupportPTZ(true);
            secondWinLayout.setSupportPTZ(true);
            multiWinLayout.setSupportPTZ(true);
            // ptzView is shown only when the left player's device reports no PTZ ability,
            // currentChannel is 23 and lightButton is checked.
            if (!isPtzSupported(leftPlayer.getDevId())
                    && currentChannel == 23 && lightButton.isBtnChecked()) {
                ptzView.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean isMultiChnSplitSupported() {
        // True only when the selected window's device reports a positive MultiChnSplitWindows
        // ability.
        return FunSDK.GetDevAbility(channelNames[multiWinLayout.getSelectedId()], "OtherFunction/MultiChnSplitWindows") > 0;
    }

    /**
     * Sets one presenter's sound mode from abilityFlags for its device. The audio buttons change
     * only when that device is the one in the selected window.
     */
    public final void applySoundForChannel(RealPlayPresenter presenter) {
        if (presenter == null) {
            return;
        }
        String devId = presenter.getDevId();
        int channel = presenter.getChannel();
        // With no flags loaded yet, a lookup is chained through checkDeviceSearched, its result
        // goes to handleSearchResult, and the method returns without touching any button.
        if (abilityFlags == null) {
            un.g_2.m(info -> checkDeviceSearched(devId, info))
                    .P(oo.a_2.b())
                    .H(wn.a_2.a())
                    .M(result -> handleSearchResult(devId, channel, presenter, result));
            return ;
        }
        boolean result = StringUtils.contrast(channelNames[multiWinLayout.getSelectedId()], devId);
        Boolean flag = abilityFlags.get(devId);
        // A device missing from the map is treated as false.
        if (flag == null) {
            flag = false;
        }
        // Sound mode 0 with buttons at 1 applies only to a flagged device in single-window mode.
        // Any other case uses mode 1 with buttons at 0.
        if (flag && multiWinLayout.isSingleWindowMode()) {
            if (result) {
                talkButton2.setBtnValue(1);
                btnAudio.setBtnValue(1);
            }
            presenter.setSoundMode(0);
        } else {
            if (result) {
                talkButton2.setBtnValue(0);
                btnAudio.setBtnValue(0);
            }
            presenter.setSoundMode(1);
        }
    }

    /**
     * Shrinks coverLayout to 1/(zoomLevel+1) of fl_extra_layout minus a 2dp margin on each side.
     * For example, zoom 1 with a 400px wide parent and a 4px margin gives (400-8)*0.5 = 196px.
     */
    public final void scaleSecondaryView(float zoomLevel) {
        float widthRatio = 1.0f / (zoomLevel + 1.0f);
        ViewGroup.LayoutParams params = ((ViewGroup) findViewById(com.app.fxw.R.id.fl_extra_layout))
                .getLayoutParams();
        ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        int marginExtra = AppUtils.dp2px(this, 2.0F);
        layoutParams.width = (int) ((params.width - marginExtra * 2) * widthRatio);
        layoutParams.height = (int) ((params.height - marginExtra * 2) * widthRatio);
        // Changing the params alone does not resize the view; requestLayout makes the new size
        // take effect.
        coverLayout.requestLayout();
    }

    public final boolean isPtzSupported(String str) {
        // Any positive GetPtzAbility value counts as PTZ support; zero or a negative value means
        // none.
        return 0 < FunSDK.GetDevAbility(str, "OtherFunction/GetPtzAbility");
    }

    /**
     * Applies sound settings and then restores the saved split type for the selected device. The
     * argument i is a window index that is skipped when sound is applied to all windows.
     */
    public final void startChannelPlayback(int i) {
        // In single-window mode with several windows, only the selected presenter gets sound
        // settings. Otherwise every presenter except index i does.
        if (!(multiWinLayout.isSingleWindowMode() && multiWinLayout.hasMultipleWnds())) {
            int i2 = 0;
            while (true) {
                if (i2 >= channelViews.length) {
                    break;
                }
                if (i != i2) {
                    applySoundForChannel(channelViews[i2]);
                }
                i2++;
            }
        } else {
            applySoundForChannel(channelViews[multiWinLayout.getSelectedId()]);
        }
        // The fake-screen check is tried before the three-screen check, and each applies only in
        // single-window mode. Both read the saved type with a default of 0 but apply it through
        // different methods.
        if (isThreeScreenSupportedFor(channelViews[multiWinLayout.getSelectedId()].getDevId()) && multiWinLayout.isSingleWindowMode()) {
            splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getPtzDirection(), 0);
            FunSDK.Log("StartPlayer Support fake screen SplitWndType:" + splitMode);
            dealWithFakeSplitWndType();
        } else if (isThreeScreenSupported(channelViews[multiWinLayout.getSelectedId()].getDevId()) && multiWinLayout.isSingleWindowMode()) {
            splitMode = PreferenceHelper.getInstance(this).getInt("last_fake_multi_chn_split_wnd_type" + getPtzDirection(), 0);
            FunSDK.Log("StartPlayer Support Three Screen SplitWndType:" + splitMode);
            applySplitWindowType();
        } else {
            FunSDK.Log("StartPlayer Not support fake screen");
        }
        // Scaling is allowed only while splitMode2 is 1.
        setScaleEnabled(splitMode2 == 1);

    }

    @Override
    public void onRefreshRequested() {
        handleFishEyeFrame(null, null);
    }

    @Override
    public boolean onWndClick(int wndId, View view) {
        // One click is swallowed after a long click has set this flag, and the flag is cleared by
        // that click.
        if (this.ignoreNextLongClick) {
            this.ignoreNextLongClick = false;
            return false;
        }
        if (this.seekBarController.isShowing()) {
            this.seekBarController.hide();
        } else {
            this.seekBarController.show();
        }
        this.switchFishEyeView.dismiss();
        if (!isLayoutAvailable()) {
            // The level is masked to 0..255, and the battery view is shown only for 1..100. For
            // example, a masked value of 0 or 255 hides it.
            int power = DeviceTypeUtils.getBatteryLevel(getContext(), channelViews[wndId].getDevId()) & 0xff;
            if (power <= 0 || power > 100) {
                this.batteryView.setVisibility(View.GONE);
            } else {
                this.batteryView.setVisibility(View.VISIBLE);
                this.batteryView.setPercent(power);
            }
        }
        // Every window click resets the PTZ target to 0 and restores the PTZ view. Returning false
        // leaves the click unconsumed.
        updatePtzTarget(0);
        restorePtzView();
        return false;
    }

    // Uses the second-highest stream ability bit to choose the button icon
    public final void updateSplitButtonBg(final String str, final int i) {
        if (str == null || str.length() == 0) {
            return;
        }
        // Scans bits 7 down to 0 of the DSS ability. For example, 0b00001010 sets i2 to 3 and then
        // i3 to 1, so icon index 1 is used.
        int temp = FunSDK.GetDSSAbility(str, 0);
        int i2 = 0;
        int i3 = 0;
        for (int b = 7; b >= 0; b--) {
            if (i2 == 0) {
                if ((1 << b & temp) != 0) {
                    i2 = b;
                }
            } else if ((1 << b & temp) != 0) {
                i3 = b;
                break;
            }
        }
        btnAudio.setNormalBg(streamIconIds[i3]);
        btnAudio.setSelectedBg(com.app.fxw.R.drawable.hd);
        talkButton2.setNormalBg(streamIconIds[i3]);
        talkButton2.setSelectedBg(com.app.fxw.R.drawable.hd);
        talkButton2.invalidate();
    }

    public final boolean isScaleBySupportApp(String str) {
        String pid = AppUtils.getDevicePid(this, str);

        // The flag is stored per product id, so all devices that share a pid share the answer. It
        // defaults to false.
        return PreferenceHelper.getInstance(this).getBoolean("support_scale_by_app_pid" + pid, false);
    }

    // 停全部
    public final void stopAllChannels2() {
        // Stops at most the first four channel views, even when more exist.
        for (int i = 0; i < 4 && i < channelViews.length; i++) {
            RealPlayPresenter nowPlayer = channelViews[i];
            savePipZoom(nowPlayer);
            if (scaleController.getLensCount() > 0) {
                // The lens view type is saved per device only when the scale controller reports at
                // least one lens.
                PreferenceHelper.getInstance(this).putInt("last_multi_lens_view_type" + channelViews[i].getDevId(), selectedWindow);
            }
            channelViews[i].stopRecord();
            channelViews[i].stop();
            channelViews[i].reset();
            // autoPlay is set back to true so that a later start plays again automatically.
            this.autoPlay = true;
            DeviceOnlineChecker.getInstance().removeListener(channelViews[i].getDevId(), this);
        }
        deviceHelper.release();
        if (auxPlayer != null) {
            auxPlayer.release();
        }

        // The side players are stopped only when they are not scaling.
        if (leftPlayer != null && !leftPlayer.isScaling()) {
            leftPlayer.stop();
        }
        if (rightPlayer != null && !rightPlayer.isScaling()) {
            rightPlayer.stop();
        }
        // Dual mode saves splitMode under the normal split key for the first device. Otherwise it
        // is saved under the fake-split key, and only if the first view is scaling.
        if (dualMode) {
            PreferenceHelper.getInstance(this).putInt("last_multi_chn_split_wnd_type" + channelViews[0].getDevId(), this.splitMode);
        } else if (channelViews[0].isScaling()) {
            PreferenceHelper.getInstance(this).putInt("last_fake_multi_chn_split_wnd_type" + channelViews[0].getDevId(), this.splitMode);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, Back only returns to portrait and the activity stays open.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientationHelper2.switchToPortrait(this, true);
        } else {
            // MainActivity is reopened first only when the simple name of SearchDevApActivity or
            // NotPreviewActivity contains currentDevice. A null currentDevice never matches.
            if (org.apache.commons.lang3.StringUtils.contains(SearchDevApActivity.class.getSimpleName(), this.currentDevice)
                    || org.apache.commons.lang3.StringUtils.contains(NotPreviewActivity.class.getSimpleName(), this.currentDevice)) {
                DataCenter.getInstance().setLastLoginType(1);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    // Click switch
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean enable) {
        // isPressed limits handling to user touches, so state set from code does not loop back
        // into light or alarm actions.
        if (compoundButton.isPressed()) {
            if (compoundButton.getId() == com.app.fxw.R.id.light_switch) {
                // In full screen only switching the light on acts. Outside full screen both states
                // go to bottomFragment.
                if (this.fullScreen) {
                    if (enable) {
                        enableLight();
                    }
                } else if (enable) {
                    this.bottomFragment.setLightOn(true);
                } else {
                    this.bottomFragment.setLightOn(false);
                }
            } else if (compoundButton.getId() == com.app.fxw.R.id.manual_switch && enable) {
                startIntelliAlarmTimer();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Orientation 2 is landscape and 1 is portrait. The layout is rebuilt before the super
        // call.
        if (newConfig.orientation == 2) {
            restoreLayout();
        } else if (newConfig.orientation == 1) {
            restoreNormalLayout();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        if (delayHandler != null) {
            // The alarm is switched off on the device before the session stops, so a running
            // session never outlives the screen without that message.
            if (alarmHelper != null && alarmHelper.isRunning()) {
                sendIntelAlarmCtrl(false);
                alarmHelper.stop();
            }
            delayHandler.removeCallbacksAndMessages(null);
        }
        uiHandler.removeCallbacksAndMessages(null);
        // For IDR devices, the first player's status is reported when the screen is destroyed,
        // with status 10000 passed on as 10003.
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            if (players != null && players.length > 0 && players[0] != null) {
                int status = players[0].getStatus();
                if (status == 10000) {
                    status = 10003;
                }
                up.c_2.c().k(new IDRStateResult(channelNames[0], status));
            }
        }
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.release();
                }
            }
        }
        resetPlayState();
        up.c_2.c().r(this);
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }
        if (rotationObserver != null) {
            rotationObserver.unregister();
        }
        // Only when launched from AlarmPushService is the keyguard re-enabled under a lock named
        // after this activity.
        if (org.apache.commons.lang3.StringUtils.contains(currentDevice, AlarmPushService.class.getSimpleName())) {
            KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock(this.getLocalClassName());
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
            }
        }
        // Each helper is checked for null because setup may not have created it.
        if (orientationHelper != null) {
            orientationHelper.destroy();
        }
        if (orientationHelper2 != null) {
            orientationHelper2.release(this);
        }
        if (deviceFragment != null) {
            deviceFragment.removeListener(this);
        }
        cancelPendingRunnable();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Handles a split spinner pick at most once per arming. isAutoMode is cleared even for
        // other spinners, so the next pick needs a new touch.
        if (isAutoMode) {
            if (adapterView.getId() == com.app.fxw.R.id.monitor_split) {
                // Coming out of fish-eye mode replaces the picked position: 0 when fish-eye is
                // enabled for the device, else its saved scale type. The spinner is updated to
                // match.
                if (isFishEyeMode) {
                    isFishEyeMode = false;
                    if (isFishEyeEnabled(channelNames[multiWinLayout.getSelectedId()], 0)) {
                        i = 0;
                    } else {
                        i = getVideoScaleType(channelNames[multiWinLayout.getSelectedId()]);
                    }
                    modeSpinner.setSelection(i, true);
                }
                // Position 0 saves video_scale as true and position 1 as false, both per device
                // before the layout refresh. Position 2 toggles trans mode instead.
                if (i == 0) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + channelNames[multiWinLayout.getSelectedId()], true);
                    refreshLayout();
                } else if (i == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("video_scale" + channelNames[multiWinLayout.getSelectedId()], false);
                    refreshLayout();
                } else if (i == 2) {
                    toggleTransMode();
                }
            }
            isAutoMode = false;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Only a long press on the panorama icon opens PanoramicPTZActivity. Returning true
        // consumes every long press, so no click follows it.
        if (view == this.panoramaIcon) {
            startActivity(new Intent(this, PanoramicPTZActivity.class));
        }
        return true;
    }

    // Nick name
    @up.m_2(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        // Only message id 0x02 is handled, and only for devices with a cached fish-eye frame under
        // devId + "0".
        if (messageEvent.getMessageId() != 0x02) {
            return;
        }
        if (FishEyeCache.getInstance().getFrame(messageEvent.getDevId() + "0") == null) {
            return;
        }
        // The new name is found by matching the device MAC bytes against the event's devId. The
        // loop stops at the first match.
        Iterator<SDBDeviceInfo> it = DataCenter.getInstance().getDeviceList().iterator();
        String name = "";
        while (it.hasNext()) {
            SDBDeviceInfo sDBDeviceInfo = it.next();
            if (ByteConverter.bytesToString(sDBDeviceInfo.st_0_Devmac).equals(messageEvent.getDevId())) {
                name = ByteConverter.bytesToString(sDBDeviceInfo.st_1_Devname);
                break;
            }
        }
        RealPlayPresenter[] realPlayPresenterArr = channelViews;
        int length = realPlayPresenterArr.length;
        // Every channel view whose first play info has this devId gets both its stored name and
        // its shown channel name updated.
        for (int i = 0; i < length; i++) {
            PlayerBase realPlayPresenter = realPlayPresenterArr[i];

            if (((ChannelPlayInfo) realPlayPresenter.getPlayView().getPlayInfo(0)).devId.equals(messageEvent.getDevId()) && name != null && name != "") {
                ((ChannelPlayInfo) realPlayPresenter.getPlayView().getPlayInfo(0)).devName = name;
                realPlayPresenter.getPlayView().setChnName(0, name);
            }
        }

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Pending UI work meant for the old intent is dropped before the new extras replace the
        // device arrays.
        uiHandler.removeCallbacksAndMessages(null);
        setIntent(intent);
        channelNames = getIntent().getStringArrayExtra("devIds");
        channelIds = getIntent().getIntArrayExtra("devTypes");
        currentDevice = getIntent().getStringExtra("fromActivity");
        reviewHandles = getIntent().getIntArrayExtra("reviewHandles");
        buildDeviceIndexMap();
        // The first device id must exist, because the split button icon is chosen from it before
        // the split view is rebuilt.
        updateSplitButtonBg(channelNames[0], 0);
        resetSplitView();
        reviewHandles = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (orientationHelper != null) {
            orientationHelper.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Flags a return from the stopped state so that onResume resets zoom and restarts playback
        // once.
        this.isRecording = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.resume();
                }
            }
        }
        // Each window's zoom goes back to 1 with no offset before the restart, and then the flag
        // is cleared.
        if (isRecording) {
            int i = 0;
            while (i < channelViews.length) {
                channelViews[i].setZoom(1.0f, 0.0f, 0.0f);
                i++;
            }
            stopAllChannels();
            isRecording = false;
        }
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            DeviceTypeUtils.onPreviewResume(channelNames[0]);
        }
        if (orientationHelper != null) {
            orientationHelper.resume();
        }
        panoramaView.setPositiveSitching(PreferenceHelper.getInstance(this).getBoolean("isPositiveSitching", true));
        refreshDeviceTitle(multiWinLayout.getSelectedId());
        boolean isAutoBright = PreferenceHelper.getInstance(this).getBoolean("is_auto_brightest", false);
        if (isAutoBright) {
            // Brightness is the system value over 255 plus 0.1, capped at 1. For example, 204
            // gives 0.9 and 250 gives 1.0.
            final float systemBrightness = AppUtils.getSystemBrightness(this) / 255.0f;
            windowParams.screenBrightness = Math.min(systemBrightness + 0.1f, 1.0f);
            getWindow().setAttributes(windowParams);
        }
        // The display text and adapt button follow the video_scale flag saved for the selected
        // window's device, which defaults to full-screen display.
        boolean flag = PreferenceHelper.getInstance(this).getBoolean("video_scale" + channelViews[multiWinLayout.getSelectedId()].getDevId(), false);
        if (!flag) {
            displayModeText.setText(FunSDK.TS("TR_Full_Screen_Display"));
            adaptButton.setBtnValue(0);
        } else {
            displayModeText.setText(FunSDK.TS("TR_Adaptation_Display"));
            adaptButton.setBtnValue(1);
        }
        if (bottomFragment != null) {
            // Both light buttons are reset to off, and the fragment is synced with the now
            // unchecked state.
            lightButton.setBtnValue(0);
            lightButton2.setBtnValue(0);
            this.bottomFragment.refreshLightState(lightButton.isBtnChecked());
        }
        fakeBulletShown = false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // -1 drops the brightness override so that the window follows the system brightness again.
        windowParams.screenBrightness = -1.0f;
        getWindow().setAttributes(windowParams);
        uiHandler.removeCallbacksAndMessages(null);
        // Stopping the channels also saves split type and lens view per device, and onRestart then
        // arranges the restart.
        stopAllChannels2();
        bottomFragment.onHostStop();
        bottomFragment.setLightOn(false);
        channelViews[multiWinLayout.getSelectedId()].setTalking(false);
        if (players != null) {
            for (AovTask aovTask : players) {
                if (aovTask != null) {
                    aovTask.pause();
                }
            }
        }
        if (DeviceTypeUtils.isIdrDevice(channelIds[0])) {
            DeviceTypeUtils.onPreviewStop();
        }
        hidePipLayout();
        // All four PTZ locate views are hidden so that none is left showing when the screen
        // returns.
        ptzLocateView.setVisibility(View.GONE);
        ptzLocateView2.setVisibility(View.GONE);
        leftPtzLocateView.setVisibility(View.GONE);
        bottomPtzLocateView.setVisibility(View.GONE);
        super.onStop();
        DialogHelper.dismissAll();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Only ACTION_DOWN on the split spinner does work. UP and CANCEL, and DOWN on other views,
        // return false so normal handling continues.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
                return false;
            }
        } else if (view.getId() != com.app.fxw.R.id.monitor_split) {
            return false;
        } else {
            isAutoMode = true;
            // While the selected window is talking, a toast is shown and the touch is consumed so
            // the spinner does not open.
            if (channelViews[multiWinLayout.getSelectedId()].isTalking()) {
                Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), 0).show();
                return true;
            }
        }
        view.getId();
        return false;
    }

    @up.m_2(threadMode = ThreadMode.MAIN)
    public void onVideoCloseEvent(VideoCallFinishEvent videoCallFinishEvent) {
        // Acts only on Harmony OS. A stop event runs onStop directly, and any other event resumes
        // playback of all windows.
        if (PermissionHelper.isHarmonyOs()) {
            if (videoCallFinishEvent.isStop()) {
                onStop();
            } else {
                playAll();
            }
        }
    }

}
