/*
 * Second step of a phone registration: the code sent by SMS to "areaCode:username" is entered
 * here and the account is registered with the password typed on the register screen. Success
 * returns to the login page with the new account filled in.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.register.viewmodel.RegisterViewModel;
import com.sydevia.widget.PasswordInputView;

import loading.LoadingDialog;

/**
 * Reads username, password and areaCode from the intent and drives a RegisterViewModel through its
 * LiveData. A countdown gates the resend link, and codeSent restarts the countdown. errorMessage
 * and loading feed the error text and the loading dialog, and registerDone opens the login page.
 * The code is submitted when the code view reports an entry or when Next is tapped. Both paths go
 * through register, which checks the length before calling registerByPhone.
 */
public class RegisterPhoneCodeActivity extends AppCompatActivity {
    public RegisterViewModel viewModel;
    public String username;
    public String password;
    public String areaCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone_code);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        areaCode = getIntent().getStringExtra("areaCode");
        viewModel = new ViewModelProvider(this).get(RegisterViewModel.class);
        // Type 0 is set here, since this screen only registers; the e-mail link screen takes the
        // type from its linkType extra.
        viewModel.getRegisterType().setValue(0);

        ((TextView) findViewById(R.id.tvVerifyHint)).setText(FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username);
        PasswordInputView codeView = findViewById(R.id.passwordInputView);
        TextView resend = findViewById(R.id.tvResend);
        TextView error = findViewById(R.id.tvErrorMsg);
        viewModel.getCountdown().observe(this, num -> {
            // The link counts as active only at zero, and the click handler below reads that
            // selected state. For example, 42 shows "42S " before the resend text and stays
            // unselected, while 0 shows the text alone and is selected.
            resend.setSelected(num != null && num == 0);
            resend.setText(num != null && num == 0 ? FunSDK.TS("TR_REGISTER_Resend_Code")
                    : num + "S " + FunSDK.TS("TR_REGISTER_Resend_Code"));
        });
        // Starts counting when the screen opens, so resend stays inactive until the count reaches
        // zero.
        viewModel.startCountdown();
        resend.setOnClickListener(v -> {
            if (v.isSelected()) {
                // Taps are ignored while the countdown runs. When codeSent later turns true, the
                // observer below restarts the countdown.
                viewModel.sendPhoneCode(username, areaCode, "re");
            }
        });
        viewModel.getCodeSent().observe(this, sent -> {
            if (Boolean.TRUE.equals(sent)) {
                viewModel.startCountdown();
            }
        });
        viewModel.getErrorMessage().observe(this, error::setText);
        viewModel.getLoading().observe(this, busy -> { // busy over this screen, so that an answer's error dialog shows here too
            if (Boolean.TRUE.equals(busy)) {
                LoadingDialog.getInstance(this).show();
            } else {
                LoadingDialog.getInstance(this).dismiss();
            }
        });
        // Both entry paths share register, so a code reported by the view gets the same length
        // check as one sent by Next.
        codeView.setPasswordListener(code -> register(code));
        findViewById(R.id.btnNext).setOnClickListener(v -> register(codeView.getPassword()));
        viewModel.getRegisterDone().observe(this, done -> {
            if (Boolean.TRUE.equals(done)) {
                Intent intent = new Intent(this, LoginPageActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a login page already on the stack and drops the
                // screens above it; finish then closes this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                startActivity(intent);
                finish();
            }
        });
    }

    public final void register(String code) {
        // A null or empty code, or one shorter than CODE_LENGTH, stops here with a toast and sends
        // no request.
        if (TextUtils.isEmpty(code) || code.length() < PasswordInputView.CODE_LENGTH) {
            Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Without an areaCode extra the bare username is sent; with areaCode 44 and username
        // 7700900000 the account is "44:7700900000".
        viewModel.registerByPhone(areaCode != null ? areaCode + ":" + username : username, code, password);
    }
}
