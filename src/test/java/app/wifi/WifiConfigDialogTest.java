/*
 * Checks that the dialog sends an SSID and password to the device only when that SSID is in the
 * phone's scan at 2.4 GHz. configure opens a dialog for an SSID, types the password, clicks the
 * config button and returns the latest toast. The last step reads the device's NetWork.Wifi config
 * back through FunSDK to see what was stored.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.common.NetworkHelper;

/** Send a device onto the phone's Wi-Fi (SSID and password) after a LAN add. */
@RunWith(RobolectricTestRunner.class)
public class WifiConfigDialogTest {
    private static final String SN = "5c1e9b07a2d4f318";

    /**
     * A scan entry with an SSID, a frequency in MHz and WPA2 capabilities.
     */
    private static ScanResult network(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.frequency = frequency;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    private static String configure(Activity host, String ssid) {
        WifiConfigDialog dialog = new WifiConfigDialog(host, NetworkHelper.getInstance(host), ssid, SN);
        dialog.showDialog();
        dialog.passwordView.setText("home-pass");
        // Resetting first means a null result shows that the click raised no toast.
        ShadowToast.reset();
        dialog.dialogView.findViewById(R.id.wifi_config).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsTheNetworkToTheDeviceOnlyFor24GHzNetworksInTheScan() {
        SignedIn.logIn("13800000019");
        SignedIn.addDevice(SN, "garden123");
        // A NetWorkWiFiBean is placed in DataCenter before any dialog is built.
        DataCenter.getInstance().setWifiBean(new NetWorkWiFiBean());
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // 2437 MHz lies in the 2.4 GHz band and 5180 MHz in the 5 GHz band.
        shadowOf(wifi).setScanResults(Arrays.asList(network("Home", 2437), network("Home5G", 5180)));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A network absent from the scan gives open_gps, and the 5 GHz network is refused; only
        // Home succeeds, and that success finishes the host.
        assertEquals("open_gps", configure(host, "Elsewhere"));
        assertEquals("Frequency_support", configure(host, "Home5G"));
        assertEquals("search_config_success", configure(host, "Home"));
        assertTrue(host.isFinishing());
        String[] stored = new String[1];
        // Copies the config answer's bytes into a string.
        IFunSDKResult read = (msg, ex) -> {
            stored[0] = new String(ex.pData);
            return 0;
        };
        FunSDK.DevGetConfigByJson(FunSDK.RegUser(read), SN, "NetWork.Wifi", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // If either value is missing, the failure message shows the stored JSON.
        assertTrue(stored[0], stored[0].contains(":\"Home\"") && stored[0].contains(":\"home-pass\""));
    }
}
