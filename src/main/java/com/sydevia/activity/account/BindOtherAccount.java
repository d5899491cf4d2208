/*
 * Runs a two-step flow for binding another account. A tip fragment is shown first. An account
 * fragment then collects the credentials, and bindAccount sends them through FunSDK. SDK replies
 * arrive in OnFunSDKResult, which lets the account fragment handle one bind error, shows a generic
 * error, or finishes with a BindAccountSuccessfully result. Skipping also finishes with RESULT_OK
 * but with the JumpOverBindAccount action, so the caller has to tell the two outcomes apart by
 * action. Credentials returned from another activity are handed to the account fragment as pending
 * values, which it submits on its own.
 */
package com.sydevia.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.fragment.BindOtherAccountTipFragment;

import app.ui.ErrorHandler;
import loading.LoadingDialog;

public class BindOtherAccount extends BaseActivity  {
    public XTitleBar titleBar;

    public BindOtherAccountFragment accountFragment;
    public BindOtherAccountTipFragment tipFragment;

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_bind_wechat);

        titleBar = findViewById(R.id.page_title);
        titleBar.setLeftClick(this::onTitleLeftClick);
        titleBar.setRightTvClick(this::onTitleRightClick);

        accountFragment = new BindOtherAccountFragment();
        tipFragment = new BindOtherAccountTipFragment();

        // The login type from the launching intent is forwarded to the tip fragment through setArguments,
        // and 5 is used when the extra is absent.
        int loginType = getIntent().getIntExtra("Login_type", 5);
        Bundle data = new Bundle();
        data.putInt("Login_type", loginType);
        tipFragment.setArguments(data);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.fragment_content, tipFragment).setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        t.commit();
    }

    public void showTipFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment_content, tipFragment).setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_in);
        t.commit();
    }

    private void onTitleLeftClick() {
        onBackPressed();
    }

    private void onTitleRightClick() {
        jumpOverBindAccount();
    }

    /**
     * Skipping uses RESULT_OK, the same code as a successful bind, so only the JumpOverBindAccount
     * action marks the result as a skip.
     */
    public void jumpOverBindAccount() {
        Intent intent = new Intent();
        intent.setAction("JumpOverBindAccount");
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onViewClick(int arg0) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDialog().dismiss();

        // A negative arg1 is an error. The loading dialog is dismissed above for every reply, so
        // it never stays up after a failure.
        if (msg.arg1 < 0) {

            // 该错误码先交给账号页处理, 已处理则不再提示
            if (msg.arg1 == -604000 && accountFragment.handleBindError()) {
                return 0;
            }
            // A failure reaches the generic handler when its code is not -604000, or when
            // handleBindError returned false.
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            return 0;

        }

        switch (msg.what) {
            // 绑定账号结果
            case 8504:
                Intent intent = new Intent();
                intent.setAction("BindAccountSuccessfully");
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
        return 0;

    }

    public void showAccountFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.fragment_content, accountFragment).setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_in);
        t.commit();
    }


    public void bindAccount(String username, String password) {
        LoadingDialog.getInstance(this).show();
        FunSDK.SysBindingAccount(getUserId(), username, password, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply that carries data switches to the account fragment. Other result
        // codes are ignored, and null data is only logged.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // 获取数据
                String username = data.getStringExtra("username");
                String password = data.getStringExtra("password");
                // 处理数据
                showAccountFragment();
                // The fragment's onResume override uses these values once: it fills both fields, clicks
                // confirm and then clears them.
                accountFragment.setPendingCredentials(username, password);
            } else {
                Log.i(this.getClass().getSimpleName(), "onActivityResult  data  is null");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While isVisible() on the account fragment is true, back clears its inputs and returns to the
        // tip fragment instead of closing the activity.
        if (accountFragment.isVisible()) {
            accountFragment.clearInputs();
            showTipFragment();
        } else {
            finish();
        }

    }
}
