/*
 * Opens the live view of a camera joined to a door lock, opens the lock panel's unlock dialog and
 * tries passwords. unlock() sets the password, presses the sure button and idles the main looper,
 * so the toast and any dismissal are applied before assertions. The order matters: a short
 * password first, then a wrong one, then the right one.
 */
package com.sydevia.devset.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.app.fxw.SignedIn;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DoorlockUnlockDialogTest {
    /** The SDK stand-in's "Porch" camera, joined to door lock L1 (unlock password 135790). */
    private static final String PORCH = "7f0d3b5a18c2e964";

    /**
     * The dialog stays open after a failure, so this helper can be called again on the same
     * dialog.
     */
    private static void unlock(DoorlockUnlockDialog dialog, String password) {
        dialog.passwordView.setPassword(password);
        dialog.sureButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The live view's lock panel of Porch unlocks its lock: six digits needed, a wrong password refused, the right one opens it. */
    @Test
    public void unlocksTheDoorWithItsPassword() {
        // Logs in and adds PORCH marked online, so the live view builds its lock panel for this
        // device.
        SignedIn.logIn("13900000091");
        SignedIn.addDevice(PORCH, "").isOnline = true;
        DataCenter.getInstance().setDeviceId(PORCH);
        // Passes one device id, with one-element arrays of zeros for the device types and review
        // handles.
        Intent live = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class) // as the list's openMonitor starts it
                .putExtra("devIds", new String[]{PORCH}).putExtra("devTypes", new int[1]).putExtra("reviewHandles", new int[1]);
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, live).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DoorLockFragment panel = (DoorLockFragment) monitor.getSupportFragmentManager().findFragmentByTag(DoorLockFragment.class.getName());
        ((ViewGroup) panel.getView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoorlockUnlockDialog dialog = (DoorlockUnlockDialog) panel.getChildFragmentManager()
                .findFragmentByTag(DoorlockUnlockDialog.class.getName());

        // Five digits leave the sure button disabled, because the password needs six.
        dialog.passwordView.setPassword("13579");
        assertFalse(dialog.sureButton.isEnabled());
        unlock(dialog, "135791");
        assertEquals("Unlock_Failed", ShadowToast.getTextOfLatestToast());
        // After a refused password the button is enabled again for another try.
        assertTrue(dialog.sureButton.isEnabled());
        unlock(dialog, "135790");
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        // A correct password dismisses the dialog, which removes the fragment stored under its
        // class-name tag.
        assertNull(panel.getChildFragmentManager().findFragmentByTag(DoorlockUnlockDialog.class.getName()));
    }
}
