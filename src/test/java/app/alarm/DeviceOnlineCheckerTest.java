/*
 * Tests DeviceOnlineChecker's callbacks under Robolectric. Three devices are checked through
 * checkOnline and one through checkOnlineWithFlag with false. The collected answers are compared
 * in call order after the main looper is idled.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceOnlineCheckerTest {

    /** Row taps re-check the device: online, offline and unknown devices answer differently. */
    @Test
    public void onlineOfflineAndUnknownDevices() {
        List<String> answers = new ArrayList<>();
        DeviceOnlineChecker checker = DeviceOnlineChecker.getInstance();
        // Each answer is recorded as a label followed by the online flag and the error flag.
        checker.checkOnline("8d3f2a91c4e7b650", RuntimeEnvironment.getApplication(), (online, error) -> answers.add("front " + online + " " + error));
        checker.checkOnline("e47a0c6d93b1528f", RuntimeEnvironment.getApplication(), (online, error) -> answers.add("garage " + online + " " + error));
        checker.checkOnline("0000000000000000", RuntimeEnvironment.getApplication(), (online, error) -> answers.add("unknown " + online + " " + error));
        // With the flag false, the same unknown device answers with no error flag, unlike the
        // plain checkOnline call above it.
        checker.checkOnlineWithFlag("0000000000000000", RuntimeEnvironment.getApplication(), false, (online, error) -> answers.add("quiet " + online + " " + error));
        ShadowLooper.idleMainLooper();
        // List equality also checks the order, so the answers must arrive in the order the checks
        // were made.
        assertEquals(List.of("front true false", "garage false false", "unknown false true", "quiet false false"), answers);
    }
}
