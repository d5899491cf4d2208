/*
 * Lists devices found by a LAN search and walks a chosen one through credential lookup and
 * registration with the user's account. initLayout wires the views, then initData and initSearch
 * register an SDK handle and, when Wi-Fi is on, send DevSearchDevice; every SDK reply comes back
 * through OnFunSDKResult, keyed by msg.what and, for config replies, by the config name in
 * msgContent.str. Tapping a row builds selectedDevice and starts a chain: GetRandomUser,
 * SystemFunction, optionally General.AppBindFlag, SystemInfo, an optional ChangeRandomUser, and
 * finally SysAddDevice. Each step reads state that an earlier reply wrote into shared fields such
 * as loginName, randomName, adminToken and appBindNeeded. After a successful add, the device's
 * time and zone are pushed, and the activity either checks the device's Wi-Fi or returns to
 * MainActivity.
 */
package com.sydevia.activity.adddevice;

import app.devicelist2.SafetyAbilityCache;
import app.adapter.DeviceListAdapter2;
import app.alarm.ConfigListener;
import convert.ByteConverter;
import app.ui.ErrorHandler;
import executor.ThreadPoolManager;
import app.common.NetworkHelper;
import app.common.NetworkUtils;
import app.common.TokenCache;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import app.util.AppUtils;
import utils.PreferenceHelper;
import app.wifi.WifiConfigDialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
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
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_TimeZone;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.MyListView;

import loading.LoadingDialog;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import kotlin.Triple;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the pull-to-refresh listener, the row click listener and the ConfigListener that
 * receives onSendMsg after the password dialog, so all three callback paths feed the same
 * selectedDevice state.
 */
public class SearchDevActivity extends BaseActivity implements MyListView.ListLoadListener,
        AdapterView.OnItemClickListener, ConfigListener {

    public XTitleBar titleBar;
    public MyListView deviceList;
    public Button cancelButton;
    public TextView noDeviceTip;

    public String devName;
    public DeviceListAdapter2 deviceAdapter;
    /**
     * Handle returned by FunSDK.RegUser(this) in initSearch and passed to the search, config and
     * bind requests; it must be set before onRefresh or onItemClick send anything.
     */
    public int sdkUserHandle;
    public String wifiSsid;
    /**
     * Accumulates search results across replies; it is cleared only when a reply arrives during a
     * pull refresh, or from the Wi-Fi dialog listener.
     */
    public List<SDK_CONFIG_NET_COMMON_V2> searchedDevices;
    public HandleConfigData<Object> configData;
    /**
     * Built in onItemClick from the tapped search entry; every later step of the add chain reads
     * it, so it must not be replaced while a chain is running.
     */
    public SDBDeviceInfo selectedDevice;
    /**
     * wifiHelper and networkHelper are both filled from NetworkHelper.getInstance(this) in
     * initData.
     */
    public NetworkHelper wifiHelper;


    /**
     * Order matters: initViews must resolve the views before initData attaches the adapter and may
     * start a refresh, and initListeners runs last.
     */
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.dlg_search_dev);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // The refresh state is read before stopRefresh so the search-result case can still tell
        // whether this reply answers a pull refresh, and must clear the old list.
        boolean isRefreshing = deviceList.isRefreshing();
        if (deviceList != null && isRefreshing)
            deviceList.stopRefresh();

        switch(msg.what){
            // 局域网搜索设备结果
            case 5126:{
                // LAN search result: arg2 holds the device count and pData the packed structs.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                int deviceCount = msg.arg2;
                // A pull refresh replaces the list, while any other reply only appends to it.
                if(isRefreshing) {
                    searchedDevices.clear();
                    deviceAdapter.setData(searchedDevices);
                }
                if (deviceCount == 0) {
                    noDeviceTip.setVisibility(View.VISIBLE);
                    Toast.makeText(this, FunSDK.TS("No_device"), Toast.LENGTH_SHORT).show();
                } else {
                    noDeviceTip.setVisibility(View.GONE);
                    // Empty structs are allocated first because bytesToStructs fills existing
                    // instances from pData in array order; for a count of 3, three structs are
                    // created and filled from consecutive slices of the bytes.
                    SDK_CONFIG_NET_COMMON_V2[] devices = new SDK_CONFIG_NET_COMMON_V2[deviceCount];
                    for (int i = 0; i < deviceCount; i++) {
                        devices[i] = new SDK_CONFIG_NET_COMMON_V2();
                    }
                    ByteConverter.bytesToStructs(devices, msgContent.pData);
                    for (int i = 0; i < deviceCount; i++) {
                        SDK_CONFIG_NET_COMMON_V2 device = devices[i];
                        // Repeats are skipped only as far as contains, and so the struct's equals,
                        // can detect them.
                        if (!searchedDevices.contains(device)) {
                            searchedDevices.add(device);
                        }
                    }
                    deviceAdapter.setData(searchedDevices);
                }
            }
            break;
            case 5216: {
                // On a successful reply whose seq still maps to a cached token, the token is
                // written to preferences under a key built from its serial, and the cache
                // entry is removed.
                TokenCache.TokenCacheOps tokenCacheOps = TokenCache.companion;
                Triple<Integer, String, String> deviceToken = tokenCacheOps.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && deviceToken != null) {
                    // 更新Token
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + deviceToken.getSecond(), deviceToken.getThird());
                    tokenCacheOps.removeToken(msgContent.seq);
                }
            }
            break;
            // 免登录配置结果
            case 5150:{
                /* 判断获取用户信息 */
                String pData = ByteConverter.bytesToString(msgContent.pData);
                // Non-login config replies arrive here and are routed by the command name in
                // msgContent.str: GetRandomUser starts the chain and ChangeRandomUser finishes the
                // credential rotation.
                Log.e("SearchDev","DEV_CONFIG_JSON_NOT_LOGIN str:"+msgContent.str);

                if (StringUtils.contrast(msgContent.str,"GetRandomUser")) {
                    // Empty or unparsable data does not stop the flow; the SystemFunction request
                    // at the end of this branch is still sent.
                    if (!AppUtils.isEmpty(pData)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(pData);
                            if (null != jsonObject) {
                                JSONObject getRandomUser = jsonObject.getJSONObject("GetRandomUser");
                                if (null != getRandomUser) {
                                    if (getRandomUser.containsKey("InfoUser")) {
                                        String info_user = getRandomUser.getString("InfoUser");
                                        String szString = AppUtils.decodeDevInfo(selectedDevice.getSN(), info_user);
                                        // The decoded InfoUser text is split on spaces into
                                        // key:value tokens, and only the value of key p2 is kept;
                                        // for "a:1 p2:102" p2 becomes "102" and the add fails at
                                        // once with a tip dialog.
                                        String[] split = szString.split(" ");
                                        String p2 = null;
                                        for (String p : split) {
                                            String pStr = p.trim();
                                            if (pStr.contains(":")) {
                                                String[] split1 = pStr.split(":");
                                                if (split1.length >= 2) {
                                                    if ("p2".equals(split1[0])) {
                                                        p2 = split1[1];
                                                    }
                                                }
                                            }
                                        }
                                        if (null != p2) {
                                            if ("102".equals(p2)) {
                                                loadingDialog.dismiss();
                                                // 添加失败
                                                DialogHelper.showTipDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"), null);
                                                // Returning here skips the SystemFunction request,
                                                // so the chain stops for this device.
                                                return 0;
                                            }
                                        }
                                    }
                                    String info = getRandomUser.getString("Info");
                                    // getBoolean yields null when the key is absent, so
                                    // autoChangeRandomAcc stays tri-state; it is stored only when
                                    // present and later gates ChangeRandomUser.
                                    autoChangeRandomAcc = getRandomUser.getBoolean("AutoChangeRandomAcc");
                                    //支持标志不为空则存储
                                    if (null != autoChangeRandomAcc){
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + selectedDevice.getSN(), autoChangeRandomAcc);
                                    }
                                    // Info is decoded with the device serial, and PasswordBean
                                    // splits it into the user and password that later choose
                                    // between requestSystemInfo(true) and
                                    // requestSystemInfo(false).
                                    String decoded = AppUtils.decodeDevInfo(selectedDevice.getSN(), info);
                                    if (!AppUtils.isEmpty(decoded)) {
                                        // 解析info
                                        PasswordBean decEncode = PasswordBean.decEncode(decoded);
                                        if (decEncode != null) {
                                            loginName = decEncode.getUser();
                                            loginPwd = decEncode.getPwd();
                                        }
                                        // The recovered credentials are saved, and the device
                                        // session is logged out so the next request logs in with
                                        // them.
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                            // 保存随机密码
                                            AppUtils.saveDevLoginInfo(selectedDevice.getSN(), loginName, loginPwd);
                                            FunSDK.DevLogout(getUserId(), selectedDevice.getSN(), 0);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Next step of the chain, sent on every GetRandomUser path that did not return
                    // early.
                    FunSDK.DevGetConfigByJson(sdkUserHandle, selectedDevice.getSN(), "SystemFunction", 1024, -1, 8000, 0);
                }  else if (StringUtils.contrast(msgContent.str,"ChangeRandomUser")) {
                    // A failed rotation still registers the device, keeping the credentials the
                    // device already had.
                    if(msg.arg1 < 0) {
                        // 修改失败时直接添加设备
                        addDeviceToSystem();
                        return 0;
                    }
                    // On success the device may return a fresh AdminToken; with one, the saved
                    // login is switched to the new random account and the token is stored locally
                    // before SystemInfo is read again.
                    JSONObject jsonObject = JSON.parseObject(pData);
                    String adminEncToken = null;
                    if (jsonObject.containsKey("AdminToken")){
                        adminEncToken = jsonObject.getString("AdminToken");
                    }

                    if (adminEncToken != null){
                        //更新管理员token 更新登录凭证管理员
                        adminToken = adminEncToken;
                        // loginJson holds this token under "Admin" here but under "AdminToken" in
                        // the SystemFunction and SystemInfo branches.
                        loginJson.put("Admin",adminToken);
                        AppUtils.saveDevLoginInfo(selectedDevice.getSN(),  randomName, randomPwd);
                        FunSDK.DevLogout(getUserId(),selectedDevice.getSN(),0);
                        FunSDK.DevSetLocalEncToken(selectedDevice.getSN(),adminEncToken);

                        Log.e("SDK_LOG", "ChangeRandomUser jsonToken updated");
                        // Passing true sends seq 100, so the SystemInfo reply goes straight to
                        // addDeviceToSystem.
                        requestSystemInfo(true);
                    } else {
                        // Without a token the new account is still saved, with "admin" when no
                        // random name was set. requestSystemInfo(false) then sends seq 0, and
                        // because randomName is now set, that reply also ends in
                        // addDeviceToSystem.
                        AppUtils.saveDevLoginInfo(selectedDevice.getSN(), TextUtils.isEmpty(randomName)? "admin" : randomName, randomPwd);
                        FunSDK.DevLogout(getUserId(),selectedDevice.getSN(),0);
                        requestSystemInfo(false);
                    }

                }
            }
            break;
            // 添加设备结果
            case 5004:
                // Add result: the MAC string comes from st_0_Devmac, which onItemClick filled with
                // the device serial bytes.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                String deviceMac = ByteConverter.bytesToString(selectedDevice.st_0_Devmac);
                if (msg.arg1 >= 0) {
                    // Even on success, a MAC already in DataCenter's list is reported as a
                    // duplicate and the follow-up steps are skipped.
                    if (DataCenter.getInstance().hasDeviceMac(deviceMac)) {
                        DialogHelper.showErrorDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), false);
                        return 0;
                    } else {
                        new EventLogBuilder(TrackEvent.LAN_SYS_ADD_DEV_SUCCESS).send();
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        // The device is added to the in-memory list before time sync and the
                        // follow-up steps so that later lookups by MAC find it.
                        DataCenter.getInstance().getDeviceList().add(selectedDevice);
                        // 同步时间时区
                        syncDeviceTime(deviceMac);
                        SafetyAbilityCache.getInstance().remove(deviceMac);
                        EventBus.getDefault().post(new MessageEvent(5, deviceMac, selectedDevice.st_7_nType));
                        // Only devices whose name starts with "bullet_" go on to the Wi-Fi check,
                        // and only while the phone has a network and a valid SSID; all others
                        // return to MainActivity at once.
                        if (NetworkHelper.containsText(devName, "bullet_") && NetworkUtils.getNetworkType(this) != 0 && !NetworkHelper.isInvalidSsid(wifiSsid)) {
                            FunSDK.DevGetConfigByJson(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
                        } else {
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }
                } else {
                    // The failure is logged with its code, and for the two listed codes an extra
                    // MessageEvent is also posted before the error is shown.
                    new EventLogBuilder(TrackEvent.LAN_SYS_ADD_DEV_FAILED).addParam("error_code", msg.arg1).send();
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, deviceMac));
                    }
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                }
                break;
            // 获取设备配置结果
            case 5128:
                // Replies to DevGetConfigByJson are told apart by config name; these login error
                // codes open the password dialog, and isSystemFunctionFlow records which config
                // onSendMsg must ask for again.
                if ("NetWork.Wifi".equals(msgContent.str)) {
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        isSystemFunctionFlow = false;
                        DialogHelper.showLoginDialog(SearchDevActivity.this, DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(selectedDevice.st_0_Devmac)), msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                    } else if (msg.arg1 == -11302) {
                        isSystemFunctionFlow = false;
                        DialogHelper.showLoginDialog(SearchDevActivity.this, DataCenter.getInstance().getDeviceByMac(ByteConverter.bytesToString(selectedDevice.st_0_Devmac)), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                    } else {
                        if (msg.arg1 < 0) {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                        } else {
                            // getDataObj parses the JSON into configData and reports success;
                            // getObj then returns the parsed bean.
                            if (null != msgContent.pData && configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetWorkWiFiBean.class)) {
                                NetWorkWiFiBean netWorkWiFiBean = (NetWorkWiFiBean) configData.getObj();
                                if (netWorkWiFiBean != null) {
                                    DataCenter.getInstance().setWifiBean(netWorkWiFiBean);
                                    Log.d("SearchDevWifi", wifiSsid + "///" + netWorkWiFiBean.getSsid());
                                    // If the device is on a different SSID than the phone had when
                                    // the screen opened, a Wi-Fi config dialog is shown and the
                                    // activity stays open. Otherwise it falls through to
                                    // MainActivity.
                                    if (!wifiSsid.equals(netWorkWiFiBean.getSsid())) {
                                        new WifiConfigDialog(this, networkHelper, wifiSsid, ByteConverter.bytesToString(selectedDevice.st_0_Devmac)).showDialog();
                                        return 0;
                                    }
                                }
                            }
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        }
                    }
                } else if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        isSystemFunctionFlow = true;
                        // Here the dialog is given selectedDevice directly, while the NetWork.Wifi
                        // branch looks the device up in DataCenter by MAC.
                        DialogHelper.showLoginDialog(SearchDevActivity.this, selectedDevice, msg.what, FunSDK.TS("input_device_psd"), 2, true, this, true);
                    } else if (msg.arg1 == -11302) {
                        isSystemFunctionFlow = true;
                        DialogHelper.showLoginDialog(SearchDevActivity.this, selectedDevice, msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true, this, true);
                    } else {
                        // Any locally stored admin token is added to loginJson before branching.
                        adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            loginJson.put("AdminToken", adminToken);
                        }
                        if (null != msgContent.pData && configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
                            // Devices that report SupportAppBindFlag go through the bind-flag
                            // check first; break leaves the switch, and the chain continues from
                            // the General.AppBindFlag reply.
                            if (null != systemFunctionBean && systemFunctionBean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                break;
                            }
                        }
                        // Missing credentials send seq 100, which makes the SystemInfo reply add
                        // the device at once; known credentials send seq 0, which goes through the
                        // admin-token and random-account checks.
                        TokenCache.TokenCacheOps companion = TokenCache.companion;
                        companion.updateDeviceToken(this, selectedDevice.getSN());
                        // 有账号密码直接登录
                        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)) {
                            requestSystemInfo(true);
                        } else {
                            requestSystemInfo(false);
                        }
                    }
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (null != msgContent.pData && configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), DevAppBindFlagBean.class)) {
                        DevAppBindFlagBean devAppBindFlagBean = (DevAppBindFlagBean) configData.getObj();
                        // An unbound device is marked bound and its other account links are
                        // removed; appBindNeeded=false makes addDeviceToSystem append ma and
                        // delOth. This branch sends no SystemInfo request.
                        if (null != devAppBindFlagBean && !devAppBindFlagBean.isBeBinded()) {
                            appBindNeeded = false;
                            devAppBindFlagBean.setBeBinded(true);
                            FunSDK.DevSetConfigByJson(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", devAppBindFlagBean), -1, 8000, 0);
                            MpsClient.UnlinkAllAccountsOfDev(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), 0);
                            break;
                        }
                    }
                    // 有账号密码直接登录
                    if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd)) {
                        // Reached when the flag is already set or could not be parsed; the seq
                        // choice is the same as in the SystemFunction branch.
                        requestSystemInfo(true);
                    } else {
                        requestSystemInfo(false);
                    }
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    } else {
                        adminToken = FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
                        if (!StringUtils.isStringNULL(adminToken)) {
                            loginJson.put("AdminToken", adminToken);
                        }
                        if (null != msgContent.pData && configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = (SystemInfoBean) configData.getObj();
                            // The PID, hardware and software versions are stored per serial.
                            // DataCenter receives the bean along with arg2.
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                AppUtils.savePid(this, selectedDevice.getSN(), systemInfoBean.getPid());
                            }
                            DataCenter.getInstance().setSystemInfoAndState(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            SDBDeviceInfo deviceByMac = DataCenter.getInstance().getDeviceByMac(selectedDevice.getSN());
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                            // seq is the value requestSystemInfo chose: 100 adds the device
                            // directly, and any other value goes through the admin-token and
                            // random-account checks below.
                            if (msgContent.seq == 100) {
                                addDeviceToSystem();
                            } else {
                                // Without an admin token, the user is sent to SetDevPsdActivity,
                                // and the device is first added to DataCenter if it is not already
                                // there.
                                if (AppUtils.isEmpty(adminToken)) {
                                    if (null == deviceByMac) {
                                        DataCenter.getInstance().addDevice(selectedDevice);
                                    }
                                    Intent intent = new Intent(this, SetDevPsdActivity.class);
                                    // The login-name field is shown only when both loginName and
                                    // loginPwd are set.
                                    intent.putExtra("isShowLoginNameEt", TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginPwd) ? false : true);
                                    intent.putExtra("devId", selectedDevice.getSN());
                                    startActivity(intent);
                                } else if (TextUtils.isEmpty(randomName)) {
                                    // 生成新的随机账号密码
                                    SecureRandom secureRandom = new SecureRandom();
                                    // The new account is 8 alphanumeric characters and the
                                    // password 16, both drawn from SecureRandom; randomName is set
                                    // before the request, so a later SystemInfo reply takes the
                                    // final else and adds the device.
                                    randomName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
                                    randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);

                                    String oldName = FunSDK.DevGetLocalUserName(selectedDevice.getSN());

                                    org.json.JSONObject obj = new org.json.JSONObject();
                                    try {
                                        org.json.JSONObject changeRandomUser = new org.json.JSONObject();
                                        // The request swaps the device's current local name, or
                                        // "admin" when empty, and current password for the new
                                        // pair.
                                        changeRandomUser.put("RandomName", TextUtils.isEmpty(oldName) ? "admin" : oldName);
                                        changeRandomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(selectedDevice.getSN()));
                                        changeRandomUser.put("NewName", randomName);
                                        changeRandomUser.put("NewPwd", randomPwd);
                                        obj.put("ChangeRandomUser", changeRandomUser);
                                        obj.put("Name", "ChangeRandomUser");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    LoadingDialog.getInstance(this).show();
                                    // The rotation is sent only when the device reported
                                    // AutoChangeRandomAcc as true; when it was null or false the
                                    // device is added directly.
                                    if (null == autoChangeRandomAcc || !autoChangeRandomAcc) {
                                        addDeviceToSystem();
                                    } else {
                                        // The rotation reply returns as a ChangeRandomUser command
                                        // and is handled by the ChangeRandomUser branch.
                                        FunSDK.DevConfigJsonNotLoginPtl(getUserId(),
                                                selectedDevice.getSN(), "ChangeRandomUser", obj.toString(), 1660, -1, 0, 15000, 0, 0);
                                    }
                                    return 0;
                                } else {
                                    addDeviceToSystem();
                                }
                            }
                        }
                    }
                }
                break;
            // 继续获取设备信息
            case 6001:
                // Complete credentials read SystemInfo with seq 0; missing ones use seq 100, so
                // the reply adds the device directly.
                if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                    requestSystemInfo(false);
                } else {
                    requestSystemInfo(true);
                }
                break;
            default:
                break;
        }
        return 0;
    }

    // 密码输入后重新获取配置
    @Override
    public void onSendMsg(int msgId) {
        // Called after the password dialog and repeats whichever config request failed with a
        // login error, as recorded by isSystemFunctionFlow.
        if (isSystemFunctionFlow) {
            FunSDK.DevGetConfigByJson(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), "SystemFunction", 1024, -1, 8000, 0);
        } else {
            FunSDK.DevGetConfigByJson(sdkUserHandle, ByteConverter.bytesToString(selectedDevice.st_0_Devmac), "NetWork.Wifi", 1024, -1, 8000, 0);
        }
    }

    @Override
    public void onDestroy() {
        FunSDK.UnRegUser(sdkUserHandle);
        super.onDestroy();
    }

    public final void initSearch() {
        // configData and searchedDevices must exist before any reply arrives, because
        // OnFunSDKResult reads both.
        configData = new HandleConfigData<>();
        sdkUserHandle = FunSDK.RegUser(this);
        searchedDevices = new ArrayList<>();
        // When Wi-Fi is off, no search starts here and the list stays empty until a refresh.
        boolean isWifi = checkWifiEnabled();
        if (isWifi) {
            deviceList.startRefresh();
            searchDevices();
        }
    }

    public final boolean checkWifiEnabled() {

        // Returns true only when Wi-Fi is already on. Otherwise it returns false at once, while a
        // pool thread tries to switch Wi-Fi on.
        if (wifiHelper.isWifiEnabled()) {
            return true;
        } else {
            ThreadPoolManager.getInstance().execute(new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only a failed openWifi leads to UI, and the dialog is posted to the main
                    // looper because it cannot be built on the pool thread.
                    if (!getWifiHelper(SearchDevActivity.this).openWifi()) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showConfirmDialog(SearchDevActivity.this, FunSDK.TS("TR_Open_WiFi"), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This listener clears the current results and runs the
                                        // same search as a manual pull refresh.
                                        if (getSearchedDevices(SearchDevActivity.this) != null) {
                                            getSearchedDevices(SearchDevActivity.this).clear();
                                            if (getDeviceAdapter(SearchDevActivity.this) != null) {
                                                getDeviceAdapter(SearchDevActivity.this).notifyDataSetChanged();
                                            }
                                        }
                                        getDeviceList(SearchDevActivity.this).startRefresh();
                                        // 局域网网络 手动刷新
                                        SearchDevActivity.this.onRefresh();
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // The other listener sends the user to the system Wi-Fi
                                        // settings.
                                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    }
                                });
                            }
                        });
                    }
                }
            }));
            return false;
        }
    }

    /**
     * These static accessors give the anonymous listeners in checkWifiEnabled access to the
     * activity's fields.
     */
    public static NetworkHelper getWifiHelper(SearchDevActivity aty) {
        return aty.wifiHelper;
    }

    public static List getSearchedDevices(SearchDevActivity aty) {
        return aty.searchedDevices;
    }

    public static DeviceListAdapter2 getDeviceAdapter(SearchDevActivity aty) {
        return aty.deviceAdapter;
    }

    public static MyListView getDeviceList(SearchDevActivity aty) {
        return aty.deviceList;
    }

    /**
     * Pull refresh hides the empty tip and searches again; the reply clears the old list because
     * the list is still refreshing when it arrives.
     */
    @Override
    public void onRefresh() {
        noDeviceTip.setVisibility(View.GONE);
        searchDevices();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Builds selectedDevice from the tapped entry and sends GetRandomUser, which starts the add
     * chain.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long dex) {
        if (loadingDialog != null) {
            loadingDialog.show(FunSDK.TS("Adding_device"));
        }
        // The random account is reset for each device so the SystemInfo branch creates a fresh one
        // instead of reusing a previous device's account.
        randomName = null;
        randomPwd = null;
        if (searchedDevices.isEmpty()) {
            return;
        }

        new EventLogBuilder(TrackEvent.START_LAN_ADD).send();

        SDK_CONFIG_NET_COMMON_V2 currentDeviceConfig = searchedDevices.get(position);
        // The host name is used as the display name, with the serial as a fallback when it is
        // empty; the serial bytes also become st_0_Devmac, so MAC lookups in later steps use the
        // serial.
        devName = ByteConverter.bytesToString(currentDeviceConfig.st_00_HostName);
        selectedDevice = new SDBDeviceInfo();
        // 默认用户名admin 密码空
        if (AppUtils.isEmpty(devName)) {
            devName = ByteConverter.bytesToString(currentDeviceConfig.st_14_sSn);
        }
        ByteConverter.copyBytes(selectedDevice.st_0_Devmac,currentDeviceConfig.st_14_sSn);
        ByteConverter.setString(selectedDevice.st_1_Devname,devName);
        // Initial login is "admin" with an empty password and a fixed port; the GetRandomUser
        // reply may replace these credentials.
        ByteConverter.setString(selectedDevice.st_4_loginName, "admin");
        ByteConverter.setString(selectedDevice.st_5_loginPsw,"");
        selectedDevice.st_6_nDMZTcpPort = 34567;
        selectedDevice.st_7_nType = currentDeviceConfig.st_15_DeviceType;
        selectedDevice.isOnline = true;
        FunSDK.DevConfigJsonNotLogin(sdkUserHandle,selectedDevice.getSN(), "GetRandomUser",
                null, 1660, -1, 0, 8000, 0);

    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.search_dev_cancel) {
            finish();
        }
    }

    /**
     * The flag only chooses seq: true sends 100 and false sends 0, and the SystemInfo reply
     * branches on that value.
     */
    public final void requestSystemInfo(boolean isLoginByRandomUser) {
        FunSDK.DevGetConfigByJson(sdkUserHandle, selectedDevice.getSN(), "SystemInfo", 1024, -1, 8000, isLoginByRandomUser ? 100 : 0);
    }

    /**
     * ZONE_OFFSET is in milliseconds; dividing by 60 and 1000 gives whole minutes, which are
     * returned negated. At UTC+8, 28800000 becomes 480, and the method returns -480.
     */
    private int getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        int minute = ((calendar.get(Calendar.ZONE_OFFSET)) / 60) /1000;
        return -minute;
    }

    public final void addDeviceToSystem() {
        // 获取Token
        FunSDK.DevGetLocalEncToken(selectedDevice.getSN());
        // The PID saved from SystemInfo is sent as "pid=..." only while the user is logged in.
        String pid = AppUtils.getPid(this, selectedDevice.getSN());
        String extJson = "";

        // 设置pid
        if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
            extJson = "pid=" + pid;
        }

        // appBindNeeded is cleared only by the AppBindFlag branch after it marks the device bound.
        if (!appBindNeeded) {
            extJson = SnAddDevActivity.appendParam(extJson, "ma", "true");
            extJson = SnAddDevActivity.appendParam(extJson, "delOth", "true");
        }

        // The result returns through the add-result case of OnFunSDKResult.
        FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(selectedDevice), extJson, "", 0);
    }

    /**
     * isSystemFunctionFlow tells onSendMsg which config to request again after the password
     * dialog.
     */
    public boolean isSystemFunctionFlow = false;
    public String randomName;
    public String randomPwd;
    public Boolean autoChangeRandomAcc;
    /**
     * loginJson collects admin token entries during the chain; appBindNeeded starts true and is
     * cleared only by the AppBindFlag branch.
     */
    public JSONObject loginJson = new JSONObject();
    public boolean appBindNeeded = true;
    /**
     * loginName and loginPwd are filled from the decoded GetRandomUser info and decide the seq for
     * the SystemInfo request.
     */
    public String loginName;
    public String loginPwd;
    public String adminToken;

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });
        // The cancel button id search_dev_cancel is handled in onViewClick, which closes the
        // screen.
        cancelButton.setOnClickListener(this);
        deviceList.setXListViewListener(this);
        deviceList.setOnItemClickListener(this);

    }

    public LoadingDialog loadingDialog;
    public NetworkHelper networkHelper;

    /**
     * The SSID is recorded once here and is later compared with the device's Wi-Fi SSID after an
     * add.
     */
    public final void initData() {
        wifiHelper = NetworkHelper.getInstance(this);
        deviceAdapter = new DeviceListAdapter2(this);
        deviceList.setAdapter(deviceAdapter);
        networkHelper = NetworkHelper.getInstance(this);
        wifiSsid = AppUtils.formatSsid(networkHelper.getSsid());
        // The loading dialog is shown before the search and dismissed by the first search or add
        // reply.
        loadingDialog = LoadingDialog.getInstance(this);
        loadingDialog.show();
        initSearch();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.search_dev_title);
        deviceList = (MyListView) findViewById(R.id.search_dev_list);
        cancelButton = (Button) findViewById(R.id.search_dev_cancel);
        noDeviceTip = (TextView) findViewById(R.id.tv_no_device);
        // The empty tip joins two translated strings, with the second in parentheses.
        noDeviceTip.setText(FunSDK.TS("TR_No_Device") + "(" + FunSDK.TS("xlistview_header_hint_normal") + ")");
        deviceList.setDivider(null);
        deviceList.setPullLoadEnable(false);
        deviceList.setPullRefreshEnable(true);
    }

    /**
     * Results arrive in the search-result case of OnFunSDKResult.
     */
    public final void searchDevices() {
        FunSDK.DevSearchDevice(sdkUserHandle, 0, 0);
    }

    // 同步设备时间时区
    public final void syncDeviceTime(String devMac) {
        // 同步设备时区
        int user = sdkUserHandle;
        // The time zone is sent first, using the offset from getTimeZoneOffset, and then the
        // phone's current local time.
        SDK_TimeZone msg = new SDK_TimeZone();
        msg.st_0_minuteswest = getTimeZoneOffset();
        FunSDK.DevSetConfig(user, devMac, ECONFIG.CFG_TIME_ZONE, ByteConverter.structToBytes(msg), -1, 8000, 0);
        // 同步设备时间
        Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
        Date currentTime = mCalendar.getTime();
        SDK_SYSTEM_TIME systime = new SDK_SYSTEM_TIME();
        // Date's getters count years from 1900 and months from 0, so a month value of 0 is sent as
        // 1. getDay gives the weekday with Sunday as 0.
        systime.st_0_year = 1900 + currentTime.getYear();
        systime.st_1_month = 1 + currentTime.getMonth();
        systime.st_2_day = currentTime.getDate();
        systime.st_3_wday = currentTime.getDay();
        systime.st_4_hour = currentTime.getHours();
        systime.st_5_minute = currentTime.getMinutes();
        systime.st_6_second = currentTime.getSeconds();
        FunSDK.DevSetConfig(user, devMac, ECONFIG.SYS_TIME, ByteConverter.structToBytes(systime), -1, 8000, 0);
    }
}
