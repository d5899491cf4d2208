/*
 * The Wi-Fi a new device is to join: the network (the phone's current one by default) and its
 * password. Next hands them on, with the scan result and DHCP info of the network, to the
 * Bluetooth set-up (isBle) or else to the quick / AP / QR pairing; the caller's extras go along.
 */
package com.sydevia.activity.adddevice;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;

import app.util.AppUtils;

public class RouteSettingActivity extends AddDevStepActivity {
    /** Results of the pairing pages: the QR dialog and the quick pairing ask for another try. */
    public static final int RESULT_CODE = 100;
    public static final int RESULT_CODE_QUICK_CONFIG = 101;

    public EditText ssidEdit;
    public EditText pwdEdit;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        initStep(R.layout.activity_route_setting, "TR_Set_Wifi", "TR_Set_Wifi_Tip");
        ssidEdit = findViewById(R.id.route_ssid);
        pwdEdit = findViewById(R.id.route_pwd);
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && wifi.getConnectionInfo() != null) {
            String ssid = AppUtils.formatSsid(wifi.getConnectionInfo().getSSID());
            ssidEdit.setText("<unknown ssid>".equals(ssid) ? "" : ssid);
        }
    }

    @Override
    public void onNext() {
        String ssid = ssidEdit.getText().toString().trim();
        if (ssid.isEmpty()) {
            Toast.makeText(this, FunSDK.TS("TR_Wifi_Name_Empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult network = null;
        if (wifi != null) {
            for (ScanResult result : wifi.getScanResults()) {
                if (ssid.equals(result.SSID)) {
                    network = result;
                }
            }
        }
        boolean isBle = getIntent().getBooleanExtra("isBle", false);
        Intent intent = new Intent(this, isBle ? AddDeviceByBlueToothActivity.class : QuickConfigResultActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("wifiResult", network);
        intent.putExtra("wifiDhcp", wifi == null ? null : wifi.getDhcpInfo());
        intent.putExtra("WifiName", ssid);
        intent.putExtra("password", pwdEdit.getText().toString());
        if (!getIntent().hasExtra("fromActivity")) {
            intent.putExtra("fromActivity", RouteSettingActivity.class.getSimpleName());
        }
        startActivityForResult(intent, 1);
    }
}
