package com.sydevia.devset.doorlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.SignedIn;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoorlockUnlockDialogTest {
    /** The SDK stand-in's "Porch" camera, joined to door lock L1 (unlock password 135790). */
    private static final String PORCH = "7f0d3b5a18c2e964";

    private static void unlock(DoorlockUnlockDialog dialog, String password) {
        dialog.passwordView.setPassword(password);
        dialog.sureButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job: the lock panel's unlock dialog needs six digits, refuses a wrong password and opens the lock with the right one. */
    @Test
    public void unlocksTheDoorWithItsPassword() {
        SignedIn.logIn("13900000091");
        SignedIn.addDevice(PORCH, "");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DoorLockFragment panel = DoorLockFragment.newInstance(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        panel.setDoorLockInfo(PORCH, "L1", 0);
        ((ViewGroup) panel.getView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DoorlockUnlockDialog dialog = (DoorlockUnlockDialog) panel.getChildFragmentManager()
                .findFragmentByTag(DoorlockUnlockDialog.class.getName());

        dialog.passwordView.setPassword("13579");
        assertFalse(dialog.sureButton.isEnabled());
        unlock(dialog, "135791");
        assertEquals("Unlock_Failed", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.sureButton.isEnabled());
        unlock(dialog, "135790");
        assertEquals("Unlock_Succeed", ShadowToast.getTextOfLatestToast());
        assertNull(panel.getChildFragmentManager().findFragmentByTag(DoorlockUnlockDialog.class.getName()));
    }
}
