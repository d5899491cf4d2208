/*
 * Tests the password-change screen for the Garden device. submit fills the old, new and confirm
 * fields, taps OK, drains the looper and returns the text of the latest toast. The test makes
 * three refused submissions and then a valid one. Every submission passes garden123 as the old
 * password, so none of the refused ones may change it. It ends by checking the app's locally
 * stored password and that no error dialog appears in the following three seconds.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevPsdManageActivityTest {

    /**
     * Returns the latest toast shown so far. A submission that shows no toast would therefore
     * return the previous submission's text.
     */
    private static String submit(DevPsdManageActivity activity, String old, String pwd, String again) {
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_old_pwd)).setEditText(old);
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_new_pwd)).setEditText(pwd);
        ((XMPwdEditText) activity.findViewById(R.id.et_modify_sure_pwd)).setEditText(again);
        activity.findViewById(R.id.modify_ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The device password changes after the format, same-as-old and mismatch checks; the app keeps the new one and no error dialog follows. */
    @Test
    public void changesThePasswordAfterItsChecks() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevPsdManageActivity.class)
                .putExtra("devId", SimulatedDevices.GARDEN);
        DevPsdManageActivity activity = Robolectric.buildActivity(DevPsdManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The first new password is refused by the format check with password_error2, even though
        // both entries match.
        assertEquals(FunSDK.TS("password_error2"), submit(activity, "garden123", "Tq7#Z2pw", "Tq7#Z2pw"));
        // A new password equal to the old one gives edit_pwd_error6.
        assertEquals(FunSDK.TS("edit_pwd_error6"), submit(activity, "garden123", "garden123", "garden123"));
        // The confirm entry differs from the new one only in its last character, and this mismatch
        // answers with the New_Psd_Same text.
        assertEquals(FunSDK.TS("New_Psd_Same"), submit(activity, "garden123", "Tq7mZ2pw", "Tq7mZ2px"));
        assertEquals(FunSDK.TS("Modify_pwd_success"), submit(activity, "garden123", "Tq7mZ2pw", "Tq7mZ2pw"));
        // After the accepted change, the app's local password for the device holds the new value.
        assertEquals("Tq7mZ2pw", FunSDK.DevGetLocalPwd(SimulatedDevices.GARDEN));
        // Advancing the clock by three seconds lets delayed work run, including any dialog a late
        // device reply would raise.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The message is read only when the latest dialog is an AlertDialog. An AlertDialog with
        // no message also passes the null check.
        AlertDialog error = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        assertNull("no error dialog after the change", error == null ? null : shadowOf(error).getMessage());
    }
}
