/*
 * Presenter that supplies the shared DeviceManager instance.
 */
package com.xm.kotlin.base

import mvp.BasePresenter
import manager.DeviceManager

class DeviceManagerProvider: BasePresenter<DeviceManager>() {

    override fun create(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
