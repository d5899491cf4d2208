/*
 * Last step of the step-by-step registration: the password for "accountName", registered with the
 * code of the previous step. Success opens the login page with the new account filled in.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.account.LoginPageActivity;

import app.common.PasswordUtils;
import app.ui.ErrorHandler;
import convert.ByteConverter;

/**
 * Reads accountName and code from the intent, checks the typed password on Next and registers
 * through FunSDK.SysRegUserToXM with BaseActivity's user id. The answer arrives in OnFunSDKResult.
 * A negative arg1 goes to ErrorHandler. Answers with what 5011 or 5042 show a toast and open the
 * login page with the account and password filled in. The loading dialog shown before the call is
 * dismissed on every answer.
 */
public class RegisterSetPwdActivity extends BaseActivity {
    public String accountName;
    public String code;
    public EditText passwordEdit;
    public EditText confirmEdit;
    public TextView errorView;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register_set_pwd);
        accountName = getIntent().getStringExtra("accountName");
        code = getIntent().getStringExtra("code");
        passwordEdit = findViewById(R.id.etInputPassword);
        confirmEdit = findViewById(R.id.etInputPasswordConfirm);
        errorView = findViewById(R.id.tvErrorMsg);
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    public void onViewClick(int id) {
        // Only Next is wired to this activity in initLayout; any other id is ignored.
        if (id != R.id.btnNext) {
            return;
        }
        String password = passwordEdit.getText().toString();
        // Checks stop at the first failure, in this order: an empty password, a mismatch with the
        // confirmation, the PasswordUtils rule, then a password equal to the account name. Each
        // failure puts its own translated message in errorView.
        if (StringUtils.isStringNULL(password)) {
            errorView.setText(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
        } else if (!StringUtils.contrast(password, confirmEdit.getText().toString())) {
            errorView.setText(FunSDK.TS("pass_notsame"));
        } else if (!PasswordUtils.checkPasswordAndShowTip(null, password, false)) {
            errorView.setText(FunSDK.TS("TR_Account_password_detail_rule"));
        } else if (StringUtils.contrast(password, accountName)) {
            errorView.setText(FunSDK.TS("pwd_same_username"));
        } else {
            // Clears the old error and shows the loading dialog; OnFunSDKResult dismisses it when
            // the SDK answers.
            errorView.setText("");
            getLoadingDialog().show();
            // The account name is sent through ByteConverter.encode, while the password goes as
            // typed.
            FunSDK.SysRegUserToXM(getUserId(), "", password, code, ByteConverter.encode(accountName), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Dismissed before any branch, so failures and other message ids also end the wait.
        getLoadingDialog().dismiss();
        // A negative arg1 is handled as a failure whatever the message id is.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
        } else if (msg.what == 5011 || msg.what == 5042) {
            Toast.makeText(this, FunSDK.TS("Register_Success"), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, LoginPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("username", accountName);
            // Read again from the field, which still holds the password just registered.
            intent.putExtra("password", passwordEdit.getText().toString());
            startActivity(intent);
            finish();
        }
        return 0;
    }
}
