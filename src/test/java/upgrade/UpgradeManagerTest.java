/*
 * Checks firmware through the shared UpgradeManager with a listener that stores each device id and
 * info it is told. For the camera with newer firmware, the check reports an info and
 * hasNewFirmware turns true. clearFirmwareInfo then reports a null info and turns it false. The
 * offline camera is expected to report nothing. Each test removes its listener at the end because
 * getInstance returns a shared manager.
 */
package upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.bean.DevFirmwareInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    private final List<String> devIds = new ArrayList<>();
    private final List<DevFirmwareInfoBean> infos = new ArrayList<>();
    /**
     * Both lists grow together, so an index refers to the same report in each.
     */
    private final UpgradeManager.UpgradeListener listener = (devId, info) -> {
        devIds.add(devId);
        infos.add(info);
    };

    /** Firmware check: a camera behind the offered firmware gets the "new version" info, cleared once its upgrade starts. */
    @Test
    public void newerFirmwareIsReportedThenCleared() {
        UpgradeManager manager = UpgradeManager.getInstance(listener);
        manager.checkUpgrade("8d3f2a91c4e7b650");
        ShadowLooper.idleMainLooper();
        assertEquals("8d3f2a91c4e7b650", devIds.get(0));
        assertNotNull(infos.get(0));
        assertTrue(manager.hasNewFirmware("8d3f2a91c4e7b650"));

        // The listener hears null at once, since infos.get(1) is read without idling the looper.
        manager.clearFirmwareInfo("8d3f2a91c4e7b650");
        assertNull(infos.get(1));
        assertFalse(manager.hasNewFirmware("8d3f2a91c4e7b650"));
        // Removing the listener keeps it from hearing the next test's reports through the shared
        // manager.
        manager.removeListener(listener);
    }

    /** An offline camera's failed check tells nobody anything. */
    @Test
    public void offlineCameraIsNotReported() {
        UpgradeManager manager = UpgradeManager.getInstance(listener);
        manager.checkUpgrade("e47a0c6d93b1528f");
        ShadowLooper.idleMainLooper();
        assertTrue(infos.isEmpty());
        assertFalse(manager.hasNewFirmware("e47a0c6d93b1528f"));
        manager.removeListener(listener);
    }
}
