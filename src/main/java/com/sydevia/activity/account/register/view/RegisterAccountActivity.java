/*
 * Runs the registration steps in one container, switching email, phone and verification fragments
 * with hide and show transactions rather than replacing them. currentStep (0 for email or phone
 * entry, 1 for verification) and isPhoneRegister decide where both back paths go. The SettingsView
 * callbacks drive the flow. setRefreshing picks the phone or email entry, showToast moves to
 * verification for the given account, and showDialog opens RegisterSetPwdActivity with the
 * account, code and phone flag.
 */
package com.sydevia.activity.account.register.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import app.settings.SettingsView;

import mg.RegisterPresenter;

import app.common.LocaleUtils;

/**
 * 注册页面
 */
public class RegisterAccountActivity extends BaseActivity implements SettingsView {

    public RegisterByEmailFragment emailFragment;
    public RegisterByPhoneFragment phoneFragment;
    public RegisterSetVerificationFragment verificationFragment;


    public XTitleBar titleBar;
    public boolean isPhoneRegister = false;
    public RegisterPresenter presenter;

    // 当前步骤
    public int currentStep = 0;
    /**
     * Last busy flag received; showEmailFragment forwards it to the email fragment every time the
     * email step is shown.
     */
    public boolean busy;

    @Override
    public void setRefreshing(boolean refreshing) {
        // Dismisses the loading dialog shown by initPresenter. True selects the phone step for a
        // Chinese locale and the email step otherwise, while false always lands on the email step.
        getLoadingDialog().dismiss();
        busy = refreshing;
        if (refreshing) {
            if (LocaleUtils.isChineseLocale(this)) {
                switchToPhone();
            } else {
                setBusy(true);
            }
        } else {
            setBusy(false);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onStateChanged(int stateCode) {

    }

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_account_register);
        findViews();
        setupTitleBar();
        initPresenter();
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return null;
    }

    public final void handleBack() {
        // Step 0 leaves the screen, and step 1 returns from verification to whichever entry form
        // was used. Step 2 reshows verification with a null account, which sets the step back to
        // 1.
        switch (currentStep) {
            case 0:
                finish();
                break;
            case 1:
                hideVerificationFragment();
                if (isPhoneRegister) {
                    showPhoneFragment();
                } else {
                    showEmailFragment();
                }
                break;
            case 2:
                showVerificationStep(null);
                break;
            default:
                finish();
        }
    }

    @Override
    public void showToast(String userName) {
        // Both entry fragments are hidden first so only the verification fragment remains visible
        // in the container.
        hidePhoneFragment();
        hideEmailFragment();
        RegisterAccountActivity.this.showVerificationStep(userName);
    }

    /**
     * 进入设置密码页面
     */
    @Override
    public void showDialog(String accountName, String code) {
        // 清空验证码页面数据
        if (verificationFragment != null) {
            // Clearing before navigating means a return from RegisterSetPwdActivity shows an empty
            // code field.
            verificationFragment.clearInput();
        }
        Intent intent = new Intent(RegisterAccountActivity.this, RegisterSetPwdActivity.class);
        intent.putExtra("accountName", accountName);
        intent.putExtra("code", code);
        intent.putExtra("isRegisterByPhoneNum", isPhoneRegister);
        startActivity(intent);
    }

    @Override
    public void showProgress() {
        // Behaves exactly like the back button, stepping back one stage.
        handleBack();
    }

    @Override
    public void setBusy(boolean busy) {
        this.busy = busy;
        // Setting busy always switches to the email fragment, which receives the new flag inside
        // showEmailFragment.
        hidePhoneFragment();
        showEmailFragment();
    }

    public void switchToPhone() {
        hideEmailFragment();
        showPhoneFragment();
    }

    public void refreshBusy() {
        setBusy(busy);
    }

    public final void hidePhoneFragment() {
        if (phoneFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out);
        // The transaction is committed only when the fragment is visible, so hiding an already
        // hidden fragment does nothing.
        if (!phoneFragment.isHidden()) {
            ft.hide(phoneFragment).commit();
        }
    }

    public final void hideVerificationFragment() {
        if (verificationFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        if (!verificationFragment.isHidden()) {
            ft.hide(verificationFragment).commit();
        }
    }

    public final void hideEmailFragment() {
        if (emailFragment == null) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (!emailFragment.isHidden()) {
            ft.hide(emailFragment).commit();
        }
    }

    public final void initPresenter() {
        // The dialog stays up until setRefreshing dismisses it.
        getLoadingDialog().show();
        presenter = new RegisterPresenter(this);
    }

    public final void setupTitleBar() {
        titleBar.setLeftTvClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                handleBack();
            }
        });
    }

    public final void showVerificationStep(String accountName) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (verificationFragment == null) {
            verificationFragment = new RegisterSetVerificationFragment(this);
        }

        // The class-name tag ensures the fragment is added only once; later calls reuse the cached
        // instance and show it only if hidden.
        if (manager.findFragmentByTag(RegisterSetVerificationFragment.class.getName()) == null) {
            ft.add(R.id.fl_register_content, verificationFragment, RegisterSetVerificationFragment.class.getName()).commit();
        } else if (verificationFragment.isHidden()) {
            ft.show(verificationFragment).commit();
        }

        // Runs even when the add was just committed, because commit only schedules the
        // transaction; accountName is null when reached from step 2.
        verificationFragment.setAccount(accountName);
        currentStep = 1;
        titleBar.setLeftTitleText("");
    }

    public final void findViews() {
        titleBar = findViewById(R.id.register_page_title);
    }

    public final void showPhoneFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);

        if (phoneFragment == null) {
            phoneFragment = new RegisterByPhoneFragment(this);
        }

        if (manager.findFragmentByTag(RegisterByPhoneFragment.class.getName()) == null) {
            ft.add(R.id.fl_register_content, phoneFragment, RegisterByPhoneFragment.class.getName()).commit();
        } else if (phoneFragment.isHidden()) {
            ft.show(phoneFragment).commit();
        }

        currentStep = 0;
        // Records the phone path, which back from verification and the set-password Intent both
        // read.
        isPhoneRegister = true;
        titleBar.setLeftTitleText("");
    }

    public final void showEmailFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);

        if (emailFragment == null) {
            emailFragment = new RegisterByEmailFragment(this);
        }

        if (manager.findFragmentByTag(RegisterByEmailFragment.class.getName()) == null) {
            ft.add(R.id.fl_register_content, emailFragment, RegisterByEmailFragment.class.getName()).commit();
        } else if (emailFragment.isHidden()) {
            ft.show(emailFragment).commit();
        }

        // Each showing refreshes the email fragment's busy state from the flag last stored by
        // setBusy or setRefreshing.
        emailFragment.setBusy(busy);
        currentStep = 0;
        isPhoneRegister = false;
        titleBar.setLeftTitleText("");
    }
}
