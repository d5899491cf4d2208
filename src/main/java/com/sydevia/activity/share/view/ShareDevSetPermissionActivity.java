/*
 * The permission screen opened for one device (share it, or with share type 3 change the
 * permissions of an existing share): MultiShareDevSetPermissionActivity with the extras it reads,
 * sharing its device alone, the one-device way (not the devices of a multi-share pick).
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.view.MultiShareDevSetPermissionActivity;

import java.util.ArrayList;

public class ShareDevSetPermissionActivity extends MultiShareDevSetPermissionActivity {
    public static void launch(Context context, String devId, String permissions, int shareType, boolean showShareManager) {
        context.startActivity(new Intent(context, ShareDevSetPermissionActivity.class)
                .putExtra("devId", devId)
                .putExtra("permissions", permissions)
                .putExtra("shareType", shareType)
                .putExtra("showShareManager", showShareManager));
    }

    public static void start(Context context, String devId, String permissions, int shareType, boolean showShareManager) {
        launch(context, devId, permissions, shareType, showShareManager);
    }

    @Override
    public boolean isMultiShare() {
        return false;
    }

    @Override
    public ArrayList<SDBDeviceInfo> shareDevices() {
        ArrayList<SDBDeviceInfo> devices = new ArrayList<>();
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(devId);
        if (device != null) {
            devices.add(device);
        }
        return devices;
    }
}
