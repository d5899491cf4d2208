/*
 * Drives the phone-code verification step of a device transfer: the screen shows the account's
 * phone number from a TransferHelper, lets the user request a code and type it, then asks
 * TalneLioViewModel to check it. User actions call the view model, and results come back
 * through LiveData observers registered in setupListeners, which update the captcha button, the
 * error tip and the next button. initViews runs initData before setupListeners. The loading dialog
 * shown in initData is dismissed when the helper reports user info or when the busy state turns
 * false. A successful check opens DevTransInputReceiverAccountActivity and finishes this screen.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;

import app.ui.ErrorHandler;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.viewmodel.TalneLioViewModel;
import com.sydevia.widget.CountDownView;
import com.sydevia.widget.SimpleTextWatcher;

import base.BaseActivity;

import loading.LoadingDialog;

import app.view.binding.DevTransVerifyAccountBinding;

import kotlin.text.StringsKt;

import app.common.NetworkUtils;
import app.common.ToastUtil;

import app.callback.ActionListener;

import transfer.TransferHelper;

public final class DevTransVerifyAccountActivity extends BaseActivity<DevTransVerifyAccountBinding, TalneLioViewModel> {
    /**
     * Created in initData; its user-info callback fills userInfo and the phone label.
     */
    public TransferHelper accountChecker;
    /**
     * First read from DataCenter, then overwritten by whatever bean the helper later delivers,
     * null included.
     */
    public XMUserInfoBean userInfo;
    /**
     * Countdown callbacks post through this handler, so button changes run on the main thread
     * whichever thread delivers them.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DevTransVerifyAccountActivity() {
        // BaseActivity receives the binding inflater and the view model class; getBinding and
        // getViewModel below depend on them.
        super(ViewBindingInflater.INSTANCE, TalneLioViewModel.class);
    }

    @Override
    public void initContent() {
        // Order matters here: initData starts the helper and attaches the text watcher before the
        // click handlers and observers are wired.
        initData();
        setupListeners();
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    public final void initData() {
        // Shown before the helper starts; onUserInfoLoaded or a false busy value dismisses it.
        LoadingDialog.getInstance(DevTransVerifyAccountActivity.this).show();
        this.userInfo = DataCenter.getInstance().getXMUserInfo();
        this.accountChecker = TransferHelper.getInstance(this);
        TransferHelper transferHelper = this.accountChecker;
        if (transferHelper != null) {
            transferHelper.requestUserInfo();
        }
        TransferHelper transferHelper2 = this.accountChecker;
        if (transferHelper2 != null) {
            // The bean passed here, even when null, replaces userInfo in onUserInfoLoaded.
            transferHelper2.setUserInfoCallback(bean -> {
                onUserInfoLoaded(this, bean);
            });
        }
        getBinding().etInputCode.addTextChangedListener(new SimpleTextWatcher() {
            @Override // com.sydevia.widget.SimpleTextWatcher, android.text.TextWatcher
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // Next is enabled only when the trimmed text is non-empty and passes
                // AppUtils.isVerifyCode; for example, input of only spaces trims to empty and
                // gives false.
                Boolean valueOf = Boolean.valueOf(!TextUtils.isEmpty(StringsKt.trim(String.valueOf(editable)).toString()) && AppUtils.isVerifyCode(StringsKt.trim(String.valueOf(editable)).toString()));
                DevTransVerifyAccountActivity.this.refreshNextButton(valueOf);
                // Emptying the field also clears an earlier error: the tip is hidden and the text
                // color is reset.
                if (TextUtils.isEmpty(StringsKt.trim(String.valueOf(editable)).toString())) {
                    DevTransVerifyAccountActivity.this.getBinding().tvErrorTip.setVisibility(View.GONE);
                    DevTransVerifyAccountActivity.this.getBinding().etInputCode.setTextColor(Color.parseColor("#070707"));
                }
            }

            @Override
            public void onTextChanged(String s) {
            }
        });
    }

    public final void setupListeners() {
        getBinding().verifyCodeTitle.setLeftClick(() -> closeActivity(this));
        getBinding().bindingGetCaptchaBtn.setOnClickListener(view -> onRequestCodeClick(this, view));
        getBinding().bindingGetCaptchaBtn.setXMCountDownListener(new CountDownView.XMCountDownListener() {
            @Override
            public void onCountDown(int i) {
                // The tick value is captured and posted to the main looper before any view is
                // touched.
                mainHandler.post(() -> showCountdown(DevTransVerifyAccountActivity.this, i));
            }

            @Override
            public void onCountDownStart() {
                // Runs directly, without the handler, so it assumes the caller is already on the
                // UI thread.
                getBinding().bindingGetCaptchaBtn.setTextColor(Color.parseColor("#9B9B9B"));
                getBinding().bindingGetCaptchaBtn.setEnabled(false);
            }

            @Override
            public void onCountDownFinish() {
                mainHandler.post(() -> enableCaptchaButton(DevTransVerifyAccountActivity.this));
            }
        });
        getBinding().btnNext.setOnClickListener(view -> onVerifyClick(this, view));
        TalneLioViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<Boolean> busyLive = viewModel.busy();
            if (busyLive != null) {
                // Busy state from the view model shows or dismisses the same loading dialog used
                // in initData.
                busyLive.observe(this, (value) -> {
                    if (value)
                        LoadingDialog.getInstance(DevTransVerifyAccountActivity.this).show();
                    else
                        LoadingDialog.getInstance(DevTransVerifyAccountActivity.this).dismiss();
                });
            }
        }
        TalneLioViewModel viewModel2 = getViewModel();
        if (viewModel2 != null) {
            LiveData<Boolean> sendResultLive = viewModel2.getSendResultLive();
            if (sendResultLive != null) {
                sendResultLive.observe(this, (value) -> {
                    if (value) {
                        // A successful send starts a countdown of 120 ticks; the button stays
                        // disabled until onCountdownFinished re-enables it.
                        getBinding().bindingGetCaptchaBtn.startCountDown(120);
                        // A failed send only shows a toast, and the button stays usable for
                        // another try.
                        ToastUtil.showToast(FunSDK.TS("EE_AS_LOGIN_CODE0"));
                    } else {
                        ToastUtil.showToast(FunSDK.TS("EE_AS_PHONE_CODE4"));
                    }
                });
            }
        }


        TalneLioViewModel viewModel3 = getViewModel();
        if (viewModel3 != null) {
            LiveData<Integer> errorCodeLive = viewModel3.getErrorCode();
            if (errorCodeLive != null) {
                errorCodeLive.observe(this, (value) -> {
                    final String msg;
                    // Only -1 gets the generic message; any other code, null included, is looked
                    // up through ErrorHandler.DevTransError.
                    if (value != null && value == -1) {
                        msg = FunSDK.TS("request_data_error");
                    } else
                        msg = ErrorHandler.DevTransError.getMessageByCode(value);

                    // The error is shown in the tip, and the input text changes color to match
                    // until the field is emptied.
                    getBinding().tvErrorTip.setVisibility(View.VISIBLE);
                    getBinding().tvErrorTip.setText(msg);
                    getBinding().etInputCode.setTextColor(Color.parseColor("#F04438"));
                    getBinding().tvErrorTip.setTextColor(Color.parseColor("#F04438"));
                });
            }
        }

        TalneLioViewModel viewModel4 = getViewModel();
        if (viewModel4 != null) {
            LiveData<Boolean> verifyResultLive = viewModel4.getVerifyResultLive();
            if (verifyResultLive != null) {
                verifyResultLive.observe(this, (value) -> {
                    if (value) {
                        // On success the next step opens and this screen finishes, so going back
                        // skips the verification.
                        startActivity(new Intent(this, DevTransInputReceiverAccountActivity.class));
                        finish();
                    } else {
                        // A failed check shows a fixed message instead of a code-specific one.
                        getBinding().tvErrorTip.setVisibility(View.VISIBLE);
                        getBinding().tvErrorTip.setText(FunSDK.TS("TR_Verify_Error"));
                        getBinding().etInputCode.setTextColor(Color.parseColor("#F04438"));
                    }
                });
            }
        }

        TalneLioViewModel viewModel5 = getViewModel();
        if (viewModel5 != null) {
            LiveData<Integer> errorCodeLive2 = viewModel5.getErrorCode();
            if (errorCodeLive2 != null) {
                errorCodeLive2.observe(this, (value) -> {
                    final String msg;
                    if (value != null && value == -1) {
                        msg = FunSDK.TS("request_data_error");
                    } else
                        msg = ErrorHandler.DevTransError.getMessageByCode(value);

                    getBinding().tvErrorTip.setVisibility(View.VISIBLE);
                    getBinding().tvErrorTip.setText(msg);
                    getBinding().etInputCode.setTextColor(Color.parseColor("#F04438"));
                    getBinding().tvErrorTip.setTextColor(Color.parseColor("#F04438"));
                });
            }
        }
    }

    private static void closeActivity(DevTransVerifyAccountActivity devTransVerifyAccountActivity) {
        devTransVerifyAccountActivity.finish();
    }

    private static void onUserInfoLoaded(DevTransVerifyAccountActivity devTransVerifyAccountActivity, XMUserInfoBean xMUserInfoBean) {
        LoadingDialog.getInstance(devTransVerifyAccountActivity).dismiss();
        devTransVerifyAccountActivity.userInfo = xMUserInfoBean;
        // The label is set only when a phone number exists, but userInfo is replaced even when the
        // bean is null.
        if (xMUserInfoBean != null && xMUserInfoBean.getPhone() != null) {

            devTransVerifyAccountActivity.getBinding().tvVerifyNum.setText(" +86：" + devTransVerifyAccountActivity.userInfo.getPhone());
        }
    }

    private static void onRequestCodeClick(DevTransVerifyAccountActivity devTransVerifyAccountActivity, View view) {
        // A network type of 0 counts as offline: a toast is shown and no code is requested.
        if (NetworkUtils.getNetworkType(devTransVerifyAccountActivity) == 0) {
            ToastUtil.showToast(FunSDK.TS("network_disabled"));
            return;
        }
        TalneLioViewModel viewModel = devTransVerifyAccountActivity.getViewModel();
        if (viewModel != null) {
            viewModel.requestSendCode();
        }
    }

    private static void onVerifyClick(DevTransVerifyAccountActivity devTransVerifyAccountActivity, View view) {
        // The watcher's checks are repeated with one toast per failure: empty input gives
        // input_code, and input failing isVerifyCode gives register_code_error.
        String trim = StringsKt.trim(devTransVerifyAccountActivity.getBinding().etInputCode.getText().toString()).toString();
        if (TextUtils.isEmpty(trim)) {
            ToastUtil.showToast(FunSDK.TS("input_code"));
            return;
        }
        if (!AppUtils.isVerifyCode(trim)) {
            ToastUtil.showToast(FunSDK.TS("register_code_error"));
            return;
        }
        //验证验证码有效性
        TalneLioViewModel viewModel = devTransVerifyAccountActivity.getViewModel();
        if (viewModel != null) {
            // The trimmed code is sent with the type "phone"; the outcome arrives through
            // verifyResultLive or errorCodeLive.
            viewModel.verifyCode(trim, "phone");
        }
    }

    public final void refreshNextButton(Boolean enabled) {
        // Boolean.TRUE.equals treats null as false, so a null argument leaves the button
        // unclickable with the disabled background.
        getBinding().btnNext.setClickable(Boolean.TRUE.equals(enabled));
        if (!Boolean.TRUE.equals(enabled)) {
            getBinding().btnNext.setBackgroundDrawable(getDrawable(R.drawable.shape_ff9adbd9_20));
        } else {
            getBinding().btnNext.setBackgroundDrawable(getDrawable(R.drawable.corner_20_theme_color));
        }
    }

    private static void showCountdown(DevTransVerifyAccountActivity devTransVerifyAccountActivity, int i) {
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setEnabled(false);
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setTextColor(Color.parseColor("#9B9B9B"));
        // Shows the remaining count with an S suffix, for example 57 becomes "57S"; every tick
        // disables the button again.
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setText(i + "S");
    }

    private static void enableCaptchaButton(DevTransVerifyAccountActivity devTransVerifyAccountActivity) {
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setEnabled(true);
        // Once the countdown ends, the button is re-enabled with resend text.
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setText(FunSDK.TS("TR_REGISTER_ReSend"));
        devTransVerifyAccountActivity.getBinding().bindingGetCaptchaBtn.setTextColor(Color.parseColor("#070707"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so that no more tick or finish posts target this destroyed
        // screen.
        getBinding().bindingGetCaptchaBtn.stopCountDown();
    }
}
