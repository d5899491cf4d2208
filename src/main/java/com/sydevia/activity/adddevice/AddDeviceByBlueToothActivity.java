/*
 * Provisions a device onto Wi-Fi over Bluetooth and then registers it with the user's account
 * through FunSDK. It reads the device and Wi-Fi details from the launch intent, connects over BLE
 * and sends the Wi-Fi name and password. A repeating timer reconnects every five seconds until the
 * device acknowledges, and a 180-second countdown bounds the whole attempt. The device's reply is
 * parsed on a worker thread and handed to the main-thread handler, which builds the device record
 * and starts a chain of SDK requests: random account, optional account change, SystemInfo,
 * GetCloudCryNum, add device, and location. The cloud-code step waits on flags set by an HTTP
 * property lookup and a cfg-service query.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.RadarSearchLayout;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import ability.AbilityManager;
import ability.DeviceCallback;
import app.alarm.ShareReporter;
import app.ble.BleCallback;
import app.ble.BleManager;
import bean.BleWifiResult;
import app.common.ConfigParser;
import app.common.DeviceModelUtils;
import app.common.LogUtils;
import convert.ByteConverter;
import device.DeviceManager;
import device.DeviceTypeUtils;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import app.common.DebugLog;
import util.WifiConfigHelper;
import loading.LoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import platform.DevPlatformHelper;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import app.ui.DeviceBaseActivity;
import app.ui.ErrorHandler;
import app.util.AppUtils;
import utils.PreferenceHelper;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.RandomStringUtils;

public class AddDeviceByBlueToothActivity extends DeviceBaseActivity {
    private XTitleBar titleBar;
    private TextView tvSecond;
    private RadarSearchLayout rectLoading;
    private TextView tvConnectDevBle;
    private TextView tvSendMsgToDev;
    private TextView tvDevConnecting;
    private TextView tvDevConnectSuccess;
    private ScanResult wifiResult;
    private DhcpInfo wifiDhcp;
    private String WifiName = "";
    private String password;
    private String connectSn;
    private String wifiBssid;
    private Boolean isBle;
    private LoadingDialog loadingDialog;
    private ConnectCountdown connectCountdown;
    /**
     * Seconds given to the whole provisioning attempt; it becomes a 180000 ms countdown, and the
     * remaining time decides whether a failed BLE connect is retried.
     */
    private int timeoutSeconds = 180;
    private String bleHexData;
    /**
     * Created once, on the first successful BLE connect; every five seconds it drops and reopens
     * the BLE link until the device's acknowledgement or an error cancels it.
     */
    private Timer reconnectTimer;
    /**
     * Set when the device answers the credential frame with status 1; after that, a cmd 2 frame is
     * read as the provisioning result rather than as another acknowledgement.
     */
    private boolean bleReplyReceived = false;
    /**
     * Set either by a "sleepState" property from the HTTP lookup or by a "wps" entry in the
     * cfg-service reply; it forces the device type value and lets the cloud-code request go out
     * without waiting for both lookups.
     */
    private boolean wpsSupported = false;
    private SDBDeviceInfo deviceInfo;
    private String devId;
    private String tempUser;
    private String tempPwd;
    private boolean deviceAdded = false;
    /**
     * Admin token for the device, first taken from the BLE result, then replaced by a token from
     * ChangeRandomUser or by the SDK's stored local token before the add.
     */
    private String devToken = "";
    /**
     * Holds {"AdminToken": token} once a token is known; its JSON text is passed as the token
     * argument of SysAddDevice.
     */
    private JSONObject tokenJson = new JSONObject();
    private HandleConfigData handleConfigData = new HandleConfigData<>();
    private String randomName;
    private String randomPassword;
    /**
     * Cloud code read from the GetCloudCryNum reply and appended as "cryNum=" to the add-device
     * parameters; it stays null if the reply carried none.
     */
    private String cloudCryNum;
    /**
     * Snapshot of the device's local user name taken on the first changeRandomAccount call, so a
     * repeated change still sends the original credentials as the current ones.
     */
    private String cachedUser;
    private String cachedPwd;
    private Boolean autoChangeRandomAcc;
    private Boolean autoChangeFlag = true;
    private int retryCount = 0;
    /**
     * Set by every fetchCloudCryNum call, even one that sends nothing, so that the later
     * completion of the HTTP lookup or the cfg query knows a request is waiting.
     */
    private boolean cryNumRequested = false;
    private boolean autoWakeUp = false;
    /**
     * True once the HTTP property lookup has finished, failed, or been skipped; without wps
     * support the cloud-code request needs this and configFetched.
     */
    private boolean pidFetched = false;
    /**
     * True once the cfg-service reply arrives, whether it succeeded or not.
     */
    private boolean configFetched = false;
    /**
     * Marks that GetCloudCryNum was sent, so the deferred triggers in the HTTP callback and the
     * cfg handler don't send it a second time.
     */
    private boolean cryNumSent = false;
    /**
     * True when the last add went through the logged-in path with cloud-code parameters; only then
     * is a successful add reported through ShareReporter.
     */
    private boolean addWithCryNum = false;
    /**
     * Value of "DetectTCPService" from the parsed BLE reply; a value of -1600000 puts the device
     * on the LAN IP blocklist on the second SystemInfo retry.
     */
    private int detectTcpService;
    private DevicePojo devicePojo;
    private Disposable connectDisposable;
    private String defaultDeviceName;

    /**
     * Encryption type derived from the Wi-Fi capabilities string when the credentials are sent; it
     * starts at -1 until then.
     */
    private int wifiEncryptType = -1;
    private String wifiCapabilities = "";

    // 处理蓝牙配网结果解析后的消息
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message this handler acts on; handleBleResponse sends it with the
            // parsed result map as obj.
            if (msg.what == 1) {
                Log.d(TAG, "handleMessage: " + Thread.currentThread().getName());
                HashMap result = (HashMap) msg.obj;
                boolean isSuccess = (boolean) result.get("isSuccess");
                FunSDK.Log("[APP_BEL]->ble connectwifi parseBleWiFiConfigResult：" + isSuccess);
                try {
                    if (isSuccess) {
                        BleWifiResult bleWifiResult = (BleWifiResult) result.get("devInfo");
                        devId = bleWifiResult.getDevId();
                        // Takes the device off the LAN IP blocklist for a fresh start; the
                        // SystemInfo retry path may put it back on.
                        FunSDK.RemoveDevicesFromLANIPBlocklist(getUserId(), devId, 0);
                        // The DNS flag is stored per device only when the parser supplied an
                        // Integer; any other type or a missing key is ignored.
                        Object dnsFlag = result.get("dnsFlag");
                        if (dnsFlag instanceof Integer) {
                            PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this)
                                    .putInt("blue_config_dns_result_" + devId, (Integer) dnsFlag);
                        }
                        FunSDK.Log("[APP_BEL]-> 解析蓝牙配网结果 , devId : " + bleWifiResult.getDevId()
                                + " , devToken : ***" + ", devType  : " + bleWifiResult.getDevType());
                        // Records the serial, token and account in the DevicePojo and
                        // DeviceManager before the password is read below; a null or empty serial
                        // shows the invalid-serial dialog instead.
                        onWifiConnectSuccess(bleWifiResult.getDevId(), bleWifiResult.getUser(),
                                bleWifiResult.getPassword(), bleWifiResult.getToken());
                        Object strPassword = result.get("strPassword");
                        // A missing "strPassword" becomes an empty string, which sends the flow to
                        // GetRandomUser below instead of straight to SystemInfo.
                        tempPwd = strPassword == null ? "" : strPassword.toString();
                        tempUser = bleWifiResult.getUser();
                        FunSDK.Log("[APP_BEL]-> 蓝牙配网 配网信息随机用户名密码 mTempUser = " + tempUser + " mTempPwd = ***");
                        // Starts the cfg-service query; its reply, handled under code 8944, sets
                        // configFetched and may turn on wps support.
                        sendDevServiceInfoRequest(devId);
                        FunSDK.DevLogout(getUserId(), devId, 0);
                        FunSDK.Log("[APP_BEL]->蓝牙配网， 设置pid ： " + devicePojo.getPid());
                        // Stores the pid from the launch intent's DevicePojo; handleSystemInfo
                        // later replaces it when the device reports its own pid.
                        AppUtils.savePid(AddDeviceByBlueToothActivity.this, devId, devicePojo.getPid());
                        devToken = bleWifiResult.getToken();
                        // Registers the token with the SDK; the GetCloudCryNum handler and the
                        // add-device retry later read it back through DevGetLocalEncToken and stop
                        // with a dialog if it is empty.
                        FunSDK.DevSetLocalEncToken(devId, devToken);
                        deviceInfo = new SDBDeviceInfo();
                        ByteConverter.setString(deviceInfo.st_0_Devmac, devId);
                        // Needs devId already set (it is, just above), because generateDeviceName
                        // keeps the existing name of any listed device with the same serial.
                        ByteConverter.setString(deviceInfo.st_1_Devname, generateDeviceName(bleWifiResult.getDevType()));
                        // Uses the random account from the BLE result only when both parts are
                        // present; otherwise the record falls back to "admin" with an empty
                        // password.
                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                            ByteConverter.setString(deviceInfo.st_4_loginName, tempUser);
                            ByteConverter.setString(deviceInfo.st_5_loginPsw, tempPwd);
                        } else {
                            ByteConverter.setString(deviceInfo.st_4_loginName, "admin");
                            ByteConverter.setString(deviceInfo.st_5_loginPsw, "");
                        }
                        deviceInfo.st_6_nDMZTcpPort = 34567;
                        // If the HTTP lookup or cfg reply has already shown wps support, the fixed
                        // type value is used now; if they report it later, they overwrite
                        // st_7_nType on this object, because it is no longer null.
                        if (wpsSupported) {
                            deviceInfo.st_7_nType = 285409282;
                        } else {
                            deviceInfo.st_7_nType = bleWifiResult.getDevType();
                        }
                        deviceInfo.isOnline = true;
                        FunSDK.DevLogout(getUserId(), devId, 0);
                        // With credentials, SystemInfo is requested at once with seq 0; without
                        // them, GetRandomUser is asked without login, and its reply under code
                        // 5150 continues the chain.
                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                            AppUtils.saveDevLoginInfo(devId, tempUser, tempPwd);
                            FunSDK.Log("[APP_BEL]->蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                            FunSDK.DevGetConfigByJson(getUserId(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac),
                                    "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser",
                                    null, 1660, -1, 0, 8000, 0);
                        }
                    } else {
                        // Only errors with errorId of 80 or more reach here, since
                        // handleBleResponse drops lower ones; for example 83 shows the
                        // wrong-password dialog, and 90 goes in with code -1, which shows the
                        // empty-data dialog.
                        int errorId = (int) result.get("errorId");
                        DebugLog.log("[APP_BEL]->", "connectWifi error: " + errorId);
                        if (errorId == 83) {
                            showConnectWifiError("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId);
                        } else {
                            showConnectWifiError("配网失败：" + errorId, -1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showConnectWifiError("配网失败：", -2);
                }
            }
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);
        initViews();
        initIntentData();
        initTitleBar();
    }

    private void initViews() {
        titleBar = findViewById(R.id.add_blue_page_title);
        tvSecond = findViewById(R.id.tvSecond);
        rectLoading = findViewById(R.id.rect_loading);
        tvConnectDevBle = findViewById(R.id.tv_connect_dev_Ble);
        tvSendMsgToDev = findViewById(R.id.tv_send_msg_to_dev);
        tvDevConnecting = findViewById(R.id.tv_dev_connecting);
        tvDevConnectSuccess = findViewById(R.id.tv_dev_connect_success);
        // 180 × 1000 = 180000 ms with a one-second tick; the countdown starts as soon as the views
        // are bound, before the BLE connect begins.
        connectCountdown = new ConnectCountdown(timeoutSeconds * 1000, 1000);
        connectCountdown.start();
    }

    private void initIntentData() {
        rectLoading.setSearching(true);
        loadingDialog = LoadingDialog.getInstance(this);
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        password = getIntent().getStringExtra("password");
        WifiName = getIntent().getStringExtra("WifiName");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        // devicePojo must be present in the intent: its mac is used on the next lines, and
        // onDestroy and the reconnect timer use it too.
        devicePojo = (DevicePojo) getIntent().getSerializableExtra("devicePojo");
        EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.START_BLUE_CONFIG);
        eventLogBuilder.send();
        connectBle(devicePojo.mac);
        // Runs alongside the BLE connect; its completion, or its immediate skip, feeds the
        // pidFetched gate for the cloud-code request.
        fetchDeviceTypeProps(devicePojo.getPid());
    }

    private void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * Used as a method reference for the dialog shown when GetRandomUser reports p2 value "102".
     */
    private void onBackClick(View view) {
        finish();
    }

    /**
     * The connect call runs on the IO scheduler and its results are observed on the main thread;
     * each onConnectResult is emitted, but the subscriber disposes the subscription on the first
     * result, so one result is handled per attempt.
     */
    private void connectBle(String mac) {
        connectDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter ->
                BleManager.getInstance().connect(mac, new BleCallback() {
                    @Override
                    public void onConnectResult(String mac, int connectResult) {
                        super.onConnectResult(mac, connectResult);
                        emitter.onNext(connectResult);
                        FunSDK.Log("[APP_BEL]->蓝牙配网 连接蓝牙的结果，" +
                                " onConnectBleResult ："
                                + connectResult);
                    }
                }))
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(connectDisposable -> {

                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(connectResult -> {
                    // Dropping the subscription here stops later callbacks from this attempt; a
                    // retry or the reconnect timer creates a new one through connectBle.
                    if (connectDisposable != null) {
                        connectDisposable.dispose();
                        connectDisposable = null;
                    }
                    Log.d(TAG, "accept: " + connectResult);
                    // 0 means connected: a data callback is registered that passes only frames
                    // with funId 2 to processBleData, then onBleConnected sends the Wi-Fi
                    // credentials if this is the first connect.
                    if (connectResult == 0) {
                        BleManager.getInstance().addDataCallback(mac, new BleCallback() {
                            @Override
                            public void onDataReceived(String mac, XMBleData xmBleData, int tag) {
                                super.onDataReceived(mac, xmBleData, tag);
                                if (xmBleData == null) {
                                    return;
                                }
                                if (xmBleData.getFunId() == 2) {
                                    processBleData(xmBleData);
                                }
                            }

                            @Override
                            public void onDataError(int errCode, String message) {
                                super.onDataError(errCode, message);
                                FunSDK.Log("[APP_BEL]->蓝牙配网 数据错误:" + errCode + "---data:" + message);
                            }
                        });
                        onBleConnected();
                    } else {
                        handleBleConnectFailed(connectResult);
                    }
                });
    }

    /**
     * The first cmd 2 frame is the device's acknowledgement of the credentials. A cmd 3 frame, or
     * a cmd 2 frame after an acknowledgement, carries the provisioning result and goes to
     * handleBleResponse.
     */
    private void processBleData(XMBleData bleData) {
        if (bleData == null) {
            return;
        }
        try {
            FunSDK.Log("[APP_BEL]-> 蓝牙配网 version:" + bleData.getVersion());
            if ((bleData.getCmdId() == 2 && bleReplyReceived) || bleData.getCmdId() == 3) {
                FunSDK.Log("[APP_BEL]->蓝牙配网 接收到设备连接wifi返回的信息 ***");
                handleBleResponse(bleData.getContentDataHexString(), bleData);
                return;
            }
            if (bleData.getCmdId() == 2) {
                // Only the first two hex characters, the first byte of the content, are read as
                // the status and compared with 1.
                String statusHex = bleData.getContentDataHexString().substring(0, 2);
                int status = com.blankj.utilcode.util.ConvertUtils.hexString2Int(statusHex);
                // Both progress labels are shown whatever the status value is.
                tvDevConnecting.setVisibility(View.VISIBLE);
                tvDevConnectSuccess.setVisibility(View.VISIBLE);
                if (status == 1) {
                    FunSDK.Log("蓝牙配网 接收到设备状态信息成功 dev_replay_receive_sended_data");
                    DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    // After an acknowledgement the reconnect timer is stopped, so the link stays
                    // open for the result; a failed status is only tracked, and the timer keeps
                    // reconnecting.
                    bleReplyReceived = true;
                    cancelReconnectTimerIf(true);
                } else {
                    DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                    new EventLogBuilder(TrackEvent.BLUETOOTH_CONNECT_RESPOND_FAILED)
                            .addParam("error_code", status)
                            .send();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while reading the frame lands in onWifiConnectSuccess with a null serial,
            // which shows the invalid-serial dialog.
            onWifiConnectSuccess(null, null, null, null);
        }
    }

    private void showTokenEmptyDialog() {
        loadingDialog.dismiss();
        DialogHelper.showTipDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Add_Bluetooth_Dev_Token_Empty"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends {"sn": serial, "data_center": "1", "timeout": 8000} to the cfg service; a JSON error
     * is only printed, and then no 8944 reply arrives to set configFetched.
     */
    private void sendDevServiceInfoRequest(String sn) {
        org.json.JSONObject deviceAddGetServiceInfocfg = new org.json.JSONObject();
        try {
            deviceAddGetServiceInfocfg.put("sn", sn);
            deviceAddGetServiceInfocfg.put("data_center", "1");
            deviceAddGetServiceInfocfg.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(getUserId(), deviceAddGetServiceInfocfg.toString(), 0);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true after showing a non-cancellable dialog that finishes the activity, so callers
     * must stop their flow when it returns true.
     */
    private boolean isInvalidSn() {
        if (!AppUtils.isDeviceSn(devId)) {
            DialogHelper.showTipDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    /**
     * The reply comes back as a "General.Location" result under code 5128, where the location is
     * saved or a default is used.
     */
    private void requestLocation() {
            FunSDK.DevGetConfigByJson(getUserId(), devId, "General.Location", 1024, -1, 8000, 0);
    }

    /**
     * seq carries the retry count, so the 5128 handler knows how many attempts have been made; for
     * example, a failed seq 1 reply schedules seq 2.
     */
    private void requestSystemInfo(int seq) {
        FunSDK.DevGetConfigByJson(getUserId(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, seq);
    }

    // 获取设备能力信息中的ForceOemId并设置OEMId
    private void loadForceOemId() {
        if (!StringUtils.isStringNULL(devId)) {
            AbilityManager.getInstance().getSysDevAbility(this, devId, true, new DeviceCallback<SysDevAbilityInfoBean>() {
                @Override
                public void onResult(SysDevAbilityInfoBean sysDevAbilityInfoBean) {
                    if (sysDevAbilityInfoBean != null) {
                        String oemId = sysDevAbilityInfoBean.getForceOemId();
                        devicePojo.setOemId(oemId);
                    }
                }
            });
        }
    }

    // 调用接口获取设备类型属性：休眠、自动唤醒、四画面
    private void fetchDeviceTypeProps(String pid) {
        if (StringUtils.isStringNULL(pid) || !DataCenter.getInstance().isLoggedIn(this)) {
            pidFetched = true;
            return;
        } else {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("pid", pid);
                jsonParam.put("page", 1);
                jsonParam.put("limit", 999);
                jsonParam.put("styleKey", "iCSee");
                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonParam.toString());
                String lang = AppUtils.getLanguage();
                String Authorization = DataCenter.getInstance().getAccessToken();
                // The stored login info is parsed into a map, and only its "accessToken" entry is
                // sent; with no login info or no such key, the Authorization header is an empty
                // string.
                HashMap<String, String> hashMap = TextUtils.isEmpty(Authorization) ? new HashMap<>() : ConfigParser.parse(Authorization);
                if (hashMap.containsKey("accessToken")) {
                    Authorization = hashMap.get("accessToken");
                } else {
                    Authorization = null;
                }
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .addHeader("Accept-Language", lang)
                        .addHeader("Authorization", TextUtils.isEmpty(Authorization) ? "" : Authorization)
                        .url("https://device-service.example/deviceTypeProp/getDeviceTypePropListByPageForApp").post(requestBody)
                        .build();
                // OkHttp's enqueue runs these callbacks on a background thread, so the flags and
                // fetchCloudCryNum calls here run off the main thread.
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failed lookup still counts as done; the cloud-code request goes out
                        // here only if the cfg reply is in, a request is waiting, and it hasn't
                        // been sent yet.
                        pidFetched = true;
                        if (configFetched && cryNumRequested && !cryNumSent) {
                            fetchCloudCryNum(devId, 0);
                        }
                        FunSDK.Log("[APP_BEL]->-----pid 信息：" + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response != null) {
                            String jsonString = response.body().string();
                            FunSDK.Log("[APP_BEL]->-----pid 信息：" + jsonString);
                            try {
                                if (!TextUtils.isEmpty(jsonString)) {
                                    JSONObject jsonObject = JSON.parseObject(jsonString);
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // Expects {"data": {"data": [ {propCode, propValue}, ... ]}};
                                    // a missing level throws, and the catch below then keeps the
                                    // defaults.
                                    JSONArray jsonArray = data.getJSONArray("data");
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JSONObject json = (JSONObject) jsonArray.get(i);
                                        String propCode = json.getString("propCode");
                                        JSONObject propValue = json.getJSONObject("propValue");
                                        // Any propCode containing "sleepState" turns on wps
                                        // support and, if the device record exists, forces its
                                        // type value.
                                        if (propCode.contains("sleepState")) {
                                            wpsSupported = true;
                                            if (deviceInfo != null) {
                                                deviceInfo.st_7_nType = 285409282;
                                            }
                                        } else if ("autoWakeUp".equals(propCode)) {
                                            try {
                                                // autoWakeUp is true only when usedValue is 1; it is
                                                // saved per device here only if the serial is known,
                                                // otherwise the add-device result saves it later.
                                                int usedValue = (int) propValue.get("usedValue");

                                                autoWakeUp = usedValue == 1;
                                                if (!StringUtils.isStringNULL(devId)) {
                                                    PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this).putBoolean("idr_dev_auto_wakeup" + devId, autoWakeUp);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if ("fourScreen".equals(propCode)) {
                                            // 设备支持四屏
                                            PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this).putBoolean("support_four_screen" + devId, true);
                                        }
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Set after parsing whether or not parsing failed. With wps support
                            // the waiting request goes out now; otherwise it also needs
                            // configFetched. For example, pidFetched true and configFetched false
                            // sends nothing until the cfg reply arrives.
                            pidFetched = true;
                            if (wpsSupported && !cryNumSent && cryNumRequested) {
                                fetchCloudCryNum(devId, 0);
                            } else {
                                if (configFetched && cryNumRequested) {
                                    if (!cryNumSent) {
                                        fetchCloudCryNum(devId, 0);
                                    }
                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                // An exception while building the request is treated like a finished lookup, with
                // the same deferred trigger as the failure callback.
                e.printStackTrace();
                pidFetched = true;
                if (configFetched && cryNumRequested) {
                    if (!cryNumSent) {
                        fetchCloudCryNum(devId, 0);
                    }
                }
                FunSDK.Log("[APP_BEL]->-----pid 信息：" + "错误");
            }
        }

    }

    /**
     * Dispatches FunSDK replies by msg.what; arg1 is the result code (negative means failure),
     * arg2.str names the request and arg2.seq echoes the sequence number sent with it. Every path
     * returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent arg2) {
        switch (msg.what) {
            // Reply to SysAddDevice: the retry below reissues SysAddDevice with seq + 1.
            case 5004: {
                devId = deviceInfo.getSN();
                PreferenceHelper.getInstance(this)
                        .putBoolean("is_wifi_added" + devId, true);
                if (autoWakeUp) {
                    PreferenceHelper.getInstance(this)
                            .putBoolean("idr_dev_auto_wakeup" + devId, true);
                }
                // Any negative result loads the forced OEM id and is tracked before the specific
                // error handling below.
                if (msg.arg1 < 0) {
                    loadForceOemId();
                    EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLUETOOTH_SYS_ADD_DEV_FAILED);
                    eventLogBuilder.addParam("error_code", msg.arg1).send();
                }
                if (isInvalidSn()) {
                    FunSDK.Log("[APP_BEL]->蓝牙配网 添加设备设备号不合法 " + devId);
                    return 0;
                }
                // -604101 is handled with the success branch but always takes its "already
                // present" path, opening the main screen instead of the naming screen.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    // These two codes are treated as an add that took effect: the local account
                    // gets the SDK's user name with an empty password when no random account is
                    // known, the master account is set, and the flow continues to the post-add
                    // steps.
                    if (-200004 == msg.arg1 || msg.arg1 == -99992) {
                        deviceAdded = true;
                        if (TextUtils.isEmpty(tempUser) && TextUtils.isEmpty(tempPwd)) {
                            AppUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(getUserId(), devId, FunSDK.GetFunStrAttr(12), 0);
                        FunSDK.Log("[APP_BEL]->蓝牙配网 添加设备失败 2");

                    } else if (msg.arg1 == -604126) {
                        deviceAdded = false;
                        DialogHelper.showTipDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
                        return 0;
                    } else if (msg.arg1 == -604128) {
                        DialogHelper.showTipDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        return 0;
                    } else {
                        if (arg2.seq < 3) {
                            if (DataCenter.getInstance().isLoggedIn(this)) {
                                if (tokenJson != null) {
                                    String cryNumParams = "ma=true&delOth=true";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        cryNumParams = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                                    }
                                    String pid = AppUtils.getPid(this, devId);
                                    if (!TextUtils.isEmpty(pid)) {
                                        cryNumParams += "&pid=" + pid;
                                    }
                                    addWithCryNum = true;
                                    FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo), cryNumParams, tokenJson.toJSONString(), arg2.seq + 1);
                                } else if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                                    showTokenEmptyDialog();
                                }
                            } else {
                                // Without a login the device is added with no parameters and no
                                // token.
                                addWithCryNum = false;
                                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo), "", "", arg2.seq + 1);
                            }
                        } else {
                            FunSDK.Log("[APP_BEL]->蓝牙配网 添加设备失败 1");
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, arg2.str, true);
                        }
                        // Returning here skips the post-add steps below, which run only after a
                        // success or one of the codes treated as success.
                        return 0;
                    }
                } else {
                    //  添加设备成功
                    if (msg.arg1 != -604101 && !DataCenter.getInstance().containsDeviceMac(devId)) {
                        FunSDK.Log("[APP_BEL]->蓝牙配网 添加设备成功 , devId : " + devId + " , token : ***");
                        EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLUETOOTH_SYS_ADD_DEV_SUCCESS);
                        eventLogBuilder.send();
                        deviceAdded = true;
                        loadingDialog.dismiss();
                        DataCenter.getInstance().getDeviceList().add(deviceInfo);
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                        Intent setDevNameIntent = new Intent(this, SetDevNameActivity.class);
                        setDevNameIntent.putExtra("devId", devId);
                        setDevNameIntent.putExtra("isJustShowAlarmSet", false);
                        startActivity(setDevNameIntent);
                    } else {
                        FunSDK.Log("[APP_BEL]->蓝牙配网 添加设备成功 search_dev_result_exist");
                        deviceAdded = true;
                        openActivity(MainActivity.class);
                        finish();
                    }
                }
                // A share report is sent only for a successful add made through the logged-in
                // cloud-code path.
                if (addWithCryNum && msg.arg1 >= 0) {
                    new ShareReporter(devId).report(0);
                }
                DataCenter.getInstance().setDeviceId(devId);
                DataCenter.getInstance().setCurDevType(deviceInfo.st_7_nType);
                DeviceTypeUtils.prepare(devId);
                EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                // Location is requested last; its reply under 5128 saves it and calls
                // onDevLocationUpdated.
                requestLocation();
            }
            break;
            case 5128: {
                if ("SystemInfo".equals(arg2.str)) {
                    if (msg.arg1 < 0) {
                        // Only codes listed in DeviceModelUtils.errorCodes are retried, five
                        // seconds apart, up to seq 5. When the reply to seq 1 fails (currentSeq 2)
                        // with -1600000 in the result or in detectTcpService, the device is put on
                        // the LAN IP blocklist before the retry.
                        if (DeviceModelUtils.errorCodes.contains(msg.arg1)) {
                            if (arg2.seq < 5) {
                                int currentSeq = arg2.seq + 1;
                                FunSDK.Log("[APP_BEL]->蓝牙配网 获取设备信息失败 重试" + " code: " + msg.arg1 + " 次数: " + currentSeq + " ，" +
                                        " detectTCPService:" + detectTcpService);
                                if (currentSeq == 2 && (msg.arg1 == -1600000 ||
                                        detectTcpService == -1600000)) {
                                    FunSDK.Log("[APP_BEL]->蓝牙配网 设置到黑名单: " + msg.arg1);

                                    FunSDK.AddDevicesToLANIPBlocklist(getUserId(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), 0);
                                }
                                handler.postDelayed(() -> requestSystemInfo(currentSeq), 5000);
                                return 0;
                            }
                        }
                        // A final or non-retryable failure shows the error but still falls through
                        // to handleSystemInfo, so the flow continues toward GetCloudCryNum.
                        loadingDialog.dismiss();
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, arg2.str, true);
                        FunSDK.Log("[APP_BEL]->蓝牙配网 获取设备信息失败" + " bluetooth_get_system_info_error: " + msg.arg1);
                    }
                    handleSystemInfo(msg, arg2);
                } else if ("General.Location".equals(arg2.str)) {
                    HandleConfigData<LocationBean> getData = new HandleConfigData<>();
                    // A parsed location is saved; if parsing fails, a default location is saved.
                    // Both then call onDevLocationUpdated.
                    if (getData.getDataObj(ByteConverter.bytesToString(arg2.pData), LocationBean.class)) {
                        LocationBean locationBean = getData.getObj();
                        DevLocationSync.setLocation(getUserId(), devId, locationBean);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                        return 0;
                    } else {
                        DevLocationSync.setDefaultLocation(getUserId(), devId);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                    }
                }
            }
            break;
            case 5131: {
                // Reply to GetCloudCryNum; -11307 is retried up to seq 3, and any other failure
                // continues with whatever cloudCryNum already holds.
                if (arg2.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0) {
                        if (msg.arg1 == -11307 && arg2.seq < 3) {
                            fetchCloudCryNum(devId, arg2.seq + 1);
                            return 0;
                        }
                    }
                    String jsonStr = ByteConverter.bytesToString(arg2.pData);
                    if (!StringUtils.isStringNULL(jsonStr)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            // Reads {"GetCloudCryNum": {"CloudCryNum": value}}; a missing object
                            // throws inside the try and leaves cloudCryNum unchanged.
                            JSONObject getCloudCryNum = jsonObject.getJSONObject("GetCloudCryNum");
                            cloudCryNum = getCloudCryNum.getString("CloudCryNum");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    FunSDK.Log("[APP_BEL]->获取到的CloudCryNum ： " + cloudCryNum);
                    // An empty local token ends the flow with a finishing dialog; otherwise the
                    // add starts at seq 0, which the 5004 handler may retry.
                    if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                        showTokenEmptyDialog();
                        FunSDK.Log("[APP_BEL]->蓝牙配网 获取特征码Token为空");
                        loadingDialog.dismiss();
                        DialogHelper.showTipDialog(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        return 0;
                    } else {
                        FunSDK.Log("[APP_BEL]->蓝牙配网 获取特征码成功 开始添加设备");

                        if (DataCenter.getInstance().isLoggedIn(this)) {
                            String cryNumParams = "ma=true&delOth=true";
                            if (!StringUtils.isStringNULL(cloudCryNum)) {
                                cryNumParams = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                            }
                            String pid = AppUtils.getPid(this, devId);
                            if (!TextUtils.isEmpty(pid)) {
                                cryNumParams += "&pid=" + pid;
                            }
                            addWithCryNum = true;
                            // The token JSON is sent only when devToken is non-empty; otherwise an
                            // empty string is passed.
                            FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo), cryNumParams,
                                    StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                        } else {
                            addWithCryNum = false;
                            FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo), "",
                                    StringUtils.isStringNULL(devToken) ? "" : tokenJson.toJSONString(), 0);
                        }
                    }
                }
            }
            break;
            case 5150: {
                // Reply to GetRandomUser, asked without login when the BLE result gave no full
                // account.
                if (StringUtils.contrast(arg2.str, "GetRandomUser")) {
                    String jsonStr = ByteConverter.bytesToString(arg2.pData);
                    if (!AppUtils.isEmpty(jsonStr)) {
                        try {
                            JSONObject jsonObject = JSON.parseObject(jsonStr);
                            if (jsonObject != null) {
                                JSONObject getRandomUser = jsonObject.getJSONObject("GetRandomUser");
                                if (getRandomUser != null) {
                                    FunSDK.Log("[APP_BEL]->蓝牙配网 获取随机用户名密码回调 blue_config_get_random_success_new " + msg.arg1);
                                    // InfoUser is decoded with the serial and split on spaces into
                                    // key:value tokens, and the last "p2" token wins; for example
                                    // "p1:5 p2:102" gives p2Value "102", which ends the flow with
                                    // a failure dialog.
                                    if (getRandomUser.containsKey("InfoUser")) {
                                        String infoUser = getRandomUser.getString("InfoUser");
                                        String decodeInfoUser = AppUtils.decodeDevInfo(deviceInfo.getSN(), infoUser);
                                        String[] split = decodeInfoUser.split(" ");
                                        String p2Value = null;
                                        for (String info : split) {
                                            info = info.trim();
                                            if (info.contains(":")) {
                                                String[] infoArray = info.split(":");
                                                if (infoArray.length >= 2 && "p2".equals(infoArray[0])) {
                                                    p2Value = infoArray[1];
                                                }
                                            }
                                        }
                                        if ("102".equals(p2Value)) {
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                            EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLE_CFG_NEED_REBOOT);
                                            eventLogBuilder.addParam("error_what", "102").send();

                                            DialogHelper.showTipDialog(this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                    this::onBackClick, false);
                                            loadForceOemId();
                                            return 0;
                                        }
                                    }
                                    // "Info" is decoded with the serial into an encoded account,
                                    // which PasswordBean turns into user and password; both must
                                    // be non-empty to be saved.
                                    String infoUser = getRandomUser.getString("Info");
                                    autoChangeRandomAcc = getRandomUser.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        PreferenceHelper.getInstance(this)
                                                .putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }
                                    if (isInvalidSn()) {
                                        FunSDK.Log("[APP_BEL]->蓝牙配网 设备号不合法 blue_get_random_account_pwd_sn_error ：" + " " + devId);
                                        return 0;
                                    }
                                    String account = AppUtils.decodeDevInfo(devId, infoUser);
                                    if (!AppUtils.isEmpty(account)) {
                                        PasswordBean p = PasswordBean.decEncode(account);
                                        if (p != null) {
                                            tempUser = p.getUser();
                                            tempPwd = p.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(tempUser) && !TextUtils.isEmpty(tempPwd)) {
                                            AppUtils.saveDevLoginInfo(devId, tempUser, tempPwd);
                                        }
                                        FunSDK.Log("[APP_BEL]->蓝牙配网 获取随机用户名密码成功 , mTempUser : " + tempUser + ", mTempPwd : ***");
                                    }

                                    // When the device asks for its random account to be changed,
                                    // an 8-character alphanumeric name and a 16-character
                                    // alphanumeric password from SecureRandom are sent. The return
                                    // makes SystemInfo wait for the ChangeRandomUser reply.
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        randomName = RandomStringUtils.randomAlphanumeric(8);
                                        randomPassword = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                        changeRandomAccount(devId, randomName, randomPassword);
                                        FunSDK.Log("[APP_BEL]->蓝牙配网 修改随机用户密码" + " , randomName :" +
                                                randomName + ", randomPassword : ***");
                                        return 0;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when the change flag is absent or false, the reply is empty, or
                    // parsing failed; SystemInfo is requested in every such case, and a negative
                    // arg1 is only tracked.
                    FunSDK.Log("[APP_BEL]->蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                    FunSDK.DevGetConfigByJson(getUserId(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    if (msg.arg1 < 0) {
                        EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLUETOOTH_GET_RANDOM_CONFIG_ERROR);
                        eventLogBuilder.addParam("error_code", msg.arg1).send();
                    }
                } else if (StringUtils.contrast(arg2.str, "ChangeRandomUser")) {
                    String jsonStr = ByteConverter.bytesToString(arg2.pData);
                    if (msg.arg1 < 0) {
                        FunSDK.Log("[APP_BEL]->蓝牙配网 修改随机用户名密码失败 blue_change_random_account_pwd_fail");
                    } else {
                        // On success the reply may carry "AdminToken"; a parse failure here is not
                        // caught inside this method.
                        JSONObject chTokenJsonObject = JSON.parseObject(jsonStr);
                        String changeToken = null;
                        if (chTokenJsonObject.containsKey("AdminToken")) {
                            changeToken = chTokenJsonObject.getString("AdminToken");
                        }
                        // A new token replaces devToken and tokenJson, the new account is saved,
                        // the session is logged out so the next login uses the new account, and
                        // the token is registered with the SDK.
                        if (changeToken != null) {
                            devToken = changeToken;
                            tokenJson.put("AdminToken", changeToken);
                            AppUtils.saveDevLoginInfo(devId, randomName, randomPassword);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, changeToken);
                            FunSDK.Log("[APP_BEL]->蓝牙配网 修改用户名密码成功 更新token, " +
                                    "devId : " + devId + ", token : ***" + ", jsonToken ：***");
                            Log.e("SDK_LOG", "ChangeRandomUser jsonToken:***");
                        } else {
                            //  用户名密码已经修改到随机，不管token有没有
                            AppUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(randomName) ? "admin" : randomName, randomPassword);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                        }
                    }
                    // SystemInfo is requested whether the change succeeded or failed.
                    FunSDK.DevGetConfigByJson(getUserId(), ByteConverter.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                }
            }
            break;
            case 8944: {
                //  CFG服务器返回的数据，判断设备是否为wps类型
                LogUtils.printError("SYS_GET_DEV_SERVICE_INFO_BY_CFG", arg2.str + "    pdata:" + ByteConverter.bytesToString(arg2.pData));
                // Reply to the cfg-service query: any "wps" entry in "serverType" turns on wps
                // support and forces the device type value.
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(arg2.str)) {
                            org.json.JSONObject jsonObject = new org.json.JSONObject(arg2.str);
                            FunSDK.Log("[APP_BEL]->从cfg服务器返回的数据 ： " + jsonObject.toString());
                            if (jsonObject.has("serverType")) {
                                org.json.JSONArray jsonArray = jsonObject.getJSONArray("serverType");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (StringUtils.contrast("wps", jsonArray.getString(i))) {
                                        wpsSupported = true;
                                        if (deviceInfo != null) {
                                            deviceInfo.st_7_nType = 285409282;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // configFetched is set on success and on failure alike; the gate below matches
                    // the one in the HTTP callback, so whichever of the two finishes last sends
                    // the waiting request.
                    configFetched = true;
                    if (wpsSupported && !cryNumSent && cryNumRequested) {
                        fetchCloudCryNum(devId, 0);
                    } else {
                        if (pidFetched && cryNumRequested)
                            if (!cryNumSent) {
                                fetchCloudCryNum(devId, 0);
                            }
                    }
                } else {
                    configFetched = true;
                    if (wpsSupported && !cryNumSent && cryNumRequested) {
                        fetchCloudCryNum(devId, 0);
                    } else {
                        if (pidFetched && cryNumRequested)
                            if (!cryNumSent) {
                                fetchCloudCryNum(devId, 0);
                            }
                    }
                }
            }
            break;
            default: {
                return 0;
            }
        }
        return 0;
    }

    /**
     * The first call keeps the device's current local credentials in cachedUser and cachedPwd and
     * sends them as RandomName and RandomPwd, with "admin" for an empty name. The SDK's stored
     * account is set to the new values before the request goes out, with a 10000 ms timeout.
     */
    public void changeRandomAccount(String devId, String randomName, String randomPassword) {
        try {
            String localUserName = FunSDK.DevGetLocalUserName(devId);
            String localPwd = FunSDK.DevGetLocalPwd(devId);
            if (cachedPwd == null) {
                cachedPwd = localPwd;
            } else {
                localPwd = cachedPwd;
            }
            if (cachedUser == null) {
                cachedUser = localUserName;
            } else {
                localUserName = cachedUser;
            }
            org.json.JSONObject content = new org.json.JSONObject();
            org.json.JSONObject changeRandomPwd = new org.json.JSONObject();
            changeRandomPwd.put("RandomName", TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
            changeRandomPwd.put("RandomPwd", localPwd);
            changeRandomPwd.put("NewName", randomName);
            changeRandomPwd.put("NewPwd", randomPassword);
            // Body has the shape {"ChangeRandomUser": {RandomName, RandomPwd, NewName, NewPwd},
            // "Name": "ChangeRandomUser"}; the reply comes back under code 5150.
            content.put("ChangeRandomUser", changeRandomPwd);
            content.put("Name", "ChangeRandomUser");
            DeviceManager.getInstance().setDevAccount(devId, randomName, randomPassword);
            FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devId, "ChangeRandomUser",
                    content.toString(),
                    1660,
                    -1, 0, 10000, 0, 1);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cleared on every reconnect, so the first cmd 2 frame on the new link is read as an
     * acknowledgement again.
     */
    private void clearBleReplyFlag() {
        bleReplyReceived = false;
    }

    private void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            DebugLog.log("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    /**
     * Cancelling stops onFinish, so no timeout dialog follows; the label is set to zero seconds.
     */
    private void cancelConnectCountdown() {
        if (connectCountdown != null) {
            connectCountdown.cancel();
            tvSecond.setText("0\'");
            connectCountdown = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBleReplyFlag();
        cancelReconnectTimer();
        cancelConnectCountdown();
        BleManager.getInstance().disconnect(devicePojo.getMac());
        Log.d("ble-->", "onDestroy: " + devicePojo.getMac());
    }

    private void onBleConnected() {
        FunSDK.Log("[APP_BEL]->连接蓝牙成功");
        // AppUtils.toSsid turns the Wi-Fi name into the network name sent to the device; its scan
        // result supplies the security capabilities.
        wifiBssid = AppUtils.formatSsid(WifiName);
        ScanResult scanResult = getDeviceManager().getScanResult(wifiBssid);
        tvConnectDevBle.setVisibility(View.VISIBLE);
        tvSendMsgToDev.setVisibility(View.VISIBLE);
        // The credentials are sent only on the first connect; connects made by the timer or by a
        // retry find the timer already set and only reopen the link.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            DebugLog.log("[APP_BEL]->", "reconnect Timer start");
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BleManager.getInstance().disconnect(devicePojo.getMac());
                    clearBleReplyFlag();
                    DebugLog.log("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 5000, 5000);

            // "0" is passed as the capabilities when the network isn't in the scan results.
            String capabilities = scanResult != null ? scanResult.capabilities : "0";
            connectWifiByBle(devicePojo.getMac(), wifiBssid, this.password, capabilities);
        }
    }

    /**
     * Retries only while more than 30 seconds remain; for example, a failure at 40 s reconnects,
     * while at 25 s both timers stop, so no timeout dialog appears. With the countdown already
     * cancelled, no retry happens.
     */
    private void handleBleConnectFailed(Integer connectResult) {
        if (connectCountdown != null) {
            int second = connectCountdown.getRemainingSeconds();
            // 剩余倒计时大于30秒时重新连接蓝牙
            if (second > 30) {
                connectBle(devicePojo.getMac());
            } else {
                cancelConnectCountdown();
                cancelReconnectTimer();
            }
        }
        EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLUETOOTH_CONNECT_FAILED);
        eventLogBuilder.addParam("error_code", connectResult).send();
    }

    @Override
    public boolean shouldAutoConnect() {
        return false;
    }

    /** The screen's views report their clicks through their own listeners. */
    @Override
    public void onViewClick(int id) {
    }

    @Override
    public void onConnectivityChanged(boolean enable) {

    }

    @Override
    public void onNetworkError(NetworkInfo.DetailedState detailedState, int networkId, String ssid, String bssid) {
        switch (detailedState) {
            case CONNECTED:
                if (networkId == 1) {
                    String newSSID = ssid.substring(1, ssid.length() - 1);
                    if (PreferenceHelper.getInstance(getApplicationContext())
                            .getString("Available_Network_SSID", "")
                            .equals(newSSID)) {
                        loadingDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The callback passed here only logs the result; the device's real outcome arrives later as a
     * BLE data frame handled in processBleData.
     */
    private void connectWifiByBle(String mac, String wifiName, String wifiPwd, String securityType) {
        FunSDK.Log("[APP_BEL]->蓝牙设备开始连接WIFI");
        wifiEncryptType = WifiConfigHelper.getEncryptType(securityType);
        wifiCapabilities = securityType;
        FunSDK.Log("[APP_BEL]->connectWiFiByBle wifiEncrypt = " + wifiEncryptType + ", mCapabilities = " + wifiCapabilities);
        BleManager.getInstance().connectWifi(mac, wifiName, wifiPwd, securityType, null, new BleCallback() {
            @Override
            public void onConnectWifiResult(String mac, int connectResult) {
                FunSDK.Log("[APP_BEL]->蓝牙设备连接WIF结果，" + " mac : " + mac + ",code:" + connectResult);
                super.onConnectWifiResult(mac, connectResult);
            }
        });
        FunSDK.Log("蓝牙配网 连接蓝牙成功 后发送wifi账号密码到设备 START_SEND_WIFI_TO_BLUE_DEV");
    }

    /**
     * ssid here is the hex content of the result frame, not a network name; null ends the attempt
     * with the empty-data dialog.
     */
    private void handleBleResponse(String ssid, XMBleData bleData) {
        DebugLog.log("[APP_BEL]->", "BLEManger hexData : " + ssid);
        if (ssid == null) {
            FunSDK.Log("[APP_BEL]->蓝牙配网 wifi连接设备数据返回解析为空");
            showConnectWifiError("device_add_connect_wifi_failed_with_empty_data", -1);
            return;
        }
        bleHexData = ssid;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Clears pending messages and callbacks on the handler, including any delayed
                // SystemInfo retry, before parsing a new result.
                handler.removeCallbacksAndMessages(null);
                HashMap<String, Object> result = BleManager.parseDeviceData(devicePojo.getPid(), ssid);
                if (result != null) {
                    boolean isSuccess = (boolean) result.get("isSuccess");
                    for (Object key : result.keySet()) {
                        FunSDK.Log("[APP_BEL]->解析蓝牙配网返回的结果：key = " + key + "，value = " + ("strPassword".equals(key) ? "***" : result.get(key)));
                    }
                    if (result.containsKey("DetectTCPService")) {
                        detectTcpService = (int) result.get("DetectTCPService");
                        FunSDK.Log("[APP_BEL]->蓝牙配网 34567端口检测局域网设备TCP服务DevIsDetectTCPService " + detectTcpService);
                    }
                    // Only logs when the frame version is above 1 and it is a cmd 3 frame; nothing
                    // else depends on this check.
                    if (bleData.getVersion() > 1) {
                        if (bleData.getCmdId() == 3) {
                            FunSDK.Log("响应回调");
                        }
                    }
                    // Successful parses, and failures with errorId 80 or more, go to the handler;
                    // for example errorId 83 is forwarded, while errorId 5 is dropped, leaving the
                    // countdown running.
                    if (isSuccess) {
                        Message message = Message.obtain();
                        message.obj = result;
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        if (result.containsKey("errorId") && (int) result.get("errorId") >= 80) {
                            Message message = Message.obtain();
                            message.obj = result;
                            message.what = 1;
                            handler.sendMessage(message);
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Prefers the token the SDK holds for the device over the one from BLE; the pid reported in
     * SystemInfo replaces the stored one when present, and then the cloud-code request is started,
     * or deferred by its gate.
     */
    private void handleSystemInfo(Message msg, MsgContent arg2) {
        String encToken = FunSDK.DevGetLocalEncToken(devId);
        if (!StringUtils.isStringNULL(encToken)) {
            devToken = encToken;
        }
        FunSDK.Log("[APP_BEL]->getSystemInfo，arg1:" + msg.arg1 + " devToken:***");
        if (!StringUtils.isStringNULL(devToken)) {
            tokenJson.put("AdminToken", devToken);
        }
        HandleConfigData<SystemInfoBean> getData = new HandleConfigData<>();
        if (arg2.pData != null) {
            if (getData.getDataObj(ByteConverter.bytesToString(arg2.pData), SystemInfoBean.class)) {
                SystemInfoBean systemInfoBean = getData.getObj();
                if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                    AppUtils.savePid(this, devId, systemInfoBean.getPid());
                }
            }
        }
        FunSDK.Log("[APP_BEL]->蓝牙配网 获取设备信息成功");
        fetchCloudCryNum(devId, 0);
    }

    /**
     * Both timers stop first. A dialog appears only for codes 83, -1 and -2, and each dialog
     * finishes the activity; any other code is only tracked.
     */
    private void showConnectWifiError(String error, int errorCode) {
        cancelReconnectTimer();
        cancelConnectCountdown();
        if (errorCode == 83) {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        if (errorCode == -1) {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        if (errorCode == -2) {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        EventLogBuilder eventLogBuilder = new EventLogBuilder(TrackEvent.BLUETOOTH_CONNECT_WIFI_FAILED);
        eventLogBuilder.addParam("error_code", errorCode).send();
    }

    /**
     * With a serial, the token and account go to the DevicePojo and DeviceManager and the platform
     * record is updated; a null or empty serial shows the finishing invalid-serial dialog.
     */
    private void onWifiConnectSuccess(String devId, String u, String p, String token) {
        if (!StringUtils.isStringNULL(devId)) {
            devicePojo.setToken(token);
            devicePojo.setDeviceId(devId);
            devToken = token;
            DeviceManager.getInstance().setDevAccount(devId, u, p);
            FunSDK.Log("[APP_BEL]->connectWiFiSuccess, " +
                    " devId :" + devId + " , devToken :***");
            DevPlatformHelper.getInstance().updateDevice(null, devId);
        } else {
            FunSDK.Log("[APP_BEL]->蓝牙配网 设备序列号为空");
            DialogHelper.showTipDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
    }

    private void cancelReconnectTimerIf(boolean isSuccess) {
        if (isSuccess) {
            cancelReconnectTimer();
        }
    }

    /**
     * With wps support the request goes out at once; otherwise it needs both pidFetched and
     * configFetched, and when they aren't both set nothing is sent, but cryNumRequested lets the
     * later lookup completion send it. seq carries the -11307 retry count from the 5131 handler.
     */
    private void fetchCloudCryNum(String devId, int seq) {
        cryNumRequested = true;
        if (wpsSupported) {
            cryNumSent = true;
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("Name", "GetCloudCryNum");
            new EventLogBuilder(TrackEvent.BLUE_GET_CLOUD_CRY_NUM).send();
            FunSDK.Log("[APP_BEL]->蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            FunSDK.DevCmdGeneral(getUserId(), devId, 1020, "GetCloudCryNum", 0, 8000, cmdJson.toJSONString().getBytes(), -1, seq);
        } else if (pidFetched && configFetched) {
            cryNumSent = true;
            JSONObject cmdJson = new JSONObject();
            cmdJson.put("Name", "GetCloudCryNum");
            new EventLogBuilder(TrackEvent.BLUE_GET_CLOUD_CRY_NUM).send();
            FunSDK.Log("[APP_BEL]->蓝牙配网 获取特征码 GetCloudCryNum");
            FunSDK.DevCmdGeneral(getUserId(), devId, 1020, "GetCloudCryNum", 0, 8000, cmdJson.toJSONString().getBytes(), -1, seq);
        }
    }

    /**
     * Reached from the countdown's onFinish; the dialog sends the user to the main screen and
     * closes this one.
     */
    private void showBleTimeoutDialog() {
        if (getActivity() == null) {
            return;
        }
        DialogHelper.showTipDialog(this, FunSDK.TS("TR_Device_Connect_Timeout"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(MainActivity.class);
                finish();
            }
        }, false);
    }

    private Activity getActivity() {
        return this;
    }

    /**
     * A non-empty DEFAULT_DEVICE_NAME in the app meta-data overrides the type-based name.
     * Otherwise the device type picks a translated name, with "device" as the default for types
     * not listed.
     */
    private String generateDeviceName(int type) {
        String nameKey = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
            nameKey = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (nameKey != null) {
                nameKey = nameKey.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (nameKey != null && nameKey.length() > 0) {
            defaultDeviceName = nameKey;
        } else {
            if (type == 6 || type == 601) {
                defaultDeviceName = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                defaultDeviceName = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                defaultDeviceName = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                defaultDeviceName = FunSDK.TS("device_feye");
            } else if (type == 10) {
                defaultDeviceName = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                defaultDeviceName = FunSDK.TS("device_beye");
            }else  if(type == 23){
                defaultDeviceName = FunSDK.TS("device_drum");
            }
            else if (type == 21) {
                defaultDeviceName = FunSDK.TS("Device_door_bell");
            } else if(type == 26)
            {
                defaultDeviceName = FunSDK.TS("PEEPHOLE");
            }
            else if(type == 286457857)
            {
                defaultDeviceName = FunSDK.TS("DEV_CZ_IDR");
            }
            else if (DeviceTypeUtils.isDoorLock(type))
            {
                defaultDeviceName = FunSDK.TS("DEV_DOORLOCK");
            }
            else if(type == 22)
            {
                defaultDeviceName = FunSDK.TS("BULLET_ED");
            }
            else if (type == 288423984) {
                defaultDeviceName = FunSDK.TS("BULLET_EB");
            }
            else if (type == 288423977) {
                defaultDeviceName = FunSDK.TS("BULLET_EC");
            }
            else if (type == 288423976) {
                defaultDeviceName = FunSDK.TS("BULLET_EG");
            }
            else {
                defaultDeviceName = FunSDK.TS("device");
            }
        }
        String temp = defaultDeviceName;
        int j = DataCenter.getInstance().getDeviceList().size();
        boolean isSame = true;
        // Tries base+1, base+2 … up to one more than the device count, so a free name always
        // exists. For example, with "device1" and "device2" taken, the result is "device3". A
        // listed device with the same serial keeps its existing name.
        for (int i = 1; isSame && i <= j + 1; ++i) {
            temp = defaultDeviceName + i;
            isSame = false;
            for (int n = 0; n < j; ++n) {
                SDBDeviceInfo dev = DataCenter.getInstance().getDeviceAt(n);
                if (dev != null) {
                    if (StringUtils.contrast(ByteConverter.bytesToString(dev.st_0_Devmac),
                            devId)) {
                        temp = ByteConverter.bytesToString(dev.st_1_Devname);
                        break;
                    } else if (temp.equals(ByteConverter.bytesToString(dev.st_1_Devname))) {
                        isSame = true;
                        break;
                    }
                }
            }
        }
        defaultDeviceName = temp;
        DataCenter.getInstance().setDevUserName(defaultDeviceName);
        return defaultDeviceName;
    }

    /**
     * Counts down the whole attempt; handleBleConnectFailed reads the remaining seconds, and
     * reaching the end shows the timeout dialog.
     */
    private class ConnectCountdown extends CountDownTimer {

        private int remainingSeconds;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public ConnectCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public int getRemainingSeconds() {
            return remainingSeconds;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, rounded down; for example 45300 ms shows as 45' on the label.
            remainingSeconds = (int) (millisUntilFinished / 1000);
            tvSecond.setText(String.format("%s\'", remainingSeconds));
        }

        @Override
        public void onFinish() {
            // 连接超时
            showBleTimeoutDialog();
        }
    }
}
