/*
 * Native side of a WebView JavaScript bridge: web pages call the @JavascriptInterface methods to
 * read app, user and device data, to open native scan, feedback, settings and cloud-message
 * screens, and to report order results. When notifyOrderResult sees a finished order it asks the
 * device for a detection config over FunSDK. OnFunSDKResult then handles the reply by switching
 * motion or pet detection on and writing it back, finding the device through the reply's seq.
 * initLayout must run before checkDevLogin or a finished order, because it creates the presenter
 * and push manager those paths use. The devId and chnId fields are state that bridge calls
 * overwrite and later calls read.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.alarm.PushLinkManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import common.FeatureSwitch;
import app.common.PermissionUtils;
import app.common.DeviceModelUtils;
import app.common.ToastUtil;
import app.common.NotificationHelper2;

import app.devicelist2.AlarmConfigRequester;

import ability.DeviceCallback;
import ability.AbilityManager;

import org.greenrobot.eventbus.EventBus;

import convert.ByteConverter;

import crypto.AesKeyProvider;

import device.DeviceTypeUtils;

import aov.AovTask;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import app.util.AppUtils;
import utils.PreferenceHelper;


/**
 * Subclasses must supply playTimeAlbumVideo. Bridge methods left empty here are hooks for
 * subclasses to override.
 */
public abstract class BaseJsActivity extends BaseActivity implements BaseJsInterface, AlarmConfigRequester.AlarmConfigCallback, BaseDialog2.OnDateSelectListener {
    /**
     * Created in initLayout and used by checkDevLogin to request a device's alarm config. This
     * class is its callback.
     */
    public AlarmConfigRequester presenter;

    /**
     * Created in initLayout. After a finished order, notifyOrderResult uses it to link the device
     * for alarm push.
     */
    public PushLinkManager pushManager;
    public String cachedText;

    /**
     * Set from the optional chnId key by openCloudMessage; keeps its previous value, 0 at first,
     * when the key is absent.
     */
    public int chnId = 0;

    @Override
    public void initLayout(Bundle extras)   {
        // Both helpers receive this activity, so the activity must already be usable as a context
        // and callback here.
        presenter = new AlarmConfigRequester(this);
        pushManager = new PushLinkManager(getContext(), this);
    }

    /**
     * Filters getSupportCloudServerDevList. openCloudMessage and openAlarmSettings overwrite it;
     * several bridge methods take a parameter of the same name that hides it.
     */
    public String devId;
    /**
     * Returned to the page by getFromByNative and attached to event logs as their source.
     */
    public String fromSource;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Only messages with what 5128 and a non-negative arg1 are handled. Any other message,
        // including a failed one with a negative arg1, is ignored.
        if (msg.what == 5128 && msg.arg1 >= 0) {
            if ("Detect.MotionDetect".equals(msgContent.str)) {
                if (msgContent.pData != null) {
                    HandleConfigData<AlarmInfoBean> data = new HandleConfigData<>();
                    // Decodes the reply bytes to JSON text for HandleConfigData to parse into an
                    // AlarmInfoBean.
                    String json = ByteConverter.bytesToString(msgContent.pData);
                    if (data.getDataObj(json, AlarmInfoBean.class)) {
                        AlarmInfoBean obj = data.getObj();
                        // The config is only written back when detection is off. If it is already
                        // enabled, nothing is sent.
                        if (!obj.Enable) {
                            obj.Enable = true;
                            //如果未开启，就立马开启设备移动侦测报警功能，
                            SDBDeviceInfo deviceBySnHash = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                            // If no known device matches the seq hash, the enabled config is built
                            // but never sent.
                            if (deviceBySnHash != null) {
                                // Writes the config under the name from
                                // BaseActivity.getConfigName, with Enable now true.
                                FunSDK.DevSetConfigByJson(getUserId(), deviceBySnHash.getSN(), "Detect.MotionDetect", data.getSendData(BaseActivity.getConfigName("Detect.MotionDetect"), obj), 0, 8000, -1);

                            }
                        }
                    }
                }
            } else if ("Detect.PetDetection".equals(msgContent.str)) {
                // The try covers a null payload, a parse failure and an empty list (list.get(0)).
                // Each of these is printed and skipped.
                try {
                    HandleConfigData<List<BaseInfoBean>> data = new HandleConfigData<>();
                    String json = ByteConverter.bytesToString(msgContent.pData);
                    if (data.getDataObj(json, BaseInfoBean.class)) {
                        List<BaseInfoBean> list = data.getObj();
                        // Only the first entry of the returned list is used and enabled.
                        AlarmInfoBean detectBean = list.get(0);
                        detectBean.Enable = true;

                        // The config is sent back wrapped in a one-element list through the static
                        // getSendData overload.
                        List<AlarmInfoBean> l = new ArrayList<>();
                        l.add(detectBean);
                        SDBDeviceInfo deviceBySnHash = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        if (deviceBySnHash != null) {

                            FunSDK.DevSetConfigByJson(getUserId(), deviceBySnHash.getSN(), "Detect.PetDetection", HandleConfigData.getSendData("Detect.PetDetection", "0x1", l), 0, 8000, -1);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    @Override
    @JavascriptInterface
    public void back() {

    }

    @Override
    @JavascriptInterface
    public void setTopBottomBar(String show) {

    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enable) {

    }

    @Override
    @JavascriptInterface
    public void closeWindow() {
        // Closing the activity also ends the hosted web page.
        finish();
    }

    @Override
    @JavascriptInterface
    public void accessTokenError(final int errcode) {
        // The errcode argument is not used. Every token error shows the same translated tip.
        DialogHelper.showTipDialog(getContext(),
                FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Posts MessageEvent(3) on EventBus when the tip is confirmed. Whatever
                        // subscribes to that event does the follow-up.
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                });
    }

    @Override
    @JavascriptInterface
    public String getDevInfo(String devId) {
        // Returns the fixed string "getDevInfo" for any devId.
        return "getDevInfo";
    }

    @Override
    @JavascriptInterface
    public String getSupportCloudServerDevList() {

        // Builds the JSON the page receives. It holds app name, version, package, user id, and a
        // device list filled only by the ability callback below.
        H5DevListBean h5DevListBean = new H5DevListBean();
        h5DevListBean.setAppName(AppUtils.getAppName(this));
        // Version text is name and code, e.g. name 3.2.1 and code 45 give "3.2.1(45)".
        h5DevListBean.setAppVersion(AppUtils.getVersionName(this) + "(" + AppUtils.getVersionCode(this) + ")");
        h5DevListBean.setPackageName(AppUtils.getPackageName(this));

        XMUserInfoBean xmUserInfo = DataCenter.getInstance().getXMUserInfo();

        // The user id is null when no user info is loaded, and Gson then leaves the field out of
        // the output.
        h5DevListBean.setUserId(xmUserInfo == null ? null : xmUserInfo.getUserId());

        List<H5DevListBean.DevBean> devList = new ArrayList<>();

        List<SDBDeviceInfo> listDev = DataCenter.getInstance().getDeviceList();
        if (listDev != null && listDev.size() > 0) {


            for (final SDBDeviceInfo device : listDev) {
                // Only the device whose SN equals the devId field is checked. When devId is null
                // or empty, no device is checked.
                if (!StringUtils.isStringNULL(devId) && devId.equals(device.getSN())) {

                    // Asks AbilityManager whether the device supports "xmc.service.support". The
                    // device is added to devList only inside this callback.
                    AbilityManager.getInstance().checkAbility(this, device.getSN(), "xmc.service.support", false, new DeviceCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean aBoolean) {
                            System.out.println("SysAbilityManager:" + device.getSN() + " -> " + aBoolean);
                            // The device is listed only when the ability check answers true.
                            if (aBoolean) {

                                H5DevListBean.DevBean h5Device = new H5DevListBean.DevBean();
                                // The device id reported to the page is the MAC bytes decoded to
                                // text, and the same text is the key for the OEM id lookup.
                                h5Device.setDevId(ByteConverter.bytesToString(device.st_0_Devmac));
                                h5Device.setDevName(ByteConverter.bytesToString(device.st_1_Devname));
                                h5Device.setDevType(device.st_7_nType);
                                h5Device.setOemId(DataCenter.getInstance().getDevExtra(ByteConverter.bytesToString(device.st_0_Devmac)));
                                // Online devices report state 1, offline devices 0.
                                h5Device.setDevState(device.isOnline ? 1 : 0);

                                List<ChannelInfoBean> listChannels = device.getChnInfos();
                                if (listChannels != null && !listChannels.isEmpty()) {
                                    List<H5DevListBean.ChnBean> chnList = new ArrayList<>();
                                    for (ChannelInfoBean channelInfoBean : listChannels) {

                                        H5DevListBean.ChnBean chnBean1 = new H5DevListBean.ChnBean(channelInfoBean.getChnId(), channelInfoBean.getChnState());
                                        chnList.add(chnBean1);
                                    }

                                    h5Device.setChnList(chnList);

                                }
                                // Channels are included only when the device has at least one.
                                // Otherwise chnList stays unset.
                                devList.add(h5Device);
                            }
                        }
                    });


                }
            }
        }


        h5DevListBean.setDevList(devList);

        // Serialises with Gson, so bean fields, not fastjson keys, decide the JSON names.
        return new GsonBuilder().create().toJson(h5DevListBean);
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int type) {

    }

    @JavascriptInterface
    public void eventLog(String eventName) {
        // Reports the page's event name together with fromSource as its origin.
        EventLogBuilder.Companion.reportEventJson(eventName, fromSource);
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        JSONObject object = new JSONObject();
        // Returns four keys whose values are read from FeatureSwitch by name.
        object.put("uuid", FeatureSwitch.getString(this, "APP_UUID"));
        object.put("appKey", FeatureSwitch.getString(this, "APP_KEY"));
        object.put("secret", FeatureSwitch.getString(this, "APP_SECRET"));
        object.put("moveCard", FeatureSwitch.getString(this, "APP_MOVECARD"));
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String json) {

        // The json argument is ignored. The reply carries only whether the phone allows this app's
        // notifications.
        boolean enableNotification = NotificationHelper2.isNotificationEnabled(getContext());

        JSONObject object = new JSONObject();
        // Same key that openPhoneSysSettings accepts as settingName, so a page can read the state
        // and then open the matching settings screen.
        object.put("phonePushNotifyPermission", enableNotification);

        return object.toString();
    }

    @Override
    @JavascriptInterface
    public void openQRScan() {
        // Bridge calls arrive off the main thread, so starting the scanner is posted to the main
        // looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                // Request code 8 is the code the scan result comes back with.
                startActivityForResult(intent, 8);
            }
        });
    }

    @JavascriptInterface
    public String getFromByNative() {
        // May be null if no source was set, and the page then receives null.
        return fromSource;
    }

    @JavascriptInterface
    public String getLoginUid() {
        XMUserInfoBean xmUserInfo = DataCenter.getInstance().getXMUserInfo();
        JSONObject object = new JSONObject();
        // Gives {"uid":""} instead of a null value when no user is logged in.
        object.put("uid", xmUserInfo == null ? "" : xmUserInfo.getUserId());
        return object.toString();
    }

    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String json) {

        // A null argument, JSON without settingName, or any other setting name does nothing.
        if (json == null) {
            return;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.containsKey("settingName") &&
                    "phonePushNotifyPermission".equals(jsonObject.getString("settingName"))) {

                //打开通知(APP通知权限)
                PermissionUtils.openNotificationSettings(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void notifyOrderResult(String json) {

        // Parsed outside the try block, so JSON that fastjson cannot parse throws out of this
        // method before the Gson step below runs.
        JSONObject object = JSON.parseObject(json);
        if (object != null && object.containsKey("devId")) {
            String devId = object.getString("devId");

            // Refreshes the device's "xmc.service" abilities (force flag true) and hands the
            // resulting map to onOrderCallback.
            AbilityManager.getInstance().queryAbility(getContext(), devId, true, map -> onOrderCallback(map), "xmc.service");

            // Only a finished order logs a pay-success event and updates detection and push.
            if (object.containsKey("orderState") && "finish".equals(object.getString("orderState"))) {

                new EventLogBuilder(TrackEvent.WEBVIEW_PAY_SUCCESS).addParam("from", "" + fromSource).send();
                //更新配置和订阅
                if (object.containsKey("orderState") && "finish".equals(object.getString("orderState"))) {

                    // A finished order for a device not in DataCenter skips the detection and push
                    // updates.
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);

                    if (deviceInfo != null) {
                        // Works out to: true when the device has a platform type code, has
                        // multiple channels, or is a Wbs device. Example: a single-channel,
                        // non-platform, non-Wbs camera gives false.
                        boolean isSpecialChannel = !DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType) && !DeviceModelUtils.hasMultipleChannels(this, deviceInfo.getSN()) && !AbilityManager.getInstance().isWbsDevice(this, deviceInfo.getSN()) ? false : true;
                        //支持单独频道的设备，走另一套技术，兼容处理
                        if (DataCenter.getInstance().hasModifyConfigPermission(deviceInfo.getSN()) && !isSpecialChannel) {
                            // Fetches Detect.MotionDetect with seq devId.hashCode().
                            // OnFunSDKResult then turns motion detection on if the reply shows it
                            // off.
                            FunSDK.DevGetConfigByJson(getUserId(), devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
                        }


                        // Push linking needs alarm push permission. Without it the order still
                        // completes, but no link is made.
                        if (DataCenter.getInstance().hasAlarmPushPermission(devId)) {

                            // Links when the stored flag is missing or false, or when
                            // PushLinkManager reports no link. Only when both show linked is the
                            // link skipped.
                            if (!PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + devId, false)
                                    || !PushLinkManager.isLinked(devId)) {
                                pushManager.linkDeviceEx(
                                        devId,
                                        deviceInfo.getDevName(),
                                        0
                                );
                                // Records the link locally with subscribe status 2 so the next
                                // finished order does not link again while PushLinkManager still
                                // reports the link.
                                PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + devId, true);
                                PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + devId, 2);
                            }
                        }
                    }
                }
            }
        }

        try {
            Gson gson = new Gson();
            // Second pass over the same JSON with Gson. A null classifyId, orderState or devId
            // throws inside the try and is only printed.
            OrderResultBean orderResultBean = gson.fromJson(json, OrderResultBean.class);
            // A finished cloud-disk order turns on the stored cloud switch flag.
            if (orderResultBean.getClassifyId().equals("xmc.cloud.disk") && orderResultBean.getOrderState().equals("finish")) {
                PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            } else if (orderResultBean.getClassifyId().equals("xmc.ais.timealbum") && orderResultBean.getOrderState().equals("finish")) {

                //判断设备是否支持宠物检测 能力
                int ability = FunSDK.GetDevAbility(orderResultBean.getDevId(), "AlarmFunction/HumanBasedPetDetect");

                // Pet detection is only fetched when the device reports the HumanBasedPetDetect
                // ability above 0. The reply is then handled in OnFunSDKResult.
                if (ability > 0) {
                    FunSDK.DevGetConfigByJson(getUserId(), orderResultBean.getDevId(), "Detect.PetDetection",
                            1024, -1, 8000, orderResultBean.getDevId().hashCode());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives the ability map from notifyOrderResult. It does nothing with it here.
     */
    public static void onOrderCallback(Map<String, Object> map) {
    }

    @JavascriptInterface
    public void routeToPath(String rft, String paras) {
        try {
            // Only the "TwecallAuthorize" route is handled. Other routes are ignored, and bad
            // paras JSON is printed and skipped.
            if (StringUtils.contrast(rft, "TwecallAuthorize")) {

                JSONObject jsonObject = JSON.parseObject(paras);

                String sn = jsonObject.getString("sn");
                String pid = jsonObject.getString("pid");
                // A missing pid is derived from the SN inside openWeChatMiniProgram.
                openWeChatMiniProgram(sn, pid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JavascriptInterface
    public void openDetectionArea(String devId) {
    }

    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String videoPath);


    public int retryCount;
    public String pendingText;

    @Override
    @JavascriptInterface
    public int checkDevLogin(String devId) {
        // Returns 0 when the device's info is missing and 1 when it is present. The page can retry
        // after an alarm-config request has been started.
        if (DataCenter.getInstance().isDeviceInfoMissing(getContext(), devId)) {

            SDBDeviceInfo existDev = DataCenter.getInstance().getDeviceByMac(devId);
            // An unknown or offline device can't be queried, so the user is told to log in first
            // instead.
            if (existDev == null || !existDev.isOnline) {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            } else {


                // The presenter request is posted to the main looper because this bridge call runs
                // off the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.request(devId, false);

                    }
                });


            }

            return 0;
        }
        return 1;
    }

    @Override
    @JavascriptInterface
    public String getDeviceBySn(String sn) {
        JSONObject object = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(sn);
        // An empty local user name falls back to "admin". Both name and password are encrypted
        // with the key from AesKeyProvider before being returned.
        object.put("u", FunSDK.EncAesEcb128(TextUtils.isEmpty(userName) ? "admin" : userName, AesKeyProvider.getKey()));
        object.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(sn), AesKeyProvider.getKey()));

        String token = FunSDK.DevGetLocalEncToken(sn);
        // adminToken is only included when the device has a stored token.
        if (!TextUtils.isEmpty(token)) {
            object.put("adminToken", token);
        }

        return object.toString();
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        try {
            JSONObject object = JSON.parseObject(data);
            String devId = object.getString("devId");

            // Opens device feedback for the given devId. A parse failure is printed and no screen
            // opens.
            Intent intent = new Intent(this, FeedbackWebViewActivity.class);
            intent.putExtra("isDevFeedback", true);
            intent.putExtra("devId", devId);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String data) {
    }


    @Override
    @JavascriptInterface
    public void openCloudMessage(String data) {

        // If data is null, the devId field from an earlier call is used as is. Missing JSON or a
        // missing devId key ends the call.
        if (data != null) {
            try {
                JSONObject object = JSON.parseObject(data);
                if (object == null) return;
                if (!object.containsKey("devId")) return;
                devId = object.getString("devId");
                // chnId changes only when the key is present. Otherwise the last value is kept.
                if (object.containsKey("chnId")) {
                    chnId = object.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An unknown device opens nothing.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        if (deviceInfo != null) {
            Intent intent = new Intent(this, AlarmPicVideoShowActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("devType", deviceInfo.st_7_nType);
            // cloudState is passed as 1 together with the device type.
            intent.putExtra("cloudState", 1);
            startActivity(intent);


        }
    }




    @Override
    @JavascriptInterface
    public void openAlarmSettings(String jsonParams) {

        if (jsonParams != null) {
            try {
                JSONObject object = JSON.parseObject(jsonParams);
                if (object == null) return;
                if (!object.containsKey("devId")) return;
                devId = object.getString("devId");
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
                if (deviceInfo != null) {
                    // Offline devices get a connect-error toast and no settings screen.
                    if (!deviceInfo.isOnline) {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Stores the id in DataCenter before any settings screen is started.
                    DataCenter.getInstance().setDeviceId(devId);
                    // Platform-code, multi-channel and Wbs devices share one route. Owners get
                    // WbsSmartAlertSetActivity; others get the push-only screen.
                    if (DeviceModelUtils.isPlatformCode(deviceInfo.st_7_nType)
                            || DeviceModelUtils.hasMultipleChannels(getContext(), deviceInfo.getSN())
                            || AbilityManager.getInstance().isWbsDevice(getContext(), deviceInfo.getSN())) {

                        if (deviceInfo.hasPermissionModifyConfig()) {
                            startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
                        } else {
                            startActivity(new Intent(getContext(), DevPushSetActivity.class));
                        }

                    } else {
                        // Low-power devices can't be configured while asleep, so a sleeping one
                        // only gets a toast.
                        if (DeviceTypeUtils.isLowPowerDevice(deviceInfo.st_7_nType)) {
                            if (AovTask.isSleeping(deviceInfo.getSN())) {
                                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            } else {

                                // Door locks get their own notice screen; other low-power devices
                                // get DevIntelligentAlertActivity.
                                if (DeviceTypeUtils.isDoorLock(deviceInfo.st_7_nType)) {//门锁,门铃等
                                    DoorLockNoticeActivity.launch(getContext(), true);
                                } else {
                                    DevIntelligentAlertActivity.launch(getContext(), true);
                                }

                            }


                        } else {
                            // Without permission to change config, only push settings are offered.
                            if (deviceInfo.hasPermissionModifyConfig()) {//有权限
                                // Any one of these five abilities above 0 selects the smart alarm
                                // screen. Otherwise the plain alarm push screen opens.
                                if (FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/CarShapeDetection") > 0
                                        || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/HumanBasedPetDetect") > 0
                                        || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/CryDetection") > 0
                                        || FunSDK.GetDevAbility(deviceInfo.getSN(), "AlarmFunction/HumanBasedBirdDetect") > 0
                                        || FunSDK.GetDevAbility(deviceInfo.getSN(), "OtherFunction/SupportVolumeDetect") > 0) {
                                    startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                                } else {
                                    startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getContext(), DevPushSetActivity.class));
                            }

                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Needs WeChat installed; otherwise it shows an install prompt.
     */
    public final void openWeChatMiniProgram(String sn, String pid) {
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        // An empty or null pid is looked up from the device SN.
        if (StringUtils.isStringNULL(pid)) {
            pid = AppUtils.getPid(getContext(), sn);
        }

        if (api.isWXAppInstalled()) {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

            req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
            // Mini-program type comes from the wx_call_environment preference, 0 by default.
            req.miniprogramType = PreferenceHelper.getInstance(getContext()).getInt("wx_call_environment", 0);//正式版0，测试版1，体验版2
            String pagePath = "pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s";
            // Fills the seven placeholders in order: FunSDK string attribute 12, APP_UUID,
            // APP_KEY, the device SN, a fixed bundle id, the pid and a fixed style key.
            String format = String.format(pagePath, FunSDK.GetFunStrAttr(12), FeatureSwitch.getString(getContext(), "APP_UUID"),
                    FeatureSwitch.getString(getContext(), "APP_KEY"),
                    sn, "com.xm.csee",
                    pid, "iCSee");
            req.path = format;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            api.sendReq(req);
        } else {
            // No request is sent when WeChat is missing.
            ToastUtil.showToast(FunSDK.TS("Install_WeChat_Application"));
        }
    }

}
