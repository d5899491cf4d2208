/*
 * Lists each permission group in its own row, shows whether it is granted, and on a tap either
 * requests it or opens the app's system settings page. initContent sets the layout, looks up the
 * rows, hides the rows the OS version lacks and attaches listeners. onResume and
 * onPermissionGranted call refreshPermissionStatus, which writes each row's right text.
 * onViewClicked later reads that text back to choose between opening settings and calling
 * checkPermissions. Back, from the title bar or the hardware key, goes through navigateBack, which
 * depends on the "fromActivity" extra set by the opening screen.
 */
package com.sydevia.activity.permissionalarm;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.app.fxw.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.DialogHelper;

import utils.PreferenceHelper;

import com.tbruyelle.rxpermissions2.Permission;

import app.common.AppSettingsUtils;
import app.common.NotificationHelper2;
import app.common.PermissionHelper;

/**
 * 权限列表 PermissionListActivity
 */
public class PermissionListActivity extends PermissionActivity {
    public XTitleBar titleBar;
    /**
     * Each row's right text is either a red Go_To_Setting prompt or the plain Already_Open label,
     * and that text is the only granted state onViewClicked sees.
     */
    public ListSelectItem locationItem;
    public ListSelectItem storageItem;
    public ListSelectItem cameraItem;
    public ListSelectItem microphoneItem;
    public ListSelectItem backgroundPopItem;
    public ListSelectItem notificationItem;
    public ListSelectItem bluetoothItem;

    public final void initViews() {
        titleBar = findViewById(R.id.xtb_permission_list);
        locationItem = findViewById(R.id.lsi_location_permission);
        storageItem = findViewById(R.id.lsi_storage_permission);
        cameraItem = findViewById(R.id.lsi_camera_permission);
        microphoneItem = findViewById(R.id.lsi_microphone_permission);
        backgroundPopItem = findViewById(R.id.lsi_backstagepop_permission);
        notificationItem =findViewById(R.id.lsi_notification_permission);
        bluetoothItem =findViewById(R.id.lsi_blueTooth_permission);
    }

    /**
     * The background pop-up row is shown only from Q, and the Bluetooth row only from S (API 31),
     * where BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist; hidden rows are still refreshed and keep
     * their listeners.
     */
    public final void updateItemVisibility() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundPopItem.setVisibility(View.VISIBLE);
        } else {
            backgroundPopItem.setVisibility(View.GONE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothItem.setVisibility(View.VISIBLE);
        } else {
            bluetoothItem.setVisibility(View.GONE);
        }
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                navigateBack();
            }
        });
        // The activity is the listener for every row, and onViewClicked switches on these same row
        // ids.
        locationItem.setOnClickListener(this);
        storageItem.setOnClickListener(this);
        cameraItem.setOnClickListener(this);
        microphoneItem.setOnClickListener(this);
        backgroundPopItem.setOnClickListener(this);
        notificationItem.setOnClickListener(this);
        bluetoothItem.setOnClickListener(this);
    }

    /**
     * 处理返回逻辑
     */
    public final void navigateBack() {
        // When the screen was opened from PermissionAlarmActivity, back starts MainActivity
        // instead of finishing; any other caller, or a null or missing extra, just finishes.
        // Calling equals on the constant name means a null extra gives false instead of throwing.
        Intent intent = getIntent();
        if (intent != null) {
            String fromActivity = intent.getStringExtra("fromActivity");
            if (PermissionAlarmActivity.class.getSimpleName().equals(fromActivity)) {
                // 返回主界面
                startActivity(new Intent(PermissionListActivity.this, MainActivity.class));
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so hardware back follows the same route as the
        // title bar's button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_list);
        initViews();
        updateItemVisibility();
        bindListeners();
    }

    @Override
    public void onResume() {
        // Rows are repainted on every resume, so changes made in the settings page opened by
        // openAppSettings appear on return.
        refreshPermissionStatus();
        super.onResume();
    }

    @Override
    public void onPermissionGranted(Permission devInfo) {
        // Repaints only when a Permission comes with the grant; a null devInfo leaves the rows
        // unchanged until the next onResume.
        if (devInfo != null) {
            refreshPermissionStatus();
        }
    }
    @Override
    public void onPermissionResult(boolean isAllGranted, Permission devInfo) {
    }

    @Override
    public void onPermissionDenied(Permission devInfo) {

    }

    /**
     * 刷新权限状态
     */
    public final void refreshPermissionStatus() {
        // 定位权限
        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Every section below follows this pattern: not granted gives Go_To_Setting coloured
            // red over its full length, and granted gives the plain Already_Open string.
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            locationItem.setRightText(s);
        } else {
            locationItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 存储权限
        boolean storageAllowed;
        // From TIRAMISU, storage counts only when both READ_MEDIA_IMAGES and READ_MEDIA_VIDEO are
        // granted, so images granted with video denied still shows red; earlier versions check
        // WRITE_EXTERNAL_STORAGE alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            boolean images = PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_IMAGES);
            boolean videos = PermissionUtils.isGranted(Manifest.permission.READ_MEDIA_VIDEO);
            storageAllowed = images && videos;
        } else {
            storageAllowed = PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!storageAllowed) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            storageItem.setRightText(s);
        } else {
            storageItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 麦克风权限
        if (!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            microphoneItem.setRightText(s);
        } else {
            microphoneItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 相机权限
        if (!PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cameraItem.setRightText(s);
        } else {
            cameraItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 通知权限
        if (!NotificationHelper2.isNotificationEnabled(this)) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notificationItem.setRightText(s);
        } else {
            notificationItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 后台弹出权限
        if (!(PermissionHelper.isOverlayOpAllowed(this) && PermissionHelper.isBgPopPermissionGranted(this))) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            backgroundPopItem.setRightText(s);
        } else {
            backgroundPopItem.setRightText(FunSDK.TS("Already_Open"));
        }
        // 蓝牙权限
        if (!PermissionHelper.hasBluetoothScanPermission()) {
            SpannableString s = new SpannableString(FunSDK.TS("Go_To_Setting"));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    FunSDK.TS("Go_To_Setting").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            bluetoothItem.setRightText(s);
        } else {
            bluetoothItem.setRightText(FunSDK.TS("Already_Open"));
        }
    }

    /**
     * 打开应用设置界面
     */
    public final void openAppSettings() {
        // Opens this app's system details page, addressed by a "package:" URI built from
        // getPackageName; the user changes permissions there, and onResume repaints the rows on
        // return.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onViewClick(int resId) {
        // The clicked row is looked up again so its current right text, written by
        // refreshPermissionStatus, can decide the action.
        ListSelectItem selectItem = findViewById(resId);
        switch (resId) {
            case R.id.lsi_microphone_permission:
                // A row whose text equals the Already_Open string opens settings, where the
                // permission can be managed; otherwise, or if the row is null, checkPermissions
                // requests the permission with the matching denial message.
                if (selectItem != null && FunSDK.TS("Already_Open").equals(selectItem.getRightText())) {
                    openAppSettings();
                } else {
                    checkPermissions(FunSDK.TS("No_Permission_RECORD_AUDIO"),
                            Manifest.permission.RECORD_AUDIO
                    );
                }
                break;
            case R.id.lsi_camera_permission:
                if (selectItem != null && FunSDK.TS("Already_Open").equals(selectItem.getRightText())) {
                    openAppSettings();
                } else {
                    checkPermissions(FunSDK.TS("No_Permission_CAMERA"),
                            Manifest.permission.CAMERA
                    );
                }
                break;
            case R.id.lsi_location_permission:
                if (selectItem != null && FunSDK.TS("Already_Open").equals(selectItem.getRightText())) {
                    openAppSettings();
                } else {
                    checkPermissions(FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                            Manifest.permission.ACCESS_FINE_LOCATION
                    );
                }
                break;
            case R.id.lsi_storage_permission:
                if (selectItem != null && FunSDK.TS("Already_Open").equals(selectItem.getRightText())) {
                    openAppSettings();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    );
                } else {
                    checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    );
                }
                break;
            case R.id.lsi_notification_permission:
               // The notification row always opens the notification settings, whatever its current
               // text.
               app.common.PermissionUtils.openNotificationSettings(this);
                break;
            case R.id.lsi_backstagepop_permission:
                // The stored flag local_support_bg_pop_windows, which defaults to false, only
                // chooses which tip text is shown; both dialogs open the app settings when
                // confirmed.
                if (PreferenceHelper.getInstance(getApplicationContext()).getBoolean("local_support_bg_pop_windows", false)) {
                    DialogHelper.showTipDialog(this,
                            FunSDK.TS("TR_Permission_Bg_pop_up_tips"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAppSettings();
                                }
                            });
                } else {
                    DialogHelper.showTipDialog(this,
                            FunSDK.TS("TR_Permission_Display_Pop_Up_tips"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openAppSettings();
                                }
                            });
                }
                break;
            case R.id.lsi_blueTooth_permission:
                if (selectItem != null && FunSDK.TS("Already_Open").equals(selectItem.getRightText())) {
                    openAppSettings();
                } else {
                    // Below S nothing is requested and the click does nothing, but
                    // updateItemVisibility hides this row there anyway.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        checkPermissions(FunSDK.TS("TR_Common_Blue_Tooth_Permission_Denied"),
                                Manifest.permission.BLUETOOTH_CONNECT,
                                Manifest.permission.BLUETOOTH_SCAN);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Returns 0 without acting on any FunSDK message.
        return 0;
    }

}
