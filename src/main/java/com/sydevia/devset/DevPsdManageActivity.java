/*
 * Changes the device login password and then brings other stored copies of it in line. A click on
 * the OK button runs changePassword, which validates the three fields, MD5-hashes the old and new
 * passwords and sends a ModifyPassword request. On success, OnFunSDKResult saves the new password
 * locally, syncs the device through LinkSyncHelper, asks for System.ExUserMap and refreshes the
 * token. The ExUserMap reply goes to updateUserPassword, which writes the local user's encoded
 * password into that map, and a 5216 message moves a pending TokenCache record into preferences.
 */
package com.sydevia.devset;

import app.ui.ErrorHandler;

import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;

import app.common.LinkEventNotifier;
import app.common.LinkSyncHelper;
import app.common.PasswordUtils;
import app.common.TokenCache;

import app.wakeup.DeviceWakeUpActivity;

import org.json.JSONException;

import kotlin.Triple;

import transfer.TransferHelper;

import convert.ByteConverter;

public class DevPsdManageActivity extends DeviceWakeUpActivity {
    private XTitleBar titleBar;
    private XMPwdEditText oldPwdEdit;
    private XMPwdEditText newPwdEdit;
    private XMPwdEditText surePwdEdit;

    private Button okButton;
    private String oldPwdMd5;
    private String newPwdMd5;
    /**
     * Starts empty and is only replaced when the TransferHelper callback delivers a non-null user,
     * so a sync that starts before then uses the empty string.
     */
    private String userId = "";

    @Override
    public void onDeviceReady(boolean isFirstWakeUp) {
    }

    @Override
    public void initViews() {
        setContentView(R.layout.devset_psd);
        initViews4();
    }

    private void initViews4() {
        titleBar = findViewById(R.id.dev_psd_title);
        oldPwdEdit = findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = findViewById(R.id.et_modify_new_pwd);
        surePwdEdit = findViewById(R.id.et_modify_sure_pwd);
        okButton = findViewById(R.id.modify_ok_btn);
        // The activity itself is the click listener; clicks are routed to onViewClick by id.
        okButton.setOnClickListener(this);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });


        newPwdEdit.bindPairedView(surePwdEdit);
        surePwdEdit.bindPairedView(newPwdEdit);

        TextView tvStrength = findViewById(R.id.tv_pwd_level);
        PasswordUtils.bindPasswordStrength(this, newPwdEdit.getEditView(), tvStrength);


        // Called last, after the views exist; its result only fills userId.
        loadUserInfo();
    }

    private void loadUserInfo() {
        TransferHelper helper = TransferHelper.getInstance(this);
        helper.setUserInfoCallback(new TransferHelper.UserInfoCallback() {
            @Override
            public void onUserInfo(XMUserInfoBean user) {
                if (user != null) {
                    userId = user.getUserId();
                }
            }
        });
        helper.requestUserInfo();
    }

    /**
     * Expects the parsed ExUserMap reply with a User array of Name/Password objects. The first
     * entry whose Name matches the local user name gets the encoded local password, and the whole
     * reply is sent back. If none matches, a new entry is appended and UserNum grows by one, for
     * example from 2 to 3. A missing map or array ends in the catch, and nothing is sent.
     */
    private void updateUserPassword(JSONObject jsonobj) {
        try {
            JSONObject systemExUserMapJson = jsonobj.getJSONObject("System.ExUserMap");
            JSONArray userLists = systemExUserMapJson.getJSONArray("User");

            for (int i = 0; i < userLists.size(); i++) {
                JSONObject userList = (JSONObject) userLists.get(i);
                if (StringUtils.contrast(userList.getString("Name"), FunSDK.DevGetLocalUserName(getDevId()))) {
                    userList.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", jsonobj.toString(), -1, 10000, 0);
                    return;
                }
            }

            JSONObject newUser = new JSONObject();
            newUser.put("Name", FunSDK.DevGetLocalUserName(getDevId()));
            newUser.put("Password", AppUtils.encodePassword(FunSDK.DevGetLocalPwd(getDevId())));
            userLists.add(newUser);
            systemExUserMapJson.put("UserNum", systemExUserMapJson.getIntValue("UserNum") + 1);
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "System.ExUserMap", jsonobj.toString(), -1, 10000, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestUserMap(String devId) {
        FunSDK.DevGetConfigByJson(getUserId(), devId, "System.ExUserMap", 1024, -1, 5000, devId.hashCode());
    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // The checks run in order, and each stops at the first failure: invalid format, same as
        // the old password, the device password rule (which gives no toast here), then a mismatch
        // with the confirm field.
        if (AppUtils.isPasswordInvalid(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (StringUtils.contrast(newPwdEdit.getEditText(), oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PasswordUtils.checkDevicePassword(this, newPwdEdit.getEditText(), true)) {
            return;
        }

        // Check if passwords match
        if (!StringUtils.contrast(newPwdEdit.getEditText(), surePwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("New_Psd_Same"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Prepare password change request
        oldPwdMd5 = FunSDK.DevMD5Encrypt(oldPwdEdit.getEditText());
        newPwdMd5 = FunSDK.DevMD5Encrypt(newPwdEdit.getEditText());

        String sUserName = FunSDK.DevGetLocalUserName(getDevId());
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("EncryptType", "MD5")
                    .put("NewPassWord", newPwdMd5)
                    .put("PassWord", oldPwdMd5)
                    .put("SessionID", "0x6E472E78")
                    .put("UserName", TextUtils.isEmpty(sUserName) ? "admin" : sUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Made non-cancelable so the dialog stays up until OnFunSDKResult dismisses it on the
        // reply.
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "ModifyPassword", json.toString(), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply dismisses the dialog, and any negative arg1 is reported and ends handling
        // here, so the cases below only see non-negative results.
        getLoadingDialog().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5128:
                if (StringUtils.contrast(msgContent.str, "System.ExUserMap")) {
                    // A zero arg1 is not parsed; only a positive result reaches
                    // updateUserPassword.
                    if (msg.arg1 > 0) {
                        updateUserPassword(JSON.parseObject(ByteConverter.bytesToString(msgContent.pData)));
                    }
                }
                break;

            case 5129:
                if (!StringUtils.contrast(msgContent.str, "ModifyPassword")) { // the ExUserMap's own reply: the change is done
                    break;
                }
                String sUserNamePWsd = FunSDK.DevGetLocalUserName(getDevId());
                // Uses the same admin fallback for the user name as the request. It reads the edit
                // field because only hashes were kept.
                AppUtils.saveDevLoginInfo(getDevId(), TextUtils.isEmpty(sUserNamePWsd) ? "admin" : sUserNamePWsd, newPwdEdit.getEditText());

                // onSyncFinished closes the activity, so leaving the screen depends on the sync
                // finishing, not on the toast below.
                LinkSyncHelper.syncDeviceList(getDevId(), "update", this, userId, new LinkSyncHelper.SyncListener() {
                    @Override
                    public void onSyncNotBound() {
                        LinkEventNotifier.notifySyncFailed(this);
                    }

                    @Override
                    public void onSyncStarted() {
                    }

                    @Override
                    public void onSyncSucceeded() {
                        LinkEventNotifier.notifySyncSucceeded(this);
                    }

                    @Override
                    public void onSyncCompleted() {
                        LinkEventNotifier.notifySyncCompleted(this);
                    }

                    @Override
                    public void onSyncFailed() {
                    }

                    @Override
                    public void onSyncFinished() {
                        finish();
                    }
                });

                Toast.makeText(this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_SHORT).show();
                // The reply to this request runs updateUserPassword, which writes the locally
                // stored password into the device's ExUserMap.
                requestUserMap(getDevId());

                TokenCache.companion.updateDeviceToken(this, this.getDevId());

                break;
            case 5216:
                if (msg.arg1 < 0) {
                    return 0;
                }
                TokenCache.TokenCacheOps cache = TokenCache.companion;
                // The pending record is looked up by the reply's seq, and an unknown seq is
                // ignored. Its serial keys the preference and its token is stored, then the
                // record is removed so that seq is not written twice.
                Triple<Integer, String, String> rec = cache.getToken(msgContent.seq);
                if(rec == null) return 0;
                PreferenceHelper.getInstance(this).putString("dev_local_pwd_token_" + rec.getSecond(), rec.getThird());
                cache.removeToken(msgContent.seq);
                break;

        }
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.modify_ok_btn) {
            changePassword();  // 直接调用修改密码
        }
    }
}
