/*
 * Presenter that supplies the shared DeviceManager instance.
 */
package com.xm.kotlin.base

import com.xm.activity.base.BasePresenter
import manager.DeviceManager

class DeviceManagerProvider: BasePresenter<DeviceManager>() {

    override fun createModel(): DeviceManager {
        return DeviceManager.getInstance()
    }
}
