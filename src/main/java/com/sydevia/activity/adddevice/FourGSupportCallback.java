/*
 * Receives the device-type lookup made by pid from SnAddDevActivity, and caches per serial whether
 * the device's connect types include 4G. When the caller asked for an add, 4G devices first get a
 * status query. Other devices, or a failed lookup, continue with the activity's naming dialog for
 * type 2 or direct add otherwise.
 */
package com.sydevia.activity.adddevice;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.sydevia.data.GroupDeviceListResp;

import device.DeviceTypeUtils;

import app.util.AppUtils;
import utils.PreferenceHelper;

/**
 * 按 pid 查询到设备类型信息后, 缓存是否支持 4G, 并决定继续添加设备的方式.
 */
public class FourGSupportCallback implements FindDeviceAdapter.DeviceInfoCallback {
    /**
     * Activity whose loading dialog, SDK handle, type fields and add methods this callback drives.
     */
    public final SnAddDevActivity activity;
    public final String devId;
    public final boolean needAdd;

    public FourGSupportCallback(SnAddDevActivity activity, String devId, boolean needAdd) {
        this.activity = activity;
        this.devId = devId;
        this.needAdd = needAdd;
    }

    @Override
    public void onDeviceInfo(GroupDeviceListResp resp) {
        if (resp != null) {
            // Substring test on connectType. Example: "2,4" counts as 4G and "2" does not. The
            // flag is saved under a key suffixed with the lowercase serial.
            boolean isSupport4g = resp.connectType.contains("4");
            PreferenceHelper.getInstance(MyApplication.getContext())
                    .putBoolean("find_is_support_4g_by_pid" + devId.toLowerCase(),
                            isSupport4g);
            // 4G devices get a status query instead of a direct add, shown with the loading
            // dialog.
            if (isSupport4g && needAdd) {
                // 支持 4G——查询设备在线状态
                activity.getLoadingDialog().show();
                // The query's second argument depends on whether the activity's chosen type
                // supports 4G: 392 if so, -1 if not.
                if (DeviceTypeUtils.is4GSupported(activity.devTypeValue)) {
                    FunSDK.SysBatchGetDevsStatus(activity.getUserId(), devId.toLowerCase(),
                            392, 1);
                } else {
                    FunSDK.SysBatchGetDevsStatus(activity.getUserId(), devId.toLowerCase(),
                            -1, 1);
                }
            } else if (needAdd) {
                // Not 4G: type 2 shows the naming dialog with the formatted serial, other types
                // add directly. With needAdd false, only the cached flag changes.
                if (activity.addDevType == 2) {
                    activity.checkSnAndAddDev(
                            AppUtils.formatDevSn(devId.toLowerCase())
                    );
                } else {
                    activity.startAddDevice();
                }
            }
        } else { // 查询失败——走原流程
            // A failed lookup (null response) caches nothing and continues the add as for a non-4G
            // device.
            if (needAdd) {
                if (activity.addDevType == 2) {
                    activity.checkSnAndAddDev(
                            AppUtils.formatDevSn(devId.toLowerCase())
                    );
                } else {
                    activity.startAddDevice();
                }
            }
        }
    }
}
