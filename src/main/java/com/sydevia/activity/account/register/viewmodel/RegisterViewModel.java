/*
 * Drives the account registration and password-reset screens: it validates the user's input, sends
 * FunSDK requests and publishes every outcome through LiveData fields that the screen observes.
 * Most requests first set loading, then call FunSDK with funSdkHandle, and the reply arrives in
 * OnFunSDKResult, which switches on message.what and updates the matching LiveData. Email
 * activation is checked by polling: a negative reply to the activation check posts checkRunnable
 * again after two seconds, and the loop ends on a positive reply or in onCleared. registerType
 * selects the branch throughout, and only the value 0 counts as registration. loadCountries fills
 * countryList and picks the starting country from the preference cache, the server's default entry
 * or the CountryManager default.
 */
package com.sydevia.activity.account.register.viewmodel;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LifecycleOwner;

import app.ui.ErrorHandler;

import app.util.AppUtils;
import utils.PreferenceHelper;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.EmailResult;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import base.ViewModelBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;

import convert.ByteConverter;

import app.common.CountryManager;
import app.common.IdGenerator;
import app.common.NetworkUtils;
import app.common.PasswordUtils;
import app.common.ToastUtil;

import io.reactivex.schedulers.Schedulers;

import app.net.ApiService;
import app.net.IntegralMallClient;
import app.net.RequestSigner;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

import io.reactivex.disposables.Disposable;

public final class RegisterViewModel extends ViewModelBase implements IFunSDKResult {

    public static final Companion Companion = new Companion();
    /**
     * Set to true before each request and country load; reset at the start of every OnFunSDKResult
     * and in the country request's onComplete.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    /**
     * Holds a translated text for the form; validators write an empty string when the input
     * passes.
     */
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> tipVisible = new MutableLiveData<>();
    public final MutableLiveData<Boolean> passwordInvalid = new MutableLiveData<>();
    public final MutableLiveData<Boolean> passwordMismatch = new MutableLiveData<>();
    /**
     * Set true for reply codes 5082 and 5041 and false after any reported failure.
     */
    public final MutableLiveData<Boolean> verifyRequired = new MutableLiveData<>();
    public final MutableLiveData<Boolean> codeSent = new MutableLiveData<>();// 验证码发送成功
    public final MutableLiveData<Boolean> resetCodeSent = new MutableLiveData<>();// 重置密码 验证码发送成功
    /**
     * Filled from replies 5097 and 5201 and passed as the account to both activation checks.
     */
    public final MutableLiveData<String> userId = new MutableLiveData<>();
    /**
     * Remaining seconds of the resend countdown; 0 whenever it is stopped.
     */
    public final MutableLiveData<Long> countdown = new MutableLiveData<>();
    public final MutableLiveData<Boolean> registerDone = new MutableLiveData<>();
    public final MutableLiveData<Boolean> countryLoaded = new MutableLiveData<>();
    public final MutableLiveData<Boolean> passwordVisible = new MutableLiveData<>();

    /**
     * Every check here tests only for 0, so null or any other value follows the forgot-password
     * path.
     */
    public final MutableLiveData<Integer> registerType = new MutableLiveData<>();// 0=注册账号（包含邮箱和手机） 1=忘记密码
    /**
     * Countdown length in ticks of the timer in startCountdown.
     */
    public final long countdownTotal = 120L;
    /**
     * Replaced as a whole when a country load returns data; left unchanged otherwise.
     */
    public final List<PhoneLocalResp> countryList = new ArrayList<>();
    /**
     * This class only reads it: isPhoneAccount and the validators take the phone head and rule
     * from it.
     */
    public final MutableLiveData<PhoneLocalResp> selectedCountry = new MutableLiveData<>();
    public final MutableLiveData<CountryItem> selectedCountryItem = new MutableLiveData<>();

    public final List<PhoneLocalResp> getCountryList() {
        return countryList;
    }

    public final MutableLiveData<String> getUserId() {
        return userId;
    }

    public final MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public final MutableLiveData<Boolean> getResetCodeSent() {
        return resetCodeSent;
    }

    public final MutableLiveData<Integer> getRegisterType() {
        return registerType;
    }

    public final MutableLiveData<Boolean> getLoading() {
        return loading;
    }

    public final MutableLiveData<Boolean> getTipVisible() {
        return tipVisible;
    }

    public final MutableLiveData<Boolean> getPasswordInvalid() {
        return passwordInvalid;
    }

    public final MutableLiveData<Boolean> getPasswordMismatch() {
        return passwordMismatch;
    }

    public final MutableLiveData<Boolean> getVerifyRequired() {
        return verifyRequired;
    }

    public final MutableLiveData<Boolean> getRegisterDone() {
        return registerDone;
    }

    public final MutableLiveData<PhoneLocalResp> getSelectedCountry() {
        return selectedCountry;
    }

    public final MutableLiveData<CountryItem> getSelectedCountryItem() {
        return selectedCountryItem;
    }

    // ================= 基础 =================
    public int funSdkHandle;
    /**
     * Subscription of the running countdown, kept so stopCountdown can dispose it.
     */
    public Disposable disposable;
    /**
     * Runs the delayed activation checks on the looper of the thread that built this view model.
     */
    public final Handler handler;

    /**
     * GetId registers this object as the FunSDK result listener, and the returned handle goes with
     * every request so that replies reach OnFunSDKResult.
     */
    public RegisterViewModel() {
        super();
        funSdkHandle = FunSDK.GetId(funSdkHandle, this);
        Looper looper = Looper.myLooper();
        handler = new Handler(looper);
    }

    public final MutableLiveData<Boolean> getPasswordVisible() {
        return passwordVisible;
    }

    /**
     * A completed verification code asks the screen to submit the new password, as a checked
     * code (5041) does.
     */
    public final void triggerSubmit() {
        verifyRequired.setValue(true);
    }

    public final MutableLiveData<Boolean> getCodeSent() {
        return codeSent;
    }

    public final MutableLiveData<Long> getCountdown() {
        return countdown;
    }

    /**
     * Kept as one instance so removeCallbacks can cancel the pending check before a new one is
     * posted.
     */
    public final Runnable checkRunnable = () -> {
        checkUserActivated();
    };


    // ================= 倒计时 =================
    public final void startCountdown() {
        // Stopping first means a restart never leaves two subscriptions updating countdown.
        stopCountdown();

        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // Each emitted value counts elapsed ticks: at 30 the screen shows 120 - 30 =
                    // 90, and at 120 the subscription is disposed and the last value written is 0.
                    if (it != null && it == countdownTotal) {
                        stopCountdown();
                    }
                    countdown.setValue(countdownTotal - it);
                });
    }


    /**
     * Works when nothing is running too; then it only resets countdown to 0.
     */
    public final void stopCountdown() {
        if (disposable != null) {
            disposable.dispose();
        }
        countdown.setValue(0L);
    }

    @Override
    public void onCleared() {
        // Stops the countdown and drops any pending activation check so neither fires after the
        // view model is gone.
        super.onCleared();
        stopCountdown();
        handler.removeCallbacks(checkRunnable);
        FunSDK.UnRegUser(funSdkHandle);
    }

    // ================= 输入校验 =================
    public final boolean isValidPasswordInput(EditText et) {
        // Reads the field's current text and applies the same password rule used by register and
        // resetPassword.
        String pwd = et.getText().toString();
        return PasswordUtils.checkPasswordAndShowTip(null, pwd, false);
    }

    public final void setPasswordTextColor(EditText et) {
        // Gray color resource while the text passes the password rule, red otherwise.
        int color = PasswordUtils.checkPasswordAndShowTip(null, et.getText().toString(), false)
                ? et.getContext().getResources().getColor(R.color.color_8A8A8A)
                : Color.RED;
        et.setTextColor(color);
    }

    // ================= 验证逻辑 =================
    public final void checkUserActivated() {
        // Logs the current userId, then asks FunSDK whether the account is activated; the reply
        // comes back as code 5099 or 5202.
        new EventLogBuilder(TrackEvent.REGISTER_EMAIL_SEND).addParam("email_link_args", this.userId.getValue()).send();
        Integer value = registerType.getValue();
        // Null or non-zero registerType checks the reset-password activation; only 0 checks the
        // registration.
        if (value == null || value != 0) {
            FunSDK.SysCheckResetPasswordIsActivated(funSdkHandle, userId.getValue(), 0);
        } else {
            FunSDK.SysCheckUserIsActivated(funSdkHandle, userId.getValue(), 0);
        }
    }


    // ================= 注册请求 =================
    public final void registerByPhone(
            String accountName,
            String code,
            String pwd
    ) {
        // Loading stays on until OnFunSDKResult receives the reply.
        loading.setValue(true);
        new EventLogBuilder(TrackEvent.REGISTER_BY_PHONE)
                .addParam("accountName", accountName)
                .addParam("code", code)
                .send();

        // The account name is passed through ByteConverter.encode, while password and code go as
        // plain strings.
        FunSDK.SysRegUserToXM(
                funSdkHandle,
                "",
                pwd,
                code,
                ByteConverter.encode(accountName),
                0
        );
    }

    public final void registerByEmail(
            String email,
            String pwd
    ) {
        loading.setValue(true);
        new EventLogBuilder(TrackEvent.REGISTER_BY_EMAIL_VF_CODE)
                .addParam("email", email)
                .send();

        // The same email call serves both modes: 0 sends the registration link with the password,
        // and any other value sends the reset link and ignores pwd.
        Integer value = registerType.getValue();
        if (value != null && value == 0) {
            // 注册：发送激活邮件
            FunSDK.SysSendEmailLinkToRegisterUser(funSdkHandle, email, pwd, 0);
        } else {
            // 忘记密码：FunSDK 发送重置密码邮件
            FunSDK.SysSendEmailLinkToResetPassword(funSdkHandle, email, 0);
        }
    }

    public final void sendPhoneCode(String account, String countryCode, String type) {
        // 构造前缀，格式为 区号:号码
        String fullPhone;
        if (countryCode != null) {
            // With country code "86" and account "12345" the result is "86:12345"; without a
            // country code the bare account is sent.
            String format = String.format("%s:%s", Arrays.copyOf(new Object[]{countryCode, account}, 2));
            fullPhone = format;
        } else {
            fullPhone = String.valueOf(account);
        }

        loading.setValue(true);

        // The type string is logged as given, for example "re" from register or "fp" from
        // requestVerifyCode.
        new EventLogBuilder(TrackEvent.REGISTER_BY_PHONE_VF_CODE).addParam("phoneNum", fullPhone).addParam("type", type).send();

        // The combined number is encoded before the call, like the account in registerByPhone.
        FunSDK.SysSendGlobalPhoneCode(
                funSdkHandle,
                ByteConverter.encode(fullPhone),
                type,
                0
        );
    }

    // ================= FunSDK 回调 =================
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Cleared first because every request in this class ends here, whether it succeeded or
        // failed.
        loading.setValue(false);

        // A negative arg1 marks a failed request; the method returns right after handling it.
        if (message.arg1 < 0) {
            // For every code except the two activation checks, the error is shown, the verify
            // state and message are reset and the failure is logged.
            if (message.what != 5099 && message.what != 5202) {
                // 失败 → 统一错误弹窗
                ErrorHandler.getInstance().showError(
                        message.what,
                        message.arg1,
                        msgContent.str,
                        false
                );
                verifyRequired.setValue(false);
                errorMessage.setValue("");

                new EventLogBuilder(TrackEvent.REGISTER_SUBMIT_ERROR)
                        .addParam("error_code_str", "" + message.arg1)
                        .addParam("request_code", "" + message.what)
                        .send();
            } else {
                // 尚未激活，稍后再次检查
                handler.removeCallbacks(checkRunnable);
                // An activation check that fails is retried every 2000 ms; removing first keeps at
                // most one check pending, and the loop continues until a success reply or
                // onCleared.
                handler.postDelayed(checkRunnable, 2000L);
            }
            // Always returns 0, on failure and success alike.
            return 0;
        }
        switch (message.what) {
            // Codes 5011 and 5042 show the success toast and finish the flow.
            case 5011:
            case 5042:
                ToastUtil.showToast(FunSDK.TS("Register_Success"));
                registerDone.setValue(true);
                break;
            case 5097:
            case 5201: {
                // In registration mode the reply text is the user id itself; otherwise it is JSON
                // parsed into EmailResult.
                Integer value = registerType.getValue();
                if (value != null && value == 0) {
                    userId.setValue(msgContent.str);
                } else {
                    // Any exception, including a null parse result from empty text, is caught and
                    // leaves userId unchanged.
                    try {
                        EmailResult emailResult = new Gson().fromJson(msgContent.str, EmailResult.class);
                        userId.setValue(emailResult.getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Codes 5082 and 5041 only raise verifyRequired; the screen decides what follows.
            case 5082:
            case 5041:
                verifyRequired.setValue(true);
                break;
            // 5015 and 5016 each set their own flag, so the screen can tell the two code-send
            // replies apart.
            case 5015:
                codeSent.setValue(true);
                break;
            case 5016:
                resetCodeSent.setValue(true);
                break;
            case 5099:
            case 5202: {
                // A successful activation check ends polling, shows the toast for the current mode
                // and finishes the flow.
                handler.removeCallbacks(checkRunnable);
                Integer value = this.registerType.getValue();
                if (value == null || value != 0) {
                    ToastUtil.showToast(FunSDK.TS("Reset_S"));
                } else {
                    ToastUtil.showToast(FunSDK.TS("Register_Success"));
                }
                registerDone.setValue(true);
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * 加载国家列表
     */
    public final void loadCountries(BaseActivity activity) {
        // Each load uses a new nonce and a signature derived from it, sent together with the app
        // key.
        ApiService apiService = IntegralMallClient.createService(ApiService.class);
        String nonce = IdGenerator.generateId();
        String appKey = AppUtils.getAppKey();
        String sign = RequestSigner.sign(nonce);

        Call<BaseResponse<List<PhoneLocalResp>>> call = apiService.getCountries(sign, nonce, appKey);
        loading.setValue(true);
        LifecycleOwner lifecycleOwner = activity;
        RequestCallBack<BaseResponse<List<PhoneLocalResp>>> callBack = new RequestCallBack<BaseResponse<List<PhoneLocalResp>>>(lifecycleOwner) {
            @Override
            public void onSuccess(Response<BaseResponse<List<PhoneLocalResp>>> apiResponse) {
                // data stays null when the response or its body is missing, and the null is
                // carried into countryLoaded below.
                List<PhoneLocalResp> data = null;
                if (apiResponse != null) {
                    BaseResponse<List<PhoneLocalResp>> baseResponse = apiResponse.body();
                    if (baseResponse != null) {
                        data = baseResponse.getData();
                    }
                }

                // Only a non-null list replaces countryList, so a failed parse keeps the previous
                // entries.
                // It is filled before the country is chosen: the screens' observers look the
                // chosen country up in it.
                if (data != null) {
                    countryList.clear();
                    countryList.addAll(data);
                }
                // 尝试从 SP 中读取缓存的国家信息
                CountryItem cached = getCachedCountry();
                // A cached country takes priority over anything the server marks as default.
                if (cached == null) {
                    // 没有缓存，使用接口返回的默认国家
                    boolean hasDefault = false;
                    if (data != null) {
                        // The loop does not break, so when several entries are marked def the last
                        // one wins.
                        for (PhoneLocalResp resp : data) {
                            if (resp.def) {
                                CountryItem validated = CountryManager.companion.fromPhoneLocal(resp);
                                selectedCountryItem.setValue(validated);
                                hasDefault = true;
                            }
                        }
                    }
                    // Without a cached country or a marked default, the CountryManager default is
                    // used.
                    if (!hasDefault) {
                        MutableLiveData<CountryItem> liveData = selectedCountryItem;
                        if (liveData != null) {
                            liveData.setValue(CountryManager.companion.getCurrentCountry());
                        }
                    }
                } else {
                    // 有缓存，使用缓存的值（已做过校验清理）
                    selectedCountryItem.setValue(cached);
                }
                // true for a non-empty list, false for an empty one, null when no data came back.
                countryLoaded.setValue(data != null ? Boolean.valueOf(!data.isEmpty()) : null);
            }

            @Override
            public void onError(String errorMsg, int code) {
            }

            // onFailure does nothing, so clearing loading here is the only cleanup on both paths.
            @Override
            public void onFinish() {
                super.onFinish();
                loading.setValue(false);
            }
        };
        call.enqueue(callBack);
    }

    public final MutableLiveData<Boolean> getCountryLoaded() {
        return countryLoaded;
    }

    /**
     * 是否是手机号账号
     */
    public final boolean isPhoneAccount(String account) {
        // All three conditions must hold: countries loaded, the account made only of digits and a
        // non-empty head on the selected country; for example "12345" qualifies only after a
        // successful country load, and any other input is treated as email.
        return Boolean.TRUE.equals(this.countryLoaded.getValue())
                && PasswordUtils.isDigitsOnly(account)
                && !TextUtils.isEmpty(this.selectedCountry.getValue() != null ? this.selectedCountry.getValue().head : null);
    }

    public final CountryItem getCachedCountry() {
        try {
            // Reads the country saved under "RegisterCountryItem" and lets CountryManager check
            // it; any exception gives null, which makes loadCountries fall back.
            String json = PreferenceHelper.getInstance(MyApplication.getInstance()).getString("RegisterCountryItem", "");
            Gson gson = new Gson();
            CountryItem countryItem = gson.fromJson(json, CountryItem.class);
            return CountryManager.companion.fillCountryName(countryItem);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null is rejected outright; phone accounts are checked against the selected country's rule
     * text, which may be null, and all others as email.
     */
    public final boolean isValidAccount(String account) {
        if (account == null) {
            return false;
        } else if (isPhoneAccount(account)) {
            PhoneLocalResp pn = selectedCountry.getValue();
            String rule = pn != null && pn.rule != null ? pn.rule.toString() : null;
            return AppUtils.isValidPhone(account, rule);
        } else {
            return AppUtils.isValidEmail(account);
        }
    }

    /**
     * Writes an error text for empty, bad phone or bad email input; valid input clears it through
     * postValue, which delivers later on the main thread.
     */
    public final void checkAccountInput(String account) {
        if (StringUtils.isStringNULL(account)) {
            errorMessage.setValue(FunSDK.TS("fill_Info"));
        } else {
            if (isPhoneAccount(account)) {
                PhoneLocalResp pn = selectedCountry.getValue();
                String rule = pn != null && pn.rule != null ? pn.rule.toString() : null;
                if (!AppUtils.isValidPhone(account, rule)) {
                    MutableLiveData<String> liveData = errorMessage;
                    String tsStr = FunSDK.TS("TR_Phone_Number_Error");
                    Object[] objArr = new Object[1];
                    PhoneLocalResp selected = selectedCountry.getValue();
                    objArr[0] = selected != null ? selected.head : null;
                    String formattedStr = String.format(tsStr, Arrays.copyOf(objArr, 1));
                    liveData.setValue(formattedStr);
                } else {
                    errorMessage.postValue("");
                }
            } else if (!AppUtils.isValidEmail(account)) {
                errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
            } else {
                errorMessage.postValue("");
            }
        }

    }

    public final void requestVerifyCode(BaseActivity activity, String userName) {
        int networkType = NetworkUtils.getNetworkType(activity);
        boolean isRegByPhone = false;
        // A network type of 0 shows the net_disabled dialog and sends nothing.
        if (networkType == 0) {
            DialogHelper.showErrorDialog(activity, FunSDK.TS("net_disabled"), false);
        } else if (StringUtils.isStringNULL(userName)) {
            errorMessage.setValue(FunSDK.TS("fill_Info"));
        } else {
            if (isPhoneAccount(userName)) {
                PhoneLocalResp pn = selectedCountry.getValue();
                String rule = null;
                String str = pn != null && pn.rule != null ? pn.rule.toString() : null;
                if (!AppUtils.isValidPhone(userName, str)) {
                    MutableLiveData<String> liveData = errorMessage;
                    String tsStr = FunSDK.TS("TR_Phone_Number_Error");
                    Object[] objArr = new Object[1];
                    PhoneLocalResp selected = selectedCountry.getValue();
                    if (selected != null) {
                        rule = selected.head;
                    }
                    objArr[0] = rule;
                    String formattedStr = String.format(tsStr, Arrays.copyOf(objArr, 1));
                    liveData.setValue(formattedStr);
                    return;
                }
                isRegByPhone = true;
            } else if (!AppUtils.isValidEmail(userName)) {
                errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
                return;
            }
            // Phone accounts request a code with type "fp"; email accounts go to registerByEmail
            // with an empty password, whose branch depends on registerType.
            if (isRegByPhone) {
                PhoneLocalResp pn2 = selectedCountry.getValue();
                sendPhoneCode(userName, pn2 != null ? pn2.head : null, "fp");
            } else {
                registerByEmail(userName, "");
            }
        }
    }

    public final void resetPassword(BaseActivity activity, String userName, String code, String password, String passwordConfirm) {
        // Checks run in this order and stop at the first failure; a password mismatch also raises
        // passwordMismatch.
        if (TextUtils.isEmpty(code)) {
            errorMessage.postValue(FunSDK.TS("EE_ACCOUNT_VERIFICATION_CODE_IS_EMPTY"));
        } else if (StringUtils.isStringNULL(password)) {
            errorMessage.postValue(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
        } else if (!StringUtils.contrast(password, passwordConfirm)) {
            errorMessage.postValue(FunSDK.TS("pass_notsame"));
            passwordMismatch.setValue(true);
        } else if (!PasswordUtils.checkPasswordAndShowTip(null, password, false)) {
            passwordInvalid.setValue(true);
        } else {
            errorMessage.setValue("");
            loading.setValue(true);
            // Only the encoded user name and the new password are sent; code is checked here for
            // emptiness only.
            FunSDK.ResetPwdXM(funSdkHandle, ByteConverter.encode(userName), password, 0);
        }

    }

    public final void register(BaseActivity activity, String userName, String password, String passwordConfirm) {
        boolean isRegByPhone;
        if (StringUtils.isStringNULL(userName)) {
            errorMessage.setValue(FunSDK.TS("fill_Info"));
            return;
        } else {
            if (isPhoneAccount(userName)) {
                PhoneLocalResp pn = selectedCountry.getValue();
                String rule = null;
                String str = pn != null && pn.rule != null ? pn.rule.toString() : null;
                if (!AppUtils.isValidPhone(userName, str)) {
                    MutableLiveData<String> liveData = errorMessage;
                    String tsStr = FunSDK.TS("TR_Phone_Number_Error");
                    Object[] objArr = new Object[1];
                    PhoneLocalResp selected = selectedCountry.getValue();
                    if (selected != null) {
                        rule = selected.head;
                    }
                    objArr[0] = rule;
                    String formattedStr = String.format(tsStr, Arrays.copyOf(objArr, 1));
                    liveData.setValue(formattedStr);
                    return; // 手机号错误，中断
                }
                isRegByPhone = true;
            } else if (!AppUtils.isValidEmail(userName)) {
                errorMessage.setValue(FunSDK.TS("TR_Input_Correct_Email"));
                return; // 邮箱错误，中断
            } else {
                isRegByPhone = false;
            }
        }
        // Account checks are already done; these password checks add one rule that resetPassword
        // lacks: the password may not equal the user name.
        if (StringUtils.isStringNULL(password)) {
            errorMessage.setValue(FunSDK.TS("EE_ACCOUNT_PASSWORD_IS_EMPTY"));
        } else if (!StringUtils.contrast(password, passwordConfirm)) {
            errorMessage.setValue(FunSDK.TS("pass_notsame"));
            passwordMismatch.setValue(true);
        } else if (!PasswordUtils.checkPasswordAndShowTip(null, password, false)) {
            passwordInvalid.setValue(true);
        } else if (StringUtils.contrast(userName, password)) {
            errorMessage.setValue(FunSDK.TS("pwd_same_username"));
            passwordMismatch.setValue(true);
        } else {
            if (isRegByPhone) {
                PhoneLocalResp pn2 = selectedCountry.getValue();
                // Passing mask 4 makes the helper supply the default type "re".
                sendPhoneCode$default(this, userName, pn2 != null ? pn2.head : null, null, 4, null);
            } else {
                registerByEmail(userName, password);
            }
        }

    }

    /**
     * Bit 4 of i marks the third argument as omitted and replaces it with "re"; with the bit
     * clear, str3 is passed through unchanged.
     */
    public static void sendPhoneCode$default(RegisterViewModel registerViewModel, String str, String str2, String str3, int i, Object obj) {
        if ((i & 4) != 0) {
            str3 = "re";
        }
        registerViewModel.sendPhoneCode(str, str2, str3);
    }

    public final void checkResetCode(String format, String code) {
        // Codes shorter than six characters are rejected before any request, so "12345" only sets
        // the input_code message.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            errorMessage.setValue(FunSDK.TS("input_code"));
            return;
        }
        loading.setValue(true);
        FunSDK.CheckResetCodeXM(funSdkHandle, ByteConverter.encode(format), code, 0);
    }

    public static final class Companion {
    }

}
