/*
 * Two Bluetooth Wi-Fi provisioning runs, each starting the screen from an intent with the network
 * name, its password, the isBle flag and a DevicePojo for the camera. The first lets simulated
 * time run past the countdown and follows the timeout dialog to the main activity. The second
 * grants Bluetooth permissions, enables the adapter and starts a BLE scan so pairing can proceed.
 * It then waits until the SDK holds a device name and searches the captured log for the forbidden
 * strings.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.fxw.SignedIn;
import app.ble.BleManager;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import com.sydevia.data.DevicePojo;

/** Wi-Fi over Bluetooth; a camera that never answers ends in the timeout tip after 180 s. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByBlueToothActivityTest {

    @Test
    public void aCameraOutOfReachTimesOut() {
        SignedIn.logIn("13800000022");
        DevicePojo camera = new DevicePojo("", "Garden", "00:12:31:7A:10:21", "34567", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class)
                .putExtra("WifiName", "Home").putExtra("password", "home-pass").putExtra("isBle", true).putExtra("devicePojo", camera);
        AddDeviceByBlueToothActivity a = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup().get();
        // 181 s is one second past the 180 s countdown, so the timeout handler has fired by the
        // time the looper stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("TR_Device_Connect_Timeout", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the tip goes to the main activity rather than retrying the pairing.
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theProvisioningLogKeepsTheCamerasPasswordOut() {
        SignedIn.logIn("13800000023");
        // Without these permissions and an enabled adapter the scan cannot run, so the pairing
        // would never reach the point where it logs its frames.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The scan starts before the activity is built, with a null callback because its results
        // are not inspected here.
        BleManager.getInstance().startScan(RuntimeEnvironment.getApplication(), null); // the add screen's search that found it
        DevicePojo camera = new DevicePojo("", "Porch light", "5C:F3:70:0A:19:35", "34567", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class)
                .putExtra("WifiName", "HomeNet").putExtra("password", "home-pass-1").putExtra("isBle", true).putExtra("devicePojo", camera);
        Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup();
        // The serial polled here is not the MAC given in the DevicePojo. The test treats a stored
        // name under it as the sign that provisioning finished.
        SignedIn.await(() -> !FunSDK.SysGetDevInfoByField("0c7e2a4f6b8d1935", "devName").isEmpty());
        // This first check proves the password field was logged at all, so the loop below cannot
        // pass just because nothing was written.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("key = strPassword")));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The failure message is the offending log line itself, so a failing run shows where
            // the string appeared.
            assertFalse(item.msg, item.msg.contains("Pl-2093q") || item.msg.contains("506C2D3230393371")); // as text or in the frame's hex
        }
    }
}
