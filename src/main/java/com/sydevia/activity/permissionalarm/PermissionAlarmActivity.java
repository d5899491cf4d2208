/*
 * Shows one summary row whose text turns red unless every permission the app relies on is granted,
 * and repaints it on each onResume so changes made in system settings or in PermissionListActivity
 * show on return. initContent inflates the layout, then runs initViews, initData and bindListeners
 * in that order, so the listeners are attached to views that have already been looked up. Tapping
 * the row opens PermissionListActivity with this class's simple name in the "fromActivity" extra,
 * and the title bar's left button closes this screen.
 */
package com.sydevia.activity.permissionalarm;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.app.fxw.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import com.tbruyelle.rxpermissions2.Permission;

import app.common.NotificationHelper2;
import app.common.PermissionHelper;

/**
 * 权限开启管理
 */

public class PermissionAlarmActivity extends PermissionActivity  {

    public XTitleBar titleBar;
    /**
     * Summary row; its right text is the same translated string in both states, and only its
     * colour changes.
     */
    public ListSelectItem permissionItem;

    /**
     * 获取权限列表状态
     */
    public void updatePermissionStatus() {
        // Runtime permissions checked below API 33; from Q up to 32 this list is still used,
        // together with the extra pop-up, overlay and notification checks.
        String[] permissions =
                {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
        boolean allGranted;
        // From Q onward the green state also needs the background pop-up and overlay permissions
        // from PermissionHelper; below Q only this list and notifications count.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String[] tiramisuPermissions = new String[]
                    {
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA,
                            Manifest.permission.POST_NOTIFICATIONS,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.NEARBY_WIFI_DEVICES
                    };
            // 根据系统版本判断是否存在 NEARBY_WIFI_DEVICES 权限
            final int API_LEVEL_TIRAMISU = 33;
            // On API 33 and above, the media-read, notification and nearby-Wi-Fi permissions
            // replace WRITE_EXTERNAL_STORAGE; API 31, for example, gives false and falls back to
            // the older list.
            boolean isPermsNearbyWifiPermissionValid = Build.VERSION.SDK_INT >= API_LEVEL_TIRAMISU;
            if (isPermsNearbyWifiPermissionValid) {
                allGranted = PermissionUtils.isGranted(tiramisuPermissions);
            } else {
                allGranted = PermissionUtils.isGranted(permissions);
            }
            if (PermissionHelper.isBgPopPermissionGranted(this) && allGranted && PermissionHelper.isOverlayOpAllowed(this) && NotificationHelper2.isNotificationEnabled(this)) {
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                // The red span runs from index 0 to the full text length, so the wording stays the
                // same and only the colour marks a missing permission.
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        } else {
            allGranted = PermissionUtils.isGranted(permissions);
            if (allGranted && NotificationHelper2.isNotificationEnabled(this)){
                permissionItem.setRightText(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
            } else {
                SpannableString spannableString = new SpannableString(FunSDK.TS("TR_Common_remind_beginner_checkthrough"));
                spannableString.setSpan(new ForegroundColorSpan(Color.RED),0,FunSDK.TS("TR_Common_remind_beginner_checkthrough").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                permissionItem.setRightText(spannableString);
            }
        }
    }

    /**
     * Must run after initViews, because both fields are null until then.
     */
    public final void bindListeners() {
        permissionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(PermissionAlarmActivity.this, PermissionListActivity.class);
                // PermissionListActivity's navigateBack compares this simple name to decide
                // whether back should lead to MainActivity.
                intent.putExtra("fromActivity", PermissionAlarmActivity.this.getClass().getSimpleName());
                startActivity(intent);
            }
        });

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    public final void initData() {
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_alarm);
        permissionItem = findViewById(R.id.lsi_permission);
    }

    @Override
    public void onResume() {
        // Recomputed on every resume, before the superclass's onResume, so a grant made elsewhere
        // is shown as soon as the user returns.
        updatePermissionStatus();
        super.onResume();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // The layout must be set before initViews, or findViewById finds nothing.
        setContentView(R.layout.activity_permission_alarm);
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onViewClick(int resId) {

    }

    @Override
    public void onPermissionGranted(Permission devInfo) {

    }

    @Override
    public void onPermissionDenied(Permission devInfo) {

    }

    @Override
    public void onPermissionResult(boolean isAllGranted, Permission devInfo) {
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

}
