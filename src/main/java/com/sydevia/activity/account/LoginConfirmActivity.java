/*
 * Asks the user to approve a QR-code login on another device. The launching intent must carry both
 * "loginOs" and "code"; without either, the screen shows a toast and closes. The OS string picks
 * an icon and a label, and Login hands the code to QrLoginHelper together with a
 * LoginResultListener that closes this screen.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.alarm.QrLoginHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

public class LoginConfirmActivity extends BaseActivity {
    public final String TAG = "LoginConfirmActivity";
    public int osIndex;

    public ImageView iconView;
    public TextView descText;
    public BtnColorBK loginButton;
    public Button cancelButton;
    /**
     * iconRes and osNames are parallel arrays indexed by osIndex: 0 mobile, 1 PC, 2 TV. Keep both
     * in the same order.
     */
    public int[] iconRes = new int[]{R.drawable.qrcode_confire_mobile,
            R.drawable.qrcode_confire_pc, R.drawable.qrcode_confire_tv};
    /**
     * The labels are translated when the activity instance is constructed.
     */
    public String[] osNames = new String[]{FunSDK.TS("qrcode_confire_mobile"),
            FunSDK.TS("qrcode_confire_pc"), FunSDK.TS("qrcode_confire_tv")};
    public String code = "";

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_login_confirm);
        iconView = findViewById(R.id.iv_qrcode_icon);
        descText = findViewById(R.id.tv_icon_desc);
        loginButton = findViewById(R.id.btn_login);
        cancelButton = findViewById(R.id.btn_concel);
        XTitleBar titleBar = findViewById(R.id.device_title);

        Intent intent = getIntent();
        String loginOs = "";
        // The return statements skip all view setup once finish has been called.
        if (intent != null && !TextUtils.isEmpty((loginOs = intent.getStringExtra("loginOs")))) {
            if (TextUtils.isEmpty(code = intent.getStringExtra("code"))) {
                Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } else {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Any value not listed falls back to mobile. For example, "win" gives 1 (PC), "aTV" gives
        // 2 (TV) and "android" stays 0.
        osIndex = 0;
        switch (loginOs) {
            case "iTV":
            case "aTV":
                osIndex = 2;
                break;

            case "macOS":
            case "win":
                osIndex = 1;
                break;
        }
        iconView.setImageResource(iconRes[osIndex]);
        descText.setText(FunSDK.TS("authorize_login_with_current_account") + osNames[osIndex]);
        loginButton.setOnClickListener(view -> onLoginClick(view));
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(view -> onCancelClick(view));
    }

    private void onLoginClick(View view) {
        // The code from the intent is what gets authorized; the listener decides when this screen
        // closes.
        QrLoginHelper.getInstance().loginWithQrCode(LoginConfirmActivity.this, code, new LoginResultListener(LoginConfirmActivity.this));
    }

    private void onCancelClick(View view) {
        finish();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int i) {
    }
}
