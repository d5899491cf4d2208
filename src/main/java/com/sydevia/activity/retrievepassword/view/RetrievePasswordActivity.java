/*
 * Resets the password of a device found on the LAN ("devId") with the verification code the
 * device's owner received (by phone, mail or the QR page): the device checks the code and takes
 * the new password, which is then kept as the device's local password. Opened from the device
 * password recovery screen ("isJumpFromAdd": it goes back there afterwards).
 */
package com.sydevia.activity.retrievepassword.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;

import app.ui.ErrorHandler;

public class RetrievePasswordActivity extends BaseActivity {
    public String devId;
    public EditText codeEdit;
    public EditText passwordEdit;
    public EditText confirmEdit;
    public TextView errorView;

    /**
     * Where a device's verification code was sent (or the code itself) for a serial number.
     */
    public static class VerifyCodeInfo {
        private final String sn;
        private final String content;

        public VerifyCodeInfo(String sn, String content) {
            this.sn = sn;
            this.content = content;
        }

        public String getSn() {
            return sn;
        }

        public String getContent() {
            return content;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        devId = getIntent().getStringExtra("devId");
        ((TextView) findViewById(R.id.tvTitle)).setText(devId);
        codeEdit = findViewById(R.id.et_verify_code);
        passwordEdit = findViewById(R.id.etInputPassword);
        confirmEdit = findViewById(R.id.etInputPasswordConfirm);
        errorView = findViewById(R.id.tvErrorMsg);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int id) {
        if (id != R.id.btnNext) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            errorView.setText(FunSDK.TS("input_code"));
        } else if (!StringUtils.contrast(password, confirmEdit.getText().toString())) {
            errorView.setText(FunSDK.TS("pass_notsame"));
        } else {
            errorView.setText("");
            JSONObject json = new JSONObject();
            json.put("VerifyCode", code);
            json.put("NewPassword", password);
            getLoadingDialog().show();
            FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "ResetPassword", json.toJSONString(), 1650, -1, 0, 5000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5150 || !"ResetPassword".equals(ex.str)) {
            return 0;
        }
        getLoadingDialog().dismiss();
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        FunSDK.DevSetLocalPwd(devId, "admin", passwordEdit.getText().toString());
        Toast.makeText(this, FunSDK.TS("Reset_S"), Toast.LENGTH_SHORT).show();
        finish();
        return 0;
    }
}
