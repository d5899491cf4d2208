/*
 * The alarm ringtone screen: a row with the ringtone chosen now, whose tap opens
 * AlarmRingtoneDialog. The system ringtone picker that the dialog's "more" button opens answers
 * here (request 1) and is kept as choice 4. AlarmRingtoneDialog
 * calls onRingtoneChanged on it after each choice.
 */
package com.sydevia.devset.alarm;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;

import app.wifi.AlarmRingtoneDialog;
import utils.PreferenceHelper;

public class DevDyncAlarmActivity extends BaseActivity {
    public AlarmRingtoneDialog ringtoneDialog;
    public TextView ringtoneText;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_dync_alarm);
        ringtoneText = findViewById(R.id.dync_alarm_ringtone);
        ringtoneText.setOnClickListener(this);
        ringtoneDialog = new AlarmRingtoneDialog(this);
        onRingtoneChanged();
    }

    /** Shows the title of the ringtone chosen now. */
    public void onRingtoneChanged() {
        ringtoneText.setText(PreferenceHelper.getInstance(this).getString("ring_title", FunSDK.TS("ring_sys_default")));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.dync_alarm_ringtone) {
            ringtoneDialog.showDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = data == null ? null : data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (requestCode == 1 && resultCode == RESULT_OK && uri != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
            ringtoneDialog.saveSelection(uri.toString(), 4, ringtone == null ? uri.toString() : ringtone.getTitle(this));
            ringtoneDialog.loadSelection();
            onRingtoneChanged();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
