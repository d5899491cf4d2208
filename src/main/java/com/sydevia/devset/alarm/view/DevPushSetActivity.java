/*
 * Lets the user turn push alarms for the current device on or off. onCreateContent shows the
 * current link state on a switch. Each tap flips the switch and then links or unlinks the device
 * through a single PushLinkManager, which the click handler captures. The switch uses an inverted
 * convention: 0 means linked and 1 means unlinked.
 */
package com.sydevia.devset.alarm.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.alarm.PushLinkManager;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import convert.ByteConverter;

public class DevPushSetActivity extends BaseActivity {
    public ListSelectItem alarmSwitch;

    private void toggleAlarmSwitch(PushLinkManager pushLinkManager, View view) {
        // The state is read before it is flipped, so the branch below acts on the new state;
        // tapping while at 1 sets 0 and links.
        boolean isSwitchOn = alarmSwitch.getSwitchState() == 1;
        alarmSwitch.setSwitchState(isSwitchOn ? 0 : 1);

        // A switch state of 0 links the device for push
        if (alarmSwitch.getSwitchState() == 0) {
            String mac = getDevId();
            // The device name is looked up in DataCenter by the device id and converted from its
            // byte field before being passed to linkDeviceEx.
            String devName = ByteConverter.bytesToString(DataCenter.getInstance().getDeviceByMac(mac).st_1_Devname);
            pushLinkManager.linkDeviceEx(mac, devName, 0);
        } else {
            pushLinkManager.unlinkDeviceAndRecord(getDevId(), 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int componentId) {
    }

    @Override
    public void initLayout(Bundle savedInstance) {
        setContentView(R.layout.activity_dev_push_set);

        XTitleBar titleBar = findViewById(R.id.xb_dev_alarm_push_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);

        PushLinkManager pushLinkManager = new PushLinkManager(this);

        titleBar.setLeftClick(this::finish);
        alarmSwitch.setOnClickListener(view -> toggleAlarmSwitch(pushLinkManager, view));

        // Linked maps to 0 and unlinked to 1, matching the branch in toggleAlarmSwitch.
        int switchState = PushLinkManager.isLinked(getDevId()) ? 0 : 1;

        alarmSwitch.setSwitchState(switchState);
    }
}
