/*
 * Drives the manual add screen under Robolectric. open signs in a test account and builds the
 * activity through its full lifecycle. type fills the name, serial, user and password fields, taps
 * confirm and drains the main looper, so validation, toasts and SDK writes have run before any
 * assertion. One test expects a complete entry to be stored with its password and to close the
 * screen. The other sends a series of refused inputs to a single instance and checks that nothing
 * was stored.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add a device by typing its serial (or address) and its login. */
@RunWith(RobolectricTestRunner.class)
public class AddDevByInputActivityTest {

    private AddDevByInputActivity open() {
        SignedIn.logIn("13800000002");
        return Robolectric.buildActivity(AddDevByInputActivity.class).setup().get();
    }

    private static void type(AddDevByInputActivity a, String name, String sn, String user, String pwd) {
        ((EditText) a.findViewById(R.id.et_add_dev_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_add_dev_sn)).setText(sn);
        ((EditText) a.findViewById(R.id.et_add_dev_user)).setText(user);
        ((EditText) a.findViewById(R.id.et_add_dev_password)).setText(pwd);
        a.findViewById(R.id.btn_add_dev_confirm).performClick();
        // Idling runs the work the click posted to the main looper, such as the toast and
        // finishing. Without it the assertions could read the state from before the add completed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsTheTypedSerialWithItsLogin() {
        AddDevByInputActivity a = open();
        type(a, "Garden", "5c1e9b07a2d4f318", "admin", "garden123");
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", FunSDK.SysGetDevInfoByField("5c1e9b07a2d4f318", "devName"));
        assertEquals("garden123", FunSDK.DevGetLocalPwd("5c1e9b07a2d4f318"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusesEmptyFieldsBadSerialsAndReservedUserNames() {
        AddDevByInputActivity a = open();
        EditText name = a.findViewById(R.id.et_add_dev_name);
        EditText sn = a.findViewById(R.id.et_add_dev_sn);
        EditText user = a.findViewById(R.id.et_add_dev_user);
        // Each round leaves exactly one field bad and the others valid, so the error is expected
        // on that field alone.
        type(a, "", "5c1e9b07a2d4f318", "admin", "");
        assertEquals("Info_Error1", String.valueOf(name.getError()));
        type(a, "Garden", "", "admin", "");
        assertEquals("Info_Error1", String.valueOf(sn.getError()));
        // An error stays on its field until it is cleared. Resetting it here makes the next
        // assertion see only the message from the new round.
        sn.setError(null);
        type(a, "Garden", "not a serial", "admin", "");
        // The expected message follows the serial/IP switch's current state, so the check holds
        // whichever mode the field starts in.
        assertEquals(a.findViewById(R.id.btn_switch_sn).isSelected() ? "Sn_Invalid" : "IP_Invalid", String.valueOf(sn.getError()));
        // The user error is cleared before each reserved name, so every pass proves its own
        // refusal and not a leftover message.
        for (String reserved : new String[]{"Guest", "default", "666666"}) {
            user.setError(null);
            type(a, "Garden", "5c1e9b07a2d4f318", reserved, "");
            assertEquals("UserName_illegal", String.valueOf(user.getError()));
        }
        // An empty stored name for the serial shows that none of the refused attempts added the
        // device.
        assertEquals("", FunSDK.SysGetDevInfoByField("5c1e9b07a2d4f318", "devName"));
        assertFalse(a.isFinishing());
    }
}
