/*
 * Shows the settings hub for one device and decides which entries appear based on replies from the
 * device and from cloud ability queries. On start it binds the list items, asks the device for its
 * SystemInfo and SystemFunction configs, starts a firmware upgrade check and queries cloud
 * abilities. Replies come back asynchronously through OnFunSDKResult, the ability callbacks,
 * onFirmwareInfo and the EventBus door-lock event. These handlers show or hide items, cache device
 * data in PreferenceHelper and set wxCallEnabled. Clicks go through onSettingItemClick, which
 * either opens a sub-screen directly or first runs a permission chain, a device request or an
 * ability refresh that opens the screen later.
 */
package com.sydevia.devset;

import app.ui.PermissionActivity;
import app.ui.ErrorHandler;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.util.AppUtils;

import utils.PreferenceHelper;

import app.alarm.PushLinkManager;
import app.alarm.ConfigListener;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.MultiChnPtzLocate;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.doorlock.DoorLockAdded;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.data.PasswordBean;
import com.sydevia.data.eventbusbean.DoorlockUpdate;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.cameralink.CameraLinkSetActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.doorlock.scenemode.SceneActivity;
import com.sydevia.devset.ext.aliele.view.SunshineKitchenSetActivity;
import com.sydevia.devset.idr.AOVBlackLightSettingActivity;
import com.sydevia.devset.idr.AOVDoubleLightSettingActivity;
import com.sydevia.devset.idr.LightSettingActivity;
import com.sydevia.devset.idr.PassAndPermActivity;
import com.sydevia.devset.onekeyshading.view.OneKeyShadingActivity;
import com.sydevia.devset.smartdevice.view.SmartDeviceAlarmActivity;
import com.sydevia.devset.timingsleep.view.TimingSleepActivity;

import com.tbruyelle.rxpermissions2.Permission;

import app.doorlock.DoorLockManager;

import common.FeatureSwitch;
import app.common.LogUtils;
import app.common.ToastUtil;
import app.common.TokenCache;
import app.common.NetworkUtils;

import app.base.ResultCallback;

import upgrade.UpgradeManager;

import loading.LoadingDialog;

import java.util.Map;

import convert.ByteConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import kotlin.Triple;

import app.masteraccount.DeviceUserModel;

import ability.AbilityManager;
import ability.DeviceCallback;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

/**
 * Acts as the upgrade callback (onFirmwareInfo) and config listener (onSendMsg), and receives
 * permission results from PermissionActivity for the network-setting flow.
 */
public class DevSettingActivity extends PermissionActivity implements ConfigListener, UpgradeManager.UpgradeListener {
    private XTitleBar titleBar;
    /**
     * All items are bound in initViews before any request is sent, because the asynchronous
     * handlers write to them directly.
     */
    private ListSelectItem basicSetItem, psdManageItem, dyncAlarmItem, storageManageItem, advancedSetItem,
            generalItem, netWorkSettingItem, psdAndPerItem, doorLockPowerItem, doorLockSceneItem,
            storageCloudItem, smartDeviceSetItem, recordSetItem, oneKeyMaskVideoItem, timingSleepItem,
            extAlieleItem,basicCameraLinkItem,lsiLightSetItem,wxCallItem;

    /**
     * A single parser is shared by the SystemInfo and SystemFunction replies; getObj returns
     * whatever the last getDataObj call parsed, so each branch reads it straight after parsing.
     */
    private HandleConfigData configData = new HandleConfigData();
    private SystemInfoBean systemInfo;
    private SystemFunctionBean systemFunction;

    private UpgradeManager upgradeManager;
    /**
     * Written only by handleWxCallStatus. It stays false until the ability reply arrives, so an
     * early click on the WeChat call item opens the introduce page instead of the mini program.
     */
    private boolean wxCallEnabled=false;  //云呼叫功能是否可用

    private void onBackClick(){
        finish();
    }
    /**
     * Returns after a toast if WeChat is not installed; otherwise builds a launch request whose
     * path carries the account, app and device identifiers, then sends it.
     */
    private void openWeChatMiniProgram() {
        final String WECHATAPPID = "YOUR_WECHAT_APP_ID";
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, WECHATAPPID);
        // 判断是否安装了微信客户端
        if (!wxapi.isWXAppInstalled()) {
            ToastUtil.showToast(FunSDK.TS("Install_WeChat_Application"));
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        // 要打开的小程序的原始id
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // 小程序版本参数：
       /*
       app_userid	用户的唯一ID
       app_uuid	uuid参数
       app_appkey	appkey参数
       app_deviceNo	设备序列号
       app_bundleid	app的bundle id参数
       pid	设备pid参数
       styleKey	区分不同风格小程序
*/
        int environment = PreferenceHelper.getInstance(this).getInt("wx_call_environment", 0);
        req.miniprogramType = environment;
        // The seven %s slots are filled in order: the FunSDK string attribute 12, the app UUID,
        // the app key, the device id, the package name, the device pid and the fixed style key
        // "fks".
        req.path =
                String.format("pages/index/index?app_userid=%s&app_uuid=%s&app_appkey=%s&app_deviceNo=%s&app_bundleid=%s&pid=%s&styleKey=%s",
                        FunSDK.GetFunStrAttr(12), FeatureSwitch.getString(this,"APP_UUID"),
                        FeatureSwitch.getString(this,"APP_KEY"), getDevId(),
                        "com.app.fxw",AppUtils.getPid(this,getDevId()),
               "fks");
        LogUtils.printError("WxCall","---------open mini program");

        // The outcome of the launch is not checked here; sendReq only hands the request over.
        wxapi.sendReq(req);
    }

    /**
     * Shows a loading dialog and asks asynchronously whether a door lock is paired with this
     * device. Only a successful reply with ADD true swaps the password item for the door-lock
     * items. A failure, a null result or ADD false only dismisses the dialog and leaves the layout
     * as it was.
     */
    private void checkDoorLock() {
        LoadingDialog.getInstance(this)
                .show();
        DoorLockManager.getInstance().isDoorLockAdded(getDevId(), new ResultCallback<DoorLockAdded>() {
            @Override
            public void onSuccess(DoorLockAdded result) {

                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();
                if (result != null && result.ADD) {
                    psdAndPerItem.setVisibility(View.VISIBLE);
                    psdManageItem.setVisibility(View.GONE);
                    doorLockPowerItem.setVisibility(View.VISIBLE);
                    refreshDoorLockItems();
                }
            }

            @Override
            public void handleError(Message msg, MsgContent msgContent, String errorMsg) {
                LoadingDialog.getInstance(DevSettingActivity.this).dismiss();

            }
        });
    }

    /**
     * Enables the door-lock power and scene items only for the master account and swaps the power
     * icon to match. It is also called from onRestart, so any change made while the screen was
     * hidden shows up when the user returns.
     */
    private void refreshDoorLockItems() {
        boolean enabled = DeviceUserModel.checkMasterAccount(this, getDevId());
        doorLockPowerItem.setEnabled(enabled);
        doorLockSceneItem.setEnabled(enabled);
        // The icon change is posted to the item's queue, so it runs later on the main thread
        // instead of inline.
        doorLockPowerItem.post(new Runnable() {
            @Override
            public void run() {
                doorLockPowerItem.getImageLeft().setBackgroundResource(enabled ? R.drawable.contact_power : R.drawable.contact_power_off);
            }
        });
    }

    /**
     * Picks one of four states for the aliele item from the ability map. The checks run in
     * priority order: valid service, enabled but expired, purchasable, unsupported. Nothing
     * changes without cloud-web view permission. A cast or parse failure is printed and leaves the
     * item untouched.
     */
    private void handleAlieleStatus(Map<String, Object> result) {
        if (result!=null){
            try {
                if (!DataCenter.getInstance().hasViewCloudWebPermission(getDevId()))
                    return;
                // A missing key counts as false; a value that is not a Boolean throws and is
                // caught below.
                boolean support = result.containsKey("ext.aliele.support") ? (boolean) result.get("ext.aliele.support") : false;
                boolean enable = result.containsKey("ext.aliele.enable") ? (boolean) result.get("ext.aliele.enable") : false;
                boolean isValid = false;
                Object expires = result.get("ext.aliele.expirationtime");
                // Without an expiration time, isValid stays false, so an enabled service falls
                // through to the "out_of_date" branch.
                if (expires != null) {
                    long expiration = Long.parseLong(String.valueOf(expires));
                    // The expiration is in seconds, so current time is divided by 1000. For
                    // example, with now = 1000 s and expiration = 1600 s, 1600 - 1000 = 600 > 0,
                    // so the service is valid when enabled.
                    isValid = enable && (expiration - (System.currentTimeMillis() / 1000) > 0);
                }
                if (isValid) {    //使用中
                    extAlieleItem.setVisibility(View.VISIBLE);
                    // The shared ll_cloud group is shown whenever this item is shown. The hidden
                    // branch leaves the group alone, so a group already opened by handleXmcService
                    // stays visible.
                    setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("in_normal_use"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.healthy_green));
                } else if (enable) { //已过期
                    extAlieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("out_of_date"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.invalid_red));
                } else if (support) { //有购买入口
                    extAlieleItem.setVisibility(View.VISIBLE);
                    setViewVisibility(R.id.ll_cloud, View.VISIBLE);
                    extAlieleItem.setRightText(FunSDK.TS("not_opened"));
                    extAlieleItem.setRightTextColor(getResources().getColor(R.color.hint_color));
                } else { //无购买入口
                    extAlieleItem.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The caller has already rejected a null map. The cloud storage item appears only when the
     * support flag is true and the user may view the cloud web; a missing key counts as false.
     */
    private void handleXmcService(Map<String, Object> result) {
        boolean xmcS = result.containsKey("xmc.service.support") ? (boolean) result.get("xmc.service.support") : false;
        if (xmcS && DataCenter.getInstance().hasViewCloudWebPermission(getDevId())) {
            storageCloudItem.setVisibility(View.VISIBLE);
            setViewVisibility(R.id.ll_cloud, View.VISIBLE);
        } else {
            storageCloudItem.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every device reply by msg.what and always returns 0. The loading dialog is dismissed
     * first, whatever the message turns out to be.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            case 5128: {
                // A negative arg1 is reported through ErrorHandler, and parsing is skipped for
                // that reply.
                if (msg.arg1 < 0) {
                    ErrorHandler.getInstance().showErrorWithCallback(msg.what,msg.arg1,msgContent.str,true,this);
                    return 0;
                }
                // This ability check runs on every successful 5128 reply, both SystemInfo and
                // SystemFunction. It only ever shows the network item and never hides it.
                if (FunSDK.GetDevAbility(getDevId(),"NetServerFunction/WifiModeSwitch")>0){
                    findViewById(R.id.net_work_setting).setVisibility(View.VISIBLE);
                }
                if (msgContent.str.equals("SystemInfo")) {
                    if (msgContent.pData != null) {
                        // The bytes are turned into a string before JSON parsing; when parsing
                        // fails, the whole SystemInfo branch is skipped.
                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            systemInfo = (SystemInfoBean) configData.getObj();
                            // arg2 of the reply is stored with the info as the device state, keyed
                            // by serial number.
                            DataCenter.getInstance().setSystemInfoAndState(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfo.getSerialNo(), systemInfo.getSoftWareVersion());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfo.getSerialNo(), systemInfo.getHardWare());
                            // Push linking runs at most once per serial. Example: status 0 and
                            // linked false for a logged-in user with alarm-push permission starts
                            // a link. Status is set to 2 first and the flag to true afterwards, so
                            // the next open skips this block.
                            int status = PreferenceHelper.getInstance(this).getInt("device_subscribe_status_" + systemInfo.getSerialNo(), 0);
                            boolean linked = PreferenceHelper.getInstance(this).getBoolean("device_push_" + systemInfo.getSerialNo(), false);
                            if (DataCenter.getInstance().isLoggedIn(this) && status == 0 && !linked&&DataCenter.getInstance().hasAlarmPushPermission(systemInfo.getSerialNo())) {
                                PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + systemInfo.getSerialNo(), 2);
                                PushLinkManager pushLinkManager = new PushLinkManager(this);
                                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(systemInfo.getSerialNo());
                                // Uses the serial number as the name when the device is not found
                                // in the local list.
                                pushLinkManager.linkDeviceEx(systemInfo.getSerialNo(), deviceInfo != null ? deviceInfo.getDevName() : systemInfo.getSerialNo(),
                                        0);
                                PreferenceHelper.getInstance(this).putBoolean("device_push_" + systemInfo.getSerialNo(), true);
                            }
                            // Runs after every successful SystemInfo parse, not only on first
                            // link.
                            TokenCache.companion.updateDeviceToken(this, systemInfo.getSerialNo());
                        }
                    }
                }
                if (msgContent.str.equals("SystemFunction")) {
                    if (msgContent.pData != null) {

                        if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            systemFunction = (SystemFunctionBean) configData.getObj();
                            // The door-lock query is made only when the device reports door-lock
                            // support; its reply arrives later through checkDoorLock's callback.
                            if (systemFunction.OtherFunction.SupportDoorLock) {
                                checkDoorLock();
                            }
                            // The smart-device item needs all three flags; if any one is false, it
                            // is hidden.
                            if (systemFunction.AlarmFunction.ConsumerRemote
                                    && systemFunction.AlarmFunction.SensorAlarmCenter&&systemFunction.OtherFunction.SupportConsSensorAlarmLink) {
                                smartDeviceSetItem.setVisibility(View.VISIBLE);
                            } else {
                                smartDeviceSetItem.setVisibility(View.GONE);
                            }
                            if (systemFunction.AlarmFunction.PEAInHumanPed) {
                                dyncAlarmItem.setTitle(FunSDK.TS("TR_Smart_Alarm"));
                            }else{
                                dyncAlarmItem.setTitle(FunSDK.TS("TR_Normal_Alarm"));
                            }

                            // The else-if gives one-key mask priority: a device supporting both
                            // shows only the mask item. Neither branch hides anything, so items
                            // keep their layout visibility.
                            if (systemFunction.OtherFunction.SupportOneKeyMaskVideo) {
                                setViewVisibility(R.id.one_key_mask_video,View.VISIBLE);
                            } else if (systemFunction.OtherFunction.SupportTimingSleep) {
                                setViewVisibility(R.id.timing_sleep,View.VISIBLE);
                            }

                            if (systemFunction.OtherFunction.SupportGunBallTwoSensorPtzLocate){ //联动
                                basicCameraLinkItem.setVisibility(View.VISIBLE);
                            }
                            // Sends two further requests whose replies arrive as message 5131 and
                            // are handled there; the two calls use different channel and timeout
                            // arguments.
                            if (systemFunction.OtherFunction.MultiChnSplitWindows){
                                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1362, "ChannelSystemFunction", 0, 5000, null, -1, 0);
                                FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1360, "MultiChnPtzLocate", -1, 8000, null, 0, 0);
                            }
                            // The same ability pair is checked again on click to choose which
                            // light screen opens.
                            if (FunSDK.GetDevAbility(getDevId(),"OtherFunction/ConsumerLightMode")>0
                                    &&FunSDK.GetDevAbility(getDevId(),"OtherFunction/SupportCameraWhiteLight")>0){
                                lsiLightSetItem.setVisibility(View.VISIBLE);
                            }else {
                                lsiLightSetItem.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } break;

            case 5131: {
                // Replies are told apart by msgContent.str matching the bean's simple class name,
                // and they are parsed only when arg1 is positive.
                if (ChannelSystemFunction.class.getSimpleName().equals(msgContent.str)) {
                    if (msg.arg1 > 0) {
                        HandleConfigData<ChannelSystemFunction> data = new HandleConfigData<>();
                        if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), ChannelSystemFunction.class)) {
                            ChannelSystemFunction channelSystemFunction = data.getObj();
                            int supportPtz=0;

                            // Channel 1 is checked first, so a device supporting both channels
                            // stores 1. A stored 0 means neither channel supports PTZ direction
                            // control.
                            if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 1)) {
                                //第一路
                                supportPtz=1;
                            } else if (channelSystemFunction.isSupport("SupportPTZDirectionControl", 2)) {
                                //第二路
                                supportPtz=2;
                            }

                            //保存支持云台方向控制的通道
                            PreferenceHelper.getInstance(this).putInt("support_ptz_channel_id"+getDevId(),supportPtz);
                        }
                    }
                } else if (MultiChnPtzLocate.class.getSimpleName().equals(msgContent.str) && msg.arg1 > 0) {
                    HandleConfigData<MultiChnPtzLocate> data = new HandleConfigData<>();
                    // A successful parse also reveals the camera-link item, even when
                    // SupportGunBallTwoSensorPtzLocate was false.
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), MultiChnPtzLocate.class)) {
                        basicCameraLinkItem.setVisibility(View.VISIBLE);
                        //保存数据
                        MultiChnPtzLocate multiChnPtzLocate = data.getObj();
                        // Cached per device as Gson JSON, under a key built from the fixed prefix
                        // plus the device id.
                        PreferenceHelper.getInstance(this).putString("multiChnPtzLocate_data_json"+getDevId(),new Gson().toJson(multiChnPtzLocate));
                    }
                }
            }
        break;

            // Reply to the GetRandomUser request sent from the password item click. The Info field
            // is decrypted with the device id and decoded into a user and password. Any missing
            // step (empty payload, no GetRandomUser object, empty decrypted text, null bean)
            // leaves both null and falls back to the plain password screen.
            case 5150: {
                LoadingDialog.getInstance(this).dismiss();
                String jsonSrc = ByteConverter.bytesToString(msgContent.pData);
                String username = null, password = null;
                if (!AppUtils.isEmpty(jsonSrc)) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonSrc);
                    if (jsonObject != null) {
                        com.alibaba.fastjson.JSONObject getRandomUserJson = jsonObject.getJSONObject("GetRandomUser");
                        if (getRandomUserJson != null) {
                            String info = getRandomUserJson.getString("Info");
                            String Info = AppUtils.decodeDevInfo(getDevId(), info);
                            PasswordBean passwordBean = null;

                            if (!AppUtils.isEmpty(Info)) {
                                passwordBean = PasswordBean.decEncode(Info);
                            }
                            if (passwordBean != null) {
                                username = passwordBean.getUser();
                                password = passwordBean.getPwd();
                            }
                        }
                    }
                }
                // Only when both user and password are non-empty are they saved locally, and the
                // set-password screen opens with the login-name field shown.
                if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                    AppUtils.saveDevLoginInfo(getDevId(), username, password);
                    Intent intent = new Intent(DevSettingActivity.this, SetDevPsdActivity.class);
                    intent.putExtra("fromActivity", DevSettingActivity.class.getSimpleName());
                    intent.putExtra("isShowLoginNameEt", true);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, DevPsdManageActivity.class));
                }
            } break;
            // Looks up the pending token by the reply's sequence number. On a non-negative result,
            // the value is stored under a key built from the record's key and the record is
            // removed. On failure, the record stays in the cache.
            case 5216: {
                TokenCache.TokenCacheOps companion = TokenCache.companion;
                Triple<Integer, String, String> record = companion.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && record != null) {
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + record.getSecond(), record.getThird());
                    companion.removeToken(msgContent.seq);
                }
            } break;
        }
        return 0;
    }
     /**
      * Sets the WeChat call item's visibility, label and wxCallEnabled from the ability map. A
      * missing or false support flag hides the item. Otherwise the item is shown, and enable,
      * expiration and OpenId choose among not opened, expired, unbound and in use. Any exception
      * is printed after the item has become visible, leaving its label and wxCallEnabled as
      * before.
      */
     private  void  handleWxCallStatus(Map<String, Object> result){
        if (result.containsKey("weixin.twecall.support")){
            if ((boolean) result.get("weixin.twecall.support")){
                //1、默认显示有购买入口
                wxCallItem.setVisibility(View.VISIBLE);
                try {
                    //2、获取微信用户全局唯一标识OpenId，校验微信访客用户需要
                    com.alibaba.fastjson.JSONObject outsrv= com.alibaba.fastjson.JSON.parseObject((String) result.get("weixin.twecall.outsrv"));
                    // An OpenId counts only when the parsed service object exists, has the key and
                    // its value is not a null-like string.
                    boolean hasOpenId=outsrv!=null&&outsrv.containsKey("OpenId")&&!StringUtils.isStringNULL(outsrv.getString("OpenId"));
                    //3、获取云呼叫服务使用状态，分为已开通、未绑定、已过期、未开通
                    boolean isEnabled=(boolean) result.get("weixin.twecall.enable");
                    if (!isEnabled){
                        wxCallEnabled=false;
                        wxCallItem.setRightText(FunSDK.TS("not_opened"));
                        wxCallItem.setRightTextColor(getResources().getColor(R.color.cloud_not_open,null));
                    }else{
                        boolean isExpired;
                        // The expiration is in seconds, as current time is divided by 1000 on the
                        // next line.
                        long expiration=Long.parseLong(result.get("weixin.twecall.expirationtime").toString());
                        long residueTime=expiration-(System.currentTimeMillis()/1000);
                        // An expiration of 0 or less is never treated as expired. Example:
                        // expiration = now - 10 gives residue -10 and is expired; expiration = 0
                        // gives residue below zero but is not expired, so the service counts as
                        // open.
                        isExpired=(expiration>0)&&(residueTime<=0);
                        if (isExpired){
                            wxCallEnabled=false;
                            //过期
                            wxCallItem.setRightText(FunSDK.TS("out_of_date"));
                            wxCallItem.setRightTextColor(getResources().getColor(R.color.color_f05656,null));
                        }else {
                            wxCallEnabled=true;
                            //已开通 ,未绑定微信访客用户/已绑定微信访客用户
                            if (!hasOpenId){
                                wxCallItem.setRightText(FunSDK.TS("TR_Setting_Unbinding"));
                                wxCallItem.setRightTextColor(getResources().getColor(R.color.healthy_green,null));
                            }else{
                                wxCallItem.setRightText(FunSDK.TS("in_normal_use"));
                                wxCallItem.setRightTextColor(getResources().getColor(R.color.healthy_green,null));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                wxCallItem.setVisibility(View.GONE);
            }
        }else{
            wxCallItem.setVisibility(View.GONE);
        }
    }
    /**
     * Queries three ability groups in one call. A null result is ignored, and shared devices never
     * show the WeChat call item regardless of the reply.
     */
    private void requestSupportInfo() {
        AbilityManager.getInstance().queryAbility(this, getDevId(), new DeviceCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result == null) return;
                handleXmcService(result);
                handleAlieleStatus(result);
                if (!DataCenter.getInstance().isSharedDevice(getDevId())) {
                    handleWxCallStatus(result);
                }else{
                    wxCallItem.setVisibility(View.GONE);
                }
            }
        }, "xmc.service", "xmc.ais", "weixin.twecall");

    }
    //必要的配置
    private void requestDeviceInfo() {
        LoadingDialog.getInstance(this).show();
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
        // Stored so that onDestroy can unregister this activity from it.
        upgradeManager = UpgradeManager.getInstance(this);
        upgradeManager.checkUpgrade(getDevId());
    }

    private void initViews() {
        titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(this::onBackClick);
        basicSetItem = findViewById(R.id.basic_set);
        psdManageItem = findViewById(R.id.psd_manage);
        dyncAlarmItem = findViewById(R.id.dync_alarm);
        storageManageItem = findViewById(R.id.storage_manage);
        recordSetItem=findViewById(R.id.record_set);
        advancedSetItem = findViewById(R.id.advanced_set);
        generalItem = findViewById(R.id.general);
        netWorkSettingItem = findViewById(R.id.net_work_setting);
        psdAndPerItem = findViewById(R.id.psd_and_per);
        doorLockPowerItem = findViewById(R.id.door_lock_power);
        doorLockSceneItem = findViewById(R.id.door_lock_scene);
        storageCloudItem = findViewById(R.id.storage_cloud);
        smartDeviceSetItem = findViewById(R.id.smart_device_set);
        oneKeyMaskVideoItem = findViewById(R.id.one_key_mask_video);
        timingSleepItem = findViewById(R.id.timing_sleep);
        extAlieleItem = findViewById(R.id.ext_aliele);
        basicCameraLinkItem = findViewById(R.id.basic_camera_link);
        lsiLightSetItem = findViewById(R.id.lsi_light_set);
        wxCallItem = findViewById(R.id.wx_call);
        // Every item uses this activity as its listener; the chosen id ends up in
        // onSettingItemClick.
        basicSetItem.setOnClickListener(this);
        psdManageItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        storageManageItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);
        advancedSetItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
        netWorkSettingItem.setOnClickListener(this);
        psdAndPerItem.setOnClickListener(this);
        doorLockPowerItem.setOnClickListener(this);
        doorLockSceneItem.setOnClickListener(this);
        storageCloudItem.setOnClickListener(this);
        smartDeviceSetItem.setOnClickListener(this);
        oneKeyMaskVideoItem.setOnClickListener(this);
        timingSleepItem.setOnClickListener(this);
        extAlieleItem.setOnClickListener(this);
        basicCameraLinkItem.setOnClickListener(this);
        lsiLightSetItem.setOnClickListener(this);
        wxCallItem.setOnClickListener(this);
        // The alarm item depends only on login state here. Its title is set later from the
        // SystemFunction reply.
        if (DataCenter.getInstance().isLoggedIn(this)) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        } else {
            dyncAlarmItem.setVisibility(View.GONE);
        }
        //默认不是门锁
        if (DataCenter.getInstance().hasModifyPwdPermission(getDevId())&&TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))){
            psdManageItem.setVisibility(View.VISIBLE);
        }else{
            psdManageItem.setVisibility(View.GONE);
        }
    }

    /**
     * Only replies for this device are used. A non-null info shows the "new version" hint; null
     * clears it.
     */
    @Override
    public void onFirmwareInfo(String devId, DevFirmwareInfoBean info) {
        if (StringUtils.contrast(devId, getDevId())) {
            generalItem.setRightText(info != null ? FunSDK.TS("new_version") : "");
        }
    }

    /**
     * The which argument is ignored; every refresh repeats the full device request.
     */
    @Override
    public void onSendMsg(int which) {
        requestDeviceInfo();
    }

    /**
     * Each branch either sets an Intent, which is started at the end, or leaves it null and
     * handles navigation itself through a permission chain, a device request, an ability refresh
     * or a direct start.
     */
    @Override
    public void onViewClick(int id) {
        Intent it = null;
        switch (id) {
            case R.id.basic_set:
                it = new Intent(this, DevBasicSettingActivity.class);
                break;
            case R.id.psd_manage:
                // For login type 3, no screen opens yet. The device is asked for a random user
                // without login, and the reply in case 5150 decides which password screen to open.
                if (DataCenter.getInstance().getLastLoginType(this) == 3) {
                    LoadingDialog.getInstance(this).show();
                    FunSDK.DevConfigJsonNotLogin(getUserId(), getDevId(), "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                } else {
                    it = new Intent(this, DevPsdManageActivity.class);
                }

                break;
            case R.id.dync_alarm:
                // Any one of these five abilities routes to the smart alarm screen; otherwise the
                // plain alarm push screen opens.
                if(FunSDK.GetDevAbility(getDevId(),"AlarmFunction/CarShapeDetection")>0
                        ||FunSDK.GetDevAbility(getDevId(),"AlarmFunction/HumanBasedPetDetect")>0
                        ||FunSDK.GetDevAbility(getDevId(),"AlarmFunction/CryDetection")>0
                        ||FunSDK.GetDevAbility(getDevId(),"AlarmFunction/HumanBasedBirdDetect")>0
                        ||FunSDK.GetDevAbility(getDevId(),"OtherFunction/SupportVolumeDetect")>0
                ){
                    it = new Intent(this, DevSmartAlarmSetActivity.class);
                }else {
                    it = new Intent(this, DevAlarmPushSetActivity.class);
                }
                break;
            //存储管理
            case R.id.storage_manage:
                it = new Intent(this, DevStorageSettingActivity.class);
                break;
            case R.id.record_set: //录像设置
                it = new Intent(this, DevRecordSettingActivity.class);
                break;
            case R.id.advanced_set:
                it = new Intent(this, DevAdvancedSettingActivity.class);
                break;
            case R.id.general:
                it = new Intent(this, DevAboutSettingActivity.class);
                break;
            case R.id.net_work_setting:
                // Opens no screen here; the network screen is opened from onPermissionGranted once
                // the required permissions are granted.
                checkPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.psd_and_per:
                it = new Intent(this, PassAndPermActivity.class);
                break;
            case R.id.door_lock_power: {
                it = new Intent(this, ContactsPowerActivity.class);
            } break;
            case R.id.door_lock_scene: {
                it = new Intent(this, SceneActivity.class);
            } break;
            case R.id.storage_cloud: {
                // When getNetworkType returns 0, a toast is shown and the method returns before
                // the final startActivity.
                if (NetworkUtils.getNetworkType(this)==0){
                    Toast.makeText(this,FunSDK.TS("network_disabled"),Toast.LENGTH_LONG).show();
                    return;
                }
                //判断是否有图片存储业务或者视频存储业务接口
                boolean isPicSupport = AbilityManager.getInstance().checkAbility(this, getDevId(), "xmc.css.pic.support", false,null);
                boolean isVidSupport = AbilityManager.getInstance().checkAbility(this, getDevId(), "xmc.css.vid.support", false,null);
                // The cloud web opens for the master account, or when neither picture nor video
                // storage is reported; any other user only gets a tip toast.
                if (DeviceUserModel.checkMasterAccount(this,getDevId())
                        || (!isPicSupport && !isVidSupport)) { //admin 或 图片存储业务或视频存储业务没有接口
                    if (AppUtils.isNewCloudWeb()){
                        it = new Intent(this, CloudWebActivity.class);
                    }else {
                        it = new Intent(this, OldCloudWebActivity.class);
                    }
                    it.putExtra("routing", "index");
                }else {
                    Toast.makeText(this,FunSDK.TS("Cloud_Storage_Tip"),Toast.LENGTH_LONG).show();
                }
            } break;
            case R.id.smart_device_set:
                it = new Intent(this, SmartDeviceAlarmActivity.class);
                break;
            case R.id.one_key_mask_video: {
                it = new Intent(this, OneKeyShadingActivity.class);
            } break;
            case R.id.timing_sleep: {
                it = new Intent(this, TimingSleepActivity.class);
            } break;
            case R.id.ext_aliele:
                // Refreshes abilities before deciding, so the choice uses current purchase state
                // rather than the state shown on the item. A result without the enable key does
                // nothing. A missing expiration time throws and is caught, so no screen opens.
                AbilityManager.getInstance().queryAbility(this, getDevId(), false, new DeviceCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> result) {
                        try {
                            if (result!=null&&result.containsKey("ext.aliele.enable")) {
                                boolean isPurchased=(boolean) result.get("ext.aliele.enable");
                                // Seconds again: with expiration equal to now, 0 <= 0, so the
                                // service counts as expired and the cloud purchase page opens.
                                boolean isExpired = Long.parseLong(result.get("ext.aliele.expirationtime").toString())
                                        - (System.currentTimeMillis() / 1000) <= 0;
                                if (isPurchased&&!isExpired) {
                                    Intent intent = new Intent(DevSettingActivity.this, SunshineKitchenSetActivity.class);
                                    intent.putExtra("devId",getDevId());
                                    startActivity(intent);
                                }else {  //云服务H5页面
                                    Intent intent=AppUtils.isNewCloudWeb()?new Intent(DevSettingActivity.this, CloudWebActivity.class):new Intent(DevSettingActivity.this, OldCloudWebActivity.class);
                                    intent.putExtra("devId",getDevId());
                                    intent.putExtra("goodsType","ext.aliele");
                                    startActivity(intent);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case R.id.basic_camera_link:
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_CAMERA_LINK).send();
                it = new Intent(this, CameraLinkSetActivity.class);
                break;
            case R.id.lsi_light_set:
                // Both abilities select the AOV screens, and a double-light box camera gets the
                // double-light one. Otherwise the generic light screen opens. The tracking event
                // below is sent in every case.
                if (FunSDK.GetDevAbility(getDevId(),"OtherFunction/ConsumerLightMode")>0
                &&FunSDK.GetDevAbility(getDevId(),"OtherFunction/SupportCameraWhiteLight")>0){
                    if (FunSDK.GetDevAbility(getDevId(),"OtherFunction/SupportDoubleLightBoxCamera")>0){
                        startActivity(new Intent(this, AOVDoubleLightSettingActivity.class)); //双灯
                    }else {
                        startActivity(new Intent(this, AOVBlackLightSettingActivity.class)); //黑夜白天灯
                    }
                }else {
                    LightSettingActivity.launch(this);
                }
                new EventLogBuilder(TrackEvent.CLICK_DEVICE_SETTING_LIGHT_SET).send();
                break;
            case R.id.wx_call:
                // Uses the cached flag from handleWxCallStatus without re-querying the abilities.
                if (wxCallEnabled){
                    openWeChatMiniProgram();  //拉起小程序
                }else{
                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(getDevId());
                    it=new Intent(this, CloudWebActivity.class);
                    it.putExtra("routing", "introduce");
                    it.putExtra("goodsType","weixin.twecall");
                    // The name and pid extras are added only when the device is in the local list;
                    // the introduce page opens either way.
                    if (deviceInfo!=null) {
                        it.putExtra("devName", deviceInfo.getDevName());
                        it.putExtra("devPid", AppUtils.getPid(this, getDevId()));
                    }
                }
                break;
        }
        if (it != null) {
            startActivity(it);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the registration in initActivity. The upgrade callback is removed only if
        // requestDeviceInfo has assigned the manager.
        EventBus.getDefault().unregister(this);
        DoorLockManager.getInstance().release();
        if (upgradeManager != null) {
            upgradeManager.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only the door-lock enabled state and icon; item visibility is left as it was.
        refreshDoorLockItems();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Order matters: the layout must exist before initViews looks up items, and items must be
        // bound before the requests whose replies update them.
        setContentView(R.layout.dev_set);
        EventBus.getDefault().register(this);
        initViews();
        requestDeviceInfo();
        requestSupportInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDoorlock(DoorlockUpdate update) {
        // Events for other devices are ignored.
        if (update.devId.equals(getDevId())) {
            // A removed lock hides the door-lock items and restores the password item under the
            // same rule as initViews. An added lock mirrors the checkDoorLock success path.
            if (update.noDoorlock) {
                psdAndPerItem.setVisibility(View.GONE);
                if (DataCenter.getInstance().hasModifyPwdPermission(getDevId())&&TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(getDevId()))){
                    psdManageItem.setVisibility(View.VISIBLE);
                }else {
                    psdManageItem.setVisibility(View.GONE);
                }
                doorLockPowerItem.setVisibility(View.GONE);
                doorLockSceneItem.setVisibility(View.GONE);
            } else {
                psdAndPerItem.setVisibility(View.VISIBLE);
                psdManageItem.setVisibility(View.GONE);
                doorLockPowerItem.setVisibility(View.VISIBLE);
                refreshDoorLockItems();
            }
        }
    }

    @Override
    public void onPermissionGranted(Permission info) {
        // Second step of the network-setting chain. From Android 13 (TIRAMISU) on, a granted
        // fine-location permission triggers the nearby Wi-Fi request, and the screen opens only
        // after that is granted. Earlier versions open the screen right away.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(info.name)) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
                checkPermissions(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"), Manifest.permission.NEARBY_WIFI_DEVICES);
            }else {
                startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
            }
        } else if (Manifest.permission.NEARBY_WIFI_DEVICES.equals(info.name)) {
            startActivity(new Intent(this, DevWirelessNetWorkSettingActivity.class));
        }
    }

    /**
     * A denial does nothing, so the network screen is not opened.
     */
    @Override
    public void onPermissionDenied(Permission info) {

    }

    /**
     * Left empty, so permanently denied permissions get no extra handling here.
     */
    @Override
    public void onPermissionResult(boolean isPermanentlyDenied, Permission info) {

    }


}
