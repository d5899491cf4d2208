/*
 * Runs the singleton DeviceManager's LAN search and flattens each reported BleWifiResult into "id
 * address:port name" text. One list equality then checks every field and the order in which
 * devices were reported. The callback only runs once the main looper is idled.
 */
package device;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import bean.BleWifiResult;

import static org.robolectric.Shadows.shadowOf;

/** The hub's LAN search: each camera that answers comes back with its serial and address. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Test
    public void findsTheCamerasOnTheLan() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        List<String> found = new ArrayList<>();
        DeviceManager.getInstance().searchLocalDevices(devices -> {
            for (BleWifiResult device : devices) {
                found.add(device.getDevId() + " " + device.getAddress() + ":" + device.getPortNum() + " " + device.getName());
            }
        });
        // Without draining the main looper the callback has not run, and found stays empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Three answers are expected, in the order the callback delivered them, all on the same
        // port.
        assertEquals(List.of("8d3f2a91c4e7b650 192.168.1.20:34567 Front door", "5c1e9b07a2d4f318 192.168.1.21:34567 Garden", "a9c1e3f5072b4d68 192.168.1.36:34567 bullet_carport"), found);
    }
}
