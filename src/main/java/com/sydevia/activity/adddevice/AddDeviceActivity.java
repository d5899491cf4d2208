/*
 * Lists the ways to add a device, each item opening its own screen, and runs one direct flow
 * itself. On create it asks for the multicast permission. Once that is granted, it takes a Wi-Fi
 * multicast lock and registers a connectivity receiver that re-acquires the lock on each change;
 * onDestroy releases both. The connect-by-AP item asks for location, then on newer systems for
 * nearby Wi-Fi permission, and opens SearchDevApActivity for result 1. On success it requests
 * SystemInfo through FunSDK, and OnFunSDKResult then opens RouteSettingActivity or asks for input
 * and retries.
 */
package com.sydevia.activity.adddevice;

import app.ui.ErrorHandler;
import app.ui.PermissionActivity;

import loading.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import app.util.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.dialog.DialogHelper;

import java.util.Locale;

public class AddDeviceActivity extends PermissionActivity {

    public XTitleBar titleBar;

    public ListSelectItem quickConfigItem;
    public ListSelectItem apConfigItem;

    public ListSelectItem fourGItem;
    public ListSelectItem scanQrItem;

    public ListSelectItem lanItem;

    public ListSelectItem connectApItem;

    /**
     * Both stay null until the multicast permission is granted, which is why onDestroy checks
     * them.
     */
    public ConnectivityReceiver connectivityReceiver;
    public WifiManager.MulticastLock multicastLock;

    /**
     * Hidden at start when isOverseasLocale is true, and then toggled by the title bar's right
     * text.
     */
    public LinearLayout hideLayout;

    @Override
    public void initLayout(Bundle arg0) {
        setContentView(R.layout.activity_add_device);
        initViews();
        initTitleBarListener();
        requestMulticastPermission();
    }

    public final void initTitleBarListener() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                openActivity(MainActivity.class);
                MyApplication.getInstance().finishActivitiesExcept(MainActivity.class.getSimpleName());
            }
        });
    }

    /**
     * True when either the country fails the StringUtils.contrast check against CN or the language
     * fails it against zh.
     */
    public final boolean isOverseasLocale() {
        // 获取国家的简短编码( CN)
        String country = Locale.getDefault().getCountry();
        // 获取语言的简短编码(zh)
        String language = Locale.getDefault().getLanguage();

        return !StringUtils.contrast(country, "CN") || !StringUtils.contrast(language, "zh");
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.add_device_title);

        quickConfigItem = (ListSelectItem) findViewById(R.id.lis_add_by_quick_config);
        fourGItem = (ListSelectItem) findViewById(R.id.lis_add_by_4g);
        apConfigItem = (ListSelectItem) findViewById(R.id.lis_add_by_ap);
        lanItem = (ListSelectItem) findViewById(R.id.lis_add_by_lan);
        scanQrItem = (ListSelectItem) findViewById(R.id.lis_add_by_scan_qr_code);
        connectApItem = (ListSelectItem) findViewById(R.id.lis_connect_by_ap);
        hideLayout = findViewById(R.id.ll_need_hide);

        quickConfigItem.setOnClickListener(this);
        lanItem.setOnClickListener(this);
        apConfigItem.setOnClickListener(this);
        fourGItem.setOnClickListener(this);
        scanQrItem.setOnClickListener(this);
        connectApItem.setOnClickListener(this);

        //海外版隐藏一些功能
        if (isOverseasLocale()) {
            // 设置右边
            titleBar.setRightTitleText(FunSDK.TS("more"));
            titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
                @Override
                public void onRightClick() {
                    // The toggle state is read from the right title text itself. The more label
                    // means the section is hidden, so the tap shows it and relabels the text Hide,
                    // and the other way round.
                    if (StringUtils.contrast(titleBar.getRightTitleText(), FunSDK.TS("more"))) {
                        hideLayout.setVisibility(View.VISIBLE);
                        titleBar.setRightTitleText(FunSDK.TS("Hide"));
                    } else {
                        hideLayout.setVisibility(View.GONE);
                        titleBar.setRightTitleText(FunSDK.TS("more"));
                    }
                }
            });
            hideLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is SearchDevApActivity, opened from onPermissionGranted; on RESULT_OK the
        // device is probed for SystemInfo.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            requestSystemInfo();
        }
    }

    @Override
    public void onViewClick(int id) {
        Intent intent = null;
        switch (id) {
            case R.id.lis_add_by_scan_qr_code: {
                openActivity(SnAddDevActivity.class);
                break;
            }
            case R.id.lis_add_by_lan: {
                openActivity(SearchDevActivity.class);
                break;
            }
            // The 4G item reuses SnAddDevActivity with Add_Dev_Type 2, while the scan item opens
            // it with no type extra.
            case R.id.lis_add_by_4g: {
                intent = new Intent(this, SnAddDevActivity.class);
                intent.putExtra("Add_Dev_Type", 2);
                startActivity(intent);
                break;
            }
            case R.id.lis_add_by_quick_config: {
                openActivity(RouteRemindActivity.class);
                break;
            }
            case R.id.lis_add_by_ap: {
                openActivity(APConfigNetWorkTip.class);
                break;
            }
            case R.id.lis_connect_by_ap: {
                // Starts the permission chain that onPermissionGranted continues.
                checkPermissions(
                        FunSDK.TS("No_Permission_ACCESS_FINE_LOCATION"),
                        "android.permission.ACCESS_FINE_LOCATION");
                break;
            }
        }
    }

    /**
     * Shows progress, then asks FunSDK for the SystemInfo config at a fixed local address; the
     * answer comes back in OnFunSDKResult.
     */
    public final void requestSystemInfo() {
        LoadingDialog.getInstance(this)
                .show(FunSDK.TS("Try_connecting_device"));
        FunSDK.DevGetConfigByJson(getUserId(),
                AppUtils.getMetaData(this, "DEVICE_AP_IP"), "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A negative arg1 is an error. -11301 and -11318 prompt with the input_device_psd text and
        // type 2, and -11302 with TR_Dlg_User_Exit_Title and type 1. Each prompt appears after a
        // 2000 ms delay, and its callback calls requestSystemInfo again, so each entry retries
        // until success or another error. Other codes are shown through ErrorHandler.
        if (msg.arg1 < 0) {
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().dismiss();
                        DialogHelper
                                .showLoginDialog(AddDeviceActivity.this, null, msg.what,
                                        FunSDK.TS("input_device_psd"), 2, true,
                                        result -> tryConnectDevice(AddDeviceActivity.this), true);
                    }
                }, 2000);
            } else if (msg.arg1 == -11302) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadingDialog().dismiss();
                        DialogHelper
                                .showLoginDialog(AddDeviceActivity.this, null, msg.what,
                                        FunSDK.TS("TR_Dlg_User_Exit_Title"), 1, true,
                                        result -> tryConnectDevice(AddDeviceActivity.this), true);
                    }
                }, 2000);
            } else {
                getLoadingDialog().dismiss();
                ErrorHandler.getInstance().showError(msg.what, msg.arg1,
                        msgContent.str, false);
            }
            return 0;
        }
        switch (msg.what) {
            // 获取设备配置的结果
            case 5128: {
                getLoadingDialog().dismiss();
                // The dialog is dismissed for any reply with this code, but only a SystemInfo
                // reply opens RouteSettingActivity in AP config mode.
                if ("SystemInfo".equals(msgContent.str)) {
                    Intent intent = new Intent(this, RouteSettingActivity.class);
                    intent.putExtra("AP_CONFIG_NETWORK_MODE", true);
                    startActivity(intent);
                }
            }
            break;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // Both resources exist only if the multicast permission was granted, hence the null
        // checks.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }
        if (multicastLock != null) {
            multicastLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public final void registerConnectivityReceiver() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            connectivityReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // On API 33 and above the receiver is registered with RECEIVER_EXPORTED through
            // AppUtils; older versions use the plain call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                AppUtils.registerReceiver(this, connectivityReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                AppUtils.registerReceiver(this, connectivityReceiver, intentFilter);
            }
            // The lock is held from here until onDestroy, apart from the release and re-acquire in
            // ConnectivityReceiver.
            multicastLock = wifiManager.createMulticastLock("multicast.test");
            multicastLock.acquire();
        }
    }

    public final void requestMulticastPermission() {
        checkPermissions(FunSDK.TS("TR_CHANGE_WIFI_MULTICAST_STATE"),
                "android.permission.CHANGE_WIFI_MULTICAST_STATE");
    }

    @Override
    public void onPermissionGranted(Permission info) {
        // Acts on the permission just granted. Multicast starts the receiver and lock. Location
        // leads, on API 33 and above, to a second request for nearby Wi-Fi devices, and otherwise
        // straight to SearchDevApActivity. Nearby Wi-Fi devices opens it too. Both launches use
        // request code 1, which onActivityResult reads.
        if (info != null && info.name.equals(
                "android.permission.CHANGE_WIFI_MULTICAST_STATE")) {
            registerConnectivityReceiver();
        } else if ("android.permission.ACCESS_FINE_LOCATION".equals(info.name)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                checkPermissions(FunSDK.TS("TR_No_Permission_ACCESS_NEARBY_WIFI_DEVICES"),
                        "android.permission.NEARBY_WIFI_DEVICES");
            } else {
                Intent intent = new Intent(AddDeviceActivity.this, SearchDevApActivity.class);
                startActivityForResult(intent, 1);
            }
        } else if ("android.permission.NEARBY_WIFI_DEVICES".equals(info.name)) {
            Intent intent = new Intent(AddDeviceActivity.this, SearchDevApActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onPermissionDenied(Permission info) {

    }

    @Override
    public void onPermissionResult(boolean allGranted, Permission info) {
    }

    /**
     * On each connectivity change it releases and then acquires the multicast lock, so the lock is
     * held once again after the change.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.contrast(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (multicastLock != null) {
                    multicastLock.release();
                    multicastLock.acquire();
                }
            }
        }
    }

    /**
     * Called by the input dialogs' callbacks to repeat requestSystemInfo.
     */
    private static void tryConnectDevice(AddDeviceActivity addDeviceActivity) {
        addDeviceActivity.requestSystemInfo();
    }

}
