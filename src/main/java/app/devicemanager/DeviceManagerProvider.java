/*
 * Presenter whose only job is to return the shared DeviceManager from getInstance.
 */
package app.devicemanager;

import app.presenter.BasePresenter;

import app.manager.DeviceManager;

/**
 * 提供 DeviceManager 单例
 */

public final class DeviceManagerProvider extends BasePresenter<DeviceManager> {
    @Override
    public DeviceManager getDeviceManager() {
        return DeviceManager.getInstance();
    }
}
