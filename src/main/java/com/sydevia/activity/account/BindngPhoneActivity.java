/*
 * Binds a phone number or an email to the signed-in account in two steps: first request a
 * verification code, then submit the value together with that code. One input field serves both
 * cases. AppUtils.isEmail selects the email calls, and any other value takes the phone calls. For
 * phones, the country list decides whether the number is checked against a country rule and
 * prefixed with the country number. fullPhoneNumber holds the value actually sent and is shared by
 * the send step, the bind step and the sent-to label. FunSDK replies arrive in OnFunSDKResult: a
 * sent code starts a 120-second countdown, and a successful bind closes the screen.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;


import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;
import com.sydevia.widget.CountDownView;
import com.sydevia.widget.CustomPopupWindow;

import app.common.NetworkUtils;
import app.common.ToastUtil;

import convert.ByteConverter;

import country.CountryItemListener;

import app.alarm.LocalPasswordStore;

import app.common.StatusBarUtils;

import app.ui.ErrorHandler;

import java.util.List;

import transfer.TransferHelper;

import app.util.AppUtils;
import utils.PreferenceHelper;

public class BindngPhoneActivity extends BaseActivity implements CountDownView.XMCountDownListener, CountryItemListener {
    public ImageView backButton;
    public TextView titleText, okButton;
    public EditText mobileInput, captchaInput;
    public CountDownView countDownView;
    public LinearLayout titleLayout, captchaLayout;

    public TextView countryNameText, areaCodeText;

    public TransferHelper accountManager;
    public CountryCodeManager countryCodeManager;
    public XMUserInfoBean userInfo;
    public boolean isBindAccount;
    public boolean loginSuccess = false;
    public String userName, userId, mobileNumber, fullPhoneNumber;
    public CustomPopupWindow countryPopup;
    public CountryFlagBean selectedCountry;

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_binding_phone);
        initViews();
        initListeners();
        initData();
    }

    public final void initListeners() {
    }

    public final void initViews() {
        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(this::onBackClick);
        int topInset = StatusBarUtils.getStatusBarHeight(MyApplication.getContext());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        // The back button is pushed below the status bar with a top margin of the status bar
        // height plus 15dp. For example, a 24px status bar plus 30px for 15dp on a 2x screen gives
        // 54px.
        lp.topMargin = topInset + AppUtils.dp2px(this, 15);
        backButton.setLayoutParams(lp);

        titleText = findViewById(R.id.tvTitle);
        okButton = findViewById(R.id.binding_ok_btn);
        mobileInput = findViewById(R.id.binding_mobile);
        countDownView = findViewById(R.id.binding_get_captcha_btn);
        captchaInput = findViewById(R.id.binding_captcha_input);

        countryNameText = findViewById(R.id.tvCountryName);
        areaCodeText = findViewById(R.id.tvAreaCode);

        captchaLayout = findViewById(R.id.binding_captcha_view);
        titleLayout = findViewById(R.id.bindTitle);

        countDownView.setOnClickListener(this);
        countDownView.setXMCountDownListener(this);
        okButton.setOnClickListener(this);

        // The OK button starts unselected and unclickable, and it only becomes usable through
        // setOkButtonEnabled.
        setOkButtonEnabled(false);

        captchaInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                if (StringUtils.isStringNULL(str)) {
                    okButton.setSelected(false);
                } else {
                    okButton.setSelected(true);
                }
                mobileNumber = mobileInput.getText().toString().trim();
                // The final button state follows this rule: the captcha is non-empty and valid per
                // AppUtils.isVerifyCode, and the mobile field is non-empty. The rule runs only
                // when the captcha text changes, so editing just the mobile field does not update
                // the button.
                boolean ok = !StringUtils.isStringNULL(str) && AppUtils.isVerifyCode(str)
                        && !StringUtils.isStringNULL(mobileNumber);
                setOkButtonEnabled(ok);
            }
        });

        mobileInput.setHint(FunSDK.TS("TR_Input_mobile_phone_number"));
        mobileInput.setText("");
        titleLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_bind_phone).setVisibility(View.VISIBLE);
        findViewById(R.id.binding_captcha_view).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_confirm).setVisibility(View.VISIBLE);
    }

    public final void initData() {
        accountManager = TransferHelper.getInstance(this);
        accountManager.requestUserInfo();
        // Both launch flags default to false when the intent lacks them.
        isBindAccount = getIntent().getBooleanExtra("isBindAccount", false);
        loginSuccess = getIntent().getBooleanExtra("loginSuccess", false);
        // userName and userId, the latter read from LocalPasswordStore.getPassword, go into every
        // send and bind call except the global phone code request.
        userName = PreferenceHelper.getInstance(this).getString("user_username", "");
        userId = LocalPasswordStore.getInstance(this).getPassword(this);
        mobileInput.requestFocus();
        titleText.setText(FunSDK.TS("TR_UserCenter_bindPhone"));

        countryCodeManager = CountryCodeManager.getInstance(this);
        // applyCountrySelection stores the default country once the list is delivered. Until then
        // selectedCountry is null, and the phone calls take the path without a country prefix.
        countryCodeManager.loadCountryList(this::applyCountrySelection);

        userInfo = DataCenter.getInstance().getXMUserInfo();
        if (userInfo != null) {
            StringUtils.isStringNULL(userInfo.getPhone());
        }
    }

    public final void applyCountrySelection(List<CountryFlagBean> countries, CountryFlagBean selected) {
        onCountrySelected(selected);
    }

    private void onBackClick(View v) {
        finish();
    }

    public final void onCodeSent(String data) {
        countDownView.setEnabled(false);
        // The countdown button is disabled and counts down from 120. onCountDown and
        // onCountDownFinish then update its label until resetCountdown enables it again.
        countDownView.startCountDown(120);

        // The reply data fills userName only when userName is null.
        if (userName == null) {
            userName = data;
        }

        setTextById(R.id.tvSendInfo, FunSDK.TS("RegCode_Send_To") + fullPhoneNumber);
    }

    public final void setOkButtonEnabled(boolean enabled) {
        // Both flags are always set together, so the button never looks enabled while ignoring
        // taps, or the reverse.
        okButton.setSelected(enabled);
        okButton.setClickable(enabled);
    }

    private void updateCountdown(int remainingSeconds) {
        countDownView.setEnabled(false);
        countDownView.setText(remainingSeconds + FunSDK.TS("general_second"));
    }

    private void resetCountdown() {
        countDownView.setEnabled(true);
        countDownView.setText(FunSDK.TS("get_captcha"));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();
        // Every reply dismisses the loading dialog first. A negative arg1 is reported through
        // ErrorHandler, and the switch is skipped.
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // 验证码已发送
            case 5050:
            case 5054:
            case 5082:
                // The three reply codes share one handler. The payload bytes are turned into a
                // string for onCodeSent.
                String data = ByteConverter.bytesToString(msgContent.pData);
                onCodeSent(data);
                break;

            // 绑定成功
            case 5051:
            case 5055:
                // The countdown is stopped and a toast confirms the bind before the screen closes.
                countDownView.stopCountDown();
                Toast.makeText(this, FunSDK.TS("bindingSuccess"), Toast.LENGTH_SHORT).show();
                finish();
                break;

            default:
                break;
        }
        return 0;
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to the activity re-applies the captcha watcher's rule, so the button matches
        // the current fields even though no text changed.
        String str = captchaInput.getText().toString();
        if (StringUtils.isStringNULL(str)) {
            okButton.setSelected(false);
        } else {
            okButton.setSelected(true);
        }
        mobileNumber = mobileInput.getText().toString().trim();
        setOkButtonEnabled(!StringUtils.isStringNULL(str)
                && AppUtils.isVerifyCode(captchaInput.getText().toString()) && !StringUtils.isStringNULL(mobileNumber));
    }

    @Override
    public void onDestroy() {
        countDownView.stopCountDown();
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.binding_get_captcha_btn) {
            // 判断网络
            if (NetworkUtils.getNetworkType(this) == 0) {
                // A network type of 0 ends the request with this toast before any input is read.
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            mobileNumber = mobileInput.getText().toString().trim();
            if (TextUtils.isEmpty(mobileNumber)) {
                ToastUtil.showToast(FunSDK.TS("TR_Input_Phone_Num"));
                return;
            }

            // A value that looks like an email goes to the email code request. Anything else is
            // treated as a phone number and validated in sendBindingPhoneCode.
            if (AppUtils.isValidEmail(mobileNumber)) {
                sendBindingEmailCode();
            } else {
                sendBindingPhoneCode();
            }
        } else if (id == R.id.binding_ok_btn) {
            // 判断网络
            if (NetworkUtils.getNetworkType(this) == 0) {
                Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The mobile value is read again here, so a number edited after the code was sent is
            // the one that gets validated and bound.
            mobileNumber = getTextById(R.id.binding_mobile).trim();
            if (AppUtils.isEmpty(getTextById(R.id.binding_captcha_input))) {
                Toast.makeText(this, FunSDK.TS("forget_code_null"), Toast.LENGTH_SHORT).show();
                return;
            }

            if (AppUtils.isValidEmail(mobileNumber)) {
                bindEmail();
            } else {
                bindPhone();
            }
        }
    }

    // region 绑定手机

    public final void sendBindingPhoneCode() {
        // With country codes supported and a country selected, the number must match that
        // country's rule. For example, country number 44 and number 5551234 give 44:5551234, which
        // is converted by ByteConverter.encode and sent with the "bin" argument.
        if (countryCodeManager.isSupportCountryCode() && selectedCountry != null) {
            if (!AppUtils.isValidPhone(mobileNumber, selectedCountry.getPhoneNumberRule())) {
                Toast.makeText(
                        this,
                        String.format(FunSDK.TS("TR_Phone_Number_Error"), selectedCountry.getCountryNum()),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            fullPhoneNumber = String.format("%s:%s", selectedCountry.getCountryNum(), mobileNumber);
            // 发送国际手机验证码
            FunSDK.SysSendGlobalPhoneCode(getUserId(), ByteConverter.encode(fullPhoneNumber),
                    "bin", 0);
        } else {
            // Without country support or a selected country, AppUtils.isPhoneNumber is the only
            // check, and the bare number is sent with userName and userId.
            if (!AppUtils.isValidPhone(mobileNumber)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            fullPhoneNumber = mobileNumber;
            // 发送验证码
            FunSDK.SysSendBindingPhoneCode(getUserId(), fullPhoneNumber, userName, userId, 0);
        }
        // The non-cancelable loading dialog is shown only after a request has gone out. Each
        // validation failure returns before this point, so no dialog waits for a reply that was
        // never requested.
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    public final void bindPhone() {
        String captcha = captchaInput.getText().toString().trim();
        // 国家列表有手机号来源, 按国家规则校验并带上国家区号.
        if (countryCodeManager.isSupportCountryCode() && selectedCountry != null) {
            // The number is validated again by the same rules used when the code was sent, and
            // fullPhoneNumber is rebuilt from the current field instead of being reused.
            if (!AppUtils.isValidPhone(mobileNumber, selectedCountry.getPhoneNumberRule())) {
                Toast.makeText(
                        this,
                        String.format(FunSDK.TS("TR_Phone_Number_Error"), selectedCountry.getCountryNum()),
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            fullPhoneNumber = String.format("%s:%s", selectedCountry.getCountryNum(), mobileNumber);
            FunSDK.SysBindingPhone(getUserId(), userName, userId, ByteConverter.encode(fullPhoneNumber),
                    captcha, 0);
        } else {
            if (!AppUtils.isValidPhone(mobileNumber)) {
                Toast.makeText(this, FunSDK.TS("TR_Input_Correct_Phone_Num"), Toast.LENGTH_SHORT).show();
                return;
            }
            fullPhoneNumber = mobileNumber;
            // This path passes the number without ByteConverter conversion, unlike the
            // country-prefixed path.
            FunSDK.SysBindingPhone(getUserId(), userName, userId, fullPhoneNumber, captcha, 0);
        }
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    // endregion

    // region 绑定邮箱
    public final void sendBindingEmailCode() {
        // Emails get no format check beyond AppUtils.isEmail in onViewClick, and they are sent
        // unchanged.
        fullPhoneNumber = mobileNumber;
        FunSDK.SysSendBindingEmailCode(getUserId(), fullPhoneNumber, userName, userId, 0);
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
    }

    public final void bindEmail() {
        fullPhoneNumber = mobileNumber;
        String captcha = captchaInput.getText().toString().trim();
        FunSDK.SysBindingEmail(getUserId(), userName, userId, fullPhoneNumber, captcha, 0);
        getLoadingDialog().show();
        getLoadingDialog().setCancelable(false);
        // The phone path stops the countdown only on a success reply, but the email bind stops it
        // as soon as the request is sent.
        countDownView.stopCountDown();
    }

    // endregion

    @Override
    public void onCountDown(final int remainingSeconds) {
        // Posting to the main looper keeps the label updates on the UI thread, whatever thread
        // delivers the countdown callback.
        new Handler(Looper.getMainLooper()).post(() -> updateCountdown(remainingSeconds));
    }

    @Override
    public void onCountDownFinish() {
        new Handler(Looper.getMainLooper()).post(this::resetCountdown);
    }

    @Override
    public void onCountDownStart() {
    }

    @Override
    public void onCountrySelected(CountryFlagBean bean) {
        if (bean == null) return;
        // Only the stored country changes; this method updates no label on the screen.
        selectedCountry = bean;
    }

    @Override
    public void onDismissCountryList() {
        countryPopup.dismiss();
    }

}
