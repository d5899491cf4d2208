/*
 * Login screen that collects a user name and password, hands them to a LoginPresenter and then
 * acts on the presenter's answer. onCreate inflates the layout, and initView binds the two fields
 * and the button. A button press shows a wait dialog and calls presenter.login. The outcome comes
 * back through onLoginResult from the LoginView interface, which either opens the main screen or
 * shows the error.
 */
package com.xm.kotlin.account.login.view;

import android.os.Bundle;
import android.view.View;

import base.XMBaseActivity;

import com.xm.kotlin.main.XMMainActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import demo.xm.com.libxmfunsdk.R;

import loginpresenter.LoginPresenter;

import loginview.LoginView;

public final class XMLoginActivity extends XMBaseActivity<LoginPresenter> implements LoginView {
    public XMEditText userNameEdit;
    public XMPwdEditText passwordEdit;
    public BtnColorBK loginButton;


    @Override
    public LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    /**
     * Must run after setContentView, because findViewById only searches the inflated layout.
     */
    public final void initView() {
        this.userNameEdit = this.findViewById(R.id.et_account_username);
        this.passwordEdit = this.findViewById(R.id.et_account_pwd);
        this.loginButton = this.findViewById(R.id.login_page_btn_login);
        BtnColorBK button = this.loginButton;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                XMLoginActivity.this.showWaitDialog();
                LoginPresenter presenter = XMLoginActivity.getPresenter(XMLoginActivity.this);

                // Both fields are read at click time, so their current contents are what gets
                // sent.
                XMEditText userNameText = XMLoginActivity.getUserNameEditText(XMLoginActivity.this);

                String userName = userNameText.getEditText();
                XMPwdEditText passwordText = XMLoginActivity.getPasswordEditText(XMLoginActivity.this);

                String password = passwordText.getEditText();
                presenter.login(userName, password);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_login);
        this.initView();
    }

    @Override
    public void onLoginResult(boolean isSuccess, int errorId) {
        if (!isSuccess) {
            this.hideWaitDialog();
            // A failure shows the localized failure text, then a colon, then the error id; for
            // example, errorId 5 gives "…:5".
            this.showToast(this.getString(R.string.libfunsdk_login_failed) + ':' + errorId, 1);

        } else {
            this.turnToActivity(XMMainActivity.class);
        }
    }


    /**
     * These static accessors let the anonymous click listener reach the activity's fields and
     * presenter.
     */
    public static final XMPwdEditText getPasswordEditText(XMLoginActivity activity) {
        return activity.passwordEdit;
    }

    public static final XMEditText getUserNameEditText(XMLoginActivity activity) {
        return activity.userNameEdit;
    }

    public static final LoginPresenter getPresenter(XMLoginActivity activity) {
        return activity.getPresenterInstance();
    }
}
