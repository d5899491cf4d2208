/*
 * Presenter whose only job is to return the shared DeviceManager from getInstance.
 */
package app.devicemanager;

import com.xm.activity.base.BasePresenter;

import manager.DeviceManager;

/**
 * 提供 DeviceManager 单例
 */

public final class DeviceManagerProvider extends BasePresenter<DeviceManager> {
    @Override
    public DeviceManager createModel() {
        return DeviceManager.getInstance();
    }
}
