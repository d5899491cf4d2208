/*
 * Drives the sign-up screen by wiring each view in ActivityRegisterBinding to click, focus and
 * text listeners, and by observing RegisterViewModel values that decide what the screen shows.
 * Field input goes to view-model checks (checkAccount, checkPasswordInput, isPasswordValid,
 * register). The results come back through observed values that drive the rule text, the error
 * line, the loading dialog, password masking and the account hint. The chosen country selects a
 * PhoneLocalResp whose head is passed on as areaCode when the view model signals a move to the
 * phone-code or email-link page. initData must attach observers before loadInitialData seeds the
 * step and country.
 */
package com.sydevia.activity.account.register.view;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.base.BaseActivity;
import app.common.CountryManager;
import app.common.NoSpaceTextWatcher;
import app.common.PermissionHelper;
import app.common.ViewExtensionsKt;
import loading.LoadingDialog;
import app.track.EventLogBuilder;
import app.track.TrackEvent;
import app.view.binding.ActivityRegisterBinding;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.account.register.viewmodel.RegisterViewModel;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.dialog.WebViewDlg;
import com.sydevia.widget.SimpleTextWatcher;

import kotlin.jvm.internal.Intrinsics;

/**
 * Builds its binding with BindingInflater.inflater and registers itself as the ButtonCheck
 * listener of the agreement box.
 */
public final class RegisterActivity extends BaseActivity<ActivityRegisterBinding, RegisterViewModel>
        implements ButtonCheck.OnButtonClickListener {

    /**
     * Empty Companion instance; nothing in this class reads it.
     */
    public static final Companion companion =
            new Companion();

    // 账号输入框是否获得焦点（用于账号输入框“清除”按钮显隐）
    public boolean privacyChecked;

    public RegisterActivity() {
        // Hands BaseActivity the function that inflates ActivityRegisterBinding and the
        // RegisterViewModel class that getViewModel is typed on.
        super(RegisterBindingInflater.inflater, RegisterViewModel.class);
    }

    @Override
    public void initViews() {
        // Listeners and observers are attached first, so they are already in place when
        // loadInitialData runs init and seeds the register step and selected country.
        bindObservers();
        loadInitialData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from openCountrySelect (request code 200) with Activity.RESULT_OK (-1) are
        // handled; a cancelled pick or null data leaves the current country unchanged.
        if (200 == requestCode && -1 == resultCode) {
            CountryItem countryItem = data != null ? (CountryItem) data.getSerializableExtra("countryItem") : null;
            if (countryItem != null) {
                RegisterViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    MutableLiveData<CountryItem> country = viewModel.getSelectedCountryItem();
                    if (country != null) {
                        // This is the same getSelectedCountry object observed in bindObservers,
                        // where a new item updates the name and area-code labels and the matching
                        // PhoneLocalResp.
                        country.postValue(countryItem);
                    }
                }
                // CountryManager records the choice as well, separately from the view model.
                CountryManager.companion.setSelectedCountry(countryItem);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The agreement line is rebuilt on every resume rather than once in initData, so its texts
        // and link spans are set afresh each time the screen returns.
        setupAgreementLinks();
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
        // Every click on cbAgreement returns true and does nothing else here; whether the box is
        // ticked is read later by isAgreementMissing through getBtnValue.
        return true;
    }

    // ===================== 初始化：点击事件与观察者注册 =====================
    public final void bindObservers() {
        // Button 回调
        getBinding().cbAgreement.setOnButtonClick(this);
        // 返回 / 清除 / 密码显隐 / 下一步
        getBinding().ivBack.setOnClickListener(v -> onBackClick(this, v));
        getBinding().ivClear.setOnClickListener(v -> clearAccountInput(this, v));
        getBinding().ivPasswordShow.setOnClickListener(v -> togglePasswordVisibility(this, v));
        getBinding().ivPasswordConfirmShow.setOnClickListener(v -> toggleConfirmPasswordVisibility(this, v));
        getBinding().btnNext.setOnClickListener(v -> onRegisterClick(this, v));

        // 输入框
        getBinding().etInputAccount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                // Each account edit rechecks whether the clear button should show and recolours
                // the text by account validity.
                RegisterActivity.this.refreshClearButton();
                RegisterActivity.this.updateInputTextColor();
            }
        });
        getBinding().etInputPassword.addTextChangedListener(
                new NoSpaceTextWatcher(getBinding().etInputPassword));
        getBinding().etInputPasswordConfirm.addTextChangedListener(
                new NoSpaceTextWatcher(getBinding().etInputPasswordConfirm));
        getBinding().etInputPassword.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                // Each password edit hands the field itself to checkPasswordInput; the confirm
                // watcher below does the same with its own EditText.
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    vm.setPasswordTextColor(getBinding().etInputPassword);
                }
            }
        });
        // 密码输入框失焦时校验密码并显示/隐藏密码规则
        getBinding().etInputPassword.setOnFocusChangeListener((v, hasFocus) ->
                handlePasswordFocus(this, v, hasFocus));
        getBinding().etInputPasswordConfirm.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(String s) {
                RegisterViewModel vm = getViewModel();
                if (vm != null) {
                    vm.setPasswordTextColor(getBinding().etInputPasswordConfirm);
                }
            }
        });
        getBinding().etInputAccount.setOnFocusChangeListener((v, hasFocus) ->
                handleAccountFocus(this, v, hasFocus));

        getBinding().llCountry.setOnClickListener(
                v -> openCountrySelect(this, v));
        getBinding().ivPasswordRule.setOnClickListener(v -> toggleAgreement(this, v));

        // 密码规则显示
        RegisterViewModel viewModel = getViewModel();
        // The getViewModel null checks repeated through this method mean that without a view model
        // nothing is observed and the views keep their layout defaults.
        MutableLiveData<Boolean> ivPasswordRuleState;
        if (viewModel != null) {
            ivPasswordRuleState = viewModel.getTipVisible();
        } else {
            ivPasswordRuleState = null;
        }
        if (ivPasswordRuleState != null) {
            // Only Boolean.TRUE shows the rule text; false or null hides it through
            // setVisibleOrGone.
            ivPasswordRuleState.observe(this, show -> {
                TextView tvPasswordRuleText = getBinding().tvPasswordRuleText;
                ViewExtensionsKt.setVisibleOrGone(tvPasswordRuleText, Intrinsics.areEqual(Boolean.TRUE, show));
            });
        }
        RegisterViewModel viewModel1 = getViewModel();
        MutableLiveData<Boolean> ivPasswordRuleSelect;
        if (viewModel1 != null) {
            ivPasswordRuleSelect = viewModel1.getPasswordInvalid();
        } else {
            ivPasswordRuleSelect = null;
        }
        if (ivPasswordRuleSelect != null) {
            ivPasswordRuleSelect.observe(this, selected -> {
                TextView textView = getBinding().tvPasswordRuleText;
                // The rule text's selected state mirrors getPasswordInvalid, with null
                // treated as not selected.
                boolean isSelected = true;
                if (!Intrinsics.areEqual(Boolean.TRUE, selected)) {
                    isSelected = false;
                }
                textView.setSelected(isSelected);
            });
        }
        RegisterViewModel viewModel2 = getViewModel();
        LiveData<java.lang.Boolean> phoneMode;
        if (viewModel2 != null) {
            phoneMode = viewModel2.getCountryLoaded();
        } else {
            phoneMode = null;
        }
        if (phoneMode != null) {
            // A change in phone-register support only refreshes the account hint, which depends on
            // it and on the area code.
            phoneMode.observe(this, isPhone -> refreshEmailHint());
        }
        RegisterViewModel viewModel3 = getViewModel();
        LiveData<PhoneLocalResp> countryResp;
        if (viewModel3 != null) {
            countryResp = viewModel3.getSelectedCountry();
        } else {
            countryResp = null;
        }
        if (countryResp != null) {
            // A new phone-local entry, including null, affects both the hint and the account text
            // colour, because both read it.
            countryResp.observe(this, phoneLocalResp -> {
                refreshEmailHint();
                updateInputTextColor();
            });
        }
        RegisterViewModel viewModel4 = getViewModel();
        LiveData<java.lang.String> errorMsg;
        if (viewModel4 != null) {
            errorMsg = viewModel4.getErrorMessage();
        } else {
            errorMsg = null;
        }
        if (errorMsg != null) {
            // Empty or null text hides the error line; any other text is shown.
            errorMsg.observe(this, msg -> {
                getBinding().tvErrorMsg.setText(msg);
                TextView tvErrorMsg = getBinding().tvErrorMsg;
                ViewExtensionsKt.setVisibleOrGone(tvErrorMsg,
                        !TextUtils.isEmpty(msg));
            });
        }
        RegisterViewModel viewModel5 = getViewModel();
        LiveData<java.lang.Boolean> passwordVisible;
        if (viewModel5 != null) {
            passwordVisible = viewModel5.getPasswordVisible();
        } else {
            passwordVisible = null;
        }
        if (passwordVisible != null) {
            // One flag masks or reveals both password fields together and sets both eye icons to
            // match, so the two toggles cannot disagree.
            passwordVisible.observe(this, visible -> {
                // 密码输入框
                EditText etInputPassword = getBinding().etInputPassword;
                ViewExtensionsKt.togglePasswordVisibility(etInputPassword,
                        visible);
                // 确认密码输入框
                EditText etInputPasswordConfirm = getBinding().etInputPasswordConfirm;
                ViewExtensionsKt.togglePasswordVisibility(
                        etInputPasswordConfirm,
                        visible
                );
                // 切换对应的按钮状态
                getBinding().ivPasswordShow.setSelected(visible);
                getBinding().ivPasswordConfirmShow.setSelected(visible);
            });
        }
        RegisterViewModel viewModel6 = getViewModel();
        MutableLiveData<Boolean> isLoading;
        if (viewModel6 != null) {
            isLoading = viewModel6.getLoading();
        } else {
            isLoading = null;
        }
        if (isLoading != null) {
            // getLoading is given false through setValue before its observer is attached below.
            isLoading.setValue(false);
        }
        RegisterViewModel viewModel7 = getViewModel();
        LiveData<java.lang.Boolean> isLoading1;
        if (viewModel7 != null) {
            isLoading1 = viewModel7.getLoading();
        } else {
            isLoading1 = null;
        }
        if (isLoading1 != null) {
            isLoading1.observe(this, loading -> {
                // True shows and false dismisses, each through a LoadingDialog.create call on this
                // activity.
                if (loading) {
                    // 显示加载对话框
                    LoadingDialog.getInstance(RegisterActivity.this).show();
                } else {
                    // 隐藏加载对话框
                    LoadingDialog.getInstance(RegisterActivity.this).dismiss();
                }
            });
        }

        RegisterViewModel viewModel8 = getViewModel();
        MutableLiveData<java.lang.Boolean> jumpPhoneCodePage;
        if (viewModel8 != null) {
            jumpPhoneCodePage = viewModel8.getCodeSent();
        } else {
            jumpPhoneCodePage = null;
        }
        if (jumpPhoneCodePage != null) {
            // getCodeSent is given false through setValue before the navigation observer attaches.
            jumpPhoneCodePage.setValue(false);
        }
        RegisterViewModel viewModel9 = getViewModel();
        LiveData<java.lang.Boolean> jumpPhoneCodePage1;
        if (viewModel9 != null) {
            jumpPhoneCodePage1 = viewModel9.getCodeSent();
        } else {
            jumpPhoneCodePage1 = null;
        }
        if (jumpPhoneCodePage1 != null) {
            jumpPhoneCodePage1.observe(this, shouldNavigate -> {
                // Only true opens the phone-code page; the account and password are read from the
                // fields at that moment, not from the view model.
                if (shouldNavigate) {
                    // 跳转到手机验证码页面
                    Intent intent = new Intent(RegisterActivity.this, RegisterPhoneCodeActivity.class);
                    // 获取输入内容
                    java.lang.String username = getBinding().etInputAccount.getText().toString();
                    java.lang.String password = getBinding().etInputPassword.getText().toString();
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);

                    // 获取当前区号并传递给下一个界面
                    java.lang.String areaCode;
                    RegisterViewModel vm = getViewModel();
                    MutableLiveData<PhoneLocalResp> phoneLocalLiveData;
                    if (vm != null) {
                        phoneLocalLiveData = vm.getSelectedCountry();
                    } else {
                        phoneLocalLiveData = null;
                    }
                    if (phoneLocalLiveData != null) {
                        // areaCode is the head of the current PhoneLocalResp, or null when there
                        // is no view model, holder or entry; the extra is put even when it is
                        // null.
                        PhoneLocalResp phoneLocalResp = phoneLocalLiveData.getValue();
                        if (phoneLocalResp != null) {
                            areaCode = phoneLocalResp.head;
                        } else {
                            areaCode = null;
                        }
                    } else {
                        areaCode = null;
                    }
                    intent.putExtra("areaCode", areaCode);

                    startActivity(intent);
                }
            });
        }
        RegisterViewModel viewModel10 = getViewModel();
        MutableLiveData<java.lang.String> emailLinkCode;
        if (viewModel10 != null) {
            emailLinkCode = viewModel10.getUserId();
        } else {
            emailLinkCode = null;
        }
        if (emailLinkCode != null) {
            // The email link code is given an empty string through setValue before its observer attaches;
            // that observer ignores empty codes.
            emailLinkCode.setValue("");
        }
        RegisterViewModel viewModel11 = getViewModel();
        LiveData<java.lang.String> emailLinkCode1;
        if (viewModel11 != null) {
            emailLinkCode1 = viewModel11.getUserId();
        } else {
            emailLinkCode1 = null;
        }
        if (emailLinkCode1 != null) {
            emailLinkCode1.observe(this, linkCode -> {
                // A non-empty code opens the email-link page with linkType 0, the typed email and
                // password, the code as linkVFCode, and an area code found the same way as for the
                // phone page.
                if (!TextUtils.isEmpty(linkCode)) {
                    // 跳转到邮箱链接验证页面
                    Intent intent = new Intent(RegisterActivity.this, RegisterEmailLinkActivity.class);
                    java.lang.String email = getBinding().etInputAccount.getText().toString();
                    java.lang.String password = getBinding().etInputPassword.getText().toString();
                    intent.putExtra("linkType", 0);
                    intent.putExtra("email", email);
                    intent.putExtra("password", password);
                    intent.putExtra("linkVFCode", linkCode);

                    java.lang.String areaCode;
                    RegisterViewModel vm = getViewModel();
                    MutableLiveData<PhoneLocalResp> phoneLocalLiveData;
                    if (vm != null) {
                        phoneLocalLiveData = vm.getSelectedCountry();
                    } else {
                        phoneLocalLiveData = null;
                    }
                    if (phoneLocalLiveData != null) {
                        PhoneLocalResp phoneLocalResp = phoneLocalLiveData.getValue();
                        if (phoneLocalResp != null) {
                            areaCode = phoneLocalResp.head;
                        } else {
                            areaCode = null;
                        }
                    } else {
                        areaCode = null;
                    }
                    intent.putExtra("areaCode", areaCode);

                    startActivity(intent);
                }
            });
        }
        RegisterViewModel viewModel12 = getViewModel();
        LiveData<CountryItem> selectedCountry;

        if (viewModel12 != null) {
            selectedCountry = viewModel12.getSelectedCountryItem();
        } else {
            selectedCountry = null;
        }
        if (selectedCountry != null) {
            selectedCountry.observe(this, item -> {
                // A null country leaves the labels and the phone-local entry as they were.
                if (item == null) {
                    return;
                }

                // 查找与所选国家对应的区号信息
                RegisterViewModel vm = getViewModel();
                Iterable<PhoneLocalResp> allPhoneLocal;

                // Starts null, so a country with no matching remark clears the phone-local entry
                // below.
                PhoneLocalResp localResp = null;
                if (vm != null) {
                    allPhoneLocal = vm.getCountryList();
                } else {
                    allPhoneLocal = null;
                }
                if (allPhoneLocal != null) {
                    // The loop never breaks, so when several remarks match item.getIndex() the
                    // last one wins. For example, with remarks 86, 1, 86 and index "86", the third
                    // entry is kept. Remarks are compared as strings, and a null remark is
                    // compared as null.
                    for (PhoneLocalResp localResp1 : allPhoneLocal) {
                        if (Intrinsics.areEqual(item.getIndex(), localResp1.remark != null ? localResp1.remark.toString() : null)) {
                            localResp = localResp1;
                        }
                    }
                }

                // 更新国家名称和区号
                getBinding().tvCountryName.setText(item.getName());
                getBinding().tvAreaCode.setText(item.getAreaCode() != null ? item.getAreaCode() : "");

                // A null area code shows an empty label. The found entry, or null, is then passed
                // to setValue on getSelectedCountry, the object whose observer refreshes the hint and text
                // colour.
                RegisterViewModel vm2 = getViewModel();
                MutableLiveData<PhoneLocalResp> phoneLocalResp;
                if (vm2 != null) {
                    phoneLocalResp = vm2.getSelectedCountry();
                } else {
                    phoneLocalResp = null;
                }
                if (phoneLocalResp != null) {
                    phoneLocalResp.setValue(localResp);
                }
            });
        }
    }

    // 设置“请阅读并同意 服务协议 和 隐私政策”链接的文字颜色 + 点击事件
    public final void setupAgreementLinks() {
        // The four texts come from FunSDK.TS and are joined with single spaces, and the span
        // offsets are computed from the same concatenations so the two stay aligned.
        String agreePart1 = FunSDK.TS("CZ_read_and_agree_privacy");
        String serviceAgreement = FunSDK.TS("TR_Service_Agreement");
        String and = FunSDK.TS("TR_And");
        String privacyPolicy = FunSDK.TS("TR_Privacy_Policy");

        SpannableString spannableString =
                new SpannableString(
                        agreePart1 + " " + serviceAgreement + " " + and + " " + privacyPolicy);
        // 《服务协议》
        spannableString.setSpan(
                new ClickableLinkSpan(v -> showServiceAgreement(
                        RegisterActivity.this, v)),
                agreePart1.length(),
                (agreePart1 + " " + serviceAgreement).length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 《隐私协议》
        spannableString.setSpan(
                new ClickableLinkSpan(v -> showPrivacyPolicy(
                        RegisterActivity.this, v)),
                (agreePart1 + " " + serviceAgreement + " " + and + " ").length(),
                (agreePart1 + " " + serviceAgreement + " " + and + " " + privacyPolicy)
                        .length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        getBinding().tvAgreePrivacyAgreement.setText(spannableString);
        getBinding().tvAgreePrivacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 提交注册信息
    public final void submitRegistration() {
        // 注册信息采集
        java.lang.String inputUsername = getBinding().etInputAccount.getText().toString();
        java.lang.String inputPassword = getBinding().etInputPassword.getText().toString();
        java.lang.String inputPasswordAgain = getBinding().etInputPasswordConfirm.getText().toString();

        // errorMsg is given an empty string through setValue ahead of register; the errorMsg observer
        // hides tvErrorMsg for empty text.
        RegisterViewModel viewModel = getViewModel();
        MutableLiveData<java.lang.String> registerErrorMsg;
        if (viewModel != null) {
            registerErrorMsg = viewModel.getErrorMessage();
        } else {
            registerErrorMsg = null;
        }
        if (registerErrorMsg != null) {
            registerErrorMsg.setValue("");
        }

        RegisterViewModel viewModel1 = getViewModel();
        if (viewModel1 != null) {
            // The raw text of all three fields is passed as typed; this method does not compare
            // the two passwords itself.
            viewModel1.register(this, inputUsername, inputPassword, inputPasswordAgain);
        }

        // 埋点
        new EventLogBuilder(TrackEvent.CLICK_REGISTER_TO_NEXT).send();
    }

    // 打开国家选择页面
    public static final void openCountrySelect(
            RegisterActivity activity, View v) {
        // Sends the current country, when there is one, and the whole phone-local list as JSON
        // under "data". Without a view model the list is null and Gson writes the text null.
        Intent intent = new Intent(activity, SelectCountryActivity.class);
        RegisterViewModel viewModel = activity.getViewModel();
        LiveData<CountryItem> countryItem;
        if (viewModel != null) {
            countryItem = viewModel.getSelectedCountryItem();
        } else {
            countryItem = null;
        }
        if (countryItem != null) {
            CountryItem countryItem1 = countryItem.getValue();
            if (countryItem1 != null) {
                intent.putExtra("countryItem", countryItem1);
            }
        }
        Gson gson = new Gson();
        RegisterViewModel viewModel1 = activity.getViewModel();
        Iterable<PhoneLocalResp> allPhoneLocal;
        if (viewModel1 != null) {
            allPhoneLocal = viewModel1.getCountryList();
        } else {
            allPhoneLocal = null;
        }
        intent.putExtra("data", gson.toJson(allPhoneLocal));
        // Request code 200 is the only one onActivityResult handles.
        activity.startActivityForResult(intent, 200);
        new EventLogBuilder(TrackEvent.REGISTER_SELECT_COUNTRY).send();
    }

    // 点击下一步：已同意协议时提交注册
    public static final void onRegisterClick(RegisterActivity activity, View v) {
        // isAgreementMissing shows its own toast, so an unticked box simply stops here without
        // submitting.
        if (!activity.isAgreementMissing())
            activity.submitRegistration();
    }

    /**
     * Opens the privacy page in a WebViewDlg tagged Privacy_Policy over this activity's fragment
     * manager, then clears the link highlight on the agreement text.
     */
    public static final void showPrivacyPolicy(RegisterActivity activity, View v) {
        new WebViewDlg(
                PermissionHelper.getPrivacyPolicyUrl(activity),
                FunSDK.TS("TR_Privacy_Policy"))
                .show(activity.getSupportFragmentManager(), "Privacy_Policy");
        activity.clearLinkHighlight(activity.getBinding().tvAgreePrivacyAgreement);
    }

    /**
     * Same as showPrivacyPolicy for the service agreement, tagged Service_Agreement.
     */
    public static final void showServiceAgreement(RegisterActivity activity, View v) {
        new WebViewDlg(
                PermissionHelper.getTermsUrl(activity),
                FunSDK.TS("TR_Service_Agreement"))
                .show(activity.getSupportFragmentManager(), "Service_Agreement");
        activity.clearLinkHighlight(activity.getBinding().tvAgreePrivacyAgreement);
    }

    // 协议未勾选时提示并返回 true
    public final boolean isAgreementMissing() {
        // A getBtnValue of 0 counts as unticked; any other value lets registration go on. The
        // toast joins four FunSDK.TS texts with spaces, like the agreement line.
        if (getBinding().cbAgreement.getBtnValue() == 0) {
            Toast.makeText(
                    this,
                    FunSDK.TS("CZ_please_read_and_agree_privacy")
                            + " "
                            + FunSDK.TS("TR_Service_Agreement")
                            + " "
                            + FunSDK.TS("TR_And")
                            + " "
                            + FunSDK.TS("TR_Privacy_Policy"),
                    Toast.LENGTH_SHORT)
                    .show();
            return true;
        }
        return false;
    }

    // 去掉链接点击后的高亮背景
    public final void clearLinkHighlight(View v) {
        // Views that are not TextViews are ignored; for a TextView the highlight becomes the
        // platform transparent colour.
        if (v instanceof TextView) {
            ((TextView) v).setHighlightColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Chooses the account hint. The phone-or-email key is used only when phone registration is
     * supported and the current PhoneLocalResp has a non-empty head. Support true with a null
     * entry or empty head falls back to TR_Input_Email.
     */
    public final void refreshEmailHint() {
        String emailHint;
        EditText etInputAccount = getBinding().etInputAccount;
        RegisterViewModel viewModel = getViewModel();
        LiveData<java.lang.Boolean> isPhoneRegister;
        if (viewModel != null) {
            isPhoneRegister = viewModel.getCountryLoaded();
        } else {
            isPhoneRegister = null;
        }
        // A null support value counts the same as false.
        if (isPhoneRegister != null && Intrinsics.areEqual(java.lang.Boolean.TRUE, isPhoneRegister.getValue())) {
            RegisterViewModel viewModel1 = getViewModel();
            MutableLiveData<PhoneLocalResp> phoneLocalResp;
            if (viewModel1 != null) {
                phoneLocalResp = viewModel1.getSelectedCountry();
            } else {
                phoneLocalResp = null;
            }
            java.lang.String areaCode = null;
            if (phoneLocalResp != null) {
                PhoneLocalResp phoneLocalResp1 = phoneLocalResp.getValue();
                if (phoneLocalResp1 != null) {
                    areaCode = phoneLocalResp1.head;
                }
            }
            if (!TextUtils.isEmpty(areaCode)) {
                emailHint = FunSDK.TS("TR_REGISTER_Input_Phone_Email");
            } else {
                emailHint = FunSDK.TS("TR_Input_Email");
            }
        } else {
            emailHint = FunSDK.TS("TR_Input_Email");
        }
        etInputAccount.setHint(emailHint);
    }

    /**
     * Uses color_8A8A8A when isAccountValid returns true, otherwise the fixed colour value -65536.
     * Without a view model the result is null, so the fixed colour is used.
     */
    public final void updateInputTextColor() {
        java.lang.String accountInput = getBinding().etInputAccount.getText().toString();
        RegisterViewModel viewModel = getViewModel();
        java.lang.Boolean isAccountValid;
        if (viewModel != null) {
            isAccountValid = java.lang.Boolean.valueOf(viewModel.isValidAccount(accountInput));
        } else {
            isAccountValid = null;
        }
        getBinding().etInputAccount.setTextColor(
                Intrinsics.areEqual(
                        java.lang.Boolean.TRUE,
                        isAccountValid)
                        ? getResources().getColor(R.color.color_8A8A8A)
                        : -65536);
    }

    // 账号非空且输入框有焦点时显示清除按钮
    public final void refreshClearButton() {
        ImageView ivClear = getBinding().ivClear;

        // Both conditions are needed, so text in an unfocused field or focus on an empty field
        // hides the button. For example, typing "a" while focused shows it, and leaving the field
        // hides it through handleAccountFocus.
        boolean shouldShowClear = !TextUtils.isEmpty(getBinding().etInputAccount.getText().toString())
                && privacyChecked;

        ViewExtensionsKt.setVisibleOrGone(ivClear, shouldShowClear);
    }

    /**
     * Runs init, gives the register step 0 through postValue, and seeds the selected country with the
     * saved one from getSavedCountry when present, or otherwise CountryManager's default.
     */
    public final void loadInitialData() {
        // 初始化 ViewModel 与默认国家
        RegisterViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadCountries(this);
        }
        RegisterViewModel viewModel1 = getViewModel();
        if (viewModel1 != null) {
            MutableLiveData<java.lang.Integer> registerStep = viewModel1.getRegisterType();
            if (registerStep != null) {
                registerStep.postValue(0);
            }
        }

        RegisterViewModel viewModel2 = getViewModel();
        CountryItem selectedCountry;
        if (viewModel2 != null) {
            selectedCountry = viewModel2.getCachedCountry();
        } else {
            selectedCountry = null;
        }
        // A missing saved country falls back to CountryManager.getDefaultCountry rather than
        // leaving the selection unset here.
        if (selectedCountry != null) {
            RegisterViewModel viewModel3 = getViewModel();
            MutableLiveData<CountryItem> selectedCountry1;
            if (viewModel3 != null) {
                selectedCountry1 = viewModel3.getSelectedCountryItem();
            } else {
                selectedCountry1 = null;
            }
            if (selectedCountry1 != null) {
                selectedCountry1.postValue(selectedCountry
                );
            }
        } else {
            RegisterViewModel viewModel4 = getViewModel();
            MutableLiveData<CountryItem> selectedCountry2;
            if (viewModel4 != null) {
                selectedCountry2 = viewModel4.getSelectedCountryItem();
            } else {
                selectedCountry2 = null;
            }
            if (selectedCountry2 != null) {
                selectedCountry2.postValue(CountryManager.companion.getCurrentCountry());
            }
        }
    }

    public static final void handleAccountFocus(RegisterActivity activity, View v,
                                                boolean hasFocus) {
        // True only while the account field itself has focus; this value gates the clear button in
        // refreshClearButton.
        activity.privacyChecked =
                Intrinsics.areEqual(v, activity.getBinding().etInputAccount)
                        && hasFocus;
        activity.refreshClearButton();
        // The account is validated on blur, not per keystroke; typing only recolours the text.
        if (!hasFocus) {
            // 账号输入框失焦时校验账号
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                viewModel.checkAccountInput(
                        activity.getBinding().etInputAccount.getText().toString());
            }
        }
    }

    /**
     * On blur, an invalid password shows and selects the rule text unless an error message is
     * already set. A valid password hides the rule if it was selected, then clears the selection.
     * Gaining focus does nothing.
     */
    public static final void handlePasswordFocus(RegisterActivity activity, View v,
                                                 boolean hasFocus) {
        // 只处理失焦状态
        if (!hasFocus) {
            // Stays false without a view model, so that case takes the valid branch, where every
            // step is null-guarded and nothing changes.
            boolean isPasswordErrorCondition = false;
            RegisterViewModel viewModel = activity.getViewModel();
            if (viewModel != null) {
                EditText etInputPassword =
                        activity.getBinding().etInputPassword;
                boolean isPasswordValid =
                        viewModel.isValidPasswordInput(etInputPassword); // 检查密码是否有效

                isPasswordErrorCondition = !isPasswordValid;
            }

            if (isPasswordErrorCondition) {
                // 密码无效
                RegisterViewModel viewModel2 = activity.getViewModel();
                // An existing error message takes priority; the rule text is raised only when
                // errorMsg is empty or null.
                java.lang.String value = null;
                if (viewModel2 != null) {
                    LiveData<java.lang.String> registerErrorMsg1 =
                            viewModel2.getErrorMessage();
                    if (registerErrorMsg1 != null) {
                        value = registerErrorMsg1.getValue();
                    }
                }
                // 当前没有错误消息时才显示密码规则
                if (TextUtils.isEmpty(value)) {
                    // 显示密码规则文案 & 选中规则
                    RegisterViewModel viewModel3 = activity.getViewModel();
                    if (viewModel3 != null) {
                        MutableLiveData<java.lang.Boolean> ivPasswordRuleState =
                                viewModel3.getTipVisible();
                        if (ivPasswordRuleState != null) {
                            ivPasswordRuleState.setValue(true);
                        }
                    }
                    RegisterViewModel viewModel4 = activity.getViewModel();
                    if (viewModel4 != null) {
                        MutableLiveData<java.lang.Boolean> viewModel5 =
                                viewModel4.getPasswordInvalid();
                        if (viewModel5 != null) {
                            viewModel5.setValue(true);
                        }
                    }
                }
            } else {
                // 密码有效：规则处于选中状态时隐藏密码规则文案
                RegisterViewModel viewModel6 = activity.getViewModel();
                boolean isPasswordSelected = false;
                if (viewModel6 != null) {
                    MutableLiveData<java.lang.Boolean> ivPasswordRuleState1 =
                            viewModel6.getPasswordInvalid();
                    if (ivPasswordRuleState1 != null) {
                        java.lang.Boolean value2 =
                                ivPasswordRuleState1.getValue();
                        isPasswordSelected =
                                Intrinsics.areEqual(java.lang.Boolean.TRUE, value2);
                    }
                }
                // The rule is hidden only if it was raised through selection; a rule opened by
                // tapping ivPasswordRule leaves selected false and stays visible.
                if (isPasswordSelected) {
                    RegisterViewModel viewModel7 = activity.getViewModel();
                    MutableLiveData<java.lang.Boolean> ivPasswordRuleState2 = null;
                    if (viewModel7 != null) {
                        ivPasswordRuleState2 = viewModel7.getTipVisible();
                    }
                    if (ivPasswordRuleState2 != null) {
                        ivPasswordRuleState2.setValue(false);
                    }
                }

                // 取消密码规则选中状态
                RegisterViewModel viewModel8 = activity.getViewModel();
                // The selection is cleared on every valid blur, whatever its previous value.
                if (viewModel8 != null) {
                    MutableLiveData<java.lang.Boolean> viewModel9 =
                            viewModel8.getPasswordInvalid();
                    if (viewModel9 != null) {
                        viewModel9.setValue(false);
                    }
                }
            }
        }
    }

    /**
     * 协议链接的样式：主题色、无下划线，点击交给传入的监听器。
     */
    public final class ClickableLinkSpan
            extends ClickableSpan {
        /**
         * Must be non-null, because onClick calls it without a check.
         */
        public View.OnClickListener listener;

        /**
         * Each span gets its own listener; onClick forwards the tapped widget to it.
         */
        public ClickableLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the default link drawing first, then the two calls after it override
            // the colour and remove the underline.
            super.updateDrawState(ds);
            ds.setColor(
                    RegisterActivity.this.getResources().getColor(R.color.theme_color));
            ds.setUnderlineText(false);
        }
    }

    /**
     * Flips the eye icon's selected state and passes the new state to postValue on getPasswordVisible, the
     * object observed in bindObservers that masks both fields and sets both icons.
     */
    public static final void togglePasswordVisibility(RegisterActivity activity, View v) {
        v.setSelected(!v.isSelected()); // 先更新视图的选中状态
        // 通知 ViewModel 更新 LiveData
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<java.lang.Boolean> ivLoginPasswordShow =
                    viewModel.getPasswordVisible();
            if (ivLoginPasswordShow != null) {
                ivLoginPasswordShow.postValue(v.isSelected());
            }
        }
    }

    /**
     * Works like togglePasswordVisibility for the confirm icon; both write the same
     * getPasswordVisible, so either toggle affects both fields.
     */
    public static final void toggleConfirmPasswordVisibility(
            RegisterActivity activity, View v) {

        v.setSelected(!v.isSelected()); // 先更新视图的选中状态

        // 通知 ViewModel 更新 LiveData
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<java.lang.Boolean> ivLoginPasswordShow =
                    viewModel.getPasswordVisible();
            if (ivLoginPasswordShow != null) {
                ivLoginPasswordShow.postValue(v.isSelected());
            }
        }
    }

    public static final void onBackClick(RegisterActivity activity, View v) {
        // Closes the screen without a prompt; typed input is not kept.
        activity.finish();
    }

    /**
     * The empty text goes through the account field's text watchers from bindObservers, which
     * handle the clear button and the text colour.
     */
    public static final void clearAccountInput(RegisterActivity activity, View v) {
        activity.getBinding().etInputAccount.setText(
                "");
    }

    /**
     * Tapping ivPasswordRule flips its selected state and passes it to postValue on
     * getTipVisible, showing or hiding the rule text without touching
     * getPasswordInvalid.
     */
    public static final void toggleAgreement(RegisterActivity activity, View v) {
        v.setSelected(!v.isSelected());
        RegisterViewModel viewModel = activity.getViewModel();
        if (viewModel != null) {
            MutableLiveData<java.lang.Boolean> ivPasswordRuleState =
                    viewModel.getTipVisible();
            if (ivPasswordRuleState != null) {
                ivPasswordRuleState.postValue(v.isSelected());
            }
        }
    }

    /**
     * Has no members; it only types the companion field.
     */
    public static final class Companion {
        public Companion() {
        }
    }
}
