/*
 * The plain frame of the one-step screens of adding a device: a title with a back button, a tip
 * and one button that goes on (onNext).
 */
package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.os.Message;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

public abstract class AddDevStepActivity extends BaseActivity {

    /** Shows the step with its title and tip (text keys). */
    public void initStep(int layout, String titleKey, String tipKey) {
        setContentView(layout);
        XTitleBar titleBar = findViewById(R.id.step_title);
        titleBar.setTitleText(FunSDK.TS(titleKey));
        titleBar.setLeftClick(this::finish);
        setTextById(R.id.step_tip, FunSDK.TS(tipKey));
        findViewById(R.id.step_next).setOnClickListener(this);
    }

    public abstract void onNext();

    @Override
    public void initLayout(Bundle savedInstanceState) {
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.step_next) {
            onNext();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
