/*
 * Message-push permission of a door lock: one switch, saved at once through
 * PushManagerPresenterImpl, which closes the screen with RESULT_OK once the lock has it. The lock's
 * current permission comes in the "pushAuth" extra, the device in "devId".
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.doorlock2.PushManagerPresenter;
import app.doorlock2.PushManagerPresenterImpl;
import app.doorlock2.PushManagerView;
import loading.LoadingDialog;

/**
 * A switch screen whose presenter holds the lock's MessagePushAuthBean; a tap flips the held value
 * and saves it straight away, with no separate Save step.
 */
public class PushManagerActivity extends BaseActivity implements PushManagerView {
    private PushManagerPresenter presenter;
    private ListSelectItem pushSwitch;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_push_manager);
        ((XTitleBar) findViewById(R.id.push_manager_title)).setLeftClick(this::finish);
        pushSwitch = findViewById(R.id.lsi_message_push);
        pushSwitch.setTitle(FunSDK.TS("Message_Push"));
        pushSwitch.setOnClickListener(this);
        // The extra may be absent; a fresh bean then stands in, so the presenter and the switch
        // always get an object, and the switch shows whatever that new bean reports.
        MessagePushAuthBean pushAuth = (MessagePushAuthBean) getIntent().getSerializableExtra("pushAuth");
        if (pushAuth == null) {
            pushAuth = new MessagePushAuthBean();
        }
        // The presenter must exist before setPushAuth and before any tap reaches onViewClick,
        // which uses it.
        presenter = createPresenter();
        presenter.setPushAuth(pushAuth);
        setPushEnableState(pushAuth.isMessagePushEnable());
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.lsi_message_push) {
            // The value sent is the opposite of the state shown: a switch showing 0 (off) asks for
            // true.
            presenter.setPushEnable(pushSwitch.getSwitchState() == 0);
            presenter.savePushSettings(getDevId());
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public PushManagerPresenter createPresenter() {
        return new PushManagerPresenterImpl(this, this);
    }

    @Override
    public void setPushEnableState(boolean enableState) {
        // 1 is on and 0 is off, the same reading onViewClick uses.
        pushSwitch.setSwitchState(enableState ? 1 : 0);
    }

    @Override
    public void handleResult(Message msg, MsgContent msgContent, String errorMessage) {
        // Any failure shows the same Save_Failed toast; the message and errorMessage are not read.
        Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showResultState(boolean resultSuccess, String errorTip) {
        // Both outcomes show the wait dialog with errorTip as its text; resultSuccess is not read.
        LoadingDialog.getInstance(this).show(errorTip);
    }

    @Override
    public void dismissLoading() {
        LoadingDialog.getInstance(this).dismiss();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        presenter.release();
        super.onDestroy();
    }
}
