/*
 * Checks the ChannelStateProvider singleton. After a recorder's detail and state requests its
 * channels are online, an offline device's channel is offline, and each change reaches the
 * attached listener. release runs both before and after each test, so no state or listener carries
 * over from another test.
 */
package app.devicelist2;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelStateProviderTest {
    private static final String SHOP_NVR = "2b9f64e1d07ac385";
    private static final String GARAGE_OFFLINE = "e47a0c6d93b1528f";

    @Before
    @After
    public void release() {
        ChannelStateProvider.getInstance().release();
    }

    /** Multi-channel rows: a recorder's channels come online from its answer; an offline device's do not. */
    @Test
    public void recorderChannelsAreOnlineAndOfflineDeviceIsNot() {
        ChannelStateProvider provider = ChannelStateProvider.getInstance();
        List<String> changes = new ArrayList<>();
        // The listener logs serial, channel and status code in arrival order.
        provider.attach((ChannelStateProvider.DeviceStatusListener) (devId, channel, status, online) -> changes.add(devId + channel + ":" + status));
        // Before any request a channel's state is unknown.
        assertEquals(ChannelStateProvider.STATE_UNKNOWN, provider.getChannelState(SHOP_NVR, 0));

        provider.requestDetail(SHOP_NVR);
        provider.requestState(SHOP_NVR);
        provider.requestState(GARAGE_OFFLINE);
        ShadowLooper.idleMainLooper();

        assertEquals(ChannelStateProvider.STATE_ONLINE, provider.getChannelState(SHOP_NVR, 3));
        // The recorder reports only channels 0 to 3, so channel 4 stays unknown.
        assertEquals(ChannelStateProvider.STATE_UNKNOWN, provider.getDefaultChannelState(SHOP_NVR, 4));
        assertEquals(ChannelStateProvider.STATE_OFFLINE, provider.getDefaultChannelState(GARAGE_OFFLINE, 0));
        // Each of the recorder's four channels reports once, and then the offline device's channel
        // 0, in the order the requests were made.
        assertEquals(List.of(SHOP_NVR + "0:4", SHOP_NVR + "1:4", SHOP_NVR + "2:4", SHOP_NVR + "3:4", GARAGE_OFFLINE + "0:6"), changes);
    }
}
