/*
 * Links an alarm config request to AlarmPicVideoShowActivity. The requester shows and hides the
 * activity's loading dialog through setLoading. When the config read succeeds, the activity
 * continues with the device and channel given at construction, and a failed read triggers nothing
 * further.
 */
package com.sydevia.activity.alarm.view;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;

import loading.LoadingDialog;

import app.devicelist2.AlarmConfigRequester;

public class DeviceCheckCallback implements AlarmConfigRequester.AlarmConfigCallback {
    public final AlarmPicVideoShowActivity activity;
    public final SDBDeviceInfo deviceInfo;
    public final int channelId;

    public DeviceCheckCallback(AlarmPicVideoShowActivity activity, SDBDeviceInfo deviceInfo, int channelId) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.channelId = channelId;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            LoadingDialog.getInstance(activity).show();
        } else {
            LoadingDialog.getInstance(activity).dismiss();
        }
    }

    @Override
    public void onResult(String propertyName, boolean success, int value) {
        // propertyName and value are ignored; only success decides whether the player opens.
        if (success) {
            activity.openDevicePlayer(deviceInfo, channelId);
        }
    }
}
