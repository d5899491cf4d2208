/*
 * Collects the verification code from a PasswordInputView plus a new password and its
 * confirmation, then drives registration through RegisterViewModel. initViews reads the account
 * and area code from the launching Intent and starts the resend countdown before wiring every
 * listener and LiveData observer. The view model holds all state: countdown, visibility flags,
 * error text, loading, and the submit, success and resend triggers. The activity only mirrors that
 * state into views. Completing the code, via the code view or the next button, reaches the view
 * model, whose submit trigger observer clears the error and calls register with
 * "areaCode:username"; a true register-success value opens LoginPageActivity and closes this
 * screen.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.register.viewmodel.RegisterViewModel;
import com.sydevia.widget.PasswordInputView;
import com.sydevia.widget.SimpleTextWatcher;

import app.base.BaseActivity;

import loading.LoadingDialog;

import app.view.binding.ActivityInputVfCodeBinding;

import app.common.NoSpaceTextWatcher;
import app.common.ViewExtensionsKt;

public final class InputVFCodeActivity extends BaseActivity<ActivityInputVfCodeBinding, RegisterViewModel> {

    /**
     * Read from the Intent extras in loadArguments and null if the launcher omitted them; joined
     * as "areaCode:username" for both register and submitPassword.
     */
    public String username;
    public String areaCode;

    /**
     * Passing InputVfCodeBindingInflater.INSTANCE lets the base class inflate ActivityInputVfCodeBinding and
     * create the RegisterViewModel that getBinding and getViewModel return below; the view model
     * is null-checked before each use.
     */
    public InputVFCodeActivity() {
        super(InputVfCodeBindingInflater.INSTANCE, RegisterViewModel.class);
    }

    @Override
    public boolean isViewBindingEnabled() {
        return true;
    }

    @Override
    public void initViews() {
        // Arguments must load first, because the hint text, the countdown and every listener wired
        // afterwards read username and areaCode.
        loadArguments();
        bindObservers();
    }

    // ===== 初始化参数 =====
    public final void loadArguments() {
        username = getIntent().getStringExtra("username");
        areaCode = getIntent().getStringExtra("areaCode");

        // The hint is the translated text followed by area code, colon and account; for example
        // areaCode "86" and username "abc" append "86:abc".
        getBinding().tvVerifyHint.setText(
                FunSDK.TS("TR_REGISTER_VF_Code_Send") + areaCode + ":" + username
        );

        if (getViewModel() != null) {
            // Starting the countdown here keeps the resend link unselected, and so unclickable,
            // until the count reaches zero.
            getViewModel().startCountdown();
        }
    }

    // ===== 集中绑定所有 observer =====
    public final void bindObservers() {

        // 返回按钮
        getBinding().btnBack.setOnClickListener(v -> finish());

        // 倒计时变化
        if (getViewModel() != null && getViewModel().getCountdown() != null) {
            // Zero switches the link to the plain resend text and selects it, which is the state
            // the click listener checks; any other value deselects it and prefixes the seconds, so
            // 42 shows "42S " before the text.
            getViewModel().getCountdown().observe(this, num -> {
                if (num != null && num == 0) {
                    getBinding().tvResend.setText(FunSDK.TS("TR_REGISTER_Resend_Code"));
                    getBinding().tvResend.setSelected(true);
                } else {
                    getBinding().tvResend.setSelected(false);
                    getBinding().tvResend.setText(num + "S " + FunSDK.TS("TR_REGISTER_Resend_Code"));
                }
            });
        }

        // 重发验证码
        getBinding().tvResend.setOnClickListener(v -> {
            // Clicks do nothing while the countdown runs, since the link is only selected at zero;
            // "fp" is passed to sendVerifyCode unchanged.
            if (v.isSelected() && getViewModel() != null) {
                getViewModel().sendPhoneCode(username, areaCode, "fp");
            }
        });

        // 密码可见切换
        getBinding().ivPasswordVisible.setOnClickListener(v -> {
            // Both eye icons write to the one passwordVisible LiveData, so tapping either shows or
            // hides both fields together.
            v.setSelected(!v.isSelected());
            if (getViewModel() != null && getViewModel().getPasswordVisible() != null) {
                getViewModel().getPasswordVisible().setValue(v.isSelected());
            }
        });

        // 确认密码可见切换
        getBinding().ivConfirmPasswordVisible.setOnClickListener(v -> {
            v.setSelected(!v.isSelected());
            if (getViewModel() != null && getViewModel().getPasswordVisible() != null) {
                getViewModel().getPasswordVisible().setValue(v.isSelected());
            }
        });

        // 密码显示状态观察
        if (getViewModel() != null && getViewModel().getPasswordVisible() != null) {
            // Applies the flag to both edit texts and reselects both icons, keeping them in step
            // whichever icon was tapped.
            getViewModel().getPasswordVisible().observe(this, visible -> {
                ViewExtensionsKt.togglePasswordVisibility(getBinding().etInputPassword, visible);
                ViewExtensionsKt.togglePasswordVisibility(getBinding().etInputPasswordConfirm, visible);

                getBinding().ivPasswordVisible.setSelected(visible);
                getBinding().ivConfirmPasswordVisible.setSelected(visible);
            });
        }

        // 焦点 & 输入校验
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String text) {
                if (getViewModel() != null) {
                    getViewModel().setPasswordTextColor(getBinding().etInputPassword);
                }
            }
        });
        // NoSpaceTextWatcher is added alongside the validating watcher, on the password and
        // confirmation fields alike.
        getBinding().etInputPassword.addTextChangedListener(
                new NoSpaceTextWatcher(getBinding().etInputPassword)
        );
        getBinding().etInputPasswordConfirm.addTextChangedListener(
                new NoSpaceTextWatcher(getBinding().etInputPasswordConfirm)
        );

        // On losing focus, a valid password hides the rule text only if it was flagged selected,
        // then clears that flag. An invalid password shows and selects the rule text, but only
        // when no error message is set, so an existing error is not joined by the rule hint.
        getBinding().etInputPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // A missing view model counts as valid, so the rule hint is never shown in that
                // case.
                boolean isValid = getViewModel() == null || getViewModel()
                        .isValidPasswordInput(getBinding().etInputPassword);

                if (isValid) {
                    boolean alreadyShown = getViewModel() != null
                            && getViewModel().getPasswordInvalid() != null
                            && Boolean.TRUE.equals(
                            getViewModel().getPasswordInvalid().getValue()
                    );

                    if (alreadyShown) {
                        if (getViewModel() != null && getViewModel().getTipVisible() != null) {
                            // postValue delivers on the main thread later, so the observers of
                            // these flags run after this listener has returned.
                            getViewModel().getTipVisible().postValue(false);
                        }
                    }

                    if (getViewModel() != null && getViewModel().getPasswordInvalid() != null) {
                        getViewModel().getPasswordInvalid().postValue(false);
                    }
                } else {
                    String currentError = getViewModel() != null && getViewModel().getErrorMessage() != null
                            ? getViewModel().getErrorMessage().getValue()
                            : null;
                    if (TextUtils.isEmpty(currentError)) {
                        if (getViewModel() != null && getViewModel().getTipVisible() != null) {
                            getViewModel().getTipVisible().postValue(true);
                        }
                        if (getViewModel() != null && getViewModel().getPasswordInvalid() != null) {
                            getViewModel().getPasswordInvalid().postValue(true);
                        }
                    }
                }
            }
        });

        // Same per-keystroke revalidation as the main password field, applied to the confirmation
        // field.
        getBinding().etInputPasswordConfirm.addTextChangedListener(
                new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(String text) {
                        if (getViewModel() != null) {
                            getViewModel().setPasswordTextColor(getBinding().etInputPasswordConfirm);
                        }
                    }
                }
        );

        // 密码规则提示显示/隐藏
        getBinding().ivPasswordRule.setOnClickListener(v -> {
            // The rule icon toggles the same LiveData the focus listener posts to, so a later
            // focus loss can override the user's choice.
            v.setSelected(!v.isSelected());
            if (getViewModel() != null && getViewModel().getTipVisible() != null) {
                getViewModel().getTipVisible().setValue(v.isSelected());
            }
        });

        if (getViewModel() != null && getViewModel().getTipVisible() != null) {
            getViewModel().getTipVisible().observe(this, visible -> {
                // Only Boolean.TRUE makes the text visible; false and null both hide it.
                ViewExtensionsKt.setVisibleOrGone(
                        getBinding().tvPasswordRuleText,
                        Boolean.TRUE.equals(visible)
                );
            });
        }

        // PasswordInputView 回调
        getBinding().passwordInputView.setPasswordListener(new PasswordInputView.PasswordListener() {
            @Override
            public void onPasswordComplete(String password) {
                // A completed code does not register directly; it fires the submit trigger, and
                // the observer below performs registration.
                if (getViewModel() != null) {
                    getViewModel().triggerSubmit();
                }
            }
        });

        // 注册触发
        if (getViewModel() != null && getViewModel().getVerifyRequired() != null) {
            // Each true emission first clears the previous error, then registers with the entered code
            // and the raw text of both password fields, leaving matching and validation to the
            // view model.
            getViewModel().getVerifyRequired().observe(this, shouldRegister -> {
                // A failed request writes false here too; only true submits, so a refused reset
                // is not sent again and again.
                if (!Boolean.TRUE.equals(shouldRegister)) {
                    return;
                }
                if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
                    getViewModel().getErrorMessage().postValue("");
                }
                if (getViewModel() != null) {
                    getViewModel().resetPassword(
                            InputVFCodeActivity.this,
                            String.format("%s:%s", areaCode, username),
                            getBinding().passwordInputView.getPassword(),
                            getBinding().etInputPassword.getText().toString(),
                            getBinding().etInputPasswordConfirm.getText().toString()
                    );
                }
            });
        }

        // 错误信息
        if (getViewModel() != null && getViewModel().getErrorMessage() != null) {
            getViewModel().getErrorMessage().observe(this, msg -> {
                getBinding().tvErrorMsg.setText(msg);
                ViewExtensionsKt.setVisibleOrGone(
                        getBinding().tvErrorMsg,
                        !TextUtils.isEmpty(msg)
                );
            });
        }

        // 复位加载状态
        if (getViewModel() != null && getViewModel().getLoading() != null) {
            // Loading is reset before observing, so this screen starts without the dialog even if
            // the view model held true.
            getViewModel().getLoading().postValue(false);
        }

        if (getViewModel() != null && getViewModel().getLoading() != null) {
            getViewModel().getLoading().observe(this, isLoading -> {
                if (isLoading) {
                    LoadingDialog.getInstance(InputVFCodeActivity.this).show();
                } else {
                    LoadingDialog.getInstance(InputVFCodeActivity.this).dismiss();
                }
            });
        }

        // 注册按钮选中态 & 点击
        getBinding().btnNext.setSelected(true);
        // The button is always drawn selected and sends the joined account and entered code to
        // submitPassword, not to register.
        getBinding().btnNext.setOnClickListener(v -> {
            if (getViewModel() != null) {
                getViewModel().checkResetCode(
                        String.format("%s:%s", areaCode, username),
                        getBinding().passwordInputView.getPassword()
                );
            }
        });

        // 注册成功监听
        if (getViewModel() != null && getViewModel().getRegisterDone() != null) {
            // Success and resend flags are also reset to false before observing, so only values
            // produced after this point navigate away or restart the countdown.
            getViewModel().getRegisterDone().postValue(false);
        }
        if (getViewModel() != null && getViewModel().getRegisterDone() != null) {
            getViewModel().getRegisterDone().observe(this, isSuccess -> {
                // finish after startActivity removes this screen, so back from the login page does
                // not return here.
                if (isSuccess) {
                    Intent intent = new Intent(InputVFCodeActivity.this, LoginPageActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }

        // 重发验证码触发
        if (getViewModel() != null && getViewModel().getResetCodeSent() != null) {
            getViewModel().getResetCodeSent().postValue(false);
        }

        if (getViewModel() != null && getViewModel().getResetCodeSent() != null) {
            getViewModel().getResetCodeSent().observe(this, isShow -> {
                // A true resend trigger restarts the countdown, which disables the resend link
                // again until it reaches zero.
                if (isShow) {
                    if (getViewModel() != null) {
                        getViewModel().startCountdown();
                    }
                }
            });
        }

        // 密码规则选中状态刷新
        if (getViewModel() != null && getViewModel().getPasswordInvalid() != null) {
            getViewModel().getPasswordInvalid().observe(this, selected -> {
                // The rule text's selected state follows passwordRuleSelected, set by the focus
                // listener above; null deselects it.
                getBinding().tvPasswordRuleText.setSelected(Boolean.TRUE.equals(selected));
            });
        }

    }


}
