/*
 * Opens the live monitor for the presenter's device after an online check finishes, but only when
 * the device is online and not shared.
 */
package com.sydevia.activity.alarm.view;

import android.content.Intent;

import app.alarm.DeviceOnlineChecker;

import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;

public class MonitorLauncher implements DeviceOnlineChecker.OnlineCheckCallback {
    public final AlarmPicVideoShowActivity activity;

    public MonitorLauncher(AlarmPicVideoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckResult(boolean isOnline, boolean isShared) {
        if (isOnline && !isShared) {
            Intent intent = new Intent(activity, MonitorActivity.class);
            // The monitor takes four-slot arrays; only slot 0 is filled, with this device's id and
            // with the server port from DataCenter as its type.
            String[] devIds = {activity.presenter.getDeviceSn(), null, null, null};
            intent.putExtra("devIds", devIds);
            int[] devTypes = {DataCenter.getInstance().getServerPort(), 0, 0, 0};
            intent.putExtra("devTypes", devTypes);
            activity.startActivity(intent);
        }
    }
}
