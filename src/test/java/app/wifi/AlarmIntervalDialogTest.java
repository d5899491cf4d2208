/*
 * Checks that an alarm interval dragged on the dialog's seek bar is saved to the current device
 * and read back when the dialog opens again. open builds the dialog, collects each saved value
 * through the listener, requests the device config and idles the looper so that the answer
 * arrives.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.SignedIn;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The alarm push interval of a device (30 s to 30 min), kept by the device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmIntervalDialogTest {

    private static AlarmIntervalDialog open(FragmentActivity host, List<String> saved) {
        AlarmIntervalDialog dialog = new AlarmIntervalDialog(host);
        dialog.setListener(saved::add);
        dialog.requestConfig();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void savesTheDraggedIntervalOnTheDevice() {
        // The account and device must exist, and the device must be current in DataCenter, before
        // the dialog asks for its config.
        SignedIn.logIn("13800000018");
        SignedIn.addDevice("5c1e9b07a2d4f318", "garden123");
        DataCenter.getInstance().setDeviceId("5c1e9b07a2d4f318");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> saved = new ArrayList<>();
        AlarmIntervalDialog dialog = open(host, saved);
        assertEquals(0, dialog.intervalSeekBar.getProgress()); // none set: the shortest, 30 s
        // Setting progress in code does not end a drag, so onStopTrackingTouch is called directly,
        // as a real drag's end would call it.
        dialog.intervalSeekBar.setProgress(570);
        dialog.onStopTrackingTouch(dialog.intervalSeekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("30s", "10min"), saved); // the raise to 30 s is written back first
        // A second dialog on the same host reads the stored 10min back as progress 570.
        assertEquals(570, open(host, saved).intervalSeekBar.getProgress());
    }
}
