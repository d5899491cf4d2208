/*
 * Settings button of the no-rationale dialog. The install-packages permission opens its own system
 * page through openInstallPermissionSettings, and every other permission opens the general app
 * settings. After that, the listener is called, then the flag is set true.
 */
package app.ui;

import android.Manifest;
import android.view.View;

import app.common.AppSettingsUtils;
import com.tbruyelle.rxpermissions2.Permission;

public class SettingsClickListener implements View.OnClickListener {
    public final PermissionResultConsumer consumer;

    public final Permission channelInfo;

    public SettingsClickListener(PermissionResultConsumer consumer, Permission info) {
        this.consumer = consumer;
        this.channelInfo = info;
    }

    @Override
    public void onClick(View v) {
        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(channelInfo.name)){
            AppSettingsUtils.openInstallPermissionSettings(consumer.activity.getApplicationContext());
        }else {
            AppSettingsUtils.openAppSettings(consumer.activity.getApplicationContext());
        }
        consumer.imageListener.onResult(channelInfo);
        consumer.isSuccess[0] = true;
    }
}
