/*
 * Sets how many seconds the alarm light stays on: starts from the alarmLightTime extra and returns
 * the entered seconds under the same name.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * Fills an edit field with the passed seconds, or 0 when the extra is absent. On save it returns
 * the trimmed number with RESULT_OK and closes. The back key closes the page without setting a
 * result.
 */
public class AlarmLightTimeActivity extends BaseActivity {
    public EditText secondsEdit;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_light_time);
        XTitleBar titleBar = findViewById(R.id.xb_alarm_light_time_title);
        titleBar.setLeftClick(this::finish);
        secondsEdit = findViewById(R.id.et_alarm_light_time);
        secondsEdit.setText(String.valueOf(getIntent().getIntExtra("alarmLightTime", 0)));
        // The save button goes through onViewClick, so the tap and any other call of onViewClick
        // share one save path.
        findViewById(R.id.btn_alarm_light_time_save).setOnClickListener(v -> onViewClick(v.getId()));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_alarm_light_time_save) {
            String text = secondsEdit.getText().toString().trim();
            // Empty input shows a toast and keeps the page open. Text that is not an int makes
            // Integer.parseInt throw.
            if (text.isEmpty()) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            // The value goes back under the key it was read from. For example, an input of " 30 "
            // is trimmed and returns 30.
            setResult(RESULT_OK, new Intent().putExtra("alarmLightTime", Integer.parseInt(text)));
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
