/*
 * Settings button of the rationale dialog: opens the app settings page, reports the ChannelInfo,
 * then sets the flag true, so during onResult the listener still sees the earlier value.
 */
package app.ui;

import android.view.View;

import app.common.AppSettingsUtils;
import app.permission.ChannelInfo;

public class GrantClickListener implements View.OnClickListener {

    public final PermissionResultConsumer consumer;

    public final ChannelInfo channelInfo;

    public GrantClickListener(PermissionResultConsumer consumer, ChannelInfo info) {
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
