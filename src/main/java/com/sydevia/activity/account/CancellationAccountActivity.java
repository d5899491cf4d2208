/*
 * Lets a signed-in user delete their account after entering the verification code that was sent to
 * them. initLayout builds the views and then reads the code's destination from the launching
 * intent. A tap on OK checks that a code was entered and asks for confirmation before sending
 * FunSDK.SysCancellationAccount. The SDK answer arrives in OnFunSDKResult, where success clears
 * the stored credentials, notifies EventBus subscribers and closes the screen.
 */
package com.sydevia.activity.account;

import app.ui.ErrorHandler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.LocalPasswordStore;

import utils.ActivityCounter;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.PasswordView;

import loading.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

public class CancellationAccountActivity extends BaseActivity {
    public XTitleBar titleBar;
    public BtnColorBK okButton;
    public PasswordView codeView;
    public TextView promptText;
    public int userId;
    /**
     * Where the code was sent, taken from the "code_info" extra; a value containing "@" selects
     * the email prompt, anything else the mobile prompt.
     */
    public String codeInfo;

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            codeInfo = intent.getStringExtra("code_info");
        } else {
            finish();
        }
        // Registers this activity with FunSDK; the returned id is passed with the cancellation
        // request.
        userId = FunSDK.RegUser(this);

        if (codeInfo != null && codeInfo.contains("@")) {
            promptText.setText(FunSDK.TS("Code_Send_To_Email") + codeInfo);
        } else {
            promptText.setText(FunSDK.TS("Code_Send_To_Mobile_No") + codeInfo);
        }
    }

    public final void initView() {
        titleBar = findViewById(R.id.cancel_account_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton = findViewById(R.id.cancellation_ok_btn);
        codeView = findViewById(R.id.code_view);
        promptText = findViewById(R.id.input_code_prompt);
        okButton.setOnClickListener(this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Hides the loading dialog that was shown when the request was sent, whatever the outcome.
        getLoadingDialog().dismiss();
        switch (message.what) {
            case 5075:
                // A non-negative arg1 means success; the user must acknowledge the dialog before
                // onCancelSuccess runs.
                if (message.arg1 >= 0) {
                    DialogHelper.showTipDialog(CancellationAccountActivity.this, FunSDK.TS("Cancel_Account_Success"),
                            this::onCancelSuccess);
                } else {
                    ErrorHandler.getInstance().showError(message.what, message.arg1, msgContent.str, false);
                }
                break;
        }
        return 0;
    }

    private void onCancelSuccess(View view) {
        // 清除本地保存的账号，密码
        PreferenceHelper.getInstance(this).putString("user_username", "");
        LocalPasswordStore.getInstance(this).saveAccountPassword(this, "");
        // Sends MessageEvent 3 to EventBus subscribers before this screen closes.
        EventBus.getDefault().post(new MessageEvent(3));
        finish();
    }

    @Override
    public void onViewClick(int resId) {
    }

    @Override
    protected void onDestroy() {
        FunSDK.UnRegUser(userId);
        super.onDestroy();
    }

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_cancellation_account);
        initView();
        // initView must run first, because initData writes to promptText.
        initData();
    }

    @Override
    public void onClick(View view) {
        // Ignores repeated taps on the same view.
        if (ActivityCounter.getInstance().isFastClick(view.getId()))
            return;
        if (view.getId() == R.id.cancellation_ok_btn) {
            final String code = codeView.getPassword();
            // An empty code only shows a toast and sends no request.
            if (StringUtils.isStringNULL(code)) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            } else {
                DialogHelper.showTipDialog(this, FunSDK.TS("If_Cancel_Account_Than_Delete_All_Devices"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The request is sent only after the user confirms that all
                                // devices will be deleted.
                                getLoadingDialog().show();
                                FunSDK.SysCancellationAccount(userId, code, 0);
                            }
                        });
            }
        }
    }

}
