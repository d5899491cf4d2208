/*
 * Lets a user find nearby devices and add them to the account, either by picking a found device or
 * by opening one of the other add-device screens. Bluetooth scans and LAN searches both feed
 * devicePojos, deduplicated by MAC and device ID, while a repeating SearchTimeoutTask switches the
 * view between the results and the retry screen. Adding a LAN device is a chain of FunSDK requests
 * whose replies all arrive in OnFunSDKResult: random-user lookup, SystemFunction, an optional bind
 * flag, SystemInfo, an optional account change, then SysAddDevice. Shared fields such as
 * deviceInfo, userName, password, adminToken and loginJson carry state from one reply to the next.
 */
package com.sydevia.activity.adddevice;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import app.ble.BleCallback;
import app.ble.BleManager;

import io.reactivex.functions.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lib.ECONFIG;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalPlayVideoActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.AddDevBy4GDlg;
import com.sydevia.dialog.AddDevByStationDlg;
import com.sydevia.dialog.AddDevByWifiDlg;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.RadarSearchMiniView;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;

import app.alarm.ConfigListener;

import convert.ByteConverter;

import device.DeviceManager;

import org.greenrobot.eventbus.EventBus;

import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;


import loading.LoadingDialog;

import app.common.NetworkHelper;
import app.common.NetworkUtils;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import com.tbruyelle.rxpermissions2.Permission;

import app.wifi.AddDeviceMethodDialog;
import popup.NetworkTipPopup;
import app.wifi.WifiConfigDialog;

import bean.BleWifiResult;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import app.devicelist2.SafetyAbilityCache;

import io.reactivex.schedulers.Schedulers;


import app.track.EventLogBuilder;
import app.track.TrackEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AddDeviceWithWifiBaseStationActivity extends PermissionActivity implements FindDeviceAdapter.DeviceClickListener, ConfigListener, FindDevicePopup.FindDeviceListener {
    /**
     * Acquired in registerNetworkReceiver once the multicast permission is granted.
     * ConnectivityReceiver releases and reacquires it on network changes, and onDestroy releases
     * it.
     */
    public WifiManager.MulticastLock multicastLock;
    public TextView searchDevText;
    public NetworkHelper wifiHelper;
    public XTitleBar titleBar;
    public RelativeLayout searchFailLayout;
    public RelativeLayout searchResultLayout;
    public Button retrySearchButton;
    public ImageView addDevImage; //添加设备
    public RadarSearchMiniView radarView;
    public RecyclerView deviceRecycler;
    /**
     * Device being added over LAN, rebuilt by addDeviceByLan. Every later reply in OnFunSDKResult
     * reads its serial or MAC, so those branches only make sense after addDeviceByLan has run.
     */
    public SDBDeviceInfo deviceInfo;
    public FindDeviceAdapter deviceAdapter;
    public FindDevicePopup findDevicePopup;
    /**
     * One parser shared by all config replies: getDataObj parses into it and getObj returns the
     * last parsed bean, so each result has to be read before the next parse. Created in
     * initRecycler.
     */
    public HandleConfigData<Object> configDataHandler;
    /**
     * Local encrypted token for the device. It is reread from FunSDK in the SystemFunction and
     * SystemInfo branches or taken from a ChangeRandomUser reply, and when non-empty it decides
     * that loginJson goes with SysAddDevice.
     */
    public String adminToken;
    /**
     * Credentials decoded from the GetRandomUser reply. When both userName and password are
     * non-empty the chain asks for SystemInfo before adding; otherwise it goes straight to
     * SysAddDevice.
     */
    public String userName;
    public String password;
    /**
     * Random account generated once in the SystemInfo branch. A non-empty randomUserName stops a
     * second generation, so the repeat SystemInfo request after ChangeRandomUser ends in
     * sysAddDevice instead of looping.
     */
    public String randomPassword;
    public String randomUserName;

    /**
     * FunSDK handle for most requests in this screen, set in initRecycler.
     */
    public int funSdkHandle;
    public ListSelectItem bluetoothTip;
    public ListSelectItem wifiTip;
    public AddDeviceMethodDialog addDeviceMethodDialog;
    public AddDevByWifiDlg wifiDlg;
    public AddDevBy4GDlg dlg4G;
    public AddDevByStationDlg stationDlg;
    public NetworkTipPopup tipPopup;
    public NetworkHelper networkHelper;
    public ConnectivityReceiver connectivityReceiver;
    public LoadingDialog loadingDialog;
    /**
     * True when location was requested for the AP search path and false when it was requested for
     * the Bluetooth scan path. onPermissionGranted reads it to pick the next step.
     */
    public boolean apSearchRequested;
    public ImageView playVideoImage;
    public LinearLayout bleSearchLayout, wifiCameraLayout, fourGCameraLayout, wirelessBaseStationLayout, shareLayout, nvrDvrLayout;
    public BtnColorBK addOtherButton;

    public SearchTimeoutTask searchTask;
    public long searchWindowMs = 4000L;
    public long retryIntervalMs = 800L;
    /**
     * Bluetooth scan length in seconds. searchBleDevices multiplies it by 1000, so 30 becomes a
     * scan timeout of 30000 ms.
     */
    public long bleScanTimeoutSec = 30L;
    /**
     * Passed together with taskPeriodSec and TimeUnit.SECONDS to ThreadUtils.executeByIoAtFixRate when
     * startSearchTask creates a new task.
     */
    public long taskDelaySec = 12L;
    public long taskPeriodSec = 12L;
    /**
     * Set by stopSearchTask before it cancels, so a task run already under way skips its checks.
     * startSearchTask clears it again.
     */
    public boolean searchPaused;
    /**
     * Each run checks whether any MAC has been seen yet. With none it shows the retry screen; with
     * some it keeps the results visible and starts another Bluetooth and LAN search. The work is
     * posted to the main looper because it changes views and starts searches that update the
     * adapter.
     */
    public class SearchTimeoutTask<T> extends ThreadUtils.Task<T>{

        @Override
        public T doInBackground() throws Throwable {
            if(!searchPaused) {
                if(seenMacs != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Example: after the first run seenMacs is still empty, so the fail
                            // layout and retry button appear. Once one MAC is in, each run starts
                            // a new search that only adds MACs not seen before.
                            if (seenMacs.isEmpty()) {
                                showSearchResultState(false);
                            } else {
                                showSearchResultState(true);
                                startDeviceSearch();
                            }
                        }
                    });
                }
            }
            return null;
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onFail(Throwable e) {

        }

        @Override
        public void onSuccess(T t) {

        }
    }

    /**
     * Device IDs reported by LAN search. Together with seenMacs it keeps one device from being
     * listed twice.
     */
    public List<String> seenDevIds = new ArrayList<>();
    /**
     * MACs from both Bluetooth and LAN results. SearchTimeoutTask uses whether it is empty to
     * choose between the results and the retry screen.
     */
    public List<String> seenMacs = new ArrayList<>();
    /**
     * Found devices in the order they arrived. onAddDeviceClicked uses its size to choose between
     * a direct add and the list screen. LAN search creates entries with network type 1, and
     * Bluetooth scan creates entries with type 2.
     */
    public List<DevicePojo> devicePojos = new ArrayList<>();
    /**
     * Extra login data sent with SysAddDevice. The SystemFunction, SystemInfo and ChangeRandomUser
     * branches all put the token under AdminToken.
     */
    public JSONObject loginJson = new JSONObject();
    /**
     * A Boolean object, so a reply without the field leaves it null. Only an explicit true makes
     * the SystemInfo branch send ChangeRandomUser.
     */
    public Boolean autoChangeRandomAcc;
    /**
     * Formatted SSID of the phone's network, set only by updateTipVisibility while connected. It
     * is compared with the device's Wi-Fi after a bullet_ device has been added.
     */
    public String defaultSsid;
    /**
     * Name of the device picked for LAN add. A name containing bullet_ triggers the Wi-Fi check
     * after the add succeeds.
     */
    public String devName;
    public JSONObject extraJson = new JSONObject();

    /**
     * Single callback for FunSDK replies. msg.what selects the reply kind, msg.arg1 carries the
     * result code (negative means failure), and msgContent.str names the config or command. Each
     * branch issues the next request, so the add flow advances one reply at a time. It always
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Branch that logs the LAN add as a success or failure. The loading dialog is
            // dismissed first in both cases.
            case 5004:{
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String devMac = ByteConverter.bytesToString(deviceInfo.st_0_Devmac);
                if(msg.arg1 < 0){
                    new EventLogBuilder(TrackEvent.LAN_SYS_ADD_DEV_FAILED).addParam("error_code", msg.arg1).send();
                    // For these two codes, a MessageEvent of type 1 carrying the MAC is posted
                    // before the error is shown.
                    if(msg.arg1 == -604101 || msg.arg1 == -99992){
                        EventBus.getDefault().post(new MessageEvent(1, devMac));
                    }
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    return 0;
                }

                // 判断设备是否已经存在列表中
                if(DataCenter.getInstance().hasDeviceMac(devMac)){
                    // A MAC that is already in the device list ends the flow here with a dialog.
                    // The device is not added again and its time is not synced.
                    DialogHelper.showErrorDialog(AddDeviceWithWifiBaseStationActivity.this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                    return 0;
                }
                new EventLogBuilder(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS).send();
                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                // Adds this same deviceInfo instance to the shared list, then pushes the phone's
                // time zone and time to the device and requests its safety ability.
                DataCenter.getInstance().getDeviceList().add(deviceInfo);
                // 每次添加成功设备，都更新时间
                syncDeviceTimeAndZone(devMac);
                SafetyAbilityCache.getInstance().requestSafetyAbility(devMac);
                // 添加设备成功
                EventBus.getDefault().post(new MessageEvent(5,
                        devMac, deviceInfo.st_7_nType));
                // 设备名以bullet_开头、有网络并且当前WiFi名称不为空时，获取设备WiFi配置
                if(NetworkHelper.containsText(devName, "bullet_") &&
                        NetworkUtils.getNetworkType(this) != 0 &&
                        !NetworkHelper.isInvalidSsid(defaultSsid)) {
                    // The device's Wi-Fi config is fetched only for bullet_ names, with a network
                    // present and a known phone SSID. Its reply, in the NetWork.Wifi branch,
                    // decides between the Wi-Fi dialog and the main screen. Every other device
                    // goes to the main screen now.
                    FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                } else {
                    startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, MainActivity.class));
                    openActivity(MainActivity.class);
                }
                break;
            }
            // Replies to the JSON commands sent without login. msgContent.str holds the command
            // name: ChangeRandomUser from the SystemInfo branch, or GetRandomUser from
            // addDeviceByLan. pData holds the reply body.
            case 5150: {
                String dataStr = ByteConverter.bytesToString(msgContent.pData);
                Log.e("kpt", "DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                int code = msg.arg1;
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // A negative code is treated as no support for changing the account, so the
                    // add goes ahead with the current credentials and token.
                    if (code < 0) { // 不支持随机账号功能
                        sysAddDevice();
                    } else {
                        JSONObject resultJson = JSON.parseObject(dataStr);
                        String token = null;
                        if (resultJson.containsKey("AdminToken")) {
                            token = resultJson.getString("AdminToken");
                        }
                        // With a token in the reply, the new random account is saved, the session
                        // is dropped and the token is stored locally. sysAddDevice then finds the
                        // token and sends loginJson.
                        if (token != null) {
                            adminToken = token;
                            loginJson.put("AdminToken", adminToken);
                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(), randomUserName, randomPassword);
                            FunSDK.DevLogout(getUserId(), deviceInfo.getSN(), 0);
                            FunSDK.DevSetLocalEncToken(deviceInfo.getSN(), token);
                            Log.e("SDK_LOG", "ChangeRandomUser token updated");
                            sysAddDevice();
                        } else {
                            // Without a token, the random account is saved (with admin as the name
                            // if none was generated) and SystemInfo is requested again.
                            // randomUserName is set by now, so that second pass skips generation
                            // and calls sysAddDevice.
                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(), !TextUtils.isEmpty(randomUserName) ? randomUserName : "admin", randomPassword);
                            FunSDK.DevLogout(getUserId(), deviceInfo.getSN(), 0);
                            FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);

                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    // The body holds a GetRandomUser object with Info and AutoChangeRandomAcc.
                    // Info is decrypted with the serial and decoded into a PasswordBean that gives
                    // the user and password.
                    if (!AppUtils.isEmpty(dataStr)) {
                        try {
                            JSONObject resultJson = JSON.parseObject(dataStr);
                            if (resultJson != null) {
                                resultJson = resultJson.getJSONObject("GetRandomUser");
                                if (resultJson != null) {
                                    String info = resultJson.getString("Info");
                                    autoChangeRandomAcc = resultJson.getBoolean("AutoChangeRandomAcc");
                                    // 是否支持自动修改随机账号
                                    if (autoChangeRandomAcc != null) {
                                        // Stored per device under support_AutoChangeRandomAcc
                                        // followed by the serial.
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + deviceInfo.getSN(), autoChangeRandomAcc);
                                    }
                                    String decInfo = null;
                                    decInfo = AppUtils.decodeDevInfo(deviceInfo.getSN(), info);
                                    if (!AppUtils.isEmpty(decInfo)) {
                                        PasswordBean passwordBean = PasswordBean.decEncode(decInfo);
                                        if (passwordBean != null) {
                                            userName = passwordBean.getUser();
                                            password = passwordBean.getPwd();
                                        }
                                        // Credentials are saved, and the session dropped, only
                                        // when both parts decoded. A partial result leaves the
                                        // saved login as it was.
                                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                                            AppUtils.saveDevLoginInfo(deviceInfo.getSN(), userName, password);
                                            FunSDK.DevLogout(getUserId(), deviceInfo.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parse and decrypt failures are only printed. userName and password
                            // keep their earlier values, and the decision below uses those.
                            e.printStackTrace();
                        }
                    }
                    // Not signed in to the app and no credentials: add at once, with the token if
                    // one is known. Otherwise request SystemFunction, which continues the chain.
                    if (!DataCenter.getInstance().isLoggedIn(this) && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))) {
                        FunSDK.SysAddDevice(funSdkHandle, ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : adminToken, 0);
                    } else {
                        FunSDK.DevGetConfigByJson(funSdkHandle, deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                    }
                }
                break;
            }
            // Replies to DevGetConfigByJson and DevSetConfigByJson requests. msgContent.str is the
            // config name and picks the branch.
            case 5128: {
                if("NetWork.Wifi".equals(msgContent.str)) {
                    // These two codes open the device login dialog asking for the password in mode
                    // 2, and -11302 opens it with the user-exit title in mode 1. Here the device
                    // comes from the shared list by MAC, and inSystemFunctionFlow is cleared to
                    // mark the Wi-Fi check as the origin.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        inSystemFunctionFlow = false;
                        DialogHelper.showLoginDialog(AddDeviceWithWifiBaseStationActivity.this,
                                DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(deviceInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        inSystemFunctionFlow = false;
                        DialogHelper.showLoginDialog(AddDeviceWithWifiBaseStationActivity.this,
                                DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(deviceInfo.st_0_Devmac)),
                                msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                        return 0;
                    }
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }

                    NetWorkWiFiBean cfgFuncBean = null;
                    // The bean is used only when pData is present and parses as NetWorkWiFiBean.
                    // Otherwise the screen goes straight on to the main page.
                    if( msgContent.pData != null &&
                            configDataHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkWiFiBean.class) ) {
                        cfgFuncBean = (NetWorkWiFiBean) configDataHandler.getObj();
                    }

                    if(cfgFuncBean != null){
                        DataCenter.getInstance().setWifiBean(cfgFuncBean);
                        Log.d("hrw", defaultSsid + "///" + cfgFuncBean.getSsid());
                        // 设备WiFi与手机当前连接的WiFi不同时，弹出WiFi配置
                        if (!defaultSsid.equals(cfgFuncBean.getSsid())) {
                            new WifiConfigDialog(this, wifiHelper, defaultSsid, ByteConverter.bytesToString(deviceInfo.st_0_Devmac)).showDialog();
                            return 0;
                        }
                    }

                    // 进入主界面
                    startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, MainActivity.class));
                    openActivity(MainActivity.class);
                } else if ("SystemFunction".equals(msgContent.str)) {
                    // Same login codes as in the Wi-Fi branch, but the dialog receives deviceInfo
                    // itself and inSystemFunctionFlow is set. After login, onSendMsg requests
                    // SystemFunction again.
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        inSystemFunctionFlow = true;
                        DialogHelper.showLoginDialog(AddDeviceWithWifiBaseStationActivity.this, deviceInfo,
                                msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                        return 0;
                    } else if (msg.arg1 == -11302) {
                        inSystemFunctionFlow = true;
                        DialogHelper.showLoginDialog(AddDeviceWithWifiBaseStationActivity.this, deviceInfo,
                                msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                        return 0;
                    }
                    // cfgFuncBean stays null for an empty or unparsable reply, and that skips the
                    // bind-flag step.
                    SystemFunctionBean cfgFuncBean = null;
                    // The token is reread from local storage so that loginJson carries the latest
                    // value before any add call.
                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        loginJson.put("AdminToken", adminToken);
                    }
                    if (msgContent.pData != null) {
                        if (configDataHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                SystemFunctionBean.class)) {
                            cfgFuncBean = (SystemFunctionBean) configDataHandler.getObj();
                        }
                    }
                    // 支持绑定标识
                    if (cfgFuncBean != null && cfgFuncBean.OtherFunction.SupportAppBindFlag) {
                            // 获取绑定标识
                            FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                    } else {
                        // Without bind-flag support, known credentials lead to SystemInfo first.
                        // Otherwise SysAddDevice runs now, sending loginJson only if a token
                        // exists.
                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                            FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.SysAddDevice(funSdkHandle, ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : loginJson.toJSONString(), 0);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // A device that is not yet bound is marked bound, and all app accounts linked
                    // to it are unlinked. This branch then returns without a next step of its own.
                    // A bound or unreadable flag continues the same way as the SystemFunction
                    // branch.
                    DevAppBindFlagBean bindFlagBean = null;
                    if (msgContent.pData != null) {
                        if (configDataHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                DevAppBindFlagBean.class)) {
                            bindFlagBean = (DevAppBindFlagBean) configDataHandler.getObj();
                        }
                    }
                    // 获取绑定标志，如果是未绑定，则将其置为已绑定状态
                    if(bindFlagBean != null && !bindFlagBean.isBeBinded()){
                        // 将绑定标识置为true
                        bindFlagBean.setBeBinded(true);
                        // The modified bean is sent back under the same config name through
                        // HandleConfigData.getSendData.
                        FunSDK.DevSetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08",bindFlagBean), -1, 8000, 0);
                        //清空app已经绑定账号
                        MpsClient.UnlinkAllAccountsOfDev(funSdkHandle,  ByteConverter.bytesToString(deviceInfo.st_0_Devmac), 0);
                        return 0;
                    } else {
                        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                            FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.SysAddDevice(funSdkHandle, ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : loginJson.toJSONString(), 0);
                        }
                    }
                }  else if ("SystemInfo".equals(msgContent.str)) {
                    // SystemInfo ends the waiting state, so the loading dialog is dismissed before
                    // any error or next step.
                    if(loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        return 0;
                    }
                    SystemInfoBean systemInfoBean = null;
                    adminToken = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
                    if (!StringUtils.isStringNULL(adminToken)) {
                        loginJson.put("AdminToken", adminToken);
                    }
                    if (msgContent.pData != null) {
                        if (configDataHandler.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                                SystemInfoBean.class)) {
                            systemInfoBean = (SystemInfoBean) configDataHandler.getObj();
                            // Stores the info together with msg.arg2 per serial, and records the
                            // hardware and software versions in preferences keyed by serial.
                            DataCenter.getInstance().setSystemInfoAndState(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            SDBDeviceInfo savedInfo = DataCenter.getInstance().getDeviceByMac(deviceInfo.getSN());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                            // No local token: the device is added to the local list if it is
                            // missing, and SetDevPsdActivity opens. The login-name field there is
                            // shown only when both decoded credentials exist.
                            if (AppUtils.isEmpty(adminToken)) {
                                if (savedInfo == null) {
                                    DataCenter.getInstance().addDevice(deviceInfo);
                                }
                                Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SetDevPsdActivity.class);
                                intent.putExtra("isShowLoginNameEt", TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ? false : true);
                                intent.putExtra("devId",ByteConverter.bytesToString(deviceInfo.st_0_Devmac) );
                                startActivity(intent);
                            } else {
                                // Token present and no random account yet: an 8-character name and
                                // a 16-character password are drawn from letters and digits with
                                // SecureRandom. ChangeRandomUser is then built from the current
                                // local name (or admin), the local password and the new pair.
                                if (TextUtils.isEmpty(randomUserName)) {
                                    SecureRandom secureRandom = new SecureRandom();
                                    randomUserName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                                    randomPassword = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
                                    String localName = FunSDK.DevGetLocalUserName(deviceInfo.getSN());
                                    org.json.JSONObject json = new org.json.JSONObject();
                                    try {
                                        org.json.JSONObject randomUser = new org.json.JSONObject();
                                        randomUser.put("RandomName", !TextUtils.isEmpty(localName) ? localName : "admin");
                                        randomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(deviceInfo.getSN()));
                                        randomUser.put("NewName", randomUserName);
                                        randomUser.put("NewPwd", randomPassword);
                                        json.put("ChangeRandomUser", randomUser);
                                        json.put("Name", "ChangeRandomUser");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The shared LoadingDialog instance is shown here.
                                    // ChangeRandomUser is sent only when the device reported
                                    // AutoChangeRandomAcc as true; otherwise the add goes ahead
                                    // with the current account and the generated pair is not sent.
                                    LoadingDialog.getInstance(this).show();
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        FunSDK.DevConfigJsonNotLoginPtl(getUserId(), deviceInfo.getSN(), "ChangeRandomUser", json.toString(), 1660, -1, 0, 15000, 0, 0);
                                    } else {
                                        sysAddDevice();
                                    }
                                } else {
                                    sysAddDevice();
                                }
                            }

                        }
                    }
                }
                break;
            }
            // This reply kind repeats the last choice of the chain: SystemInfo when credentials
            // exist, otherwise SysAddDevice with loginJson when a token is known.
            case 6001: {
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    FunSDK.DevGetConfigByJson(funSdkHandle, ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                } else {
                    FunSDK.SysAddDevice(funSdkHandle, ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : loginJson.toJSONString(), 0);
                }
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * The tapped type and item are not passed on. onAddDeviceClicked decides from devicePojos as a
     * whole.
     */
    @Override
    public void onDeviceClick(int type, DevicePojo devicePojo) {
        onAddDeviceClicked();
    }

    /**
     * Reacts to connectivity broadcasts by releasing and reacquiring the multicast lock, so the
     * lock is held again after each network change.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }
        }
    }

    /**
     * Registers ConnectivityReceiver and acquires a multicast lock, both only when a WifiManager
     * exists. Runs from onPermissionGranted after the multicast-state permission, and onDestroy
     * undoes both steps.
     */
    public final void registerNetworkReceiver() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            AppUtils.registerReceiver(this, connectivityReceiver, filter);
            this.multicastLock = wifiManager.createMulticastLock("multicast.test");
            this.multicastLock.acquire();
        }
    }

    /**
     * From FindDevicePopup: opens router setup for the chosen Bluetooth device, flagged with
     * isBle, and closes the popup.
     */
    @Override
    public void onDeviceSelected(DevicePojo devicePojo) {
        Intent intent = new Intent(this, RouteSettingActivity.class);
        intent.putExtra("devicePojo", devicePojo);
        intent.putExtra("isBle", true);
        startActivity(intent);
        findDevicePopup.dismissPopup();
    }

    /**
     * Shows or hides the Wi-Fi and Bluetooth tips as the radios change state, and keeps tipPopup's
     * Bluetooth state in step. It is registered in initLayout only for signed-in users.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                    if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        wifiTip.setVisibility(View.GONE);
                    } else {
                        wifiTip.setVisibility(View.VISIBLE);
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueToothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueToothState) {
                        case BluetoothAdapter.STATE_ON:
                            // On Android 12 and later, an adapter that is turned on still needs
                            // BLUETOOTH_SCAN before the tip can hide.
                            if (Build.VERSION.SDK_INT >= 31) {
                                if (PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN)) {
                                    bluetoothTip.setVisibility(View.GONE);
                                } else {
                                    bluetoothTip.setVisibility(View.VISIBLE);
                                }
                            } else {
                                bluetoothTip.setVisibility(View.GONE);
                            }
                            // 打开蓝牙
                            if(tipPopup != null){
                                tipPopup.updateBluetoothState(true);
                            }
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            bluetoothTip.setVisibility(View.VISIBLE);
                            // 关闭蓝牙
                            if(tipPopup != null){

                                tipPopup.updateBluetoothState(false);
                            }
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Set before each login dialog is shown: true when a SystemFunction reply opened it, false
     * when a NetWork.Wifi reply did.
     */
    public boolean inSystemFunctionFlow = false;

    /**
     * Filter for stateReceiver covering Bluetooth and Wi-Fi state changes.
     */
    public final IntentFilter createWifiStateFilter(){
        final IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        return filter;
    }

    /**
     * Routes clicks on the views wired in initView and initRecycler. The add-type entries ignore
     * repeated fast clicks on the same view and save add_dev_type in preferences before opening
     * their dialog or screen.
     */
    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.iv_add_dev://添加
               onAddDeviceClicked();
               break;
            case R.id.play_video_img:
                startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, LocalPlayVideoActivity.class));
                break;
            case R.id.open_bluetooth_tip://打开蓝牙
                // The listener is set each time the tip opens. Its buttons go to the Bluetooth
                // settings or to the general settings page.
                tipPopup.showTip();
                tipPopup.setTipClickListener(new NetworkTipPopup.TipClickListener() {
                    @Override
                    public void onBluetoothSettingsClick() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }

                    @Override
                    public void onSettingsClick() {
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                break;
            case R.id.open_wifi_tip://打开WIFI
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.retry_search://无device点击重新搜索
                // Puts the view back into the searching state before a new search. Results switch
                // it back through showSearchResultState.
                retrySearchButton.setVisibility(View.GONE);
                radarView.setVisibility(View.VISIBLE);
                searchFailLayout.setVisibility(View.GONE);
                // 搜索设备
                startDeviceSearch();
                break;
            case R.id.bc_add_wifi_camera:
                //WiFi摄像机
                if(ActivityCounter.getInstance().isFastClick(viewId)){
                    return;
                }
                if(wifiDlg != null){
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 1);
                    wifiDlg.show(getSupportFragmentManager(),"AddDevByWifiDlg");
                }
                break;
            case R.id.bc_add_4g_camera:
                //4G摄像机
                if(ActivityCounter.getInstance().isFastClick(viewId)){
                    return;
                }
                if (dlg4G != null) {
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 2);
                    dlg4G.show(getSupportFragmentManager(), "AddDevBy4GDlg");
                }
                break;
            case R.id.bc_add_wireless_base_station:
                //无线基站
                if(ActivityCounter.getInstance().isFastClick(viewId)){
                    return;
                }
                if(stationDlg != null){
                    // Wireless base station and NVR/DVR share stationDlg and add type 6.
                    // setWirelessStation tells the dialog which of the two was chosen.
                    stationDlg.setStation(true);
                    PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 6);
                    stationDlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
                }
                break;
            case R.id.bc_add_from_share:
                //分享设备
                if(ActivityCounter.getInstance().isFastClick(viewId)){
                    return;
                }
                // Share add opens SnAddDevActivity with Add_Dev_Type 3, the same type the QR
                // result in onActivityResult uses.
                PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 3);
                Intent devIntent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SnAddDevActivity.class);
                devIntent.putExtra("Add_Dev_Type", 3);
                startActivity(devIntent);
                break;
            case R.id.bc_add_nvr_dvr:
                //网络硬盘录像机 Network Hard Disk Video Recorder
                if(ActivityCounter.getInstance().isFastClick(viewId)){
                    return;
                }
                 if(stationDlg != null){
                       stationDlg.setStation(false);
                       PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 6);
                       stationDlg.show(getSupportFragmentManager(), "AddDevByStationDlg");
                 }
                break;
            default:
                break;
        }
    }

    // 设置设备时区和时间
    public final void syncDeviceTimeAndZone(String devMac) {
        //设置时区
        SDK_TimeZone sdk_timeZone = new SDK_TimeZone();
        // Pushes the phone's time zone and then its local time to the device with DevSetConfig on
        // funSdkHandle. Neither result is checked here.
        sdk_timeZone.st_0_minuteswest = getTimeZoneOffset();
        FunSDK.DevSetConfig(funSdkHandle, devMac,
                ECONFIG.CFG_TIME_ZONE, ByteConverter.structToBytes(sdk_timeZone), -1, 8000, 0);
        /*设置时间:*/
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        Date d = calendar.getTime();
        SDK_SYSTEM_TIME sdk_system_time = new SDK_SYSTEM_TIME();
        // Date.getYear counts from 1900 and getMonth from 0, so both are shifted into calendar
        // values. getDay gives the weekday with Sunday as 0.
        sdk_system_time.st_0_year = d.getYear() + 1900;
        sdk_system_time.st_1_month = d.getMonth() + 1;
        sdk_system_time.st_2_day = d.getDate();
        sdk_system_time.st_3_wday = d.getDay();
        sdk_system_time.st_4_hour = d.getHours();
        sdk_system_time.st_5_minute = d.getMinutes();
        sdk_system_time.st_6_second = d.getSeconds();
        FunSDK.DevSetConfig(funSdkHandle, devMac,
                ECONFIG.SYS_TIME, ByteConverter.structToBytes(sdk_system_time), -1, 8000, 0);
    }

    /**
     * Turns the zone offset into minutes west of UTC by flipping the sign: UTC+8 gives 28800000
     * ms, then 480 minutes, then -480. Daylight saving is not counted because only ZONE_OFFSET is
     * read.
     */
    private int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        zoneOffset = -(zoneOffset / 60 / 1000);
        return zoneOffset;
    }

    /**
     * ConfigListener callback. This activity is the listener passed to showDeviceLoginDialog, and
     * it always requests SystemFunction again, whichever branch opened the dialog.
     */
    @Override
    public void onSendMsg(int tag) {
        Log.d(BaseActivity.TAG, "onSendMsg: ");
        FunSDK.DevGetConfigByJson(getUserId(), deviceInfo.getSN(), "SystemFunction", 1024, -1, 8000, 0);
    }

    /**
     * The order matters: the state receiver depends on sign-in, initView finds the views, and
     * initRecycler then uses deviceRecycler and the tip views it found.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_device_wifi);
        if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)){
            // 注册蓝牙、WiFi状态变化广播
            AppUtils.registerReceiver(this, stateReceiver, createWifiStateFilter());
        }
        initView();
        initRecycler();
    }
    
    /**
     * Finds views and sends their clicks to this activity. Chinese locales get their own
     * play-video drawable. initPopups must run after titleBar is found because it sets the title
     * bar's right click.
     */
    public final void initView() {
        playVideoImage = findViewById(R.id.play_video_img);
        String language = Locale.getDefault().getLanguage();
        if(language.compareToIgnoreCase("zh") == 0) {
            playVideoImage.setImageResource(R.drawable.icon_play_video);
        } else {
            playVideoImage.setImageResource(R.drawable.icon_play_video_en);
        }
        playVideoImage.setOnClickListener(this);

        addOtherButton = findViewById(R.id.btn_add_device_other);
        addOtherButton.setOnClickListener(this);

        wifiCameraLayout = findViewById(R.id.bc_add_wifi_camera);
        fourGCameraLayout = findViewById(R.id.bc_add_4g_camera);
        wirelessBaseStationLayout = findViewById(R.id.bc_add_wireless_base_station);
        shareLayout = findViewById(R.id.bc_add_from_share);
        nvrDvrLayout = findViewById(R.id.bc_add_nvr_dvr);
        wifiCameraLayout.setOnClickListener(this);
        fourGCameraLayout.setOnClickListener(this);
        wirelessBaseStationLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        nvrDvrLayout.setOnClickListener(this);

        titleBar = findViewById(R.id.add_device_title);
        searchDevText = findViewById(R.id.tv_search_dev);
        searchDevText.setOnClickListener(this);
        radarView = findViewById(R.id.rect_loading);
        bluetoothTip = findViewById(R.id.open_bluetooth_tip);
        wifiTip = findViewById(R.id.open_wifi_tip);
        deviceRecycler = findViewById(R.id.find_dev_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        deviceRecycler.setLayoutManager(layoutManager);
        addDevImage = findViewById(R.id.iv_add_dev);
        addDevImage.setOnClickListener(this);
        retrySearchButton = findViewById(R.id.retry_search);
        retrySearchButton.setOnClickListener(this);
        searchResultLayout = findViewById(R.id.rl_search_result_layout);
        searchFailLayout = findViewById(R.id.rl_search_fail);
        bleSearchLayout = findViewById(R.id.ll_search_ble);
        findViewById(R.id.bc_add_input).setOnClickListener(
                v -> startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, AddDevByInputActivity.class)));
        // The Bluetooth search section is shown only to signed-in users, matching the sign-in
        // checks before every search.
        bleSearchLayout.setVisibility(DataCenter.getInstance().isLoggedIn(this) ? View.VISIBLE:View.GONE);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                AddDeviceWithWifiBaseStationActivity.this.finish();
            }
        });
        initPopups();
        initDialogs();
        initFindDevicePopup();
        networkHelper = NetworkHelper.getInstance(this);
        searchFailedImage = findViewById(R.id.iv_search_failed);
        Glide.with(this)
                .load(R.drawable.ic_search)
                .into(searchFailedImage);
    }

    /**
     * The three add dialogs are created once here and reused on each click. onViewClick checks
     * each one for null before showing it.
     */
    public final void initDialogs() {
        wifiDlg = new AddDevByWifiDlg();
        dlg4G = new AddDevBy4GDlg();
        stationDlg = new AddDevByStationDlg();
    }

    /**
     * Sets up the add-method popup opened from the title bar. The local entry goes through the
     * location check with apSearchRequested set, the Wi-Fi entry opens SearchDevActivity, and the
     * AP entry opens the AP tip screen.
     */
    public final void initPopups() {
        tipPopup = new NetworkTipPopup(this);
        addDeviceMethodDialog = new AddDeviceMethodDialog(this);
        addDeviceMethodDialog.setListener(new AddDeviceMethodDialog.AddMethodListener() {
            @Override
            public void onAddByLocal() {
                // 本地设备
                checkLocationForAp();
            }

            @Override
            public void onAddByWifi() {
                // 手机连接wifi热点的设备
                goToSearchDevPage();
            }

            @Override
            public void onAddByAp() {
                // AP添加设备
                goToApConfigPage();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                addDeviceMethodDialog.showPopup(titleBar);
            }
        });
    }

    /**
     * Creates the config parser and the adapter, checks location for signed-in users, and stores
     * funSdkHandle. The parser and handle must exist before any FunSDK reply is handled.
     */
    public final void initRecycler() {
        configDataHandler = new HandleConfigData<>();
        deviceAdapter = new FindDeviceAdapter(this);
        deviceAdapter.setListener(this);
        deviceRecycler.setAdapter(deviceAdapter);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) deviceRecycler.getLayoutParams();
        deviceRecycler.setLayoutParams(margin);
        // 登录成功后再检查定位服务
        if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
            checkLocationService(); // 检查定位服务
        }
        bluetoothTip.setOnClickListener(this);
        wifiTip.setOnClickListener(this);
        tipPopup = new NetworkTipPopup(this);
        funSdkHandle = getUserId();
    }

    public final void initFindDevicePopup() {
        findDevicePopup = new FindDevicePopup(this);
        findDevicePopup.setListener(this);
    }

    /**
     *  检查定位服务是否开启，开启后再检查定位权限
     */
    public void checkLocationService() {
        //首先先检验GPS定位是否开启
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as enabled. If neither is on, a dialog leads to
        // location settings with request code 2, which falls into the default case in
        // onActivityResult.
        boolean gpsStatus = false;
        boolean networkStatus = false;
        //GPS定位
        gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        //网络定位
        networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsStatus  || networkStatus) {
            //再检验是否允许定位权限
            checkLocationPermission();
        } else {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_GPS_Permission_Denied_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent,2); //打开定位设置
                }
            });
        }
    }

    /**
     * Saves add type 4, opens the AP tip screen and closes the method popup.
     */
    public final void goToApConfigPage() {
        PreferenceHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this).putInt("add_dev_type", 4);
        openActivity(APConfigNetWorkTip.class);
        addDeviceMethodDialog.dismissPopup();
    }

    public final void goToSearchDevPage() {
        startActivity(new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevActivity.class));
    }

    /**
     * Marks the AP path, so the location grant later opens SearchDevApActivity. The popup closes
     * at once only when checkPermissions returns true.
     */
    public final void checkLocationForAp() {
        apSearchRequested = true;
        if (checkPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"), Manifest.permission.ACCESS_FINE_LOCATION)) {
            addDeviceMethodDialog.dismissPopup();
        }
    }

    /**
     * Clears the AP flag, then asks for whatever is missing: location alone below Android 12, or
     * location plus Bluetooth scan and connect from 12 on. When everything is held, it goes on to
     * the Bluetooth check.
     */
    public final void checkLocationPermission() {
        apSearchRequested = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                String message = FunSDK.TS("TR_Location_Permission_Denied_Tip");
                checkPermissions(message, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // 检查蓝牙权限 && 查看是否开启蓝牙
                checkBluetoothPermission();
            }
        } else {
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)) {
                String message = FunSDK.TS("TR_Location_Permission_Denied_Tip");
                checkPermissions(message, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
            }  else {
                // 检查蓝牙权限 && 查看是否开启蓝牙
                checkBluetoothPermission();
            }
        }
    }

    /**
     * LAN search. Each result becomes a type-1 entry unless its MAC or ID has already been seen,
     * or its ID is already in the device list.
     */
    public final void searchLocalDevices() {
        DeviceManager.getInstance().searchLocalDevices(new DeviceManager.SearchCallback() {
            @Override
            public void onDevicesFound(List<BleWifiResult> devices) {
                if (devices == null) {
                    return;
                }
                Log.i(BaseActivity.TAG, "onSearchLocalDevResult: " + devices.size());
                for (BleWifiResult bleWifiResult : devices) {
                    Log.i(BaseActivity.TAG, "onSearchLocalDevResultData: " + bleWifiResult.toString());
                    // 取出返回的设备id与mac地址
                    String devId = bleWifiResult.getDevId();
                    String mac = bleWifiResult.getMac();
                    String productId = bleWifiResult.getProductId();
                    // Uses the port number as pid when no product ID came back.
                    String pid = StringUtils.isStringNULL(productId) ? String.valueOf(bleWifiResult.getPortNum()) : bleWifiResult.getProductId();
                    // 判断设备(id, mac)是否已经添加过，或者在设备列表中
                    if(!seenMacs.contains(mac) && !seenDevIds.contains(devId) &&
                            !DataCenter.getInstance().containsDeviceMac(devId)  ){
                        seenMacs.add(mac);
                        seenDevIds.add(devId);
                        DevicePojo devicePojo = new DevicePojo(bleWifiResult.getDevId(),
                                bleWifiResult.getName(), bleWifiResult.getMac(), pid,
                                1, bleWifiResult.getAddress(),
                                bleWifiResult.getHttpPort(), bleWifiResult.getPortNum());
                        devicePojos.add(devicePojo);
                        deviceAdapter.addDevice(devicePojo);
                        showSearchResultState(true);
                    } else {
                        // Known MAC: a Bluetooth entry (type 2) with the same MAC is replaced by a
                        // LAN entry, which reaches the adapter only if its ID is not in the device
                        // list yet. With the reverse swap in searchBleDevices, whichever source
                        // reports a MAC last takes its slot.
                        for (int i = 0; i < devicePojos.size(); i++) {
                            DevicePojo pojo = devicePojos.get(i);
                            // 找到MAC地址相同的蓝牙设备进行替换
                            if (StringUtils.contrast(pojo.getMac(), mac) &&
                                    pojo.getNetWorkType() == 2) {
                                devicePojos.remove(pojo);
                                if (deviceAdapter.getDevices().contains(pojo)) {
                                    deviceAdapter.getDevices().remove(pojo);
                                }
                                DevicePojo wifiPojo = new DevicePojo(bleWifiResult.getDevId(),
                                        bleWifiResult.getName(), bleWifiResult.getMac(), pid,
                                        1, bleWifiResult.getAddress(),
                                        bleWifiResult.getHttpPort(), bleWifiResult.getPortNum());
                                devicePojos.add(wifiPojo);
                                if(!DataCenter.getInstance().containsDeviceMac(bleWifiResult.getDevId())) {
                                    deviceAdapter.addDevice(wifiPojo);
                                    showSearchResultState(true);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Request code 1 comes from SearchDevApActivity and passes a scanned QR result on to
     * SnAddDevActivity with add type 3. Code 3 comes from requestBluetoothEnable: result 12 shows
     * the tip and, for signed-in users, starts a scan and the timer, while result 10 hides the
     * tip.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                /*
                 * 结果码正常的情况下，扫码获取结果数据
                 */
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, SnAddDevActivity.class);
                    // data is read only when resultCode is RESULT_OK.
                    String scanResult = data.getStringExtra("Scan_QrCode_Result");
                    intent.putExtra("Scan_QrCode_Result", scanResult);
                    intent.putExtra("Add_Dev_Type", 3);
                    startActivity(intent);
                }
                break;
            case 3:
                if (resultCode == 12) {
                    setBluetoothTipVisible(true);
                    if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
                        // 蓝牙搜索设备
                        searchBleDevices();
                        startSearchTask();
                    }
                } else if (resultCode == 10) {
                    setBluetoothTipVisible(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Undoes the setup. Receivers are unregistered, the state receiver under the same sign-in test
     * used when it was registered. The multicast lock is released, the popup closed, the timer
     * stopped and the Bluetooth manager released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(connectivityReceiver != null){
            unregisterReceiver(connectivityReceiver);
        }
        if(stateReceiver != null && DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
            unregisterReceiver(stateReceiver);
        }
        if(this.multicastLock != null){
            multicastLock.release();
        }
        if(addDeviceMethodDialog != null){
            addDeviceMethodDialog.dismissPopup();
        }
        stopSearchTask();
        BleManager.getInstance().release();
        DataCenter.getInstance().clearGroupDeviceMap();
    }

    /**
     * Restarts the radar animation and, for signed-in users, the search and the timer.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        radarView.setSearching(true);
        if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
            // 蓝牙及局域网搜索设备
            startDeviceSearch();
            startSearchTask();
        }
        Log.e("qv===","onRestart: 我重新开始了搜索局域网设备");
    }

    /**
     * Refreshes the tips first so that defaultSsid is current, then searches when signed in.
     * super.onResume runs last.
     */
    @Override
    public void onResume() {
        radarView.setSearching(true);
        // 更新按钮
        updateTipVisibility();
        if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
            // 蓝牙及局域网搜索设备
            startDeviceSearch();
            startSearchTask();
        }
        if(tipPopup != null){
            tipPopup.refreshState();
        }
        super.onResume();
    }

    public ImageView searchFailedImage;

    /**
     * Only a connected network updates wifiHelper and defaultSsid. When disconnected, both keep
     * their previous values.
     */
    public final void updateTipVisibility() {
        // 判断wifi、蓝牙是否打开
        if(isNetworkReady()) {
            // wifi已打开，保存当前ssid
            wifiHelper = NetworkHelper.getInstance(AddDeviceWithWifiBaseStationActivity.this);
            defaultSsid = AppUtils.formatSsid(wifiHelper.getSsid());
            wifiTip.setVisibility(View.GONE);
        } else {
            wifiTip.setVisibility(View.VISIBLE);
        }
        if(isBluetoothReady()){
            bluetoothTip.setVisibility(View.GONE);
        } else {
            bluetoothTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ready means the permissions on Android 12 and later, an adapter present, and that adapter
     * enabled. Only the disabled-adapter path updates tipPopup.
     */
    public final boolean isBluetoothReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // 版本兼容,Android12蓝牙扫描需要BLUETOOTH_SCAN权限
        if (Build.VERSION.SDK_INT >= 31 && !PermissionUtils.isGranted(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT)) {
            return false;
        }
        // 设备不支持蓝牙
        if (adapter == null) {
            return false;
        }
        if (adapter.isEnabled()) {
            return true;
        }
        if(tipPopup != null){
            tipPopup.updateBluetoothState(adapter.isEnabled());
        }
        return false;
    }

    /**
     * Relies on networkHelper, which initView assigns before the first onResume calls this.
     */
    public final boolean isNetworkReady() {
        // 判断WiFi是否连接
        if(!networkHelper.isConnected()){
            return false;
        }
        return true;
    }


    /**
     * Stops the radar and the timer. A later onRestart and onResume start them again.
     */
    @Override
    public void onStop() {
        radarView.setSearching(false);
        stopSearchTask();
        super.onStop();
    }


    /**
     * Cancel in FindDevicePopup only closes it.
     */
    @Override
    public void onCancel() {
        findDevicePopup.dismissPopup();
    }

    /**
     * Reads the local token fresh and sends loginJson only when that token exists, otherwise an
     * empty string.
     */
    public final void sysAddDevice() {
        String token = FunSDK.DevGetLocalEncToken(deviceInfo.getSN());
        FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo), "", StringUtils.isStringNULL(token) ? "" : loginJson.toJSONString(), 0);
    }

    /*
    ***********蓝牙搜索设备**********
     */

    public final void searchBleDevices() {
        // Scans over Bluetooth for bleScanTimeoutSec seconds on an IO thread and delivers each
        // result on the main thread, where the lists and views are changed.
        FunSDK.Log("[APP_BEL]->startSearchByBlue");
        Observable.create(new ObservableOnSubscribe<XMBleInfo>() {
            @Override
            public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
                BleManager.getInstance().setScanTimeout((int) (bleScanTimeoutSec * 1000))
                        .startScan(AddDeviceWithWifiBaseStationActivity.this, new BleCallback() {
                    @Override
                    public void onScanResult(XMBleInfo data) {
                        super.onScanResult(data);
                        FunSDK.Log("[APP_BEL]->onBleScanResult , pid :" + data.getProductId() + ", mac : "
                                + data.getMac() + ", devId : " + data.getDevSn());
                        emitter.onNext(data);
                    }
                });
            }
        }).subscribeOn(Schedulers.io()) // 请求在新的线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 请求完成后在主线程中更新UI
                .subscribe(new Consumer<XMBleInfo>() {
                    @Override
                    public void accept(XMBleInfo bleDevice) throws Exception {
                        // Results that report isActive are skipped.
                        if(bleDevice.isActive()) return;
                        String mac = bleDevice.getMac();
                        if(mac != null) {
                            // First sighting of a MAC: a type-2 entry with an empty ID is added,
                            // and the popup opens with it selected.
                            if(!seenMacs.contains(mac)) {
                                seenMacs.add(mac);
                                DevicePojo devicePojo = new DevicePojo("", bleDevice.getName(),
                                        bleDevice.getMac(), bleDevice.getProductId(),
                                        2);
                                FunSDK.Log("[APP_BEL]->BlueTooth Add Device 1, pid : " + devicePojo.getPid() +
                                        ", mac : " + devicePojo.getMac() + ", devId : " +
                                        devicePojo.getDeviceId());
                                devicePojos.add(devicePojo);
                                deviceAdapter.addDevice(devicePojo);
                                if (findDevicePopup != null) {
                                    findDevicePopup.updateSelection(devicePojo);
                                    findDevicePopup.showPopup();
                                }
                                showSearchResultState(true);
                            } else {

                                // Known MAC: a LAN entry (type 1) with the same MAC is replaced by
                                // a Bluetooth entry. If the MAC came from an earlier Bluetooth
                                // result, nothing changes.
                                for (int i = 0; i < devicePojos.size(); i++) {
                                    DevicePojo pojo = devicePojos.get(i);
                                    // 之前通过局域网添加的同一mac设备替换为蓝牙设备
                                    if(StringUtils.contrast(pojo.getMac(), mac) &&
                                            pojo.getNetWorkType() == 1) {
                                        devicePojos.remove(pojo);
                                        if(deviceAdapter.getDevices().contains(pojo)) {
                                            deviceAdapter.getDevices().remove(pojo);
                                        }
                                        DevicePojo bleDevicePojo = new DevicePojo("",
                                                bleDevice.getName(), bleDevice.getMac(),
                                                bleDevice.getProductId(),
                                                2);
                                        FunSDK.Log("[APP_BEL]->BlueTooth Add Device 2, pid : " +
                                                bleDevicePojo.getPid() + ", mac : " +
                                                bleDevicePojo.getMac() + ", devId : " +
                                                bleDevicePojo.getDeviceId());
                                        devicePojos.add(bleDevicePojo);
                                        deviceAdapter.addDevice(bleDevicePojo);
                                        showSearchResultState(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Continues the chain that asked for a permission. The multicast grant registers the network
     * receiver. On Android 13 and later, a location grant first asks for nearby Wi-Fi devices, and
     * that grant then makes the same AP-or-Bluetooth choice that location makes on older versions.
     */
    @Override
    public void onPermissionGranted(Permission channelInfo) {
        if(channelInfo != null) {
            if (channelInfo.name.equals(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)) {
                registerNetworkReceiver();
            } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(channelInfo.name)) {
                // 13.0版本以上需要再次判断新wifi设备权限
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
                    String message = FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES");
                    checkPermissions(message, Manifest.permission.NEARBY_WIFI_DEVICES);
                } else {
                    if(apSearchRequested){
                        startActivityForResult(new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class), 1);
                    } else {
                        checkBluetoothPermission();
                    }
                    if(tipPopup != null){
                        tipPopup.setLocationState(true);
                    }
                }
            } else if(Manifest.permission.NEARBY_WIFI_DEVICES.equals(channelInfo.name)){
                if(apSearchRequested){
                    startActivityForResult(new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDevApActivity.class), 1);
                } else {
                    checkBluetoothPermission();
                }
                if(tipPopup != null){
                    tipPopup.setLocationState(true);
                }
            }
            // Below Android 13, a Bluetooth scan grant also goes on to the Bluetooth check.
            if (channelInfo.name.equals(Manifest.permission.BLUETOOTH_SCAN) && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                checkBluetoothPermission();
            }
        }
    }

    @Override
    public void onPermissionResult(boolean granted, Permission channelInfo) {

    }

    @Override
    public void onPermissionDenied(Permission channelInfo) {

    }

    /**
     * The Bluetooth scan runs only with location permission, plus scan permission on Android 12
     * and later. The LAN search always runs.
     */
    public final void startDeviceSearch() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN)) {
                searchBleDevices();//蓝牙搜索设备
            }
        } else {
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                searchBleDevices();//蓝牙搜索设备
            }
        }
        // 局域网搜索设备列表
        searchLocalDevices();
    }

    public final void setBluetoothTipVisible(boolean z) {
        bluetoothTip.setVisibility(z ? View.VISIBLE : View.GONE);
    }

    /**
     * 启动蓝牙
     */
    public final void requestBluetoothEnable() {
        // If starting the enable request throws, Bluetooth settings open instead, and that returns
        // no result to onActivityResult.
        try {
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
        } catch (Exception e) {
            e.printStackTrace();
            startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    /**
     * 检查蓝牙权限
     */
    public final void checkBluetoothPermission() {
        // 查看是否开启蓝牙
        if (!isBluetoothReady()) {
            // When Bluetooth is not ready, asks the user to turn it on. The open button needs
            // BLUETOOTH_CONNECT on Android 12 and later or BLUETOOTH before that, and requests it
            // first if it is missing. A denial does nothing. When Bluetooth is ready and the user
            // is signed in, a scan and the timer start.
            DialogHelper.showConfirmDialog(this,
                    FunSDK.TS("tips"),
                    FunSDK.TS("TR_Ble_Open_Tips"),
                    FunSDK.TS("open"),
                    FunSDK.TS("cancel"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean v = Build.VERSION.SDK_INT >= 31;
                            if (PermissionUtils.isGranted(v ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)) {
                                requestBluetoothEnable();
                            } else {
                                PermissionUtils.permission(v ?
                                        Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)
                                        .callback(new PermissionUtils.FullCallback() {
                                            @Override
                                            public void onGranted(List<String> granted) {
                                                requestBluetoothEnable();
                                            }

                                            @Override
                                            public void onDenied(List<String> deniedForever, List<String> denied) {
                                            }
                                        }).request();
                            }
                        }
                    }, null);
        } else {
            if(DataCenter.getInstance().isLoggedIn(AddDeviceWithWifiBaseStationActivity.this)) {
                searchBleDevices();//蓝牙搜索设备
                startSearchTask();
            }
        }
    }

    /**
     * Clears searchPaused so the new task's runs act, then creates a fresh task and passes it to
     * ThreadUtils.executeByIoAtFixRate with taskDelaySec, taskPeriodSec and seconds.
     */
    public final void startSearchTask() {
        searchPaused = false;
        if (searchTask != null) {
            ThreadUtils.cancel(searchTask);
        }
        searchTask = new SearchTimeoutTask();
        ThreadUtils.executeByIoAtFixRate(searchTask, taskDelaySec, taskPeriodSec, TimeUnit.SECONDS);
    }

    /**
     * Pauses first, so a run already started finds searchPaused set, then cancels the task and
     * drops the reference.
     */
    public final void stopSearchTask() {
        searchPaused = true;
        if(searchTask != null){
            ThreadUtils.cancel(searchTask);
            searchTask = null;
        }
    }

    /**
     * Two view states: the results with the radar, or the fail layout with the retry button.
     */
    public final void showSearchResultState(boolean success) {
        // 有设备
        if(success){
            searchResultLayout.setVisibility(View.VISIBLE);
            radarView.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.GONE);
        } else{
            // 无设备，重新搜索
            radarView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
            retrySearchButton.setVisibility(View.VISIBLE);
            searchFailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * More than one confirmed device opens the list screen. One or none only closes the popup.
     */
    @Override
    public void onConfirm(List<DevicePojo> pojoList) {
        if (pojoList.size() > 1) {
            Intent intent = new Intent(AddDeviceWithWifiBaseStationActivity.this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) pojoList);
            startActivity(intent);
        }
        findDevicePopup.dismissPopup();
    }

    /**
     * Exactly one found device is added directly: a Bluetooth entry (type 2) goes to router setup,
     * and a LAN entry goes to addDeviceByLan. Zero or several devices open
     * SearchDeviceByBleActivity with the whole list, which may be empty.
     */
    public final void onAddDeviceClicked() {
        if(devicePojos.size() == 1) {
            DevicePojo devicePojo = devicePojos.get(0);
            if(devicePojo.getNetWorkType() == 2) {
                Intent intent = new Intent(this, RouteSettingActivity.class);
                intent.putExtra("devicePojo", devicePojo);
                intent.putExtra("isBle", true);
                startActivity(intent);
            } else {
                addDeviceByLan(devicePojo);
            }
        } else {
            Intent intent = new Intent(this, SearchDeviceByBleActivity.class);
            intent.putExtra("dataList", (Serializable) devicePojos);
            startActivity(intent);
        }
    }

    /**
     * Starts the LAN add. It builds a new SDBDeviceInfo with the picked ID in the MAC field, the
     * device name, login admin with an empty password, port 34567 and online set, then sends
     * GetRandomUser without login. The reply continues in OnFunSDKResult.
     */
    public final void addDeviceByLan(DevicePojo vo) {
        // 显示加载框
        loadingDialog = getLoadingDialog();
        getLoadingDialog().show();
        new EventLogBuilder(TrackEvent.START_LAN_ADD).send();
        // 局域网添加设备，先获取设备随机账号信息
        deviceInfo = new SDBDeviceInfo();
        userName = null;
        password = null;
        adminToken = null;
        randomUserName = null;
        randomPassword = null;
        loginJson = new JSONObject();
        // Kept for the bullet_ check after the add succeeds.
        devName = vo.deviceName;
        ByteConverter.setString(deviceInfo.st_0_Devmac, vo.deviceId);
        ByteConverter.setString(deviceInfo.st_1_Devname, vo.deviceName);
        ByteConverter.setString(deviceInfo.st_4_loginName, "admin");
        ByteConverter.setString(deviceInfo.st_5_loginPsw, "");
        deviceInfo.st_6_nDMZTcpPort = 34567;
        deviceInfo.isOnline = true;
        FunSDK.DevConfigJsonNotLogin(getUserId(), vo.deviceId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }
}
