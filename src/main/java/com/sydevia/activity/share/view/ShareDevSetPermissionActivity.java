/*
 * The permission screen opened for one device (share it, or with share type 3 change the
 * permissions of an existing share): MultiShareDevSetPermissionActivity with the extras it reads.
 */
package com.sydevia.activity.share.view;

import android.content.Context;
import android.content.Intent;

import com.sydevia.activity.localset.talnelio.view.MultiShareDevSetPermissionActivity;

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
}
