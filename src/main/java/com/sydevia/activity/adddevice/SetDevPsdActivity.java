/*
 * Lets the user set a login password, and optionally a new user name, on a freshly configured
 * device, then drives the follow-up requests through FunSDK replies. onViewClick validates the
 * input with checkInput and sends either a ChangeRandomUser request (when the user name field is
 * shown) or a ModifyPassword request. Every reply lands in OnFunSDKResult, which switches on
 * msg.what and starts the next step: saving credentials, fetching SystemInfo or System.ExUserMap,
 * adding the device to the account with retries, then fetching General.Location before opening
 * SetDevNameActivity. Fields such as password, newUserName, localEncToken and tokenJson are
 * written by earlier steps and read by later callbacks, so the steps must run in that order.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.dialog.DialogHelper;

import app.common.PasswordUtils;
import app.common.TokenCache;

import convert.ByteConverter;

import device.DeviceTypeUtils;

import app.ui.ErrorHandler;

import loading.LoadingDialog;

import app.common.DebugLog;

import org.json.JSONException;

import app.alarm.ShareReporter;

import kotlin.Triple;

import org.greenrobot.eventbus.EventBus;

import app.util.AppUtils;
import utils.PreferenceHelper;

public class SetDevPsdActivity extends BaseActivity {
    /**
     * Read from the intent extra "isShowLoginNameEt". When true, the user name field is shown, the
     * ChangeRandomUser request is used, and a successful SystemInfo reply leads to adding the
     * device rather than naming it.
     */
    public boolean showLoginName;
    /**
     * Simple class name of the launching screen, compared with QuickConfigResultActivity and
     * DevSettingActivity to choose the add options and the finishing path.
     */
    public String fromActivity;
    public XMPwdEditText pwdEdit;
    public XMPwdEditText confirmPwdEdit;
    public String devId;
    public XTitleBar titleBar;
    public Button confirmButton;
    public String passwordMd5; // 加密后密码
    public String emptyPwdMd5; // 加密后空密码
    /**
     * Plain text as typed. It is saved through AppUtils.saveDevLoginInfo and written into
     * deviceInfo before the device is added.
     */
    public String password;
    public XMEditText userNameEdit;
    public String newUserName;

    /**
     * Looked up in DataCenter by devId in initData. Its serialized bytes are what SysAddDevice
     * sends, including the login name and password written in saveLoginAndAddDevice.
     */
    public SDBDeviceInfo deviceInfo;
    /**
     * Refreshed from FunSDK after a successful password change or SystemInfo reply. When it is
     * empty, the add request sends an empty token string instead of tokenJson.
     */
    public String localEncToken;

    public org.json.JSONObject requestJson;
    /**
     * Gets an "Admin" entry holding localEncToken after a successful password change, and is sent
     * as JSON with SysAddDevice.
     */
    public JSONObject tokenJson = new JSONObject();

    /**
     * Remembers whether the last add request used "ma=true&delOth=true", so that a successful add
     * reply (case 5004) knows whether to send a share report.
     */
    public boolean isMaAdd = false;

    @Override
    public void onViewClick(int viewId) {
        // Only the confirm button is handled. Nothing is sent unless checkInput passes, and
        // checkInput has already shown a message when it fails.
        if (viewId == R.id.confirm_psd_btn) {
            if (!checkInput()) {
                return;
            }
            password = pwdEdit.getEditText();
            // In the ModifyPassword request, the device's current password is sent as the MD5 of
            // an empty string, next to the MD5 of the new one.
            emptyPwdMd5 = FunSDK.DevMD5Encrypt("");
            newUserName = userNameEdit.getEditText();
            passwordMd5 = FunSDK.DevMD5Encrypt(password);
            // The stored local user name. It falls back to "admin" when empty, both as RandomName
            // here and as UserName in the other request.
            String name = FunSDK.DevGetLocalUserName(devId);
            requestJson = new org.json.JSONObject();
            if (showLoginName) {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    jsonObject.put("RandomName", TextUtils.isEmpty(name) ? "admin" : name);
                    jsonObject.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                    jsonObject.put("NewName", newUserName);
                    jsonObject.put("NewPwd", password);
                    requestJson.put("ChangeRandomUser", jsonObject);
                    requestJson.put("Name", "ChangeRandomUser");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LoadingDialog.getInstance(this).show();
                // The reply is matched by the name "ChangeRandomUser" in case 5150. 1660 is also
                // the arg3 value that case 5129 accepts.
                FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devId, "ChangeRandomUser", requestJson.toString(), 1660, -1, 0, 15000, 0, 1);
            } else {
                try {
                    requestJson.put("EncryptType", "MD5");
                    requestJson.put("NewPassWord", passwordMd5);
                    requestJson.put("PassWord", emptyPwdMd5);
                    requestJson.put("SessionID", "0x6E472E78");
                    requestJson.put("UserName", TextUtils.isEmpty(name) ? "admin" : name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // OnFunSDKResult dismisses this dialog on every message it receives, whatever its
                // kind.
                LoadingDialog.getInstance(this).show();
                // The request needs a device id. Without one, only a toast is shown.
                if (devId != null) {
                    /**
                     * EncryptType MD5
                     * NewPassWord 新密码md5
                     * PassWord  空密码md5
                     * SessionID "0x6E472E78"
                     * UserName  原用户名
                     */
                    FunSDK.DevSetConfigByJson(getUserId(), devId, "ModifyPassword",
                            requestJson.toString(), -1, 10 * 1000, 0);
                } else {
                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: the user name checks (only when
     * that field is visible), then a non-empty password, then the format check, then the match
     * between the two fields.
     */
    public final boolean checkInput() {
        if (userNameEdit.getVisibility() == View.VISIBLE) {
            if (AppUtils.isEmpty(userNameEdit.getEditText())) {
                Toast.makeText(this, FunSDK.TS("TR_Set_Dev_User_Not_Empty"), Toast.LENGTH_SHORT).show();
                return false;
            }

            // Skipped when the password is empty, so the empty-password message below is shown
            // instead of the same-as-name message.
            if (!AppUtils.isEmpty(pwdEdit.getEditText()) && StringUtils.contrast(userNameEdit.getEditText(), pwdEdit.getEditText())) {
                Toast.makeText(this, FunSDK.TS("TR_Dev_Login_Pwd_Same_Tip"), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (!PasswordUtils.checkUserName(this, userNameEdit.getEditText())) {
                return false;
            }
        }

        if (AppUtils.isEmpty(pwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // The format check runs on the confirmation text. Since the two texts must then be equal,
        // a password that gets past both checks also meets the format.
        if (!PasswordUtils.checkDevicePassword(this, confirmPwdEdit.getEditText(), true)) {
            return false;
        }

        if (!AppUtils.isSame(pwdEdit.getEditText(), confirmPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("pass_notsame"), Toast.LENGTH_SHORT).show();
            pwdEdit.showError(true);
            confirmPwdEdit.showError(true);
            return false;
        }
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        System.out.println(msg.arg1 + "msg" + msg.what);
        LoadingDialog.getInstance(this).dismiss();
        switch (msg.what) {
            case 5004: {
                // result of adding the device to the account
                String sn = deviceInfo.getSN();
                if (sn == null) {
                    break;
                }
                // A negative arg1 is a failure, except -604101. The codes -200004 and -99992 also
                // skip the retry block and go on to set the master account as a success would.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 != msg.arg1 && msg.arg1 != -99992) {
                        // The first add is sent with seq 0, so failures at seq 0, 1 and 2 resend
                        // with seq 1, 2 and 3. A failure at seq 3 gives up. That makes at most
                        // four attempts in total.
                        if (msgContent.seq < 3) {
                            // retry, the attempt count is carried in seq
                            if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) &&
                                    DataCenter.getInstance().isLoggedIn(this)) {
                                isMaAdd = true;
                                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo),
                                        "ma=true&delOth=true", StringUtils.isStringNULL(localEncToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            } else {
                                isMaAdd = false;
                                FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo),
                                        "", StringUtils.isStringNULL(localEncToken) ? "" : tokenJson.toJSONString(), msgContent.seq + 1);
                            }
                        } else {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                            // After the last retry fails, the device is dropped from the cached
                            // list and the rest of the add flow, including the location request,
                            // is skipped.
                            DataCenter.getInstance().getDeviceList().remove(deviceInfo);
                        }
                        return 0;
                    }
                    FunSDK.SysSetDevMasterAccount(getUserId(), sn, FunSDK.GetFunStrAttr(12), 0);
                } else if (msg.arg1 != -604101 && !DataCenter.getInstance().hasDeviceMac(sn)) {
                    FunSDK.SysModifyCacheDevInfo(sn, System.currentTimeMillis() / 1000L, 0, 0, "");
                } else {
                    // 设置主账号
                    FunSDK.SysSetDevMasterAccount(getUserId(), sn, FunSDK.GetFunStrAttr(12), 0);
                    if (msg.arg1 != -604101) {
                        FunSDK.SysModifyCacheDevInfo(sn, System.currentTimeMillis() / 1000L, 0, 0, "");
                    }
                }
                // The share report only goes out for a non-negative result on an add that used the
                // ma options.
                if (isMaAdd && msg.arg1 >= 0) {
                    ShareReporter reporter = new ShareReporter(sn);
                    reporter.report(0);
                }
                // Reached on success and on the -200004 and -99992 codes. requestLocation's reply
                // is handled under General.Location in case 5128, which ends by opening the naming
                // screen.
                DataCenter.getInstance().setDeviceId(sn);
                DeviceTypeUtils.prepare(sn);
                EventBus.getDefault()
                        .post(new MessageEvent(5, sn, deviceInfo.st_7_nType));
                EventBus.getDefault().post(new MessageEvent(7,
                        sn, deviceInfo.st_7_nType));
                requestLocation();
            }
            break;
            case 5150:
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    if (msg.arg1 < 0) {
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        // The new credentials are stored first. Then the device is logged out, and
                        // SystemInfo is requested, whose reply is handled in case 5128.
                        AppUtils.saveDevLoginInfo(devId, !TextUtils.isEmpty(newUserName) ? newUserName : "admin", password);
                        FunSDK.DevLogout(getUserId(), devId, 0);
                        FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                    }
                }
                break;
            case 5216: {
                TokenCache.TokenCacheOps tokenCache = TokenCache.companion;
                // Token records are cached under the request's seq. On success, the token
                // is stored under a preference key built from the serial, and the entry is removed.
                // On failure the entry stays in the cache.
                Triple<Integer, String, String> localEncToken = tokenCache.getToken(msgContent.seq);
                if (msg.arg1 >= 0 && localEncToken != null) {
                    PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + localEncToken.getSecond(), localEncToken.getThird());
                    tokenCache.removeToken(msgContent.seq);
                }
            }
            break;
            case 5129: {
                if (devId != null &&
                        (msgContent.arg3 == 1660 || "ModifyPassword".equals(msgContent.str))) {
                    if (msg.arg1 >= 0) {
                        localEncToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(localEncToken)) {
                            tokenJson.put("Admin", localEncToken);
                        }
                        //保存用户名和密码
                        if (DataCenter.getInstance().getLastLoginType(SetDevPsdActivity.this) == 3) {
                            if (StringUtils.contrast(fromActivity, DevSettingActivity.class.getSimpleName())) {
                                AppUtils.saveDevLoginInfo(devId, !TextUtils.isEmpty(newUserName) ? newUserName : "admin", password);
                                requestUserMap(devId);
                            } else {
                                AppUtils.saveDevLoginInfo(devId, !TextUtils.isEmpty(newUserName) ? newUserName : "admin", password);
                                requestUserMap(devId);
                            }
                        } else {
                            AppUtils.saveDevLoginInfo(devId, !TextUtils.isEmpty(newUserName) ? newUserName : "admin", password);
                            requestUserMap(devId);
                            TokenCache.companion.updateDeviceToken(SetDevPsdActivity.this, devId);
                        }
                    } else {
                        // A failed password change only shows the error. The screen stays open so
                        // the user can try again.
                        ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                    }
                }
            }
            break;
            case 5128:
                if ("SystemInfo".equals(msgContent.str)) {
                    LoadingDialog.getInstance(this).dismiss();
                    // When the serial is invalid, a dialog that finishes the screen is shown and
                    // the flow stops here.
                    if (checkSnInvalid())
                        return 0;
                    if (msg.arg1 >= 0) {
                        localEncToken = FunSDK.DevGetLocalEncToken(devId);
                        if (!StringUtils.isStringNULL(localEncToken)) {
                            tokenJson.put("Admin", localEncToken);
                        }
                        if (showLoginName) {
                            saveLoginAndAddDevice();
                        } else {
                            DebugLog.log("alexa","修改密码-----------发通知2--");
                            EventBus.getDefault().post(new MessageEvent(2,
                                    devId));
                            goToSetDevName();
                        }
                    } else {
                        // These two codes open InputDevicePsdActivity for the same devId instead
                        // of showing an error.
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                            Intent intent = new Intent(this, InputDevicePsdActivity.class);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        } else {
                            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // The map is parsed and written back only when arg1 is positive. The
                    // navigation below runs either way.
                    if (msg.arg1 > 0) {
                        String s = ByteConverter.bytesToString(msgContent.pData);
                        JSONObject jsonObject = JSON.parseObject(s);
                        updateUserMap(jsonObject);
                    }
                    // From DevSettingActivity with login type 3, the flow ends here: the device is
                    // logged out, a success toast is shown and the screen finishes without adding
                    // the device.
                    if (DataCenter.getInstance().getLastLoginType(SetDevPsdActivity.this) == 3) {
                        if (StringUtils.contrast(fromActivity, DevSettingActivity.class.getSimpleName())) {
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                            DebugLog.log("alexa","修改密码-----------发通知1--");
                            EventBus.getDefault().post(new MessageEvent(2,
                                    devId));
                            finish();
                        } else {
                            if (showLoginName) {
                                saveLoginAndAddDevice();
                            }else {
                                DebugLog.log("alexa","修改密码-----------发通知2--");
                                EventBus.getDefault().post(new MessageEvent(2,
                                        devId));
                                goToSetDevName();
                            }
                        }
                    } else {
                        if (showLoginName) {
                            saveLoginAndAddDevice();
                        }else {
                            DebugLog.log("alexa","修改密码-----------发通知3--");
                            EventBus.getDefault().post(new MessageEvent(2,
                                    devId));
                            goToSetDevName();
                        }
                    }
                } else if ("General.Location".equals(msgContent.str)) {
                    HandleConfigData<LocationBean> data = new HandleConfigData<>();
                    // If the location parses, it is set and synced. Otherwise a default location
                    // is set and synced. Either way, the naming screen opens next.
                    if (data.getDataObj(ByteConverter.bytesToString(msgContent.pData), LocationBean.class)) {
                        LocationBean obj = data.getObj();
                        DevLocationSync.setLocation(getUserId(), devId, obj);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                    } else {
                        DevLocationSync.setDefaultLocation(getUserId(), devId);
                        DevLocationSync.syncTimeZone(getUserId(), devId);
                    }
                    goToSetDevName();
                }
                break;
        }
        return 0;
    }

    /**
     * Only devId is passed on. This screen is not finished, so it stays under the naming screen.
     */
    public final void goToSetDevName() {
        Intent intent = new Intent(this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * Bound to the title bar's left action. After starting MainActivity, every other activity is
     * closed by class name.
     */
    private void goToMainActivity(){
        openActivity(MainActivity.class);
        MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
    }

    /**
     * The name and password are copied into deviceInfo's byte fields before it is serialized, so
     * the add request carries the new credentials. seq 0 starts the retry count used in case 5004.
     */
    public final void saveLoginAndAddDevice() {
        ByteConverter.setString(deviceInfo.st_4_loginName, newUserName);
        ByteConverter.setString(deviceInfo.st_5_loginPsw, password);
        // The ma options are used only when the flow came from QuickConfigResultActivity and
        // DataCenter reports a logged-in account. The same rule is repeated in the retry code.
        if (StringUtils.contrast(fromActivity, QuickConfigResultActivity.class.getSimpleName()) &&
                DataCenter.getInstance().isLoggedIn(this)) {
            isMaAdd = true;
            FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo),
                    "ma=true&delOth=true", StringUtils.isStringNULL(localEncToken) ? "" : tokenJson.toJSONString(), 0);
        } else {
            isMaAdd = false;
            FunSDK.SysAddDevice(getUserId(), ByteConverter.structToBytes(deviceInfo),
                    "", StringUtils.isStringNULL(localEncToken) ? "" : tokenJson.toJSONString(), 0);
        }
    }

    /**
     * Returns true when devId fails AppUtils.isDeviceSn, after showing a dialog whose button
     * finishes the screen.
     */
    public final boolean checkSnInvalid() {
        if (!AppUtils.isDeviceSn(devId)) {
            DialogHelper.showTipDialog(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    /**
     * The edits are made on objects nested inside jsonObject, so sending jsonObject carries them.
     * The device id comes from getDevId(), not the devId field.
     */
    public final void updateUserMap(JSONObject jsonObject) {
        try {
            JSONObject exUserMap = jsonObject.getJSONObject("System.ExUserMap");
            JSONArray user = exUserMap.getJSONArray("User");
            for (int i = 0; i < user.size(); i++) {
                JSONObject jsonObj = (JSONObject) user.get(i);
                // If an entry's Name matches the local user name, only its Password is replaced
                // with the encoded local password, and the whole map is sent back.
                if (StringUtils.contrast(jsonObj.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    jsonObj.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                            "System.ExUserMap", jsonObject.toString(), -1, 10000, 0);
                    return;
                }
            }
            // If no entry matches, a new Name/Password entry is appended and UserNum goes up by
            // one, for example from 2 to 3. Any exception, such as a missing key or a bad cast, is
            // swallowed and nothing is sent.
            JSONObject object = new JSONObject();
            object.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            object.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            user.add(object);
            exUserMap.put("UserNum", exUserMap.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                    "System.ExUserMap", jsonObject.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The device id's hash is used as the seq, so devId must not be null. The reply is handled
     * under "System.ExUserMap" in case 5128.
     */
    public final void requestUserMap(String devId) {
        FunSDK.DevGetConfigByJson(getUserId(), devId,
                "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    public final void requestLocation() {
        FunSDK.DevGetConfigByJson(getUserId(),
                devId, "General.Location", 1024, -1, 8000, 0);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_devpsd);
        // Views are looked up first, because initTitleBar and initData use titleBar and
        // userNameEdit.
        initViews();
        initTitleBar();
        initData();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Consumes every key event, the back key included, so keys never close this screen.
        return true;
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // For login type 3, the device id in the intent is replaced by getDevId().
        if (DataCenter.getInstance().getLastLoginType(this) == 3) {
            devId = getDevId();
        }

        deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);
        showLoginName = intent.getBooleanExtra("isShowLoginNameEt", false);
        fromActivity = intent.getStringExtra("fromActivity");

        userNameEdit.setVisibility(showLoginName ? View.VISIBLE : View.GONE);
        if (devId == null || deviceInfo == null) {
            finish();
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        } else {
            ((TextView) findViewById(R.id.show_sn)).setText(devId);
        }
        // Only the audio resource differs between the three branches. The text arguments are the
        // same.
        if (VoicePrompt.isVita(this))
            VoicePrompt.play(SetDevPsdActivity.this, R.raw.connected_vita,
                    FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        else if (VoicePrompt.isJapanese()) {
            VoicePrompt.play(SetDevPsdActivity.this, R.raw.connected_ja,
                    FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        } else {
            VoicePrompt.play(SetDevPsdActivity.this, R.raw.connected,
                    FunSDK.TS("connected_en"), "Network connection success, please set the login password");
        }
    }

    public final void initTitleBar() {
        titleBar.setLeftVisible(View.INVISIBLE);
        // The left button is hidden but still bound, so goToMainActivity runs only if it is
        // clicked.
        titleBar.setLeftClick(this::goToMainActivity);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.password_setting_title);
        pwdEdit = findViewById(R.id.et_set_dev_pwd);
        confirmPwdEdit = findViewById(R.id.et_set_dev_pwd_sure);
        confirmButton = findViewById(R.id.confirm_psd_btn);
        confirmButton.setOnClickListener(this);
        userNameEdit = findViewById(R.id.et_set_dev_user);
        // The two password fields are linked to each other in both directions.
        pwdEdit.bindPairedView(confirmPwdEdit);
        confirmPwdEdit.bindPairedView(pwdEdit);
        TextView tvLevel = findViewById(R.id.tv_pwd_level);
        PasswordUtils.bindPasswordStrength(this, pwdEdit.getEditView(), tvLevel);
    }
}
