/*
 * Bridges a web page to the native app: the page calls the @JavascriptInterface methods to read
 * device, user and app data as JSON strings, open native screens, scan codes and report events.
 * createContentView registers a FunSDK handle and builds the alarm-config and push-link
 * presenters, and onDestroy releases them, so bridge calls that use them only work between those
 * two points. When a page reports a finished order, notifyOrderResult links push alerts and
 * requests the device's detection config tagged with the device id's hash. OnFunSDKResult receives
 * that config on the same handle and writes it back enabled. Several calls also store devId, chnId
 * and enableUserId in public fields that later calls reuse.
 */
package com.mobile.base;

import android.content.Intent;
import org.greenrobot.eventbus.EventBus;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import ability.AbilityManager;
import ability.DeviceCallback;

import app.alarm.PushLinkManager;

import aov.AovTask;

import convert.ByteConverter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.localset.FeedbackWebViewActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.OrderResultBean;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.BaseDialog2;
import com.sydevia.dialog.DialogHelper;

import app.common.DeviceModelUtils;
import common.FeatureSwitch;
import app.common.NotificationHelper2;
import app.common.PermissionUtils;
import app.common.ToastUtil;

import crypto.AesKeyProvider;

import app.devicelist2.AlarmConfigRequester;

import device.DeviceTypeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import app.track.EventLogBuilder;
import app.track.TrackEvent;

import loading.LoadingDialog;

import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * Subclasses must supply playTimeAlbumVideo and may override onWindowClose or the bridge methods
 * left empty here; the implemented callback interfaces let the presenters, the date dialog and
 * FunSDK call back into this instance.
 */
public abstract class BaseJsFragment extends BaseFragment implements BaseJsInterface, AlarmConfigRequester.AlarmConfigCallback, BaseDialog2.OnDateSelectListener, IFunSDKResult {
    /**
     * Created in createContentView and released in onDestroy, so it is null before the view
     * exists; the Runnable posted by checkDevLogin relies on it.
     */
    public AlarmConfigRequester jsPresenter;
    /**
     * Channel from the last openCloudMessage or openCloudPlayBack call whose JSON carried chnId;
     * otherwise it keeps its earlier value, 0 at first.
     */
    public int chnId;
    /**
     * Device id from the last bridge call that carried devId; openCloudMessage falls back to it
     * when its argument is null or unparseable.
     */
    public String devId;
    /**
     * Set by openCloudPlayBack from isEnableUserId, and reset to 0 when that key is absent.
     */
    public int enableUserId;
    /**
     * Source tag sent with every reported event and returned to the page by getFromByNative;
     * nothing in this class assigns it.
     */
    public String from;
    /**
     * FunSDK handle from FunSDK.GetId; 0 means not registered, which onDestroy checks so the
     * handle is unregistered only once.
     */
    public int funSdkHandle;

    /**
     * Static accessor that the anonymous Runnable in checkDevLogin uses to reach jsPresenter.
     */
    public static AlarmConfigRequester getPresenter(BaseJsFragment baseJsFragment) {
        return baseJsFragment.jsPresenter;
    }

    /**
     * Forwards the page's raw event JSON to the event log together with the from tag.
     */
    private void reportEvent(String str) {
        EventLogBuilder.Companion.reportEventJson(str, this.from);
    }

    /**
     * Links devices for push alerts after a finished order; created and released alongside
     * jsPresenter.
     */
    public PushLinkManager pushPresenter;


    /**
     * Left to subclasses, which decide how a time-album video is played.
     */
    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String str);

    // Turns the detection back on once its config arrives after a finished order
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Only successful replies (arg1 >= 0) to message 5128 are handled; msgContent.str names
        // the config that came back.
        if (message.what == 5128 && message.arg1 >= 0) {
            if ("Detect.MotionDetect".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), AlarmInfoBean.class)) {
                        AlarmInfoBean alarmInfoBean = (AlarmInfoBean) handleConfigData.getObj();
                        // An already-enabled motion config needs no write, so nothing is sent.
                        if (!alarmInfoBean.Enable) {
                            alarmInfoBean.Enable = true;
                            // seq is looked up as a serial-number hash, matching the
                            // orderDevId.hashCode() that notifyOrderResult passes when it requests
                            // this config; that is how the reply finds its device.
                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            if (deviceInfo != null) {
                                // Writes the fetched config back with only Enable changed.
                                FunSDK.DevSetConfigByJson(this.funSdkHandle, deviceInfo.getSN(), "Detect.MotionDetect",
                                        handleConfigData.getSendData(BaseActivity.getConfigName("Detect.MotionDetect"), alarmInfoBean), 0, 8000, -1);
                            }
                        }
                    }
                }
            } else if ("Detect.PetDetection".equals(msgContent.str)) {
                // Pet detection arrives as a list; a parse failure or an empty list throws and is
                // caught below, so nothing is written.
                try {
                    HandleConfigData handleConfigData = new HandleConfigData<>();
                    if (handleConfigData.getDataObj(ByteConverter.bytesToString(msgContent.pData), BaseInfoBean.class)) {
                        AlarmInfoBean alarmInfoBean = (BaseInfoBean) ((List) handleConfigData.getObj()).get(0);
                        // Unlike motion detection, this is set and sent back even when it is
                        // already enabled.
                        alarmInfoBean.Enable = true;
                        List list = new ArrayList<>();
                        list.add(alarmInfoBean);
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if (deviceInfo != null) {
                            FunSDK.DevSetConfigByJson(this.funSdkHandle, deviceInfo.getSN(), "Detect.PetDetection",
                                    HandleConfigData.getSendData("Detect.PetDetection", "0x1", list), 0, 8000, -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns 0 for every message.
        return 0;
    }

    /**
     * Launches the WeChat mini program for device sn; when StringUtils.isStringNULL flags pid, the
     * pid is looked up from the sn through AppUtils.getPid.
     */
    private void launchMiniProgram(String sn, String pid) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        if (StringUtils.isStringNULL(pid)) {
            pid = AppUtils.getPid(getContext(), sn);
        }
        if (wxApi.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            // The mini-program type comes from the wx_call_environment preference, 0 when unset.
            req.miniprogramType = PreferenceHelper.getInstance(getContext()).getInt("wx_call_environment", 0);
            // The path query is filled from the FunSDK string attribute 12 as app_userid, the app
            // uuid and key from FeatureSwitch, the device sn and pid, plus fixed bundle and style
            // values.
            req.path = String.format("pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s", new Object[]{FunSDK.GetFunStrAttr(12), FeatureSwitch.getString(getContext(), "APP_UUID"), FeatureSwitch.getString(getContext(), "APP_KEY"), sn, "com.xm.csee", pid, "iCSee"});
            wxApi.sendReq(req);
        } else {
            // Without WeChat installed, only a toast is shown.
            ToastUtil.showToast(FunSDK.TS("Install_WeChat_Application"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PushLinkManager pushLinkManager = this.pushPresenter;
        if (pushLinkManager != null) {
            pushLinkManager.release();
        }
        AlarmConfigRequester alarmConfigRequester = this.jsPresenter;
        if (alarmConfigRequester != null) {
            alarmConfigRequester.release();
        }
        // Resetting the handle to 0 after UnRegUser keeps a repeated onDestroy from unregistering
        // it again.
        if (this.funSdkHandle != 0) {
            FunSDK.UnRegUser(this.funSdkHandle);
            this.funSdkHandle = 0;
        }
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Obtains the handle, with this fragment as the IFunSDKResult listener, that later config
        // requests use, so their replies reach OnFunSDKResult.
        this.funSdkHandle = FunSDK.GetId(this.funSdkHandle, this);
        this.jsPresenter = new AlarmConfigRequester(this);
        this.pushPresenter = new PushLinkManager(getContext(), this);
        // The subclass layout is built only after the handle and both presenters are ready.
        return super.createContentView(layoutInflater, viewGroup, bundle);
    }

    public static void handleOrderResult(Map map) {
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(int i) {
        // The error code i is not used; confirming the tip posts MessageEvent(3) on the default
        // EventBus.
        DialogHelper.showTipDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(3));
            }
        });
    }

    @Override
    @JavascriptInterface
    public int checkDevLogin(final String str) {
        // Returns 1 only when DataCenter reports the device unavailable; every other path returns
        // 0, including a missing or offline device, which only gets a toast.
        if (!DataCenter.getInstance().isDeviceAvailable(getContext(), str)) {
            return 1;
        }
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(str);
        if (deviceInfo == null || !deviceInfo.isOnline) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), 1).show();
        } else {
            // JavascriptInterface methods run on a WebView background thread, so the config
            // request is posted to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    BaseJsFragment.getPresenter(BaseJsFragment.this).request(str, false);
                }
            });
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void back() {
    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Delegates to the onWindowClose hook, which is empty here.
        onWindowClose();
    }

    @JavascriptInterface
    public void eventLog(String str) {
        // Defers reportEvent by posting it to a Handler on the calling thread's looper.
        new Handler(Looper.myLooper()).post(() -> reportEvent(str));
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String str) {
        // The argument is ignored; the fastjson map is serialized through Gson, giving
        // {"phonePushNotifyPermission":true} when notifications are enabled.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phonePushNotifyPermission", Boolean.valueOf(NotificationHelper2.isNotificationEnabled(getContext())));
        return new GsonBuilder().create().toJson(jsonObject);
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        // Hands the page the app uuid, key, secret and moveCard values from FeatureSwitch as one
        // JSON object.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uuid", FeatureSwitch.getString(getContext(), "APP_UUID"));
        jsonObject.put("appKey", FeatureSwitch.getString(getContext(), "APP_KEY"));
        jsonObject.put("secret", FeatureSwitch.getString(getContext(), "APP_SECRET"));
        jsonObject.put("moveCard", FeatureSwitch.getString(getContext(), "APP_MOVECARD"));
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String str) {
        // Returns the constant string getDevInfo, whatever the argument.
        return "getDevInfo";
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String str) {
        // User name and password are each AES-ECB-128 encrypted with the key from AesKeyProvider;
        // adminToken is added only when the SDK has a non-empty encrypted token.
        JSONObject jsonObject = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(str);
        // An empty stored user name falls back to admin before encryption.
        if (TextUtils.isEmpty(userName)) {
            userName = "admin";
        }
        jsonObject.put("u", FunSDK.EncAesEcb128(userName, AesKeyProvider.getKey()));
        jsonObject.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(str), AesKeyProvider.getKey()));
        String encToken = FunSDK.DevGetLocalEncToken(str);
        if (!TextUtils.isEmpty(encToken)) {
            jsonObject.put("adminToken", encToken);
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getFromByNative() {
        return this.from;
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean userInfo = DataCenter.getInstance().getXMUserInfo();
        JSONObject jsonObject = new JSONObject();
        // uid is an empty string, not null, when no user info is available.
        jsonObject.put("uid", userInfo == null ? "" : userInfo.getUserId());
        return jsonObject.toString();
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {
        // Collects the user's own devices that report the xmc.service.support ability, with their
        // channels and online state, into H5DevListBean and returns it as JSON.
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(AppUtils.getAppName(getContext()));
        // The version reads as name(code), for example 2.1.0(210).
        h5DevListBean.setAppVersion(AppUtils.getVersionName(getContext()) + "(" + AppUtils.getVersionCode(getContext()) + ")");
        h5DevListBean.setPackageName(AppUtils.getPackageName(getContext()));
        XMUserInfoBean userInfo = DataCenter.getInstance().getXMUserInfo();
        // With no user info, userId is null, which Gson leaves out of the output by default.
        h5DevListBean.setUserId(userInfo == null ? null : userInfo.getUserId());
        final ArrayList devList = new ArrayList();
        List<SDBDeviceInfo> deviceList = DataCenter.getInstance().getDeviceList();
        final StringBuffer devIds = new StringBuffer();
        if (deviceList != null && deviceList.size() > 0) {
            for (final SDBDeviceInfo next : deviceList) {
                // Shared devices are skipped entirely.
                if (!next.isSharedDev()) {
                    AbilityManager.getInstance().checkAbility(getContext(), next.getSN(), "xmc.service.support", false, new DeviceCallback<Boolean>() {
                        public void onResult(Boolean bool) {
                            System.out.println("SysAbilityManager:" + next.getSN() + " -> " + bool);
                            if (bool.booleanValue()) {
                                H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                                // Device id and name are converted to strings from the raw byte
                                // fields.
                                devBean.setDevId(ByteConverter.bytesToString(next.st_0_Devmac));
                                devBean.setDevName(ByteConverter.bytesToString(next.st_1_Devname));
                                devBean.setDevType(next.st_7_nType);
                                devBean.setOemId(DataCenter.getInstance().getOemId(ByteConverter.bytesToString(next.st_0_Devmac)));
                                // devState is 1 when online and 0 when offline.
                                devBean.setDevState(next.isOnline ? 1 : 0);
                                List<ChannelInfoBean> chnInfos = next.getChnInfos();
                                // chnList stays unset for devices with no channel info.
                                if (chnInfos != null && !chnInfos.isEmpty()) {
                                    ArrayList chnList = new ArrayList();
                                    for (ChannelInfoBean channelInfo : chnInfos) {
                                        chnList.add(new H5DevListBean.ChnBean(channelInfo.getChnId(), channelInfo.getChnState()));
                                    }
                                    devBean.setChnList(chnList);
                                }
                                devList.add(devBean);
                                // devIds gathers ids as a;b; only for the log line below.
                                devIds.append(devBean.getDevId()).append(";");
                            }
                        }
                    });
                }
            }
        }
        // The list is serialized right after the loop, so it holds only the devices whose onResult
        // has run by this point.
        h5DevListBean.setDevList(devList);
        String json = new GsonBuilder().create().toJson(h5DevListBean);
        FunSDK.Log("H5Cloud:" + devIds);
        return json;
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String str) {
        // The same string is parsed twice: fastjson reads devId and orderState here, and Gson maps
        // it to OrderResultBean below.
        JSONObject jsonObject = JSON.parseObject(str);
        if (jsonObject != null && jsonObject.containsKey("devId")) {
            final String orderDevId = jsonObject.getString("devId");
            // The ability query runs for every order that carries devId, whether or not it
            // finished.
            AbilityManager.getInstance().queryAbility(this.activity, orderDevId, true, map -> handleOrderResult(map), "xmc.service");
            if (jsonObject.containsKey("orderState") && "finish".equals(jsonObject.getString("orderState"))) {
                new EventLogBuilder(TrackEvent.WEBVIEW_PAY_SUCCESS).addParam("from", "" + this.from).send();
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(orderDevId);
                if (deviceInfo != null) {
                    boolean isSpecialDevice = false;
                    // Platform-code, multi-channel and Wbs devices are left out of the
                    // motion-detection step.
                    if (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) || DeviceModelUtils.hasMultipleChannels(this.activity, deviceInfo.getSN()) || AbilityManager.getInstance().isWbsDevice(this.activity, deviceInfo.getSN())) {
                        isSpecialDevice = true;
                    }
                    if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN()) && !isSpecialDevice) {
                        // Passing orderDevId.hashCode() lets OnFunSDKResult find the device when
                        // the motion config arrives and switch detection on.
                        FunSDK.DevGetConfigByJson(this.funSdkHandle, orderDevId, "Detect.MotionDetect", 1024, 0, 8000, orderDevId.hashCode());
                    }
                    if (DataCenter.getInstance().hasAlarmPushPermission(orderDevId)) {
                        // Links push when the device_push_ flag was never stored or
                        // PushLinkManager reports the device unlinked, then stores the flag and
                        // subscribe status 2 for this device id.
                        if (!PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + orderDevId, false) || !PushLinkManager.isLinked(orderDevId)) {
                            this.pushPresenter.linkDeviceEx(orderDevId, deviceInfo.getDevName(), 0);
                            PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + orderDevId, true);
                            PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + orderDevId, 2);
                        }
                    }
                }
            }
        }
        // A missing classifyId throws inside this block and is caught, which skips the remaining
        // checks.
        try {
            OrderResultBean orderResultBean = new Gson().fromJson(str, OrderResultBean.class);
            if (orderResultBean.getClassifyId().equals("xmc.cloud.disk") && orderResultBean.getOrderState().equals("finish")) {
                // A finished cloud-disk order sets the cloud_enable_swtich preference to true.
                PreferenceHelper.getInstance(MyApplication.getContext()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            }
            // A finished time-album order fetches the pet-detection config only on devices with
            // the HumanBasedPetDetect ability; OnFunSDKResult then enables it.
            if (orderResultBean.getClassifyId().equals("xmc.ais.timealbum") && orderResultBean.getOrderState().equals("finish") && FunSDK.GetDevAbility(orderResultBean.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
                FunSDK.DevGetConfigByJson(this.funSdkHandle, orderResultBean.getDevId(), "Detect.PetDetection", 1024, -1, 8000, orderResultBean.getDevId().hashCode());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openAlarmSettings(String str) {
        // Opens the alarm-settings screen that fits the device named by devId; a null argument,
        // missing devId or unknown device does nothing.
        if (str != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(str);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                this.devId = jsonObject.getString("devId");
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(this.devId);
                if (deviceInfo == null) {
                    return;
                }
                if (deviceInfo.isOnline) {
                    // The intents below carry no extras; the device id is stored in DataCenter
                    // before any screen opens.
                    DataCenter.getInstance().setDeviceId(this.devId);
                    // Uses the same special-device test as notifyOrderResult; such devices open
                    // WbsSmartAlertSetActivity when the user may modify config, otherwise
                    // DevPushSetActivity.
                    if (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) || DeviceModelUtils.hasMultipleChannels(getContext(), deviceInfo.getSN()) || AbilityManager.getInstance().isWbsDevice(getContext(), deviceInfo.getSN())) {
                        if (deviceInfo.hasPermissionModifyConfig()) {
                            startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), DevPushSetActivity.class));
                        }
                    } else if (DeviceTypeUtils.isLowPowerDevice(deviceInfo.st_7_nType)) {
                        // A low-power device that is asleep only gets a toast; door locks open
                        // DoorLockNoticeActivity and other devices open
                        // DevIntelligentAlertActivity.
                        if (AovTask.isSleeping(deviceInfo.getSN())) {
                            Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), 0).show();
                        } else if (DeviceTypeUtils.isDoorLock(deviceInfo.st_7_nType)) {
                            DoorLockNoticeActivity.launch(getContext(), true);
                        } else {
                            DevIntelligentAlertActivity.launch(getContext(), true);
                        }
                    } else if (deviceInfo.hasPermissionModifyConfig()) {
                        // Any one of these five smart-detection abilities selects
                        // DevSmartAlarmSetActivity; without them DevAlarmPushSetActivity opens.
                        if (FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/CarShapeDetection") > 0 || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/HumanBasedPetDetect") > 0 || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/CryDetection") > 0 || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/HumanBasedBirdDetect") > 0 || FunSDK.GetDevAbility(deviceInfo.getSN(), "OtherFunction/SupportVolumeDetect") > 0) {
                            startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                        }
                    } else {
                        // A user without config-modify permission only gets the push settings.
                        startActivity(new Intent(getContext(), DevPushSetActivity.class));
                    }
                } else {
                    // Offline devices show a connection-error toast; duration 0 is
                    // Toast.LENGTH_SHORT.
                    Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), 0).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String str) {
        try {
            // A null or non-JSON argument throws here and is caught, so no screen opens.
            String chatDevId = JSON.parseObject(str).getString("devId");
            Intent intent = new Intent(getContext(), FeedbackWebViewActivity.class);
            intent.putExtra("isDevFeedback", true);
            intent.putExtra("devId", chatDevId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openCloudMessage(String str) {
        if (str != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(str);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                this.devId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    this.chnId = jsonObject.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // JSON without devId returns early, but a null or unparseable argument reaches this lookup
        // with the devId from an earlier call.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(this.devId);
        if (deviceInfo != null) {
            Intent intent = new Intent(getActivity(), AlarmPicVideoShowActivity.class);
            intent.putExtra("devId", this.devId);
            intent.putExtra("devType", deviceInfo.st_7_nType);
            // Opens the alarm picture and video screen for the device with cloudState 1.
            intent.putExtra("cloudState", 1);
            startActivity(intent);
        }
    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String str) {
        // Only records devId, chnId and enableUserId in fields and opens no screen; chnId keeps
        // its earlier value when absent.
        if (str != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(str);
                if (jsonObject == null) {
                    return;
                }
                if (!jsonObject.containsKey("devId")) {
                    return;
                }
                this.devId = jsonObject.getString("devId");
                if (jsonObject.containsKey("chnId")) {
                    this.chnId = jsonObject.getIntValue("chnId");
                }
                if (jsonObject.containsKey("isEnableUserId")) {
                    this.enableUserId = jsonObject.getIntValue("isEnableUserId");
                } else {
                    this.enableUserId = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String str) {
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String str) {
        if (str != null) {
            try {
                JSONObject jsonObject = JSON.parseObject(str);
                // Only settingName phonePushNotifyPermission is acted on, opening notification
                // settings from the activity that LoadingDialog reports as current.
                if (jsonObject.containsKey("settingName") && "phonePushNotifyPermission".equals(jsonObject.getString("settingName"))) {
                    PermissionUtils.openNotificationSettings(LoadingDialog.getCurrentActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Posted to the main thread from the bridge thread; request code 8 identifies the scan
        // result in onActivityResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseJsFragment.this.getContext(), GoogleScanQRCodeActivity.class);
                BaseJsFragment.this.startActivityForResult(intent, 8);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int i) {
    }

    /**
     * Hook for subclasses, called when the page asks to close its window; empty here.
     */
    public void onWindowClose() {
    }

    @JavascriptInterface
    public void routeToPath(String str, String params) {
        try {
            // Only the TwecallAuthorize route acts, taking sn and pid from params for
            // launchMiniProgram; null or bad params throw and are caught.
            if (StringUtils.contrast(str, "TwecallAuthorize")) {
                JSONObject jsonObject = JSON.parseObject(params);
                launchMiniProgram(jsonObject.getString("sn"), jsonObject.getString("pid"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable) {
    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String str) {
    }
}
