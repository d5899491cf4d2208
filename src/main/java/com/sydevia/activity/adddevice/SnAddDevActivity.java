/*
 * Adds a device to the account by serial number, typed in or read from a scanned or picked QR
 * code. Scanned text is routed in onActivityResult to one of three parsers: plain serial, link
 * (share, device info, share key, transfer key, login) or encrypted device info. Each parser fills
 * snEditText and calls checkSnAndAddDev or startAddDevice. Share codes go through ShareManager and
 * come back in onShareResult; other devices are built into devInfo and added through FunSDK.
 * FunSDK replies arrive in OnFunSDKResult, which chains further config queries, the add and a
 * state check using the shared fields devSn, devInfo and addDevType. FourGSupportCallback calls
 * back into the same entry points.
 */
package com.sydevia.activity.adddevice;

import app.common.MaskUtils;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.localset.talnelio.data.DevTransResultBean;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.CustomPopup;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import app.common.ConfigParser;
import app.common.IdGenerator;
import app.common.LogUtils;
import app.common.ToastUtil;
import app.common.TokenCache;

import convert.ByteConverter;

import crypto.CryptoUtils;

import device.DeviceTypeUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import app.net.ApiClient;
import app.net.CloudApi;
import app.net.RequestSigner;

import io.reactivex.Emitter;
import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;

import com.tbruyelle.rxpermissions2.Permission;

import app.common.BitmapUtils;
import qrcode.QrCodeDecoder;


import app.alarm.ShareReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import galvilix.ShareManager;

import app.wifi.ShareConfirmDialog;

import sharing.ShareResponse;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import app.transresult.TransResultDialog;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 通过序列号手输或扫码（普通二维码、分享二维码、转移二维码、扫码登录）添加设备的页面.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SnAddDevActivity extends PermissionActivity implements ShareManager.ShareEventListener {
    // Set to the newest instance in onActivityCreate; onDestroy clears it if it still refers to
    // the closing page.
    public static SnAddDevActivity sInstance;
    // Set after a successful FunSDK add (5004) or a single shared-device add; onDestroy then logs
    // the device out and posts an add event.
    public boolean deviceAdded;
    // True once a single-device share code has been read; checkSnAndAddDev then skips the naming
    // dialog, and onDestroy posts event kind 10 instead of 5.
    public boolean fromShareQr;
    // Passed to ErrorHandler and the exists-tip dialog; QR parsers set it true and the type 6 or
    // share path of checkSnAndAddDev sets it false.
    public boolean isDevPsdRequired;
    // Serial that every FunSDK reply is matched to; checkSnAndAddDev, startAddDevice and
    // scheduleDevLogin overwrite it, so it always reflects the latest request.
    public String devSn;
    public XTitleBar titleBar;
    // Inner edit view of editSerialView; it carries the serial, the device password and the type
    // that startAddDevice reads back.
    public SnEditText snEditText;
    public XMSnEditText editSerialView;
    public ImageView scanBtn;
    public ButtonCheck devTypeButton;
    public ViewGroup editSerialLayout;
    // Built only by the local branch of startAddDevice; most OnFunSDKResult cases dereference it,
    // so they rely on that branch having run first.
    public SDBDeviceInfo devInfo;
    // Single-device share data; startAddDevice uses the share path only when its devId matches the
    // typed serial.
    public DevShareQrCodeInfo shareQrInfo;
    // Created in initFromIntent with this activity as listener, so share results reach
    // onShareResult; onDestroy unregisters it.
    public ShareManager presenter;
    public String shareNickname;
    public OtherShareDevUserBean otherShareUser;
    public View rootLayout;
    // Subscription of the picked-image decode; the subscriber disposes it on the first result.
    public Disposable disposable;
    public CustomPopup popupWindow;
    public ExtraSpinner<Integer> typeSpinner;
    // pid read from the sixth field of an encrypted QR; when set and the user is logged in, a pid
    // type lookup is scheduled after adding.
    public String extraCode;
    // Type picked in the spinner or read from a QR; FourGSupportCallback reads it to choose the
    // status query.
    public int devTypeValue;
    // Password taken from the last QR; startAddDevice stores it for the device only when
    // hasSharePassword is set.
    public String sharePassword;
    // Parsed entries of a multi-device share code; null when any entry fails to parse, which makes
    // startAddDevice skip the multi flow.
    public List<DevShareQrCodeInfo> shareQrInfoList;
    // Raw text of the last scan; after a type 2 or 7 add it is posted as a ScanQrCodeInfo event.
    public String scanResult;
    // Offline-tip dialog built by showOfflineTip.
    public AlertDialog dialog;
    /** 设备添加类型, 由 intent 的 Add_Dev_Type 决定. */
    public int addDevType = 3;
    // Device name written into st_1_Devname; if it is empty, the serial bytes are copied as the
    // name instead.
    public String devName = "";
    // Login user for the device; handleQrCodeInfo resets it to "admin" before reading a QR, and an
    // empty value also falls back to "admin".
    public String loginName = "admin";
    /** 设备服务信息中是否带有 wps 服务. */
    public boolean hasWpsServer = false;
    /** 扫码中是否携带了密码（或 MD5 密码）. */
    public boolean hasSharePassword = false;
    /** 设备已被 APP 绑定时为 true; 本次设置绑定标记后置为 false. */
    public boolean needAppBind = true;
    /** 设备类型值 -> 设备类型名. */
    public Map<Integer, String> devTypeNames = new HashMap<>();
    /** 处理扫码后请求验证码的结果. */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is always a VerifyCodeInfo posted by requestSnFromQrUrl; the handler uses
            // the main looper so that OkHttp's background callbacks can show UI from here. Every
            // handled code ends the page.
            RetrievePasswordActivity.VerifyCodeInfo verifyCodeInfo = (RetrievePasswordActivity.VerifyCodeInfo) msg.obj;
            switch (msg.what) {
                case 0: // 验证码已发到手机
                case 1: // 验证码已发到邮箱
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("RegCode_Send_To") + " " + verifyCodeInfo.getContent(),
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                case 2: // 返回安全码
                    DialogHelper.showTipDialog(SnAddDevActivity.this, FunSDK.TS("TR_Verification_Code") + "\n" + verifyCodeInfo.getContent(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }, false);
                    break;
                case 3: // 获取失败
                    // Type 7 reports an invalid QR code rather than a failed code request; both
                    // cases finish the page.
                    if (addDevType == 7) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /** 是否已提交过带 delOth 参数的添加设备请求. */
    public boolean addDevSent = false;
    /** 扫描的二维码是否包含多个设备的分享信息. */
    public boolean isMultiShare = false;
    /** 本次添加是否已请求过 SystemInfo. */
    private boolean systemInfoRequested = false;

    // findViews must come first, because initFromIntent writes into snEditText. bindListeners runs
    // last, so text set in initFromIntent does not trigger the TextWatcher, while later scan
    // results do.
    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sn_add_device);
        sInstance = this;
        findViews();
        initFromIntent();
        bindListeners();
    }

    /**
     * 在参数串后追加 key=value; 已存在同名参数时不追加.
     */
    public static String appendParam(String params, String key, String value) {
        // A null list yields "" and drops the pair. The duplicate check is a plain substring
        // search for key + "=". Examples: ("", "ma", "true") gives "ma=true"; ("ma=true",
        // "delOth", "true") gives "ma=true&delOth=true"; adding ma again returns the input
        // unchanged.
        if (params == null) {
            return "";
        }
        if (params.indexOf(key + "=") >= 0) {
            LogUtils.printError("jdoe", "addDev parameter repeat:" + key);
            return params;
        }
        return (params.length() > 0 ? params + "&" : params) + key + "=" + value;
    }

    // Dispatches asynchronous FunSDK replies by msg.what: arg1 < 0 means failure, msgContent.str
    // names the config, and seq tells apart requests of the same kind. Every path returns 0.
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // ---------- 添加设备结果 ----------
            case 5004:
                // On a failed add, codes -604101 and -99992 also post a kind-1 MessageEvent with
                // the serial before the error is shown.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, ByteConverter.bytesToString(devInfo.st_0_Devmac)));
                    }
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, isDevPsdRequired);
                    return 0;
                }
                // The device is already in the local list: show a tip and only refresh the cached
                // entry's timestamp (seconds since epoch).
                if (DataCenter.getInstance().containsDeviceMac(devSn)) {
                    getLoadingDialog().dismiss();
                    DialogHelper.showErrorDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), isDevPsdRequired);
                    FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000L, 0, 0, "");
                    return 0;
                }
                FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000L, 0, 0, "");
                // A pid came with the QR, so the pid type lookup runs with needAdd false; it only
                // caches the 4G flag, because the device is already added.
                if (!StringUtils.isStringNULL(extraCode) && DataCenter.getInstance().isLoggedIn(this)) {
                    scheduleDevLogin(extraCode, devSn, false);
                }
                this.deviceAdded = true;
                // Types 2 and 7 stop here: they publish the scan text and request the device token
                // instead of the state query below.
                if (addDevType == 2 || addDevType == 7) {
                    EventBus.getDefault().post(new ScanQrCodeInfo(scanResult));
                    FunSDK.SysGetDevEncToken(getUserId(), devSn, 0);
                    return 0;
                }
                // State query with seq 0, continued in the 5009 seq 0 branch.
                FunSDK.SysGetDevState(getUserId(), ByteConverter.bytesToString(devInfo.st_0_Devmac), 0);
                FunSDK.SysModifyCacheDevInfo(devSn, System.currentTimeMillis() / 1000L, 0, 0, "");
                break;
            case 5005:
                // Opens SetDevPsdActivity for the device held in devInfo.
                Intent setDevPsdIntent = new Intent(SnAddDevActivity.this,
                        SetDevPsdActivity.class);
                setDevPsdIntent.putExtra("devId", ByteConverter.bytesToString(devInfo.st_0_Devmac));
                startActivity(setDevPsdIntent);
                break;
            // ---------- 设备在线状态 ----------
            case 5009:
                // seq 0 is the state check sent after a successful add; seq 1 is a pre-add check,
                // where an online device goes on to checkSnAndAddDev and an offline one gets the
                // offline tip.
                boolean isOnline = msg.arg1 > 0;
                if (msgContent.seq == 0) {
                    DataCenter.getInstance().setDeviceId(devSn);
                    // The typed password is saved twice, under "admin" and under devInfo's login
                    // name, so it is found for either user.
                    String devPwd = snEditText.getDevPsd();
                    AppUtils.saveDevLoginInfo(devSn, "admin", devPwd);
                    if (devInfo != null) {
                        devInfo.isOnline = isOnline;
                        AppUtils.saveDevLoginInfo(devSn,
                                ByteConverter.bytesToString(devInfo.st_4_loginName), devPwd);
                        // A device still typed 0 that reports a wps service is stored with type
                        // 285409282; the same substitution is made before every add.
                        if (devInfo.st_7_nType == 0 && hasWpsServer) {
                            devInfo.st_7_nType = 285409282;
                        }
                        DataCenter.getInstance().addDevice(devInfo);
                    }
                    if (shareQrInfo != null && !TextUtils.isEmpty(shareQrInfo.getDt()) && DataCenter.getInstance().isLoggedIn(this)) {
                        // 登录情况下, 分享信息带 token 则保存到 sdk 缓存
                        FunSDK.DevSetLocalEncToken(devSn, shareQrInfo.getDt());
                    }
                    // Precedence is (not 2 and not 6 and not 8) or password present. Example: type
                    // 3 finishes here with a success toast; type 6 with an empty password asks for
                    // SystemInfo, which continues in the 5128 SystemInfo branch.
                    if (addDevType != 2 && addDevType != 6 && addDevType != 8
                            || !StringUtils.isStringNULL(devPwd)) {
                        getLoadingDialog().dismiss();
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        // Kind-5 event carrying the serial and final type so listeners can
                        // refresh.
                        EventBus.getDefault().post(new MessageEvent(5,
                                devSn, devInfo.st_7_nType));
                        openActivity(MainActivity.class);
                    } else if (!systemInfoRequested) {
                        systemInfoRequested = true;
                        FunSDK.DevGetConfigByJson(getUserId(), devSn, "SystemInfo",
                                1024, -1, 8000, 0);
                    }
                } else if (msgContent.seq == 1) {
                    if (isOnline) {
                        checkSnAndAddDev(AppUtils.formatDevSn(devSn.toLowerCase()));
                    } else {
                        showOfflineTip();
                    }
                }
                break;
            case 5094:
                if (msg.arg1 >= 0) {
                    TextUtils.isEmpty(msgContent.str);
                }
                // Only after the delOth add of case 6001, and only when this page set the bind
                // flag, is the add reported. Either way it then follows the normal post-add path:
                // state query with seq 0 and a cache refresh.
                if (addDevSent && !needAppBind) {
                    new ShareReporter(devSn).reportForAddDev(0);
                }
                FunSDK.SysGetDevState(
                        getUserId(),
                        ByteConverter.bytesToString(devInfo.st_0_Devmac), 0
                );
                FunSDK.SysModifyCacheDevInfo(
                        devSn, System.currentTimeMillis() / 1000, 0,
                        0, ""
                );
                break;
            // ---------- 设备配置查询 ----------
            case 5128: {
                // SystemFunction reply, sent by startAddDevice when logged in. If the device
                // supports the app bind flag, it is queried first and the add waits; on any error,
                // parse failure or lack of support, the device is added directly.
                if ("SystemFunction".equals(msgContent.str)) {
                    if (msg.arg1 >= 0 && null != msgContent.pData) {
                        HandleConfigData<SystemFunctionBean> configData =
                                new HandleConfigData<>();
                        if (configData.getDataObj(
                                ByteConverter.bytesToString(msgContent.pData),
                                SystemFunctionBean.class
                        )) {
                            SystemFunctionBean systemfunction = configData.getObj();
                            if (systemfunction != null && systemfunction.OtherFunction.SupportAppBindFlag) {
                                // 支持则查询设备 APP 绑定标记
                                FunSDK.DevGetConfigByJson(
                                        getUserId(),
                                        ByteConverter.bytesToString(devInfo.st_0_Devmac),
                                        "General.AppBindFlag",
                                        1024, -1, 8000, 0
                                );
                                return 0;
                            }
                        }
                    }
                    // Builds add parameters: type 2 adds ma=true, and a logged-in user with a
                    // stored pid adds it. Example: type 2 with pid p1 gives "ma=true&pid=p1"; type
                    // 3 logged out gives "".
                    String pid = AppUtils.getPid(this, devInfo.getSN());
                    String funParam;
                    if (addDevType == 2) {
                        funParam = appendParam("", "ma", "true");
                    } else {
                        funParam = "";
                    }
                    if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
                        funParam = appendParam(funParam, "pid", pid);
                    }
                    if (devInfo.st_7_nType == 0 && hasWpsServer) {
                        devInfo.st_7_nType = 285409282;
                    }
                    FunSDK.SysAddDevice(getUserId(),
                            ByteConverter.structToBytes(devInfo),
                            funParam, "", 0
                    );
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    // If the device reports it is not yet bound: mark it bound, write the flag
                    // back, unlink all accounts from the device and return. No add is sent here;
                    // case 6001 sends it with delOth=true.
                    if (null != msgContent.pData) {
                        HandleConfigData<DevAppBindFlagBean> configData =
                                new HandleConfigData<>();
                        if (configData.getDataObj(
                                ByteConverter.bytesToString(msgContent.pData),
                                DevAppBindFlagBean.class
                        )) {
                            DevAppBindFlagBean bindFlag = configData.getObj();
                            if (bindFlag != null && !bindFlag.isBeBinded()) {
                                // 设备未被绑定时, 设置绑定标记并解除设备关联的所有账号
                                needAppBind = false;
                                bindFlag.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(
                                        getUserId(),
                                        ByteConverter.bytesToString(devInfo.st_0_Devmac),
                                        "General.AppBindFlag",
                                        HandleConfigData.getSendData(
                                                "General.AppBindFlag",
                                                "0x08", bindFlag
                                        ),
                                        -1, 8000, 0
                                );
                                MpsClient.UnlinkAllAccountsOfDev(
                                        getUserId(),
                                        ByteConverter.bytesToString(devInfo.st_0_Devmac),
                                        0
                                );
                                return 0;
                            }
                        }
                    }
                    // The device is already bound or the reply is unusable, so add with the same
                    // parameters as the SystemFunction path.
                    String pid = AppUtils.getPid(this, devInfo.getSN());
                    String funParam;
                    if (addDevType == 2) {
                        funParam = appendParam("", "ma", "true");
                    } else {
                        funParam = "";
                    }
                    if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
                        funParam = appendParam(funParam, "pid", pid);
                    }
                    if (devInfo.st_7_nType == 0 && hasWpsServer) {
                        devInfo.st_7_nType = 285409282;
                    }
                    FunSDK.SysAddDevice(getUserId(),
                            ByteConverter.structToBytes(devInfo),
                            funParam, "", 0
                    );
                } else if ("SystemInfo".equals(msgContent.str)) {
                    // 根据设备信息分配后续引导页
                    if (msg.arg1 >= 0) {
                        // On success, saves the pid and system info, stores hardware and software
                        // versions under keys suffixed with the serial, and asks for the location
                        // config before picking the next page.
                        SystemInfoBean systemInfoBean = null;
                        HandleConfigData<SystemInfoBean> hand = new HandleConfigData<>();
                        if (msgContent.pData != null && hand.getDataObj(
                                ByteConverter.bytesToString(msgContent.pData),
                                SystemInfoBean.class
                        )) {
                            systemInfoBean = hand.getObj();
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                AppUtils.savePid(this, devInfo.getSN(), systemInfoBean.getPid());
                            }
                            DataCenter.getInstance().setSystemInfoAndState(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        }
                        requestLocationConfig();
                        // Type 6 whose reported type differs from the one in the QR: devInfo is
                        // corrected through SysChangeDevInfo instead of opening a page.
                        if (addDevType == 6
                                && systemInfoBean != null
                                && devInfo.st_7_nType != systemInfoBean.getDeviceType()) {
                            // 校正设备类型
                            devInfo.st_7_nType = systemInfoBean.getDeviceType();
                            FunSDK.SysChangeDevInfo(getUserId(),
                                    ByteConverter.structToBytes(devInfo),
                                    "", "", 0
                            );
                        } else if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devSn)) &&
                                addDevType != 2
                        ) {
                            // No local token and not type 2: the device password still has to be
                            // set.
                            Intent devPsdIntent =
                                    new Intent(SnAddDevActivity.this, SetDevPsdActivity.class);
                            devPsdIntent.putExtra("devId",
                                    ByteConverter.bytesToString(devInfo.st_0_Devmac)
                            );
                            devPsdIntent.putExtra("isFromSnAddActivity", true);
                            startActivity(devPsdIntent);
                        } else {
                            Intent setDevNameIntent =
                                    new Intent(SnAddDevActivity.this, SetDevNameActivity.class);
                            setDevNameIntent.putExtra("devId", devSn);
                            startActivity(setDevNameIntent);
                        }
                        // Caches the token for the serial whichever page was opened above.
                        TokenCache.companion.updateDeviceToken(this, devSn);
                    } else if (msg.arg1 != -11301 && msg.arg1 != -11318) {
                        // Errors other than -11301 and -11318 still count as added: show success
                        // and open the after-add guide limited to alarm settings.
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        Intent afterAddDevIntent =
                                new Intent(SnAddDevActivity.this, AfterAddDevGuideActivity.class);
                        afterAddDevIntent.putExtra("devId",
                                ByteConverter.bytesToString(devInfo.st_0_Devmac)
                        );
                        afterAddDevIntent.putExtra("isJustShowAlarmSet", true);
                        startActivity(afterAddDevIntent);
                    } else {
                        // For -11301 and -11318 the user must enter the device password; type 2
                        // also asks that page to go back to the main screen.
                        Intent inputDevicePsdIntent =
                                new Intent(SnAddDevActivity.this, InputDevicePsdActivity.class);
                        inputDevicePsdIntent.putExtra("devId",
                                ByteConverter.bytesToString(devInfo.st_0_Devmac)
                        );
                        inputDevicePsdIntent.putExtra("isFromSnAddActivity", true);
                        if (addDevType == 2) {
                            inputDevicePsdIntent.putExtra("isNeedBackMain", true);
                        }
                        inputDevicePsdIntent.putExtra("Add_Dev_Type", addDevType);
                        startActivity(inputDevicePsdIntent);
                    }
                    // Dismissed after every SystemInfo outcome.
                    getLoadingDialog().dismiss();
                } else if ("General.Location".equals(msgContent.str)) {
                    // Reply to requestLocationConfig. A parsed location is applied; otherwise the
                    // default one is. Both paths then query device state.
                    HandleConfigData<LocationBean> hand = new HandleConfigData<>();
                    if (hand.getDataObj(ByteConverter.bytesToString(msgContent.pData),
                            LocationBean.class)) {
                        LocationBean info = hand.getObj();
                        DevLocationSync.setLocation(getUserId(), devSn, info);
                        FunSDK.SysGetDevState(getUserId(), devSn, 0);
                    } else {
                        DevLocationSync.setDefaultLocation(getUserId(), devSn);
                        FunSDK.SysGetDevState(getUserId(), devSn, 0);
                    }
                }
                break;
            }
            case 5204:
                // Failure of the share-key lookup: logs an event with type, code and text. -605017
                // (expired) and -619021 (already used) close the page; other codes only show the
                // error.
                if (msg.arg1 < 0) {
                    EventLogBuilder eventLog = new EventLogBuilder(
                            TrackEvent.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED);
                    eventLog.addParam("type", addDevType);
                    eventLog.addParam("error_code_str", "" + msg.arg1);
                    eventLog.addParam("error_what", msgContent.str);
                    eventLog.send();
                    if (msg.arg1 == -605017) {
                        // 分享已过期
                        Toast.makeText(this, FunSDK.TS("TR_Device_Sharing_Has_Expired"),
                                Toast.LENGTH_SHORT).show();
                        new EventLogBuilder(
                                TrackEvent.SCAN_SHARE_QRCODE_MSG_CODE_INVALID
                        ).send();
                        finish();
                    } else if (msg.arg1 == -619021) {
                        Toast.makeText(this, FunSDK.TS("TR_Share_Device_Sharing_Has_Been_Used"),
                                Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    LogUtils.printError("jdoe", "SYS_APP_INFO_QUERY result:" + msgContent.str);
                    // On success the "data" field is a share payload. It is wrapped into a link
                    // with a shareInfo parameter and passed back through handleShareQrUrl.
                    String bizCode = "";
                    try {
                        org.json.JSONObject jsonObject = new org.json.JSONObject(msgContent.str);
                        if (jsonObject.has("data")) {
                            bizCode = jsonObject.getString("data");
                            handleShareQrUrl("https://d.galvilix.example/app?shareInfo=" + bizCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 6001: {
                // Adds with ma=true and delOth=true, plus pid when logged in. Example:
                // "ma=true&delOth=true&pid=p1". addDevSent lets case 5094 report the add.
                String pid = AppUtils.getPid(this, devInfo.getSN());
                String funParam = appendParam(appendParam("", "ma", "true"), "delOth", "true");
                if (DataCenter.getInstance().isLoggedIn(this) && !TextUtils.isEmpty(pid)) {
                    funParam = appendParam(funParam, "pid", pid);
                }
                if (devInfo.st_7_nType == 0 && hasWpsServer) {
                    devInfo.st_7_nType = 285409282;
                }
                addDevSent = true;
                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(devInfo), funParam, "",
                        0);
                break;
            }
            // ---------- 设备服务信息 (是否带 wps 服务) ----------
            case 8944:
                // Reply to requestDevServiceInfo, logged with the raw payload.
                LogUtils.printError(
                        "SYS_GET_DEV_SERVICE_INFO_BY_CFG",
                        msgContent.str + "    pdata:" + ByteConverter.bytesToString(msgContent.pData)
                );
                // Any "wps" entry in serverType sets hasWpsServer and retypes an existing devInfo.
                // Once serverType is present it returns whether or not wps was found; malformed
                // JSON is only printed.
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            org.json.JSONObject object = new org.json.JSONObject(msgContent.str);
                            if (object.has("serverType")) {
                                JSONArray array = object.getJSONArray("serverType");
                                for (int i = 0; i < array.length(); i++) {
                                    String type = array.getString(i);
                                    if (StringUtils.contrast("wps", type)) {
                                        hasWpsServer = true;
                                        if (devInfo != null) {
                                            devInfo.st_7_nType = 285409282;
                                        }
                                        return 0;
                                    }
                                }
                                return 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sInstance == this) {
            sInstance = null;
        }
        // A device added on this page is logged out by serial, and its add is announced. The event
        // kind is 10 for share codes and 5 otherwise, with the type still in the edit box.
        if (this.deviceAdded) {
            FunSDK.DevLogout(-1, devSn, 0);
            EventBus.getDefault().post(new MessageEvent(
                            (fromShareQr ? 10 : 5), devSn,
                            snEditText.getType()
                    )
            );
        }
        if (presenter != null) {
            presenter.unregister();
        }
    }

    /**
     * 分享设备添加结果 (单个分享设备或多设备分享二维码).
     */
    @Override
    public void onShareResult(ShareResponse response) {
        // The loading dialog closes for every response, but only the two add request types are
        // acted on.
        getLoadingDialog().dismiss();
        if (response != null) {
            if (response.getRequestType() == ShareManager.ShareRequestType.ADD_DEVICE_FROM_SHARED ||
                    response.getRequestType() == ShareManager.ShareRequestType.ADD_MULTI_DEV_BY_QRCODE
            ) {
                if (response.isSuccess()) {
                    if (response.getRequestType() == ShareManager.ShareRequestType.ADD_DEVICE_FROM_SHARED) {
                        this.deviceAdded = true;
                        // Builds the local shared-device record from the share code. dt is wrapped
                        // as {"AdminToken": dt}, and the nickname comes from the confirm dialog
                        // via shareNickname.
                        if (shareQrInfo != null) {
                            otherShareUser = new OtherShareDevUserBean();
                            otherShareUser.setDevId(shareQrInfo.getDevId());
                            otherShareUser.setDevType("" + shareQrInfo.getDevType());
                            otherShareUser.setPassword(shareQrInfo.getPwd());
                            otherShareUser.setLoginName(shareQrInfo.getLoginName());
                            otherShareUser.setShareState(1);
                            otherShareUser.setDevName(devName);
                            otherShareUser.setDevPermissions(shareQrInfo.getPermissions());
                            if (!StringUtils.isStringNULL(shareQrInfo.getDt())) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("AdminToken", shareQrInfo.getDt());
                                    otherShareUser.setDeviceToken(jsonObject);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            otherShareUser.setNickname(shareNickname);
                            otherShareUser.setAccount(shareQrInfo.getUsername());
                            DataCenter.getInstance().addShareDevice(this, otherShareUser);
                        }
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        openActivity(MainActivity.class);
                    } else if (response.getRequestType() == ShareManager.ShareRequestType.ADD_MULTI_DEV_BY_QRCODE) {
                        // Stores one record per entry; an entry without a name uses its devId as
                        // both name and nickname. With an empty list nothing is stored and the
                        // page stays open.
                        if (shareQrInfoList != null && shareQrInfoList.size() > 0) {
                            for (DevShareQrCodeInfo shareQrCodeInfo : shareQrInfoList) {
                                OtherShareDevUserBean otherShareDevUserBean = new OtherShareDevUserBean();
                                otherShareDevUserBean.setDevId(shareQrCodeInfo.getDevId());
                                otherShareDevUserBean.setDevType("" + shareQrCodeInfo.getDevType());
                                otherShareDevUserBean.setPassword(shareQrCodeInfo.getPwd());
                                otherShareDevUserBean.setLoginName(shareQrCodeInfo.getLoginName());
                                otherShareDevUserBean.setShareState(1);
                                otherShareDevUserBean.setDevName(TextUtils.isEmpty(shareQrCodeInfo.getDevName()) ? shareQrCodeInfo.getDevId() : shareQrCodeInfo.getDevName());
                                otherShareDevUserBean.setDevPermissions(shareQrCodeInfo.getPermissions());
                                if (!StringUtils.isStringNULL(shareQrCodeInfo.getDt())) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        jsonObject.put("AdminToken", shareQrCodeInfo.getDt());
                                        otherShareDevUserBean.setDeviceToken(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                otherShareDevUserBean.setNickname(TextUtils.isEmpty(shareQrCodeInfo.getDevName()) ? shareQrCodeInfo.getDevId() : shareQrCodeInfo.getDevName());
                                otherShareDevUserBean.setAccount(shareQrCodeInfo.getUsername());
                                DataCenter.getInstance().addShareDevice(this, otherShareDevUserBean);
                            }
                            Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEvent(10, "", -1));
                            openActivity(MainActivity.class);
                        }
                    }
                } else {
                    // Adding one's own device shows a notice and posts a kind-1 event with the
                    // share devId; the other errors also end on the main screen.
                    if (response.getErrorCode() == ShareManager.ShareErrorCode.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                        DialogHelper.showTipDialog(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(MainActivity.class);
                            }
                        });
                        if (shareQrInfo != null) {
                            EventBus.getDefault().post(new MessageEvent(1, shareQrInfo.getDevId()));
                        }
                    } else if (response.getErrorCode() == ShareManager.ShareErrorCode.DELETE_FROM_SHARED) {
                        DialogHelper.showTipDialog(this, FunSDK.TS("TR_Delete_From_Shared"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openActivity(MainActivity.class);
                            }
                        });
                    } else {
                        Toast.makeText(this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        openActivity(MainActivity.class);
                    }
                }
            }
        }
    }

    /**
     * 设备离线时弹出离线提示, 关闭后回到首页.
     */
    public final void showOfflineTip() {
        // Any dismissal of the tip, including the close icon, opens the main screen.
        getLoadingDialog().dismiss();
        ViewGroup dialogView = (ViewGroup) getLayoutInflater().inflate(
                R.layout.add_4gdev_offline_tip_layout,
                null
        );
        BaseActivity.initViewGroup(dialogView);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        ImageView cancelQue = dialogView.findViewById(R.id.cancel_que);
        cancelQue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SnAddDevActivity.this.openActivity(MainActivity.class);
            }
        });
    }

    /**
     * 处理扫码页 (requestCode 1) 与选取图片 (requestCode 2) 的返回结果.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode 1 is the scanner. Type 11 only returns the raw text to the caller. Otherwise
        // the text is tried in order as a valid serial, then any text containing "http", then
        // encrypted device info.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                scanResult = data.getStringExtra("Scan_QrCode_Result");
                if (scanResult != null) {
                    if (addDevType == 11) { // 仅返回扫码结果
                        Intent intent = new Intent();
                        intent.putExtra("core_result", scanResult);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    // 1. sn
                    if (AppUtils.isDeviceSn(scanResult)) {
                        // A plain serial only fills the box and asks for service info; adding
                        // waits for the user.
                        snEditText.setText(scanResult.toLowerCase());
                        devTypeButton.setVisibility(View.VISIBLE);
                        requestDevServiceInfo(scanResult.toLowerCase());
                    }
                    // 2. 链接形式的二维码
                    else if (scanResult.contains("http")) {
                        // A login QR is accepted only for type 7; for other types it is reported
                        // as an invalid serial and the page closes.
                        if (scanResult.contains("/CSee?qrLogin")) { // 扫码登录
                            if (addDevType == 7) {
                                handleLoginQrCode(scanResult);
                            } else {
                                Toast.makeText(this, FunSDK.TS("sn_invalid"),
                                        Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            handleShareQrUrl(scanResult);
                        }
                    } else { // 3. 加密的设备信息
                        handleQrCodeInfo(scanResult);
                    }
                }
            } else if (resultCode == 3) {
                finish();
            }
        } else if (requestCode == 2) { // 选取图像
            if (resultCode == RESULT_OK) {
                // requestCode 2 is a picked image. It is decoded through ObservableTask, and the
                // text is observed on the main thread and passed to handleQrCodeInfo. An image
                // without a QR code yields "", which handleQrCodeInfo rejects.
                disposable = Observable.<String>create(emitter -> decodeQrImage(data,
                        emitter)).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                        Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                        String result = s;
                        handleQrCodeInfo(result);
                    }
                });
            }
        }
    }

    /**
     * 控件点击: 添加按钮与扫码按钮.
     */
    @Override
    public void onViewClick(int viewId) {
        // Repeated fast taps on the same view are ignored.
        if (ActivityCounter.getInstance().isFastClick(viewId)) {
            return;
        }
        if (viewId == R.id.add_device) {
            // The current devName is offered as the default name.
            checkSnAndAddDev(devName);
        } else if (viewId == R.id.scan_btn) { // 进入扫码页
            // Opens the scanner with the current type; its result returns in onActivityResult with
            // requestCode 1.
            Intent intent = new Intent(this, GoogleScanQRCodeActivity.class);
            intent.putExtra("Add_Dev_Type", addDevType);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 校验 sn 后添加设备; 非门铃且非分享码时先弹窗让用户设置设备名.
     *
     * @param defaultDevName 默认设备名
     */
    public final void checkSnAndAddDev(final String defaultDevName) {
        // Reads the serial from the box. An invalid one only shows a toast and keeps the page
        // open, unlike startAddDevice.
        getLoadingDialog().dismiss();
        devSn = snEditText.getDevSn();
        if (!AppUtils.isDeviceSn(devSn)) {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Type 6 and share codes skip naming. Other devices get a dialog limited to 32 characters,
        // where null or whitespace-only input falls back to defaultDevName. Example: input "  "
        // keeps the default.
        if (addDevType == 6 || fromShareQr) {
            isDevPsdRequired = false;
            startAddDevice();
        } else {
            EditTextDialog.showEditTextDialog(this,
                    FunSDK.TS("set_dev_name"), FunSDK.TS("devname_null_32"),
                    defaultDevName, defaultDevName, 32,
                    new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String inputDevName) {
                            if (!StringUtils.isStringNULL(inputDevName) &&
                                    !StringUtils.isStringNULL(inputDevName.trim())) {
                                devName = inputDevName;
                            } else {
                                devName = defaultDevName;
                            }
                            startAddDevice();
                        }
                    }
            );
        }
    }

    /**
     * 开始添加设备.
     *
     * <ul>
     *   <li>多设备分享码——弹确认框后批量添加分享设备.</li>
     *   <li>单设备分享码——弹确认框后添加分享设备.</li>
     *   <li>其余——本地构造 SDBDeviceInfo, 登录状态下先查询 SystemFunction, 否则直接添加.</li>
     * </ul>
     */
    public final void startAddDevice() {
        // Non-cancelable, because the add finishes through asynchronous FunSDK or ShareManager
        // replies.
        getLoadingDialog().setCancelable(false);
        getLoadingDialog().show(FunSDK.TS("Adding_device"));
        if (isMultiShare) {
            // Requires a parsed list and a logged-in user. Each entry's token is cached before the
            // dialog, and the title names the first entry's username, or its userId when empty.
            if (shareQrInfoList != null && shareQrInfoList.size() > 0 &&
                    DataCenter.getInstance().isLoggedIn(this)
            ) {
                for (DevShareQrCodeInfo shareQrCodeInfo : shareQrInfoList) {
                    if (!TextUtils.isEmpty(shareQrCodeInfo.getDt())) {
                        FunSDK.DevSetLocalEncToken(shareQrCodeInfo.getDevId(),
                                shareQrCodeInfo.getDt()
                        );
                    }
                }
                ShareConfirmDialog dialog = new ShareConfirmDialog(this);
                dialog.setMultiDevMode(true);
                String userName = TextUtils.isEmpty(shareQrInfoList.get(0).getUsername()) ?
                        shareQrInfoList.get(0).getUserId() :
                        shareQrInfoList.get(0).getUsername();
                dialog.setTitleText(
                        String.format(
                                FunSDK.TS("TR_Is_Accpet_Or_Reject"),
                                MaskUtils.maskMiddle(userName)
                        )
                );
                dialog.setMultiDevNum(shareQrInfoList.size());
                dialog.setListener(new ShareConfirmDialog.ShareConfirmListener() {
                    @Override
                    public void onCancel(OtherShareDevUserBean devInfo) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                        openActivity(MainActivity.class);
                    }

                    @Override
                    public void onConfirm(OtherShareDevUserBean devInfo, String nickName) {
                        // The result arrives in onShareResult as ADD_MULTI_DEV_BY_QRCODE.
                        presenter.addMultiDevByQrCode(shareQrInfoList);
                    }
                });
                dialog.showDialog();
            } else {
                getLoadingDialog().dismiss();
                Toast.makeText(this, FunSDK.TS(DataCenter.getInstance().isLoggedIn(this) ?
                        "sn_invalid" : "TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            // Re-reads the serial because the box may have been edited; an invalid value closes
            // the page.
            devSn = snEditText.getDevSn();
            if (!AppUtils.isDeviceSn(devSn)) {
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The share path applies only when the typed serial matches the share devId; any other
            // serial is added as a local device.
            if (shareQrInfo != null &&
                    StringUtils.contrast(devSn, shareQrInfo.getDevId())
            ) {
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    if (!TextUtils.isEmpty(shareQrInfo.getDt())) {
                        FunSDK.DevSetLocalEncToken(devSn, shareQrInfo.getDt());
                    }
                    // 设备已在列表中
                    if (DataCenter.getInstance().containsDeviceMac(shareQrInfo.getDevId())) {
                        EventBus.getDefault().post(new MessageEvent(1, shareQrInfo.getDevId()));
                        Toast.makeText(this, FunSDK.TS("search_dev_result_exist"), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    ShareConfirmDialog dialog = new ShareConfirmDialog(this);
                    dialog.setListener(new ShareConfirmDialog.ShareConfirmListener() {
                        @Override
                        public void onCancel(OtherShareDevUserBean devInfo) {
                            new EventLogBuilder(TrackEvent.CLICK_SHARE_DENIED_BUTTON).send();
                            getLoadingDialog().dismiss();
                            finish();
                        }

                        @Override
                        public void onConfirm(OtherShareDevUserBean devInfo, final String nickName) {
                            new EventLogBuilder(TrackEvent.CLICK_SHARE_ACCEPT_BUTTON).send();
                            // Kept for onShareResult, which records it as the device nickname.
                            shareNickname = nickName;
                            presenter.addSharedDeviceWithPwd(
                                    devSn, shareQrInfo.getUserId(),
                                    shareQrInfo.getLoginName(),
                                    shareQrInfo.getPwd(),
                                    shareQrInfo.getDevType(),
                                    shareQrInfo.getPermissions(),
                                    nickName
                            );
                        }
                    });
                    String userName = TextUtils.isEmpty(shareQrInfo.getUsername()) ?
                            shareQrInfo.getUserId() :
                            shareQrInfo.getUsername();
                    dialog.setTitleText(
                            String.format(
                                    FunSDK.TS("TR_Is_Accpet_Or_Reject"),
                                    MaskUtils.maskMiddle(userName)
                            )
                    );
                    dialog.setDevSn(AppUtils.formatDevSn(shareQrInfo.getDevId()));
                    dialog.setNickName(
                            TextUtils.isEmpty(shareQrInfo.getDevName()) ?
                                    AppUtils.formatDevSn(shareQrInfo.getDevId()) :
                                    shareQrInfo.getDevName()
                    );
                    dialog.showDialog();
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"),
                            Toast.LENGTH_LONG
                    ).show();
                    finish();
                }
            } else {
                // Fills the fixed-size byte fields of a new device record. Example: with devName
                // "" the serial bytes become the name. The type is clamped at 0, so an unknown -1
                // becomes 0 and qualifies for the wps substitution.
                devInfo = new SDBDeviceInfo();
                systemInfoRequested = false;
                ByteConverter.setString(devInfo.st_0_Devmac, devSn);
                ByteConverter.setString(
                        devInfo.st_4_loginName, TextUtils.isEmpty(loginName) ? "admin" : loginName
                );
                if (devName.equals(""))
                    ByteConverter.copyBytes(devInfo.st_1_Devname, devInfo.st_0_Devmac);
                else
                    ByteConverter.setString(devInfo.st_1_Devname, devName);
                ByteConverter.setString(
                        devInfo.st_5_loginPsw, snEditText.getDevPsd()
                );
                devInfo.st_7_nType = Math.max(
                        snEditText.getType(), 0
                );
                if (hasSharePassword) {
                    AppUtils.saveDevLoginInfo(devSn, !TextUtils.isEmpty(loginName) ?
                            loginName : "admin", sharePassword
                    );
                }
                // Logged-in users first query SystemFunction, so the add continues in the 5128
                // branch; otherwise the device is added at once with no parameters.
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    FunSDK.DevGetConfigByJson(getUserId(), devSn, "SystemFunction",
                            1024, -1, 8000, 0
                    );
                } else {
                    if (devInfo.st_7_nType == 0 && hasWpsServer) {
                        devInfo.st_7_nType = 285409282;
                    }
                    FunSDK.SysAddDevice(
                            getUserId(),
                            ByteConverter.structToBytes(devInfo),
                            "", "", 0
                    );
                }
            }
        }
    }

    /**
     * 解析链接形式的二维码: shareInfo (单个/多个分享设备), sv (设备信息),
     * shareKey (查询分享信息) 或 transKey (设备转移).
     */
    public final void handleShareQrUrl(String qrUrl) {
        // Handles a scanned link by its query parameter: shareInfo, sv, shareKey or transKey. sn,
        // pwd and nType start as "", "" and -1, and the shared tail at the end fills the box from
        // them.
        HashMap<String, String> qrParamMap = ConfigParser.parse(qrUrl);
        String sn = "";
        String pwd = "";
        int nType = -1;
        if (qrParamMap.containsKey("shareInfo")) {
            String shareInfo = qrParamMap.get("shareInfo");
            // 多设备分享
            if (shareInfo.contains(",")) {
                isMultiShare = true;
                String[] shareInfoList = shareInfo.split(",");
                if (shareInfoList != null && shareInfoList.length > 0) {
                    List<String> shareInfoDec = new ArrayList<>();
                    for (String e : shareInfoList) {
                        shareInfoDec.add(FunSDK.DecGeneralDevInfo(e));
                    }
                    this.shareQrInfoList = parseShareQrCodes(shareInfoDec);
                }
            } else {
                isMultiShare = false;
                shareQrInfo = parseShareQrCode(
                        FunSDK.DecGeneralDevInfo(shareInfo)
                );
                // If parsing returns null (bad data, or an expired share that already closed the
                // page), sn stays "" and nType -1, so the tail starts nothing.
                if (shareQrInfo != null) {
                    sn = shareQrInfo.getDevId();
                    pwd = shareQrInfo.getPwd();
                    nType = shareQrInfo.getDevType();
                    hasSharePassword = true;
                    fromShareQr = true;
                    // Shared devices need an account: confirm posts a kind-3 event, cancel closes
                    // the page.
                    if (!DataCenter.getInstance().isLoggedIn(this)) {
                        DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new MessageEvent(3));
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
                        return;
                    }
                }
            }
        } else if (qrParamMap.containsKey("sv")) {
            // sv holds encrypted device info, which decrypts to another parameter string with sn,
            // user and pwd.
            HashMap<String, String> qrValueMap = ConfigParser.parse(FunSDK.DecQRCodeDevInfo(qrParamMap.get("sv")));
            String qrSn = null;
            String user = null;
            String qrPwd = null; // 二维码可能不包含密码信息
            if (qrValueMap != null) {
                qrSn = qrValueMap.get("sn");
                user = qrValueMap.get("user");
                qrPwd = qrValueMap.get("pwd");
            }
            if (qrSn != null && qrSn.length() > 0 && AppUtils.isDeviceSn(qrSn)) {
                if (!TextUtils.isEmpty(user)) {
                    loginName = user;
                }
                if (!StringUtils.isStringNULL(qrPwd)) {
                    // A password from sv is stored with an "MD5_" prefix. Example: pwd abc becomes
                    // "MD5_abc".
                    pwd = "MD5_" + qrPwd;
                    hasSharePassword = true;
                }
                // The dt parameter overrides the type; a non-numeric value keeps -1.
                if (qrParamMap.containsKey("dt")) {
                    String device_type = qrParamMap.get("dt");
                    try {
                        nType = Integer.parseInt(device_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sn = qrSn;
            } else {
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                finish();
            }
        } else if (qrParamMap.containsKey("shareKey")) {
            // Share keys need an account. A non-empty key is resolved by SysAppInfoQuery, whose
            // reply is handled in case 5204.
            if (!DataCenter.getInstance().isLoggedIn(this)) {
                DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
                return;
            }
            String code = qrParamMap.get("shareKey");
            if (!TextUtils.isEmpty(code)) {
                FunSDK.SysAppInfoQuery(getUserId(), code, 0);
                return;
            }
        } else if (qrParamMap.containsKey("transKey")) {
            // Transfer keys need an account and are accepted through transferDevByKey.
            if (!DataCenter.getInstance().isLoggedIn(this)) {
                DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
                return;
            }
            String code = qrParamMap.get("transKey");
            if (!TextUtils.isEmpty(code)) {
                transferDevByKey(code);
                return;
            }
        } else {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Shared tail for single-device links. If type 6 lacks a type, 305201153 is used. An
        // unknown type (-1) only fills the box and waits for the user to pick a type; a known type
        // hides the password row and starts adding right away.
        if (!isMultiShare) {
            // 单个设备二维码
            sharePassword = pwd;
            snEditText.setDevSn(sn.toLowerCase());
            snEditText.setText(snEditText.getDevSn());
            snEditText.setDevPsd(pwd);
            if (nType < 0 && addDevType == 6) {
                snEditText.setType(305201153);
                devTypeValue = 305201153;
            } else {
                snEditText.setType(nType);
                devTypeValue = nType;
            }
            devName = generateDefaultDevName(snEditText.getDevSn(), snEditText.getType());
            isDevPsdRequired = true;
            if (nType >= 0) {
                setViewVisibility(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
                // Type 2 goes through the naming dialog with the formatted serial; other types add
                // at once.
                if (addDevType == 2) {
                    checkSnAndAddDev(AppUtils.formatDevSn(sn.toLowerCase()));
                } else {
                    startAddDevice();
                }
            }
        } else {
            // 多个设备分享二维码
            startAddDevice();
        }
    }

    /**
     * 扫码登录二维码: 解密 {@code =} 后的内容得到 loginOs, 已登录时跳转登录确认页.
     *
     * @param scanResult 完整的 URL 字符串
     */
    public final void handleLoginQrCode(String scanResult) {
        // Takes the text after the first "=" and decrypts it with a fixed key into JSON that must
        // contain loginOs. A missing piece, a failed decryption or a missing loginOs key throws
        // and is reported as an invalid code; an empty loginOs does nothing.
        try {
            String[] vals = scanResult.split("=");
            String decryptKey = "SFpASnVGZW5nMjAy";
            String decryptInfo = CryptoUtils.decrypt(vals[1], decryptKey, false);
            org.json.JSONObject jsonObject = new org.json.JSONObject(decryptInfo);

            String loginOs = jsonObject.getString("loginOs");
            if (!TextUtils.isEmpty(loginOs)) {
                // Logged-in users confirm the login on LoginConfirmActivity, which receives the
                // full scan text as code.
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    Intent intent = new Intent(this, LoginConfirmActivity.class);
                    intent.putExtra("loginOs", loginOs);
                    intent.putExtra("code", scanResult);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 解析加密的设备信息二维码: sn,用户名,密码,设备类型[,时间戳[,pid]].
     */
    public final void handleQrCodeInfo(String qrInfo) {
        // Decrypts comma-separated fields: 0 serial, 1 user, 2 password, 3 type, 4 optional
        // timestamp in seconds, 5 optional pid. Spaces and line breaks are stripped first, because
        // they break decryption.
        String pwd = "";
        if (StringUtils.isStringNULL(qrInfo)) {
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        loginName = "admin";
        try {
            qrInfo = qrInfo.replace(" ", "").replace("\n", "");
            String decInfo = FunSDK.DecDevInfo(qrInfo);
            String[] infos = decInfo.split(",");
            if (infos.length >= 4 && AppUtils.isDeviceSn(infos[0])) {
                // 有时间戳时，判断是否超过半小时
                if (infos.length >= 5 && AppUtils.isNumeric(infos[4])) {
                    long curTs = System.currentTimeMillis() / 1000;
                    long qrTs = Long.parseLong(infos[4]);
                    if (qrTs > 0 && curTs - qrTs > 30 * 60) {
                        Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"),
                                Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }
                String sn = infos[0];
                // A non-empty sixth field is kept as extraCode and saved as the pid for the
                // serial.
                if (infos.length >= 6) {
                    if (!StringUtils.isStringNULL(infos[5])) {
                        // 保存二维码中的 pid
                        this.extraCode = infos[5];
                        AppUtils.savePid(this, sn, extraCode);
                    }
                }
                if (infos.length > 2) {
                    loginName = infos[1];
                    pwd = infos[2];
                    hasSharePassword = true;
                }
                int nType;
                // A type that is not a number becomes -1.
                if (infos.length > 3) {
                    String device_type = infos[3];
                    try {
                        nType = Integer.parseInt(device_type);
                    } catch (Exception e) {
                        e.printStackTrace();
                        nType = -1;
                    }
                } else {
                    nType = -1;
                }
                // With the type unknown, service info is fetched so a wps device can still be
                // typed.
                if (nType < 0) {
                    requestDevServiceInfo(sn);
                }
                // Fallback for share or sv links whose text reached this parser; any other text is
                // rejected.
                if (TextUtils.isEmpty(decInfo) || !AppUtils.isDeviceSn(sn)) {
                    if (!qrInfo.startsWith("https://d.galvilix.example") && !qrInfo.startsWith
                            ("http://d.galvilix.example")) {
                        Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    HashMap<String, String> paramMap = ConfigParser.parse(qrInfo);
                    if (paramMap.containsKey("shareInfo")) {
                        String shareInfo = paramMap.get("shareInfo");
                        String decShareInfo = FunSDK.DecGeneralDevInfo(shareInfo);
                        shareQrInfo = JSON.parseObject(decShareInfo,
                                DevShareQrCodeInfo.class);
                        if (shareQrInfo == null) {
                            Toast.makeText(this, FunSDK.TS("sn_invalid"),
                                    Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        if (!DataCenter.getInstance().isLoggedIn(this)) {
                            DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new MessageEvent(3));
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            }, false);
                            return;
                        }
                        // Any share time more than 1800 s in the past counts as expired here,
                        // including 0.
                        if (System.currentTimeMillis() / 1000 - shareQrInfo.getShareTimes() > 30 * 60) {
                            Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"),
                                    Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        sn = shareQrInfo.getDevId();
                        pwd = shareQrInfo.getPwd();
                        nType = shareQrInfo.getDevType();
                        fromShareQr = true;
                    } else {
                        if (!paramMap.containsKey("sv")) {
                            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                        HashMap<String, String> qrInfoMap = ConfigParser.parse(FunSDK.DecQRCodeDevInfo(paramMap.get("sv")));
                        String qrSn = null;
                        String user = null;
                        String qrPwd = null; // 二维码可能不包含密码信息
                        if (qrInfoMap != null) {
                            qrSn = qrInfoMap.get("sn");
                            user = qrInfoMap.get("user");
                            qrPwd = qrInfoMap.get("pwd");
                        }
                        if (qrSn != null && qrSn.length() > 0 && AppUtils.isDeviceSn(qrSn)) {
                            if (!TextUtils.isEmpty(user)) {
                                loginName = user;
                            }
                            // As in handleShareQrUrl, the sv password gets the "MD5_" prefix.
                            if (!StringUtils.isStringNULL(qrPwd)) {
                                pwd = "MD5_" + qrPwd;
                            }
                            if (paramMap.containsKey("dt")) {
                                String device_type = paramMap.get("dt");
                                try {
                                    nType = Integer.parseInt(device_type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            sn = qrSn;
                        } else {
                            Toast.makeText(this, FunSDK.TS("sn_invalid"),
                                    Toast.LENGTH_SHORT).show();
                            if (addDevType == 7)
                                finish();
                        }
                    }
                }
                // Same tail as handleShareQrUrl: fill the box, default type 6 to 305201153,
                // generate a name, and act only when the type is known.
                sharePassword = pwd;
                snEditText.setDevSn(sn.toLowerCase());
                snEditText.setText(snEditText.getDevSn());
                snEditText.setDevPsd(pwd);
                if (nType < 0 && addDevType == 6) {
                    snEditText.setType(305201153);
                    devTypeValue = 305201153;
                } else {
                    snEditText.setType(nType);
                    devTypeValue = nType;
                }
                devName = generateDefaultDevName(snEditText.getDevSn(), snEditText.getType());
                isDevPsdRequired = true;
                if (nType >= 0) {
                    // Types other than 2 and 7 add at once. A pid lookup then follows with needAdd
                    // false; it is posted to the looper, so it runs after startAddDevice returns.
                    if (addDevType != 2 && addDevType != 7) {
                        setViewVisibility(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
                        startAddDevice();
                        if (!StringUtils.isStringNULL(extraCode) && DataCenter.getInstance().isLoggedIn(this)) {
                            scheduleDevLogin(extraCode, sn, false);
                        }
                    } else if (!StringUtils.isStringNULL(extraCode) &&
                            DataCenter.getInstance().isLoggedIn(this) && addDevType == 2) {
                        scheduleDevLogin(extraCode, sn, true);
                    } else {
                        checkSnAndAddDev(AppUtils.formatDevSn(sn.toLowerCase()));
                    }
                }
                return;
            }
            // Decryption gave no usable fields. Type 7 asks the server to resolve the code; other
            // types reject it.
            if (addDevType == 7) {
                Intent intent = new Intent();
                intent.putExtra("Scan_QrCode_Result", qrInfo);
                requestSnFromQrUrl(qrInfo);
            } else {
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                Log.d(BaseActivity.TAG, "dealWithQRCodeInfo: 1111");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * 通过二维码内容向服务端查询设备 sn 并请求验证码, 结果交给 messageHandler.
     */
    public void requestSnFromQrUrl(String qrInfo) {
        // Sends the URL-encoded scan text in a GET request with a 10 s connect and 20 s read
        // timeout. enqueue runs the callbacks off the main thread, so every outcome is posted to
        // messageHandler as codes 0 to 3.
        try {
            String url = AppUtils.getSnQueryUrl(this, URLEncoder.encode(qrInfo, "UTF-8"));
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            builder.connectTimeout(10L, unit).readTimeout(20L, unit).build()
                    .newCall(new Request.Builder().get().url(url).build()).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = new Message();
                    message.what = 3;
                    message.obj = new RetrievePasswordActivity.VerifyCodeInfo("", "");
                    messageHandler.sendMessage(message);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(body);
                        String sn = object.optString("sn");
                        // An invalid serial or sendStatus false both yield code 3.
                        if (!AppUtils.isDeviceSn(sn)) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, "");
                            messageHandler.sendMessage(message);
                            return;
                        }
                        if (object.has("sendStatus") && !object.optBoolean("sendStatus")) {
                            Message message = new Message();
                            message.what = 3;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, "");
                            messageHandler.sendMessage(message);
                            return;
                        }
                        // The first present key wins: notifyPhone (0), then notifyEmail (1), then
                        // securityCode (2). A reply with none of them sends nothing, and JSON
                        // errors yield code 3.
                        if (object.has("notifyPhone")) {
                            String target = object.optString("notifyPhone");
                            Message message = new Message();
                            message.what = 0;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, target);
                            messageHandler.sendMessage(message);
                        } else if (object.has("notifyEmail")) {
                            String target = object.optString("notifyEmail");
                            Message message = new Message();
                            message.what = 1;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, target);
                            messageHandler.sendMessage(message);
                        } else if (object.has("securityCode")) {
                            String target = object.optString("securityCode");
                            Message message = new Message();
                            message.what = 2;
                            message.obj = new RetrievePasswordActivity.VerifyCodeInfo(sn, target);
                            messageHandler.sendMessage(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 3;
                        message.obj = new RetrievePasswordActivity.VerifyCodeInfo("", "");
                        messageHandler.sendMessage(message);
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备类型选择后同步到输入框与按钮文字.
     */
    private void applyDevType(int position, String text, Integer value) {
        // Closes the list and copies the picked value into the box, devTypeValue and the button
        // label.
        popupWindow.dismiss();
        snEditText.setType(value);
        devTypeValue = value;
        devTypeButton.setLeftText(text);
    }

    /** 按设备类型生成默认设备名, 格式为 "名称前缀 + 序号"; 设备已存在时返回其现有名称. */
    public final String generateDefaultDevName(String tempDevName, int nType) {
        // The prefix comes from the DEFAULT_DEVICE_NAME manifest meta-data, trimmed. If that is
        // missing (or metaData is null, which throws and is caught), a prefix is chosen by type.
        String defaultName = null;
        String defaultStart = null;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            defaultStart = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (defaultStart != null) {
                defaultStart = defaultStart.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            defaultStart = null;
        }
        if (StringUtils.isStringNULL(defaultStart)) {
            if (nType == 6 || nType == 601) {
                defaultStart = FunSDK.TS("xiao_yu_dian");
            } else if (nType == 7) {
                defaultStart = FunSDK.TS("ji_qi_ren");
            } else if (nType == 11) {
                defaultStart = FunSDK.TS("xiao_huang_ren");
            } else if (nType == 9) {
                defaultStart = FunSDK.TS("device_feye");
            } else if (nType == 10) {
                defaultStart = FunSDK.TS("device_fbulb");
            } else if (nType == 5) {
                defaultStart = FunSDK.TS("device_beye");
            } else if (nType == 23) {
                defaultStart = FunSDK.TS("device_drum");
            } else if (nType == 21) {
                defaultStart = FunSDK.TS("Device_door_bell");
            } else if (nType == 26) {
                defaultStart = FunSDK.TS("PEEPHOLE");
            } else if (nType == 286457857) {
                defaultStart = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceTypeUtils.isDoorLock(nType)) {
                defaultStart = FunSDK.TS("DEV_DOORLOCK");
            } else if (nType == 22) {
                defaultStart = FunSDK.TS("BULLET_ED");
            } else if (nType == 288423984) {
                defaultStart = FunSDK.TS("BULLET_EB");
            } else if (nType == 288423977) {
                defaultStart = FunSDK.TS("BULLET_EC");
            } else if (nType == 288423976) {
                defaultStart = FunSDK.TS("BULLET_EG");
            } else {
                defaultStart = FunSDK.TS("device");
            }
        }

        // Tries prefix1, prefix2 and so on until no listed device has that name. len + 1 tries
        // always suffice, because there are only len names. Example: names device1 and device2
        // give device3. A serial already in the list returns its stored name instead.
        boolean isExist = true;
        int len = DataCenter.getInstance().getDeviceList().size();
        int multiple = 1;

        while (isExist && multiple <= len + 1) {
            defaultName = defaultStart + multiple;
            isExist = false;
            for (int i = 0; i < len; i++) {
                if (tempDevName.equals(ByteConverter.bytesToString(DataCenter.getInstance().getDeviceList().get(i).st_0_Devmac))) {
                    // 设备已存在时沿用已有名字
                    defaultName = ByteConverter.bytesToString(DataCenter.getInstance().getDeviceList().get(i).st_1_Devname);
                    break;
                }
                if (defaultName.equals(ByteConverter.bytesToString(DataCenter.getInstance().getDeviceList().get(i).st_1_Devname))) {
                    isExist = true;
                    break;
                }
            }
            multiple++;
        }
        // The chosen name is also handed to DataCenter before returning.
        DataCenter.getInstance().setDevUserName(defaultName);
        return defaultName;
    }

    // Records the serial, then posts the pid lookup to the calling thread's looper so it runs
    // after the current call finishes.
    public final void scheduleDevLogin(final String pid, final String sn, final boolean needAdd) {
        this.devSn = sn;
        new Handler().post(() -> queryDevTypeInfo(pid, sn, needAdd));
    }

    // Sends {"sn": serial, "data_center": "1", "timeout": 8000}; the reply is handled in case
    // 8944.
    public final void requestDevServiceInfo(String sn) {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("sn", sn);
            jsonObject.put("data_center", "1");
            jsonObject.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(getUserId(), jsonObject.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 解析一条解密后的分享信息; 已登录且分享超过半小时时提示失效并返回 null. */
    public final DevShareQrCodeInfo parseShareQrCode(String decShareInfo) {
        // Expiry is checked only for logged-in users with a positive share time. Example: 1801 s
        // old closes the page and returns null; parse errors are printed and also give null.
        DevShareQrCodeInfo shareQrInfo = null;
        try {
            shareQrInfo = JSON.parseObject(decShareInfo, DevShareQrCodeInfo.class);
            if (shareQrInfo != null) {
                if (DataCenter.getInstance().isLoggedIn(this)) {
                    long now = System.currentTimeMillis() / 1000;
                    long shareTimes = shareQrInfo.getShareTimes();
                    if (shareTimes > 0 && now - shareTimes > 30 * 60) {
                        Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"),
                                Toast.LENGTH_LONG).show();
                        finish();
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shareQrInfo;
    }

    /** 逐条解析解密后的分享信息, 任一条失败直接返回 null. */
    public final List<DevShareQrCodeInfo> parseShareQrCodes(List<String> decQrList) {
        // Null or empty input gives null, as does any entry that fails; a partial list is never
        // returned.
        List<DevShareQrCodeInfo> shareQrInfoList = null;
        if (decQrList != null && decQrList.size() > 0) {
            shareQrInfoList = new ArrayList<>();
            for (String decQrInfo : decQrList) {
                DevShareQrCodeInfo shareQrInfo = parseShareQrCode(decQrInfo);
                if (shareQrInfo != null) {
                    shareQrInfoList.add(shareQrInfo);
                } else {
                    return null;
                }
            }
        }
        return shareQrInfoList;
    }

    /** 查询设备的 General.Location 配置. */
    public final void requestLocationConfig() {
        // The reply is handled in the General.Location part of case 5128.
        FunSDK.DevGetConfigByJson(getUserId(), devSn, "General.Location", 1024, -1, 8000, 0);
    }

    /** 根据 Add_Dev_Type 初始化界面; 非 0 时直接进入扫码页. */
    public final void initFromIntent() {
        // A valid serial found in DataCenter's app-version slot prefills the box once and is then
        // cleared.
        if (DataCenter.getInstance().getAppVersion() != null && AppUtils.isDeviceSn(DataCenter.getInstance().getAppVersion())) {
            snEditText.setText(DataCenter.getInstance().getAppVersion());
            DataCenter.getInstance().setAppVersion(null);
        }
        Intent intent = getIntent();
        // Defaults to 0 when absent. Every non-zero type opens the scanner immediately; types 6
        // and 8 preset type 305201153 and hide the type button.
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        if (0 != addDevType) {
            if (2 == addDevType) {
                devTypeButton.setVisibility(View.GONE);
            } else if (3 == addDevType || addDevType == 11) {
                devTypeButton.setVisibility(View.VISIBLE);
            } else if (6 == addDevType) {
                devTypeValue = 305201153;
                devTypeButton.setVisibility(View.GONE);
                snEditText.setType(305201153);
            } else if (8 == addDevType) {
                devTypeValue = 305201153;
                devTypeButton.setVisibility(View.GONE);
                snEditText.setType(305201153);
            } else if (7 == addDevType) {
                devTypeButton.setVisibility(View.GONE);
            }
            Intent scanQrcodeIntent = new
                    Intent(SnAddDevActivity.this, GoogleScanQRCodeActivity.class);
            scanQrcodeIntent.putExtra("Add_Dev_Type", addDevType);
            SnAddDevActivity.this.startActivityForResult(scanQrcodeIntent, 1);
        } else {
            // Type 0 prefills a valid devId extra and waits for the user.
            String devID = intent.getStringExtra("devId");
            if (AppUtils.isDeviceSn(devID)) {
                snEditText.setText(devID);
            }
        }
        // Created last; nothing earlier in this method needs it.
        presenter = new ShareManager(this, this);
    }

    /** 初始化设备类型选择列表. */
    public final void initTypeSpinner() {
        typeSpinner = new ExtraSpinner<>(this);
        String[] names = {FunSDK.TS("DEV_MONITOR"),
                FunSDK.TS("DEV_ROBOT"), FunSDK.TS("DEV_WBS"),
                FunSDK.TS("TR_IOT_Base_station"),
                FunSDK.TS("DEV_IDR"), FunSDK.TS("DEV_BULLET"), FunSDK.TS("DEV_CAMERA"),
                FunSDK.TS("DEV_PEEPHOLE"), FunSDK.TS("DEV_LOW_POWER"),
                FunSDK.TS("DEV_DOORLOCK")};
        // Parallel to names: index i of each array describes the same entry, so both arrays must
        // keep the same length and order.
        Integer[] nameValues = {0, 7,
                305201153, 305201155,
                21, 22,
                24, 26, 285409282,
                286326823};
        typeSpinner.initData(names, nameValues, R.layout.xm_ui_item_extraspinner_fxw);
        typeSpinner.setOnExtraSpinnerItemListener(
                (position, itemText, itemValue) ->
                        applyDevType(position, itemText, itemValue)
        );
        typeSpinner.setValue(0);
        devTypeButton.setLeftText(typeSpinner.getSelectedName());
        // Fills the value-to-name map from the same pairs.
        for (int i = 0; i < nameValues.length; i++) {
            devTypeNames.put(nameValues[i], names[i]);
        }
    }

    /** 绑定标题栏、按钮、输入框等控件的监听. */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        findViewById(R.id.add_device).setOnClickListener(this);
        scanBtn.setOnClickListener(this);

        snEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A valid entry copies the text as the serial and syncs the spinner to its type.
                // Type 286457857 is shown as 21, which is in the list. An invalid entry clears the
                // flag and shows an invalid-code toast.
                if (snEditText.isValid()) {
                    int type = snEditText.getType();
                    snEditText.setDevSn(s.toString());
                    typeSpinner.setValue(type == 286457857 ? 21 :
                            type);
                    devTypeButton.setLeftText(typeSpinner.getSelectedName());
                } else {
                    snEditText.setInvalid(false);
                    Toast.makeText(SnAddDevActivity.this,
                            FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                }
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself at once, so the width is fixed only on the first layout pass.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = editSerialView.getMeasuredWidth();
                ViewGroup.LayoutParams dstParam = editSerialView.getLayoutParams();
                dstParam.width = width;
                snEditText.setHint(FunSDK.TS("input_add_device"));
            }
        });

        // 点击设备类型按钮, 弹出设备类型选择列表
        devTypeButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                // The popup is built once, on first tap, and reused. The button shows state 1
                // while it is open and returns to 0 on dismiss.
                if (popupWindow == null) {
                    popupWindow = new CustomPopup.Builder(SnAddDevActivity.this)
                            .setContentView(typeSpinner)
                            .setOnDismissListener(() -> resetButton())
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .build();
                }
                if (popupWindow != null) {
                    popupWindow.showAsDropDown(editSerialLayout, 0, 0);
                    devTypeButton.setBtnValue(1);
                }
                return false;
            }

            private void resetButton() {
                devTypeButton.setBtnValue(0);
            }
        });
    }

    // Controls must be found before initTypeSpinner, which writes to devTypeButton.
    public final void findViews() {
        rootLayout = findViewById(R.id.layoutRoot);
        titleBar = findViewById(R.id.sn_add_title);
        editSerialView = findViewById(R.id.edit_serial);
        scanBtn = findViewById(R.id.scan_btn);
        devTypeButton = findViewById(R.id.btn_show_dev_type);
        editSerialLayout = findViewById(R.id.rl_edit_serial);
        // The edit box starts disabled.
        snEditText = editSerialView.getEditView();
        snEditText.setEnabled(false);
        initTypeSpinner();
    }

    // Loads the picked image from its resolved file path and decodes it. A null result becomes "",
    // so the subscriber always gets a string.
    private void decodeQrImage(Intent data, Emitter<String> emitter) throws Exception {
        Bitmap bitmap = BitmapUtils.loadBitmap(this,
                AppUtils.getPathFromUri(this, data.getData()));
        String scanResult = QrCodeDecoder.decode(bitmap);
        if (scanResult == null) {
            scanResult = "";
        }
        emitter.onNext(scanResult);
        emitter.onComplete();
    }

    // Permission callbacks are left empty; this page takes no action on them.
    @Override
    public void onPermissionDenied(Permission channelInfo) {

    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {

    }

    @Override
    public void onPermissionResult(boolean granted, Permission channelInfo) {

    }

    // Builds a List<clazz> type through TypeToken so Gson keeps the element class. Null output or
    // any exception gives an empty list, never null.
    public <T> List<T> parseJsonList(String json, Class<T> clazz) {
        try {
            Gson gson = new Gson();
            Type listType = TypeToken.getParameterized(List.class, clazz).getType();
            List<T> list = gson.fromJson(json, listType);
            return list != null ? list : Collections.emptyList();
        } catch (Exception e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

    /** 通过转移码接收设备转移, 成功后展示转移结果. */
    public final void transferDevByKey(String code) {
        // Signs a fresh request id and posts the transfer key as a form.
        CloudApi apiService = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        String signature = RequestSigner.sign(requestId);
        apiService.acceptDeviceTrans(requestId, signature, code).enqueue(new RequestCallBack<BaseResponse<Object>>(getContext()) {
            @Override
            public void onSuccess(retrofit2.Response<BaseResponse<Object>> response) {
                BaseResponse<Object> body = response.body();
                int code = body.getCode();
                Object data = response.body().getData();
                String jsonName = JSON.toJSONString(data);
                // Only code 2000 is success. data is serialized with fastjson and read back with
                // Gson into result beans; an empty list shows a data error. Other codes show a
                // transfer error and keep the page open.
                if (code == 2000) {
                    List<DevTransResultBean> list = parseJsonList(jsonName, DevTransResultBean.class);
                    if(list != null && list.size() > 0) {
                        showTransResults(list);
                    }else{
                        ToastUtil.showToast(FunSDK.TS("request_data_error"));
                    }
                } else {
                    ErrorHandler.DevTransError.showToast(code);
                }
            }

            @Override
            public void onError(String msg, int code) {
                // A failed request shows the transfer error and returns to the main screen.
                ErrorHandler.DevTransError.showToast(code);
                openActivity(MainActivity.class);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    // Confirming or cancelling both return to the main screen and post a kind-14 event.
    public final void showTransResults(List<DevTransResultBean> list) {
        TransResultDialog dialog = new TransResultDialog(this, list);
        dialog.setOnConfirmListener(new TransResultDialog.OnConfirmListener() {
            @Override
            public void onConfirmed() {
                openActivity(MainActivity.class);
                EventBus.getDefault().post(new MessageEvent(14, ""));
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                openActivity(MainActivity.class);
                EventBus.getDefault().post(new MessageEvent(14, ""));
            }
        });
        dialog.show();
    }

    // The lookup's result goes to FourGSupportCallback with the same serial and needAdd.
    private void queryDevTypeInfo(String pid, String sn, boolean needAdd) {
        DataCenter.getInstance().getDevTypeInfo(pid, new FourGSupportCallback(this, sn, needAdd));
    }
}
