/*
 * Feeds byte arrays built by WifiConfigHelper.packet into BleManager.handleReceivedData and
 * collects what each call passes to the callback. Covers a packet split over two notifications, a
 * packet that fits in one, a corrupted packet and the static product check. Each test makes its
 * own BleManager, and the corrupted packet is sent for a different MAC address than the good one.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static util.WifiConfigHelper.packet;

import com.lib.sdk.bean.bluetooth.XMBleData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Bluetooth engine: device packets are put back together from notifications. */
@RunWith(RobolectricTestRunner.class)
public class BleManagerTest {

    /**
     * Every callback's data is appended, null included, so an index tells which call produced it.
     */
    private final List<XMBleData> received = new ArrayList<>();
    private final BleCallback callback = new BleCallback() {
        @Override
        public void onDataReceived(String mac, XMBleData data, int code) {
            received.add(data);
        }
    };

    @Test
    public void aPacketSplitOverNotificationsArrivesOnce() {
        byte[] content = new byte[300];
        Arrays.fill(content, (byte) 0x41);
        // With 300 content bytes the packet is longer than 244 bytes, so the split below leaves a
        // second part to send.
        byte[] whole = packet(2, 3, content);
        BleManager manager = new BleManager();

        manager.handleReceivedData("AA:BB", Arrays.copyOfRange(whole, 0, 244), callback);
        // Nothing is delivered after the first part; the manager must hold those bytes until the
        // rest arrives.
        assertEquals(0, received.size());
        manager.handleReceivedData("AA:BB", Arrays.copyOfRange(whole, 244, whole.length), callback);

        assertEquals(1, received.size());
        assertEquals(2, received.get(0).getFunId());
        assertEquals(3, received.get(0).getCmdId());
        // 300 content bytes become 600 hex characters, two per byte.
        assertEquals(600, received.get(0).getContentDataHexString().length());
    }

    @Test
    public void aSinglePacketArrivesAtOnceAndABadChecksumGivesNoData() {
        BleManager manager = new BleManager();
        byte[] ok = packet(2, 2, new byte[] {0, 5, 'a', 'd', 'm', 'i', 'n'});
        manager.handleReceivedData("AA:BB", ok, callback);
        assertNotNull(received.get(0));

        byte[] bad = ok.clone();
        // Changing the last byte makes the packet fail its check; the callback still runs, but
        // with null data.
        bad[bad.length - 1]++;
        manager.handleReceivedData("AA:CC", bad, callback);
        // Index 1 exists, so the callback ran for the bad packet too.
        assertNull(received.get(1));
    }

    @Test
    public void onlyProductsOutsideA8WithThe26FFMarkAreUnsupported() {
        assertEquals(true, BleManager.isUnsupportedProduct("XX000000026FF"));
        assertEquals(false, BleManager.isUnsupportedProduct("A8000000026FF"));
        // This shorter id has the same ending but is not flagged, so the id's length counts as
        // well as the mark.
        assertEquals(false, BleManager.isUnsupportedProduct("XX00026FF"));
    }
}
