/*
 * Collects the receiver's phone number for a device transfer. It enables the next button only for
 * a trimmed, valid phone number, and looks the user up through
 * TalneLioViewModel.getReceiveUser. Two LiveData observers handle the outcome. A non-null
 * ReceiveUserInfo opens DevTransQrCodeActivity with the user id and closes this screen. An error
 * code shows a red tip under the input. The button starts out disabled in initContent, before any
 * listener is attached.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.LiveData;

import com.app.fxw.R;
import com.lib.FunSDK;
import app.view.binding.DevTransInputReceiveAccountBinding;
import com.sydevia.activity.localset.talnelio.data.ReceiveUserInfo;
import com.sydevia.activity.localset.talnelio.viewmodel.TalneLioViewModel;
import com.sydevia.widget.SimpleTextWatcher;

import app.ui.ErrorHandler;

import kotlin.text.StringsKt;

import base.BaseActivity;

import app.common.ToastUtil;

import app.util.AppUtils;

public final class DevTransInputReceiverAccountActivity
        extends BaseActivity<DevTransInputReceiveAccountBinding, TalneLioViewModel> {

    public DevTransInputReceiverAccountActivity() {
        // Passes the binding inflater singleton and the ViewModel class to BaseActivity to build
        // the binding and the ViewModel.
        super(DevTransInputInflater.INSTANCE, TalneLioViewModel.class);
    }

    @Override
    public void initContent() {
        disableSubmit();
        bindListeners();
    }

    public final void disableSubmit() {
        updateSubmitButton(false);
    }

    public final void bindListeners() {

        // 返回
        getBinding()
                .titleBar
                .setLeftClick(() -> finish());

        // 输入监听
        getBinding()
                .inputEditText
                .addTextChangedListener(new SimpleTextWatcher() {

                    @Override
                    public void onTextChanged(String text) {
                        // 空实现
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        super.afterTextChanged(s);

                        // The input is trimmed first, so leading or trailing spaces never decide
                        // whether the number is valid.
                        String input =
                                StringsKt.trim(String.valueOf(s))
                                        .toString();

                        // The button becomes clickable only when the trimmed text is non-empty and
                        // AppUtils.isPhoneNum accepts it.
                        boolean isValid =
                                input.length() > 0 && AppUtils.isValidPhone(input);
                        updateSubmitButton(isValid);

                        // The red error style from an earlier failed lookup is cleared only when
                        // the field is emptied. Editing to other text leaves the tip and red color
                        // in place.
                        if (input.length() == 0) {
                            getBinding()
                                    .errorTipText.setVisibility(View.GONE);
                            getBinding()
                                    .inputEditText.setTextColor(Color.parseColor("#070707"));
                        }
                    }
                });

        // 下一步
        getBinding()
                .nextButton
                .setOnClickListener(v -> {

                    String input =
                            StringsKt.trim(
                                    getBinding()
                                            .inputEditText.getText().toString()
                            ).toString();

                    // Checks the input again on click, in addition to the button's clickability,
                    // and shows a toast instead of making the request.
                    if (TextUtils.isEmpty(input) || !AppUtils.isValidPhone(input)) {
                        ToastUtil.showToast(
                                FunSDK.TS("TR_Input_Correct_Phone_Num")
                        );
                        return;
                    }

                    TalneLioViewModel model = getViewModel();
                    if (model != null) {
                        // The result does not come back here. It arrives through the LiveData
                        // observers registered below.
                        model.getReceiveUser(input);
                    }
                });

        // 获取接收用户信息回调
        TalneLioViewModel model = getViewModel();
        if (model != null) {
            LiveData<ReceiveUserInfo> receiveUserLive = model.getReceiveUserLive();
            if (receiveUserLive != null) {
                // Observing with this activity as the owner ties the callback to the activity's
                // lifecycle.
                receiveUserLive.observe(this, info -> {

                    if (info != null) {
                        Intent intent =
                                new Intent(
                                        DevTransInputReceiverAccountActivity.this,
                                        DevTransQrCodeActivity.class
                                );
                        // Only the user id goes on to the QR screen, under the key
                        // "dev_trans_user_id".
                        intent.putExtra("dev_trans_user_id", info.id);
                        startActivity(intent);
                        // Finishing means pressing Back on the QR screen skips this input screen.
                        finish();
                    } else {
                        ToastUtil.showToast(
                                FunSDK.TS("request_data_error")
                        );
                    }
                });
            }
        }

        // 错误码回调
        if (getViewModel() != null) {
            LiveData<Integer> errorCodeLive = getViewModel().getErrorCode();
            if (errorCodeLive != null) {
                errorCodeLive.observe(this, code -> {

                    String errorMsg;

                    // Code -1 maps to the generic request error. Every other code, including null,
                    // goes to ErrorHandler.DevTransError.getErrorMsg.
                    if (code != null && code == -1) {
                        errorMsg = FunSDK.TS("request_data_error");
                    } else {
                        errorMsg =
                                ErrorHandler.DevTransError.getMessageByCode(code);
                    }

                    getBinding()
                            .errorTipText.setVisibility(View.VISIBLE);
                    getBinding()
                            .errorTipText.setText(errorMsg);
                    getBinding()
                            .inputEditText.setTextColor(Color.parseColor("#F04438"));
                    getBinding()
                            .errorTipText.setTextColor(Color.parseColor("#F04438"));
                });
            }
        }
    }

    public final void updateSubmitButton(Boolean enabled) {

        getBinding()
                .nextButton.setClickable(Boolean.TRUE.equals(enabled));

        // Both null and false leave the button non-clickable with the pale background. Only TRUE
        // enables it with the theme-colored background.
        if (!Boolean.TRUE.equals(enabled)) {
            getBinding()
                    .nextButton
                    .setBackgroundDrawable(
                            getDrawable(R.drawable.shape_ff9adbd9_20));
        } else {
            getBinding()
                    .nextButton
                    .setBackgroundDrawable(
                            getDrawable(R.drawable.corner_20_theme_color));
        }
    }
}
