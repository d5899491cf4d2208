/*
 * The phone's Wi-Fi as the add-device pages use it (state, current network, scans, DHCP info),
 * and the checks of ids and addresses typed there: what kind of id a text is (serial, IP
 * address, domain) and the port of a "host:port" server address.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

public class NetworkHelper {
    /** Id kinds of getIdType. */
    public static final int ID_NONE = 0;
    public static final int ID_SN = 8;
    public static final int ID_IP = 15;
    public static final int ID_DOMAIN = 18;

    private static NetworkHelper instance;
    private final WifiManager wifiManager;

    private NetworkHelper(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized NetworkHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkHelper(context);
        }
        return instance;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Switches Wi-Fi on; false when the system refuses. */
    @SuppressWarnings("deprecation")
    public boolean openWifi() {
        return isWifiEnabled() || (wifiManager != null && wifiManager.setWifiEnabled(true));
    }

    /** Connected to a Wi-Fi network (the phone has an address on it). */
    public boolean isConnected() {
        WifiInfo info = getWifiInfo();
        return info != null && info.getNetworkId() != -1 && info.getIpAddress() != 0;
    }

    public WifiInfo getWifiInfo() {
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    public DhcpInfo getDhcpInfo() {
        return wifiManager == null ? null : wifiManager.getDhcpInfo();
    }

    /** The current network's name as the system gives it (quoted), "" when none. */
    public String getSsid() {
        WifiInfo info = getWifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public boolean isCurrentWifi(String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.equals(AppUtils.formatSsid(getSsid()));
    }

    /** Starts a scan now and again (times - 1) more times, delayMs apart. */
    @SuppressWarnings("deprecation")
    public void startScan(Context context, int times, long delayMs) {
        if (wifiManager == null || times <= 0) {
            return;
        }
        wifiManager.startScan();
        if (times > 1) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> startScan(context, times - 1, delayMs), delayMs);
        }
    }

    @SuppressLint("MissingPermission")
    public List<ScanResult> getWifiList() {
        List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
        return results == null ? new ArrayList<>() : results;
    }

    /** The scanned network of that name, or null. */
    public ScanResult findScanResult(String ssid) {
        for (ScanResult result : getWifiList()) {
            if (result.SSID != null && result.SSID.equals(ssid)) {
                return result;
            }
        }
        return null;
    }

    /** The scanned network of that name or BSSID, or null. */
    public ScanResult getScanResult(String ssidOrBssid) {
        ScanResult result = findScanResult(ssidOrBssid);
        if (result == null) {
            for (ScanResult r : getWifiList()) {
                if (r.BSSID != null && r.BSSID.equalsIgnoreCase(ssidOrBssid)) {
                    return r;
                }
            }
        }
        return result;
    }

    /** What a typed device id is: ID_SN (a serial), ID_IP (an IPv4 address), ID_DOMAIN, or ID_NONE. */
    public static int getIdType(String id) {
        if (FunSDK.IsDevSN(id) == 1) {
            return ID_SN;
        }
        if (AppUtils.isIpAddress(id)) {
            return ID_IP;
        }
        return AppUtils.isDomain(id) ? ID_DOMAIN : ID_NONE;
    }

    /** A server address that ends in ":port". */
    public static boolean hasPort(String address) {
        return address != null && address.matches(".+:\\d{1,5}");
    }

    public static int getPort(String address) {
        return hasPort(address) ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : 0;
    }

    public static boolean containsText(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    /** No network name: empty, or the system's "<unknown ssid>". */
    public static boolean isInvalidSsid(String ssid) {
        return TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(AppUtils.formatSsid(ssid));
    }
}
