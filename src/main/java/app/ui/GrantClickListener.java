/*
 * Settings button of the rationale dialog: opens the app settings page, reports the Permission,
 * then sets the flag true, so during onResult the listener still sees the earlier value.
 */
package app.ui;

import android.view.View;

import app.common.AppSettingsUtils;
import com.tbruyelle.rxpermissions2.Permission;

public class GrantClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final Permission channelInfo;

    public GrantClickListener(PermissionResultConsumer consumer, Permission info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        AppSettingsUtils.openAppSettings(consumer.activity.getApplicationContext());
        consumer.imageListener.onResult(channelInfo);
        consumer.isSuccess[0] = true;
    }
}
