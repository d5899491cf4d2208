/*
 * The login of a device that the app could not log in to after adding it (extra devId): the user
 * types the device's password, it is kept as the device's local login and the screen closes,
 * back to the device list when asked (isNeedBackMain).
 */
package com.sydevia.activity.adddevice;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;

import app.util.AppUtils;

public class InputDevicePsdActivity extends AddDevStepActivity {

    public EditText pwdEdit;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_route_setting, "TR_Input_Dev_Pwd", "TR_Input_Dev_Pwd_Tip");
        findViewById(R.id.route_ssid).setVisibility(android.view.View.GONE);
        pwdEdit = findViewById(R.id.route_pwd);
        pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTextById(R.id.step_tip, FunSDK.TS("TR_Input_Dev_Pwd_Tip") + " " + getDevId());
    }

    @Override
    public void onNext() {
        AppUtils.saveDevLoginInfo(getDevId(), FunSDK.DevGetLocalUserName(getDevId()), pwdEdit.getText().toString());
        if (getIntent().getBooleanExtra("isNeedBackMain", false)) {
            openActivity(MainActivity.class);
        }
        finish();
    }
}
