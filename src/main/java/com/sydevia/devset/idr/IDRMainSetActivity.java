/*
 * Runs the settings screen for a battery-powered device: it wakes the device, reads its
 * capabilities, and shows or hides each menu row to match, then opens the sub-screen for whichever
 * row is tapped. Startup is a chain of calls. The wake-up success callback requests
 * SystemFunction, and that reply fans out into the VideoWidget, channel title, language and cloud
 * queries, each reply arriving in OnFunSDKResult and sent on by its config name. Renaming is a
 * second chain: VideoWidget set, channel title write, then either a JPEG title OSD upload or a
 * dot-matrix title upload, and finally the device record change. AovTask owns the wake state,
 * which the lifecycle callbacks pause, resume, restart and release.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;

import app.alarm.PushLinkManager;
import app.alarm.TitleOsdLoader;
import app.alarm.WorkModeManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChnTitleOSDCharParamBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.VideoWidgetBean;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.AovWorkModeBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.DevStorageSettingActivity;
import com.sydevia.devset.cameralink.CameraLinkSetActivity;
import com.sydevia.devset.idr.aov.AOVWorkingModeActivity;
import com.sydevia.devset.idr.aov.AovBatteryManagerActivity;
import com.sydevia.devset.idr.batteryandworkmode.BatteryWorkModeActivity;
import com.sydevia.devset.idr.intervalmanager.IntervalManagerActivity;
import com.sydevia.devset.idr.keymanager.KeyManagerActivity;
import com.sydevia.devset.idr.nodisturb.NoDisturbActivity;
import com.sydevia.devset.idr.reservation.CallListActivity;
import com.sydevia.devset.idr.workmode.WorkModeActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.devicelist2.DeviceListPresenter;

import app.common.BitmapUtils;
import app.common.DeviceAbility;
import common.FeatureSwitch;
import app.common.LogUtils;
import app.common.NetworkUtils;
import app.common.PasswordUtils;
import app.common.TokenCache;
import app.common.ToastUtil;

import app.track.EventLogBuilder;
import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.Lifecycle;
import app.track.TrackEvent;

import app.ui.ErrorHandler;

import app.masteraccount.DeviceUserModel;

import device.DeviceTypeUtils;

import aov.AovCallbacks;
import aov.AovTask;

import kotlin.Triple;

import ability.AbilityManager;
import ability.DeviceCallback;

import convert.ByteConverter;


import loading.LoadingDialog;


/**
 * The shared loader from getLoadingDialog() is shown at the start of each chain and dismissed by
 * whichever reply ends it or fails, so a branch that neither dismisses it nor sends a follow-up
 * request leaves it on screen.
 */
public class IDRMainSetActivity extends BaseActivity {
    /**
     * Every row is registered in initViews for both plain clicks and right-side clicks, so all of
     * them reach onItemClick with their view id.
     */
    public ListSelectItem devNameItem, pwdSetItem, languageItem, intelligentAlertItem, intervalManagerItem,
            callReservationItem, noDisturbItem, keyManagerItem, workModeItem, voiceVideoSetItem, lightSetItem,
            roadLampSetItem, sdCardSetItem, ptzSetItem, basicCameraLinkItem, storageCloudItem, aboutSetItem,
            batteryItem, batteryWorkModeItem, aovWorkModeItem, batteryManagerItem, advanceSetItem;
    /**
     * Hidden text view used to lay out the device name; its pixels become the dot-matrix title,
     * and its width is kept a multiple of 8 by setOsdText.
     */
    public TextView osdTextView;

    /**
     * Kept as a field so the rename TextWatcher can rewrite the text and change the length limit
     * while the dialog is open; the watcher returns early while it is still null.
     */
    public EditTextDialog devNameDialog;
    public TitleOsdLoader osdManager;

    /**
     * Rebuilt on each upload from the current size of osdTextView.
     */
    public SDK_TitleDot titleDot;
    /**
     * Stays null until a non-empty MultiLanguage list arrives; the language row click only toggles
     * the spinner once it exists.
     */
    public ExtraSpinner<Integer> languageSpinner;
    /**
     * Parsed VideoWidget config, whose channel title name is edited on rename and sent back whole;
     * rename skips the VideoWidget step while it is null.
     */
    public VideoWidgetBean videoWidget;
    /**
     * Channel titles read with command 1048; on a rename the entry at getChnId() is replaced and
     * the whole list is written back.
     */
    public List<String> channelTitles;
    /**
     * Last General.Location.Language config read from the device; a language choice edits this
     * object in place and sends all of it, so nothing is sent before the first read.
     */
    public JSONObject configJson;
    /**
     * Language codes from the MultiLanguage reply; the spinner values are indexes into this array
     * and the display names are their FunSDK translations.
     */
    public String[] languages;
    /**
     * Wakes the device with channel 21 and this device id, reports battery state, and must be
     * paused, resumed and released with this screen's lifecycle.
     */
    public AovTask wakeUpManager;
    /**
     * Whether the low battery dialog may be shown; loaded from lowElectricRemindMap each time the
     * level is in the low range.
     */
    public boolean lowElectricWarning = Boolean.FALSE;
    /**
     * Last reported battery percent, or -1 until the first power callback; passed to the work mode
     * and battery manager screens.
     */
    public int batteryLevel = -1;
    public boolean isCharging = false;
    /**
     * Static, so it is shared by every instance of this screen and keyed by device id: TRUE the
     * first time a low level is seen, FALSE once the user turns the reminder off, which then holds
     * for later visits too.
     */
    public static HashMap<String, Boolean> lowElectricRemindMap = new HashMap<>();

    /**
     * Pass sleepOnExit as true when the device should be put back to its prior state on exit;
     * onDestroy, onRestart and the SystemFunction reply all read this flag from the intent.
     */
    public static void launchSetting(Context context, int storageType, boolean sleepOnExit) {
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("storage", storageType);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnExit);
        context.startActivity(intent);
    }


    /**
     * Sends a tap on a row's right-side control through performClick, so it takes the same
     * onItemClick path as a tap on the row.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem listSelectItem, View view) {
            listSelectItem.performClick();
        }
    };

    public DeviceListPresenter sharedDevNameManager;
    public boolean isMiniProgramAvailable;
    public ListSelectItem wxCallItem;

    /**
     * Views are bound before initDevice runs, because initDevice writes the device name into them
     * straight away.
     */
    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.idrset_main_act);
        initViews();
        initDevice();
    }

    /**
     * Starts the wake-up before anything else; every device query waits for
     * wakeUpCallback.onSuccess, which requests SystemFunction.
     */
    public final void initDevice() {
        getLoadingDialog().show(FunSDK.TS("Waking_up"));
        // Makes the loader non-cancelable, so the user cannot dismiss it while the device is still
        // waking.
        LoadingDialog.getInstance(this).setCancelable(false);
        pushManager = new PushLinkManager(this, this);
        // The push manager must exist before any 5072 reply, because resetDevicePush uses it.
        wakeUpManager = new AovTask(this, 21, getDevId());
        wakeUpManager.wakeUp(wakeUpCallback);
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (devInfo != null) {
            devNameItem.setRightText(devInfo.getDevName());
            setOsdText(devInfo.getDevName());
            // Shared devices cannot rename through this row, so it is hidden; their renames go
            // through the shared nickname path instead.
            if (devInfo.isSharedDev()) {
                devNameItem.setVisibility(View.GONE);
            }
        }
        // Used only for shared devices, to update the nickname in place of the device-side title.
        sharedDevNameManager = new DeviceListPresenter(this);
        initOsdHelper();
    }

    /**
     * 初始化OSD标题助手
     */
    public final void initOsdHelper() {
        // The query result decides the path. With parameters, the first entry supplies the colors
        // and heights for the JPEG titles. With no parameters or a failed query, it falls back to
        // the dot-matrix upload. A failed JPEG send also falls back to the dot-matrix upload, and
        // a successful one goes straight to saving the device record.
        osdManager = new TitleOsdLoader(new TitleOsdLoader.TitleOsdCallback() {
            @Override
            public void onTitleOsdResult(boolean success, List<ChnTitleOSDCharParamBean> osdParams) {
                if (success && osdParams != null && !osdParams.isEmpty()) {
                    // 取第一个OSD信息绘制bitmap
                    updateOsdBitmap(osdParams.get(0));
                } else {
                    // 查询失败或查询不到OSD信息时，走默认OSD信息上传
                    uploadTitleDot();
                }
            }

            @Override
            public void onJpegTitleResult(boolean success) {
                if (success) {
                    saveDeviceName();
                } else {
                    uploadTitleDot();
                }
            }
        });
    }

    /**
     * Binds every row, attaches the shared click handlers, and sets the visibility rules that need
     * only local account data; device-dependent rows are set later from the SystemFunction reply.
     */
    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
               // An open language dropdown is closed first, so the first back tap never leaves the
               // screen; onBackPressed follows the same rule.
               if (languageItem.isExtraViewShown()) {
                   languageItem.toggleExtraView();
                   return;
               }
                IDRMainSetActivity.this.finish();
            }
        });
        osdTextView = findViewById(R.id.osd_tv);
        // menu
        List<ListSelectItem> items = new ArrayList<>();
        devNameItem = findViewById(R.id.lsi_dev_name);
        items.add(devNameItem);
        pwdSetItem = findViewById(R.id.pwd_set);
        items.add(pwdSetItem);
        languageItem = findViewById(R.id.lsi_dev_language);
        items.add(languageItem);
        intelligentAlertItem = findViewById(R.id.intelligent_alert);
        items.add(intelligentAlertItem);
        wxCallItem = findViewById(R.id.wx_call);
        items.add(wxCallItem);

        intervalManagerItem = findViewById(R.id.interval_manager);
        items.add(intervalManagerItem);
        callReservationItem = findViewById(R.id.notice_call_reservation);
        items.add(callReservationItem);
        noDisturbItem = findViewById(R.id.no_disturb);
        items.add(noDisturbItem);
        keyManagerItem = findViewById(R.id.key_mananger);
        items.add(keyManagerItem);
        workModeItem = findViewById(R.id.work_mode);
        items.add(workModeItem);
        voiceVideoSetItem = findViewById(R.id.lsi_voice_video_set);
        items.add(voiceVideoSetItem);
        lightSetItem = findViewById(R.id.lsi_light_set);
        items.add(lightSetItem);
        roadLampSetItem = findViewById(R.id.lsi_road_lamp_set);
        items.add(roadLampSetItem);
        sdCardSetItem = findViewById(R.id.lsi_sd_card_set);
        items.add(sdCardSetItem);
        ptzSetItem = findViewById(R.id.lsi_ptz_set);
        items.add(ptzSetItem);
        basicCameraLinkItem = findViewById(R.id.basic_camera_link);
        items.add(basicCameraLinkItem);
        aboutSetItem = findViewById(R.id.about_set);
        items.add(aboutSetItem);

        storageCloudItem = findViewById(R.id.storage_cloud);
        items.add(storageCloudItem);

        batteryItem = findViewById(R.id.lis_battery);
        items.add(batteryItem);

        batteryWorkModeItem = findViewById(R.id.lis_battery_work_mode);
        items.add(batteryWorkModeItem);

        aovWorkModeItem = findViewById(R.id.lis_work_mode);
        items.add(aovWorkModeItem);

        batteryManagerItem = findViewById(R.id.lis_battery_manager);
        items.add(batteryManagerItem);

        advanceSetItem = findViewById(R.id.lsi_advance_set);
        items.add(advanceSetItem);

        // Each row gets both listeners, so adding a row to the list is enough to route it into
        // onItemClick.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOnClickListener(this);
            items.get(i).setOnRightClick(rightClickListener);
        }
        // Intelligent alerts need a logged-in account that also has either config-modify or
        // alarm-push permission on this device.
        if (DataCenter.getInstance().isLoggedIn(this) && (DataCenter.getInstance().hasModifyConfigPermission(getDevId()) || DataCenter.getInstance().hasAlarmPushPermission(getDevId()))) {
            intelligentAlertItem.setVisibility(View.VISIBLE);
        } else {
            intelligentAlertItem.setVisibility(View.GONE);
        }
        if (DeviceAbility.supportsPtz(getDevId(), getChnId())){
            ptzSetItem.setVisibility(View.VISIBLE);
        }else {
            ptzSetItem.setVisibility(View.GONE);
        }
        //设置密码
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId()) && TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))) {
            pwdSetItem.setVisibility(View.VISIBLE);
        } else {
            pwdSetItem.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches row taps by view id, logs a tracking event for most rows, and opens the matching
     * screen.
     */
    @Override
    public void onViewClick(int itemId) {
        // When ActivityCounter returns more than one for this item, the tap is dropped and no
        // screen or event is started.
        if (ActivityCounter.getInstance().count(this, itemId) > 1) {
            return;
        }
        if (itemId == R.id.lsi_dev_name) {
            showRenameDialog();
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_SET_NAME).send();
        } else if (itemId == R.id.pwd_set) {
            startActivity(new Intent(this, PassAndPermActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_PWD_AUTH).send();
        } else if (itemId == R.id.lsi_dev_language) {
            if (languageSpinner != null) {
                languageItem.toggleExtraView();
            }
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_DEV_LANGUAGE).send();
        } else if (itemId == R.id.intelligent_alert) {
           // Devices reporting the OtherFunction/AovMode ability get the AOV alert screen; all
           // others get the generic one.
           if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/AovMode") > 0) {
               startActivity(new Intent(this, AOVIntelligentAlarmActivity.class));
           } else {
               startActivity(new Intent(this, DevIntelligentAlertActivity.class));
           }
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_INTELLIGENT_ALERT).send();
        } else if (itemId == R.id.interval_manager) {
            startActivity(new Intent(this, IntervalManagerActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_INTERVAL_MANAGER).send();
        } else if (itemId == R.id.notice_call_reservation) {
            startActivity(new Intent(this, CallListActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_CALL_RESERVATION).send();
        } else if (itemId == R.id.no_disturb) {
            startActivity(new Intent(this, NoDisturbActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_NO_DISTURB).send();
        } else if (itemId == R.id.key_mananger) {
            startActivity(new Intent(this, KeyManagerActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_KEY_MANANGER).send();
        } else if (itemId == R.id.work_mode) {
            startActivity(new Intent(this, WorkModeActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_WORK_MODE).send();
        } else if (itemId == R.id.lsi_voice_video_set) {
            AudioAndVideoActivity.launch(this);
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_VOICE_VIDEO_SET).send();
        } else if (itemId == R.id.lsi_light_set) {
            // The AOV light screens need both the consumer light mode ability and the camera white
            // light ability; the double light box ability then picks between the two AOV screens,
            // and without both abilities the generic light screen opens.
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/ConsumerLightMode") > 0 &&
                    FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportDoubleLightBoxCamera") > 0) {
                    startActivity(new Intent(this, AOVDoubleLightSettingActivity.class));
                } else {
                    startActivity(new Intent(this, AOVBlackLightSettingActivity.class));
                }
            } else {
                LightSettingActivity.launch(this);
            }
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_LIGHT_SET).send();
        } else if (itemId == R.id.lsi_road_lamp_set) {
            startActivity(new Intent(this, AOVRoadLampSettingActivity.class));
        } else if (itemId == R.id.lsi_sd_card_set) {
            Intent intent = new Intent(this, DevStorageSettingActivity.class);
            intent.putExtra("isSd", true);
            startActivity(intent);
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_SD_CARD_SET).send();
        } else if (itemId == R.id.lsi_ptz_set) {
            PantiltSettingActivity.launch(this);
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_PTZ_SET).send();
        } else if (itemId == R.id.basic_camera_link) {
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_CAMERA_LINK).send();
            startActivity(new Intent(this, CameraLinkSetActivity.class));
        } else if (itemId == R.id.storage_cloud) {
            // A network type of 0 stops here with a toast before any cloud check.
            if (NetworkUtils.getNetworkType(this) == 0){
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_LONG).show();
            } else {
                boolean isPicOpen = AbilityManager.getInstance().checkAbility(this, getDevId(), "xmc.css.pic.support", false, null);
                boolean isVidOpen = AbilityManager.getInstance().checkAbility(this, getDevId(), "xmc.css.vid.support", false, null);
                // A non-master account on a device that already has picture or video cloud support
                // gets a tip instead of the web page, so only master accounts, or devices with
                // neither ability, reach the cloud page.
                if (!DeviceUserModel.checkMasterAccount(this,getDevId()) &&(isPicOpen || isVidOpen)) {
                    Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent;
                    if(AppUtils.isNewCloudWeb()) {
                        //      新版云存储
                        new EventLogBuilder(TrackEvent.CLICK_INTO_WEBVIEW_FROM_IDR_SET).send();
                        intent = new Intent(this, CloudWebActivity.class);

                    }else {
                        //老版云存储
                        intent = new Intent(this, OldCloudWebActivity.class);
                    }
                    // Both cloud web screens open on the "index" route.
                    intent.putExtra("routing","index");
                    startActivity(intent);
                }
            }
        } else if (itemId == R.id.about_set) {
            startActivity(new Intent(this, DevAboutSettingActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_ABOUT_DEV).send();
        } else if (itemId == R.id.lis_battery) {
        } else if (itemId == R.id.lis_battery_work_mode) {
            startActivity(new Intent(this, BatteryWorkModeActivity.class));
            new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_BATTERY_WORK_MODE).send();
        } else if (itemId == R.id.lis_work_mode) {
            Intent intent = new Intent(this, AOVWorkingModeActivity.class);
            intent.putExtra("curBattery", batteryLevel);
            intent.putExtra("isCharging", isCharging);
            // Started for result with request code 1; onActivityResult reads the chosen mode back
            // when the result code is 2.
            startActivityForResult(intent, 0x1);
        } else if (itemId == R.id.lis_battery_manager) {
            Intent intent = new Intent(this, AovBatteryManagerActivity.class);
            intent.putExtra("curBattery", batteryLevel);
            intent.putExtra("isCharging", isCharging);
            startActivity(intent);
        } else if (itemId == R.id.lsi_advance_set) {
            startActivity(new Intent(this, IDRAdvanceSetActivity.class));
        } else if (itemId == R.id.wx_call) {
            // The mini program is launched only when isMiniProgramAvailable is set; otherwise the
            // introduce page opens in CloudWebActivity, with name and pid only when the device
            // record is found.
            if (isMiniProgramAvailable) { // 直接打开小程序
                launchWxMiniProgram();
            } else { // 打开H5落地页
                SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                Intent intent = new Intent(this, CloudWebActivity.class);
                intent.putExtra("routing","introduce");
                intent.putExtra("goodsType","weixin.twecall");
                if (devInfo != null) {
                    intent.putExtra("devName", devInfo.getDevName());
                    intent.putExtra("devPid", AppUtils.getPid(this, getDevId()));
                }
                startActivity(intent);
            }
        }

    }

    /**
     * The length limit depends on the text: empty names, and names that PasswordUtils.isValidInput
     * accepts, may have 32 characters, and all others 21. The same rule runs on open, on every
     * edit and on confirm.
     */
    public final void showRenameDialog() {
        devNameDialog = EditTextDialog.showEditTextDialog(this, FunSDK.TS("modify_dev_name"), ""
                , devNameItem.getRightText(), devNameItem.getRightText(),
                StringUtils.isStringNULL(devNameItem.getRightText()) || PasswordUtils.isValidInput(devNameItem.getRightText()) ? 32 : 21,
                new EditTextDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String text) {
                // Gathers names of every other device, by comparing serial numbers with
                // getDevId(), so keeping the current name is not a clash.
                List<String> nameList = new ArrayList<>();
                for (SDBDeviceInfo devInfo : DataCenter.getInstance().getDeviceList()) {
                    if (!StringUtils.contrast(devInfo.getSN(), getDevId())) {
                        nameList.add(devInfo.getDevName());
                    }
                }

                for (String name : nameList) {
                    // Names are compared after trimming, so " Door" clashes with an existing "Door
                    // ". This check runs before the empty check, so a blank name can also be
                    // rejected as a duplicate of a blank device name.
                    if (name.trim().equals(text.trim())) {
                        ToastUtil.showShortToast(IDRMainSetActivity.this, FunSDK.TS("Device_name_already_exists"), true);
                        return;
                    }
                }

                // An empty or whitespace-only name is rejected with the 32-character tip text.
                if (StringUtils.isStringNULL(text) || StringUtils.isStringNULL(text.trim())) {
                    Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                    return;
                }
                // Confirm checks the limit again, because text set before the watcher changes the
                // limit may already be longer.
                if (PasswordUtils.isValidInput(text)) {
                    if (text.length() > 32) {
                        Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (text.length() > 21) {
                        Toast.makeText(IDRMainSetActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // The row is updated before the device replies, and later steps read the name back
                // from this row rather than from the dialog.
                devNameItem.setRightText(text);
                SDBDeviceInfo devInfo = DataCenter.getInstance().getCurrentDevInfo();
                // Shared devices only update the nickname; owned devices start the chain that
                // writes the VideoWidget title, then the channel titles, then the OSD image, then
                // the device record.
                if (devInfo.isSharedDev()) {
                    sharedDevNameManager.updateShareNickname(devInfo.getSN(), text);
                } else {
                    if (videoWidget != null) {
                        videoWidget.getChannelTitle().setName(text);
                    }
                    // Lays the new name out in osdTextView now, so a later dot-matrix upload
                    // renders the new name.
                    setOsdText(text);
                    getLoadingDialog().show();
                    if (videoWidget != null) {
                        // The reply comes back as a 5129 AVEnc.VideoWidget message, which moves
                        // the chain on to the channel title write.
                        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget", HandleConfigData.getSendData(getConfigName("AVEnc.VideoWidget"), "0x01", videoWidget), getChnId(), 8000, 0);
                    } else {
                        saveDeviceName();
                    }
                }
            }
        }, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (devNameDialog == null) {
                    return;
                }

                // '&' and '%' are stripped as they are typed, and the cursor is moved to the end
                // of the cleaned text.
                if (editable.toString().contains("&") || editable.toString().contains("%")) {
                    String replace = editable.toString().replace("&", "");
                    replace = replace.replace("%", "");
                    devNameDialog.setText2(replace);
                    devNameDialog.setSelection(replace.length());
                }
                // Recomputed on every edit, so changing the text can raise or lower the maximum
                // length and its tip.
                if (PasswordUtils.isValidInput(editable.toString()) || StringUtils.isStringNULL(editable.toString())) {
                    devNameDialog.setMaxLength(32);
                    devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                } else {
                    devNameDialog.setMaxLength(21);
                    devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                }
            }
        });
        // Sets the starting limit from the current name, because the watcher only runs once the
        // text is edited.
        if (PasswordUtils.isValidInput(devNameItem.getRightText()) || StringUtils.isStringNULL(devNameItem.getRightText())) {
            devNameDialog.setMaxLength(32);
            devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
        } else {
            devNameDialog.setMaxLength(21);
            devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
        }
    }

    /**
     * Builds the dropdown from languages, using each array index as the value, so the selected
     * value indexes straight back into languages.
     */
    public final void setupLanguageSpinner() {
        String[] displayNames = new String[languages.length];
        Integer[] values = new Integer[languages.length];
        for (int i = 0; i < languages.length; i++) {
            values[i] = i;
            displayNames[i] = FunSDK.TS(languages[i]);
        }
        languageSpinner = languageItem.getExtraSpinner();
        languageSpinner.initData(displayNames, values, R.layout.xm_ui_item_extraspinner_fxw);

        languageItem.setOnExtraSpinnerItemListener(new ExtraSpinner.OnExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String displayName, Integer value) {
                // With no config read yet, a choice only changes the spinner and nothing is sent;
                // otherwise the whole stored config is sent with the new code and the reply
                // arrives as a 5129 language message.
                if (configJson != null && languages != null) {
                    configJson.put("General.Location.Language", languages[value]);
                    getLoadingDialog().show();
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "General.Location.Language", configJson.toJSONString(), 0, 8000, 0);
                }
            }
        });
    }

    /**
     * Rounds the view width up to the next multiple of 8 pixels. For example, a measured 101.3
     * rounds up to 102 with remainder 6, so 2 is added and the width becomes 104; a measured 96.0
     * stays 96.
     */
    public final void setOsdText(String text) {
        osdTextView.setText(text);
        float textWidth = osdTextView.getPaint().measureText(text);
        int textWidthInt = (int) Math.ceil(textWidth);
        int mod = textWidthInt % 8;
        if (mod != 0) {
            textWidth = textWidthInt + 8 - mod;
            osdTextView.setWidth((int) textWidth);
        } else {
            osdTextView.setWidth(textWidthInt);
        }
        osdTextView.requestLayout();
    }

    /**
     * Renders osdTextView into a byte buffer, packs it with its width and height into
     * SDK_TitleDot, and sends it as command 1050 "TitleDot"; the success reply is a 5131 TitleDot
     * message, which saves the device record. A null buffer skips the upload and saves the record.
     */
    public final void uploadTitleDot() {
        byte[] bytes = AppUtils.captureViewBytes(osdTextView);
        if (bytes == null) {
            saveDeviceName();
            return;
        }
        titleDot = new SDK_TitleDot(osdTextView.getWidth(), osdTextView.getHeight());
        ByteConverter.copyBytes(titleDot.st_3_pDotBuf, bytes);
        titleDot.st_0_width = (short) osdTextView.getWidth();
        titleDot.st_1_height = (short) osdTextView.getHeight();
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1050, "TitleDot", 1024, 8000, ByteConverter.structToBytes(titleDot), -1, 0);
    }

    /**
     * Draws the current row name into two bitmaps, one per stream height, and sends both as base64
     * through the OSD loader, whose onJpegTitleResult then saves or falls back.
     */
    public final void updateOsdBitmap(ChnTitleOSDCharParamBean osdParam) {
        String deviceName = devNameItem.getRightText();
        LogUtils.printError("OsdTag", "deviceName:" + deviceName);

        // 使用OSD参数创建两张bitmap（主码流和辅码流）
        // 解析颜色值
        int backgroundColor = osdParam.getBackColor();
        // A background of 0 is replaced by opaque black, so the title never has a fully
        // transparent background.
        if (backgroundColor == 0) {
            backgroundColor = 0xFF000000; // 黑色
        }

        // Only the low 24 bits are kept: for example 0x80FF0000 becomes "#FF0000", which parses as
        // opaque red because the alpha byte is dropped.
        int textColor = osdParam.getTextColor();
        // 取低24位转换为#RRGGBB格式
        String colorHex = String.format("#%06X", textColor & 0xFFFFFF);
        // 解析颜色值
        int parsedColor;
        try {
            parsedColor = Color.parseColor(colorHex);
        } catch (IllegalArgumentException e) {
            // 如果解析失败，使用默认白色
            parsedColor = Color.WHITE;
            LogUtils.printError("OsdTag", "Invalid color format: " + colorHex + ", using default white color");
        }

        // 创建两张bitmap，使用不同的高度
        Bitmap mainOsdImage = BitmapUtils.renderTextBitmap(
                deviceName,
                parsedColor,
                backgroundColor,
                osdParam.getMainStreamHeight()
        );

        Bitmap subOsdImage = BitmapUtils.renderTextBitmap(
                deviceName,
                parsedColor,
                backgroundColor,
                osdParam.getSubStreamHeight()
        );

        LogUtils.printError("OsdTag", "setOSDText mainBitmap:" + mainOsdImage.getWidth() + "x" + mainOsdImage.getHeight() + " subBitmap:" + subOsdImage.getWidth() + "x" + subOsdImage.getHeight());

        // 将bitmap转换为base64
        String mainBase64 = BitmapUtils.bitmapToBase64(mainOsdImage);
        // The bitmaps are recycled straight after encoding and must not be used below this point.
        String subBase64 = BitmapUtils.bitmapToBase64(subOsdImage);
        mainOsdImage.recycle();
        subOsdImage.recycle();

        // If either encoding fails, no JPEG is sent and the dot-matrix upload runs instead.
        if (mainBase64 == null || subBase64 == null) {
            LogUtils.printError("OsdTag", "Failed to convert images to base64 format");
            uploadTitleDot();
            return;
        }

        // 上传主码流和辅码流的OSD图片
        osdManager.sendJpegTitleOsd(
                getDevId(),//  设备序列号
                getChnId(),//  通道号
                mainBase64,//  主视频流图片
                subBase64//  辅视频流图片
        );
    }


    /**
     * Single entry point for FunSDK replies: msg.what picks the group, msg.arg1 below zero is a
     * failure, and msgContent.str names the config or command that the reply belongs to.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5005:{
                // On success this posts a MessageEvent with 2 and the device id through EventBus,
                // then shows the save toast.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }else {
                    EventBus.getDefault().post(new MessageEvent(2, getDevId()));
                    getLoadingDialog().dismiss();
                    Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
            }break;
            case 5128:{
                if (msg.arg1 < 0) {
                    // These codes are mapped to the password error text and -11302 to the user
                    // name error text; confirming either dialog requests SystemFunction again,
                    // which restarts the startup chain.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318){
                        DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                DataCenter.getInstance().getDeviceByMac(getDevId()),
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_Password_Error"),
                                2, true,
                                result -> onPasswordErrorConfirm(result), true);
                    }else if (msg.arg1 == -11302) {
                        DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                                DataCenter.getInstance().getDeviceByMac(getDevId()),
                                msg.what,
                                FunSDK.TS("TR_Tip_Device_UserName_Error"),
                                1, true,
                                result -> onUsernameErrorConfirm(result), true);
                    }else {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    }
                }else {
                    // The SystemFunction reply drives all ability-based rows and then sends the
                    // startup queries for cloud, master account, VideoWidget, languages and token.
                    if (StringUtils.contrast(msgContent.str, "SystemFunction")) {
                        HandleConfigData config = new HandleConfigData();
                        if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean) config.getObj();
                            if (null != bean) {
                                noDisturbItem.setVisibility(bean.OtherFunction.SupportNoDisturbing ? View.VISIBLE : View.GONE);
                                intervalManagerItem.setVisibility(bean.OtherFunction.SupportIntervalWakeUp ? View.VISIBLE : View.GONE);
                                callReservationItem.setVisibility(bean.OtherFunction.SupportReserveWakeUp ? View.VISIBLE : View.GONE);
                                keyManagerItem.setVisibility(bean.OtherFunction.SupportKeySwitchManager ? View.VISIBLE : View.GONE);
                                workModeItem.setVisibility(bean.OtherFunction.SupportLPWorkModeSwitch ? View.VISIBLE : View.GONE);
                                // The V2 work mode switch also fetches LPDev.WorkMode, so the row
                                // can show the current mode.
                                if (bean.OtherFunction.SupportLPWorkModeSwitchV2) {
                                    batteryWorkModeItem.setVisibility(View.VISIBLE);
                                    requestLpWorkMode();
                                } else {
                                    batteryWorkModeItem.setVisibility(View.GONE);
                                }
                                // The group container is hidden when none of its five rows is
                                // visible, so an empty section is not drawn.
                                if (intervalManagerItem.getVisibility() == View.VISIBLE
                                        || callReservationItem.getVisibility() == View.VISIBLE
                                        || keyManagerItem.getVisibility() == View.VISIBLE
                                        || workModeItem.getVisibility() == View.VISIBLE
                                        || noDisturbItem.getVisibility() == View.VISIBLE) {
                                    findViewById(R.id.ll_idr_function).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.ll_idr_function).setVisibility(View.GONE);
                                }

                                // 枪球双目联动定位
                                basicCameraLinkItem.setVisibility(bean.OtherFunction.SupportGunBallTwoSensorPtzLocate ? View.VISIBLE : View.GONE);
                                // Advanced settings show for dual SIM devices or devices with the
                                // AI over-exposure ability; dual SIM is also saved to preferences
                                // under a key that includes the device id.
                                advanceSetItem.setVisibility(bean.NetServerFunction.Net4GDualSim || FunSDK.GetDevAbility(getDevId(), "OtherFunction/PreventOverExposureByAI") > 0 ? View.VISIBLE : View.GONE);
                                if (bean.NetServerFunction.Net4GDualSim) {
                                    PreferenceHelper.getInstance(this).putBoolean("is_two_card_dev" + getDevId(), true);
                                }
                                updateLightAndBatteryItems(bean);
                            }
                            queryCloudService();

                            // With the sleep-on-exit flag, the battery listener is registered here
                            // as well as after wake-up.
                            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                                wakeUpManager.registerBatteryListener(batteryStateListener);
                            }
                            FunSDK.SysIsDevMasterAccountFromServer(getUserId(), getDevId(), 0);
                            requestVideoWidget();
                            // The language query is skipped when the "delete_sound" preference for
                            // this device is set, so the language row then keeps its layout
                            // visibility.
                            if (!PreferenceHelper.getInstance(this).getBoolean("delete_sound" + getDevId(), false)) {
                                requestMultiLanguage();
                            }
                            TokenCache.companion.updateDeviceToken(IDRMainSetActivity.this,getDevId());
                        }
                    } else if (StringUtils.contrast(msgContent.str, "AVEnc.VideoWidget")) {
                        HandleConfigData config = new HandleConfigData();
                        if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), VideoWidgetBean.class)) {
                            videoWidget = (VideoWidgetBean) config.getObj();
                            // After the widget is parsed, channel titles are read with command
                            // 1048, and the reply is matched by that number in the 5131 branch. A
                            // parse failure closes the screen.
                            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1048, "ChannelTitle", -1, 8000, null, -1, 0);
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } else if ("General.Location.Language".equals(msgContent.str)) {
                        // An empty reply closes the screen. A parse error is only printed, and
                        // SystemInfo is still requested.
                        if (msgContent.pData != null && msgContent.pData.length > 0) {
                            try {
                                configJson = JSON.parseObject(ByteConverter.bytesToString(msgContent.pData));
                                String lang = configJson.getString("General.Location.Language");
                                if (languages != null) {
                                    int position = -1;
                                    for (int i = 0; i < languages.length; i++) {
                                        if (languages[i].equals(lang)) {
                                            position = i;
                                            break;
                                        }
                                    }

                                    // A code not found in languages leaves the spinner and row
                                    // text unchanged.
                                    if (position >= 0) {
                                        languageSpinner.setValue(position);
                                        languageItem.setRightText(FunSDK.TS(lang));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }else if ("Dev.AovWorkMode".equals(msgContent.str)) {
                        String bytesToString = ByteConverter.bytesToString(msgContent.pData);
                        JsonObject jsonObject = new Gson().fromJson(bytesToString, JsonObject.class);
                        jsonObject = jsonObject.getAsJsonObject("Dev.AovWorkMode");
                        AovWorkModeBean aovWorkModeBean = AovWorkModeBean.ParseAvoWorkModeByJson(new Gson().toJson(jsonObject));
                        if (aovWorkModeBean != null) {
                            // "Balance" and "Performance" map to their own texts, and any other
                            // mode, including null, shows as customized; onActivityResult uses the
                            // same mapping.
                            if (StringUtils.contrast(aovWorkModeBean.getMode(), "Balance")) {
                                aovWorkModeItem.setRightText(FunSDK.TS("TR_Setting_Power_Saving_Mode"));
                            } else if (StringUtils.contrast(aovWorkModeBean.getMode(), "Performance")) {
                                aovWorkModeItem.setRightText(FunSDK.TS("TR_Setting_Performance"));
                            } else {
                                aovWorkModeItem.setRightText(FunSDK.TS("mode_customize"));
                            }
                        }
                    } else if ("LPDev.WorkMode".equals(msgContent.str)) {
                        try {
                            HandleConfigData config = new HandleConfigData();
                            if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), WorkModeBean.class)) {
                                WorkModeBean workModeBean = (WorkModeBean) config.getObj();
                                // Mode type 1 shows the smart power text, and any other value
                                // shows the super power text.
                                if (workModeBean.getModeType() == 1) {
                                    batteryWorkModeItem.setRightText(FunSDK.TS("TR_SmartPowerMode"));
                                } else {
                                    batteryWorkModeItem.setRightText(FunSDK.TS("TR_SuperPowerMode"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }break;
            case 5129:
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else if ("AVEnc.VideoWidget".equals(msgContent.str)) {
                    if (channelTitles != null && channelTitles.size() > getChnId()) {
                        channelTitles.set(getChnId(), devNameItem.getRightText());
                        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1046, "ChannelTitle", -1, 8000,
                                HandleConfigData.getSendData("ChannelTitle", "0x01", channelTitles).getBytes(), -1, 0);
                    } else {
                        getLoadingDialog().dismiss();
                        Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                    }
                } else if ("General.Location.Language".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            case 5131:{
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                }else {
                   // The language row is shown only when the device returns at least one language,
                   // and then the current language is read. A reply with null data changes
                   // nothing.
                   if ("MultiLanguage".equals(msgContent.str)) {
                       byte[] data = msgContent.pData;
                       if (data != null) {
                           JSONArray languagesArray = null;
                           try {
                               JSONObject object = JSON.parseObject(ByteConverter.bytesToString(data));
                               languagesArray = (JSONArray) object.get("MultiLanguage");
                           } catch (Exception e) {
                               e.printStackTrace();
                           }
                           if (languagesArray != null && languagesArray.size() > 0) {
                               // 仅在语言列表非空时才调用语言接口
                               languages = languagesArray.toArray(new String[languagesArray.size()]);
                               setupLanguageSpinner();
                               languageItem.setVisibility(View.VISIBLE);
                               FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "General.Location.Language", 1024, -1, 8000, 0);
                           } else {
                               // 语言列表为空，隐藏语言设置
                               getLoadingDialog().dismiss();
                               languageItem.setVisibility(View.GONE);
                           }
                       }
                   } else if ("ChannelTitle".equals(msgContent.str)) {
                       // arg3 matches the command sent: 1048 is the title read issued after
                       // VideoWidget parsing, and 1046 is the title write issued after the
                       // VideoWidget save.
                       if (msgContent.arg3 == 1048) {
                           HandleConfigData config = new HandleConfigData();
                           if (config.getDataObj(ByteConverter.bytesToString(msgContent.pData), String.class)) {
                               channelTitles = (List<String>) config.getObj();
                           } else {
                               getLoadingDialog().dismiss();
                               Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("Analyze_Config_Failed"), Toast.LENGTH_LONG).show();
                               finish();
                           }
                       } else if (msgContent.arg3 == 1046) {
                           // 支持JPEG通道标题OSD时先查询OSD参数，否则上传点阵标题
                           if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/JpegChnTitleOSD") > 0) {
                               osdManager.queryTitleOsd(getDevId());
                           } else {
                               uploadTitleDot();
                           }
                       }
                   } else if (msgContent.str.equals("TitleDot")) {
                       // The dot-matrix title was accepted, so the last step, the device record
                       // change, runs.
                       saveDeviceName();
                   }
                }
            }break;
            case 5216: {
                // Looks up the pending token request by reply sequence number. Only a successful
                // reply stores the token, in preferences keyed by the record's serial, and
                // removes the request.
                TokenCache.TokenCacheOps tokenCache = TokenCache.companion;
                Triple<Integer, String, String> record = tokenCache.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && record != null) {
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + record.getSecond(), record.getThird());
                    tokenCache.removeToken(msgContent.seq);
                }
            }break;
            case 5072:
                // Every reply in this group closes the loader and runs resetDevicePush first. Only
                // -604118 also shows the deleted-device dialog, which posts MessageEvent 3 through
                // EventBus and closes the screen.
                getLoadingDialog().dismiss();
                resetDevicePush();
                if (msg.arg1 == -604118){
                    DialogHelper.showTipDialog(IDRMainSetActivity.this, FunSDK.TS("Dev_Has_Been_Delete"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventBus.getDefault().post(new MessageEvent(3));
                            IDRMainSetActivity.this.finish();
                        }
                    });
                }
                break;
        }
        return 0;
    }
    /**
     * Writes the row's name into the device record's name field and sends the whole record; for
     * shared or unknown devices it only closes the loader.
     */
    public final void saveDeviceName() {
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
        if (devInfo == null || devInfo.isSharedDev()) {
            getLoadingDialog().dismiss();
            return;
        }

        ByteConverter.setString(devInfo.st_1_Devname,devNameItem.getRightText());
        FunSDK.SysChangeDevInfo(getUserId(), ByteConverter.structToBytes(devInfo), "", "", 0);
    }

    /**
     * Only for accounts that are not the master account and only when the local push flag is on:
     * the flag is turned off, subscribe status 1 is stored, and the device is unlinked through the
     * push manager.
     */
    public final void resetDevicePush() {
        if (!DeviceUserModel.checkMasterAccount(IDRMainSetActivity.this, getDevId())) {
            boolean isPushOn = PreferenceHelper.getInstance(IDRMainSetActivity.this).getBoolean("device_push_" + getDevId(), false);
            if (isPushOn) {
                PreferenceHelper.getInstance(IDRMainSetActivity.this).putBoolean("device_push_" + getDevId(), false);
                PreferenceHelper.getInstance(IDRMainSetActivity.this).putInt("device_subscribe_status_" + getDevId(), 1);
                pushManager.unlinkDeviceAndRecord(getDevId(), 0);
            }
        }
    }

    /**
     * The dialog's result value is not used; any confirm simply requests SystemFunction again.
     */
    private void onUsernameErrorConfirm(int result){
        requestSystemFunction();
    }

    private void onPasswordErrorConfirm(int result) {
        requestSystemFunction();
    }

    /**
     * Light settings show when any of the day-night, double light, notify light, status LED or
     * voice tip abilities is present, or when both consumer light mode and camera white light are
     * present. AOV devices also get their work mode fetched.
     */
    public final void updateLightAndBatteryItems(SystemFunctionBean systemFunction) {
        boolean dn = systemFunction.OtherFunction.SupportDNChangeByImage;
        boolean supportDoubleLightSwitch = systemFunction.OtherFunction.LP4GSupportDoubleLightSwitch;
        boolean notifyLight = systemFunction.OtherFunction.SupportNotifyLight;
        boolean supportStatusLed = systemFunction.OtherFunction.SupportStatusLed;

        boolean supportCloseVoiceTip = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0;
        boolean supportConsumerLightMode = FunSDK.GetDevAbility(getDevId(), "OtherFunction/ConsumerLightMode") > 0;
        boolean supportCameraWhiteLight = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCameraWhiteLight") > 0;

        if (dn || supportDoubleLightSwitch || notifyLight || supportStatusLed || supportCloseVoiceTip || (supportConsumerLightMode && supportCameraWhiteLight)) {
            lightSetItem.setVisibility(View.VISIBLE);
        } else {
            lightSetItem.setVisibility(View.GONE);
        }
        // 道路灯
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/RoadLampByIO") > 0) {
            roadLampSetItem.setVisibility(View.VISIBLE);
        } else {
            roadLampSetItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/AovMode") > 0) {
            // This request uses a 5000 ms timeout, unlike the 8000 ms used elsewhere; its reply
            // fills the AOV work mode row text.
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Dev.AovWorkMode", 1024, -1, 5000, 0);
            aovWorkModeItem.setVisibility(View.VISIBLE);
        } else {
            aovWorkModeItem.setVisibility(View.GONE);
        }

        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/BatteryManager") > 0) {
            // 电池管理
            batteryManagerItem.setVisibility(View.VISIBLE);
            batteryItem.setVisibility(View.GONE);
        } else {
            batteryManagerItem.setVisibility(View.GONE);
            //电池信息
            batteryItem.setVisibility(View.GONE);
        }
    }

    /**
     * Its reply is handled in the SystemFunction branch of the 5128 case, which starts the rest of
     * the startup queries.
     */
    public final void requestSystemFunction() {
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * Asks for the xmc.service and xmc.ais cloud abilities. A null result leaves every row
     * unchanged; any other result updates the cloud row and hides the WeChat call row.
     */
    public final void queryCloudService() {
        AbilityManager.getInstance().queryAbility(IDRMainSetActivity.this,
                getDevId(), new DeviceCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> data) {
                        if (data == null) {
                            return;
                        }
                        updateCloudItem(data);
                        wxCallItem.setVisibility(View.GONE);
                    }
                }, "xmc.service", "xmc.ais");
    }

    public final void updateCloudItem(Map<String, Object> ability) {
        // A missing video support key counts as false, which hides the cloud row. The row also
        // needs cloud web permission for this device.
        boolean video = ability.containsKey("xmc.css.vid.support") ? (boolean) ability.get("xmc.css.vid.support") : false;
        if (video && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
            storageCloudItem.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
            // Status 1, 2 and 3 set the in-use, expired and not-opened texts and colors; any other
            // status keeps the previous text.
            int status = AbilityManager.getInstance().getCloudState(ability);
            if (status == 1) { // 视频云服务期内
                storageCloudItem.setRightText(FunSDK.TS("in_normal_use"));
                storageCloudItem.setRightTextColor(getResources().getColor(R.color.theme_color, null));
            } else if (status == 2) {
                storageCloudItem.setRightText(FunSDK.TS("out_of_date"));
                storageCloudItem.setRightTextColor(getResources().getColor(R.color.color_f05656, null));
            } else if (status == 3) {
                storageCloudItem.setRightText(FunSDK.TS("not_opened"));
                storageCloudItem.setRightTextColor(getResources().getColor(R.color.cloud_not_open, null));
            }
        } else {
            storageCloudItem.setVisibility(View.GONE);
        }
    }

    /**
     * Startup wake-up result. Success starts the SystemFunction chain and battery reporting; other
     * errors close the screen, while password and user name errors offer a retry.
     */
    public CallBack<Boolean> wakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean isSupportAov) {
            // For login types 2 and 3 the loader closes here; for other login types it stays up
            // until a later reply closes it.
            if (DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this) == 2
                    || 3 == DataCenter.getInstance().getLastLoginType(IDRMainSetActivity.this)) {
                getLoadingDialog().dismiss();
            }
            requestSystemFunction();
            wakeUpManager.registerBatteryListener(batteryStateListener);
        }

        @Override
        public void onFail(int errorCode) {
            // A failure only closes the loader, leaving the screen open with its layout defaults.
            getLoadingDialog().dismiss();
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                showAuthErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showAuthErrorDialog(1, msg);
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    /**
     * Type 2 uses the password text and type 1 the user name text; any other type shows an empty
     * message. Confirming retries the wake-up with the startup callback.
     */
    public final void showAuthErrorDialog(int type, Message msg) {
        String message = "";
        if (type == 2) {
            message = FunSDK.TS("TR_Tip_Device_Password_Error");
        } else if (type == 1) {
            message = FunSDK.TS("TR_Tip_Device_UserName_Error");
        }

        DialogHelper.showLoginDialog(LoadingDialog.getCurrentActivity(),
                DataCenter.getInstance().getDeviceByMac(getDevId()),
                msg.what, message, type, true,
                result -> onWakeUpRetry(result),
                true);
    }

    private void onWakeUpRetry(int result) {
        // The loader shows "Searching" only when wakeUp reports that a request was sent.
        boolean isRequested = wakeUpManager.wakeUp(wakeUpCallback);
        if (isRequested) {
            getLoadingDialog().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Used by onRestart. Success only closes the loader, and with the sleep-on-exit flag it also
     * removes the battery listener.
     */
    public CallBack<Boolean> restartWakeUpCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean isSupportAov) {
            getLoadingDialog().dismiss();
            if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
                wakeUpManager.unregisterBatteryListener();
            }
        }

        @Override
        public void onFail(int errorCode) {
            getLoadingDialog().dismiss();
            // Error code 3 sends the user back to MainActivity with a toast; other codes only
            // close the loader.
            if (errorCode == 3) {
                Toast.makeText(IDRMainSetActivity.this, FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                IDRMainSetActivity.this.openActivity(MainActivity.class);
                IDRMainSetActivity.this.finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                showAuthErrorDialog(2, msg);
            } else if (msg.arg1 == -11302) {
                showAuthErrorDialog(1, msg);
            } else {
                // Unlike the startup callback, a general error here keeps the screen open.
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Read on channel 0. Its reply parses the widget and then triggers the channel title read.
     */
    public final void requestVideoWidget() {
        //获取VideoWidget
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "AVEnc.VideoWidget", 1024, 0, 8000, 0);
    }

    public final void requestMultiLanguage() {
        // Its reply is the MultiLanguage branch of the 5131 case, which builds the spinner and
        // reads the current language.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1360, "MultiLanguage", -1, 8000, null, 0, 0);
    }

    public final void requestLpWorkMode() {
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "LPDev.WorkMode", 1024, -1, 8000, 0);
    }

    /**
     * Resumes AovTask whenever the screen returns to the front; onStop pauses it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        wakeUpManager.resume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the AOV work mode screen, with result code 2 and data, updates the
        // row text from the "mode" extra.
        if (requestCode == 0x1 && resultCode == 0x2 && data != null) {
            String workModeStr = data.getStringExtra("mode");
            if (StringUtils.contrast(workModeStr, "Balance")) {
                aovWorkModeItem.setRightText(FunSDK.TS("TR_Setting_Power_Saving_Mode"));
            } else if (StringUtils.contrast(workModeStr, "Performance")) {
                aovWorkModeItem.setRightText(FunSDK.TS("TR_Setting_Performance"));
            } else {
                aovWorkModeItem.setRightText(FunSDK.TS("mode_customize"));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeUpManager.pause();
    }

    @Override
    public void onBackPressed() {
        if (languageItem.isExtraViewShown()) {
            languageItem.toggleExtraView();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus before the sleep handling below.
        EventBus.getDefault().unregister(this);
        // With the sleep-on-exit flag, the work mode is queried again, the stored device type is
        // dropped, and the device is released. The final AovTask state is then posted as an
        // IDRStateResult, with state 10000 posted as 10003.
        if (getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false)) {
            WorkModeManager.getInstance().queryWorkMode(getDevId());
            DeviceTypeUtils.release(getDevId());
            AovTask.stop(this, getDevId());
            int aovState = wakeUpManager.getState();
            if (aovState == 10000) {
                aovState = 10003;
            }
            EventBus.getDefault().post(new IDRStateResult(getDevId(), aovState));
        }
        // Always released last, after the state has been read for the posted result.
        wakeUpManager.release();
    }

    /**
     * Coming back from a sub-screen restarts the wake-up with restartWakeUpCallback, which closes
     * the loader shown here. It also refreshes the master account, cloud and, when supported,
     * battery work mode data.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        getLoadingDialog().show();
        FunSDK.SysIsDevMasterAccountFromServer(getUserId(), getDevId(), 0);
        wakeUpManager.wakeUp(restartWakeUpCallback);
        queryCloudService();
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLPWorkModeSwitchV2") > 0) {
            requestLpWorkMode();
        }

    }

    /**
     * Created in initDevice and used only by resetDevicePush.
     */
    public PushLinkManager pushManager;

    /**
     * 电量状态回调，低电量时提示
     */
    public AovCallbacks.PowerCallback batteryStateListener = new AovCallbacks.PowerCallback() {

        // Updates the level and charging fields first, so the sub-screens get fresh values even
        // when the rest is skipped.
        @Override
        public void onPowerChanged(int status, int charging, int totalBat, int currentBat, int useSize) {
            batteryLevel = currentBat;
            isCharging = charging == 1;
            // A charging value of 3 or more stops here, before the row text and the low battery
            // checks.
            if (charging >= 3) {
                return;
            }
            batteryItem.setRightText(currentBat + "%");

            // A level from 0 to useSize, or from 0 to 20, loads this device's reminder flag from
            // the shared map, or stores TRUE the first time.
            if (currentBat >= 0 && currentBat <= useSize) {
                if (lowElectricRemindMap.get(getDevId()) != null) {
                    lowElectricWarning = lowElectricRemindMap.get(getDevId());
                } else {
                    lowElectricRemindMap.put(getDevId(), Boolean.TRUE);
                    lowElectricWarning = Boolean.TRUE;
                }
            } else if (currentBat >= 0 && currentBat <= 20) {
                if (lowElectricRemindMap.get(getDevId()) != null) {
                    lowElectricWarning = lowElectricRemindMap.get(getDevId());
                } else {
                    lowElectricRemindMap.put(getDevId(), Boolean.TRUE);
                    lowElectricWarning = Boolean.TRUE;
                }
            }

            // The first dialog uses the device's own threshold. For example, with useSize 15 and
            // level 12, not charging, while the screen is resumed, it is shown and the rest is
            // skipped.
            if (!isCharging && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && currentBat >= 0 && currentBat <= useSize && lowElectricWarning) {
                // 应用程序前台显示才进行提示
                if (DeviceTypeUtils.needLowBatteryAlert(IDRMainSetActivity.this, getDevId())) {
                    DialogHelper.showConfirmDialog(IDRMainSetActivity.this, getDevId(),
                            FunSDK.TS("Door_Bell_Low_Electric"),
                            FunSDK.TS("remind_ok"),
                            FunSDK.TS("door_bell_nolonger_prompt"),
                            null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener passed here clears the flag for this device in
                                    // the shared map, so later callbacks skip the dialog.
                                    lowElectricWarning = false;
                                    lowElectricRemindMap.put(getDevId(), Boolean.FALSE);
                                }
                            });
                    return;
                }
            }
            // The fixed 20 percent threshold applies only when useSize is 0 or below. For example,
            // useSize 0 and level 18 shows this dialog, while useSize 15 and level 18 shows
            // neither.
            if (!isCharging && getLifecycle().getCurrentState() == Lifecycle.State.RESUMED && useSize <= 0 && currentBat >= 0 && currentBat <= 20 && lowElectricWarning) {
                if (DeviceTypeUtils.needLowBatteryAlert(IDRMainSetActivity.this, getDevId())) {
                    DialogHelper.showConfirmDialog(IDRMainSetActivity.this, getDevId(),
                            FunSDK.TS("Door_Bell_Low_Electric"),
                            FunSDK.TS("remind_ok"),
                            FunSDK.TS("door_bell_nolonger_prompt"),
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    lowElectricWarning = false;
                                    lowElectricRemindMap.put(getDevId(), Boolean.FALSE);
                                }
                            });
                }
            }
        }
    };

    public final void launchWxMiniProgram() {
        IWXAPI api = WXAPIFactory.createWXAPI(this,
                "YOUR_WECHAT_APP_ID");
        // Without WeChat installed, only a toast is shown.
        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // Opens the release build of the mini program on its index page.
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // 直接携带参数
            req.path = String.format("pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s", FunSDK.GetFunStrAttr(12), FeatureSwitch.getString(this, "APP_UUID"),
                    FeatureSwitch.getString(this, "APP_KEY"), getDevId(), "com.example.app", AppUtils.getPid(this, getDevId()), "ExampleStyle");
            // The query string carries a FunSDK string attribute, the app UUID and key from
            // FeatureSwitch, the device id, a bundle id, the product id and a style key.
            api.sendReq(req);
        } else {
            ToastUtil.showToast(FunSDK.TS("Install_WeChat_Application"));
        }
    }
}
