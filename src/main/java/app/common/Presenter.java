/*
 * Keeps a device screen told about the phone's Wi-Fi: attach reports whether the phone is on a
 * network, and disconnect leaves the network the screen joined (a device's hotspot). release
 * forgets the screen.
 */
package app.common;

import android.content.Context;
import android.net.wifi.WifiManager;

import app.ui.DeviceBaseActivity;

public class Presenter implements app.base.Presenter {
    public DeviceBaseActivity activity;
    public NetworkHelper networkHelper;

    public Presenter(DeviceBaseActivity activity, NetworkHelper networkHelper) {
        this.activity = activity;
        this.networkHelper = networkHelper;
    }

    public void attach(DeviceBaseActivity activity) {
        this.activity = activity;
        activity.onConnectivityChanged(networkHelper.isConnected());
    }

    @SuppressWarnings("deprecation")
    public void disconnect() {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiManager.disconnect();
        }
    }

    @Override
    public void release() {
        activity = null;
    }
}
