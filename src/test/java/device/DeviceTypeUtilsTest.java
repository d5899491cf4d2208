/*
 * Wakes one device through AovTask, hands its id to DeviceTypeUtils, and checks that release moves
 * it from awake to sleep-wakeable. The idle after start is needed before the awake state is
 * visible.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aov.AovTask;

/** A live view keeps the woken devices it shows and lets them all sleep again when it stops. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTypeUtilsTest {
    @Test
    public void devicesInUseAreLetSleepOnRelease() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        String[] ids = {"8d3f2a91c4e7b650"};
        AovTask.start(RuntimeEnvironment.getApplication(), ids[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AovTask.STATE_AWAKE, AovTask.getState(ids[0]));

        // setDevIds must come before release. No idle follows, so the test expects release to
        // change the state of the stored ids at once.
        DeviceTypeUtils.setDevIds(ids);
        DeviceTypeUtils.release();
        assertEquals(AovTask.STATE_SLEEP_WAKEABLE, AovTask.getState(ids[0]));
    }
}
