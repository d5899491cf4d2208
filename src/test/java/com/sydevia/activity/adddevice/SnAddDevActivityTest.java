/*
 * Two runs on the serial add screen. In the first, a serial passed as devId is added once the name
 * dialog is confirmed, ending in the success toast, the stored name and the main activity. In the
 * second, a malformed serial typed into the field is refused with a toast, and no naming dialog
 * appears.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Add a device by its serial number. */
@RunWith(RobolectricTestRunner.class)
public class SnAddDevActivityTest {

    @Test
    public void addsATypedSerialToTheAccount() {
        SignedIn.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class)
                .putExtra("devId", "5c1e9b07a2d4f318");
        SnAddDevActivity activity = Robolectric.buildActivity(SnAddDevActivity.class, intent).setup().get();
        activity.findViewById(R.id.add_device).performClick();
        // The add tap opens the EditTextDialog fragment. Idling lets the fragment transaction
        // commit so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        EditTextDialog name = (EditTextDialog) activity.getSupportFragmentManager().findFragmentByTag("EditTextDialog");
        name.editText.setText("Garden");
        name.confirmView.performClick();
        // After idling, the add triggered by confirmView has finished, so the toast and the stored
        // name can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals("Garden", FunSDK.SysGetDevInfoByField("5c1e9b07a2d4f318", "devName"));
        assertEquals("com.sydevia.MainActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAnInvalidSerial() {
        SignedIn.logIn("13800000001");
        SnAddDevActivity activity = Robolectric.buildActivity(SnAddDevActivity.class).setup().get();
        // The four-character value is set directly on the serial field.
        activity.snEditText.setDevSn("12ab");
        android.os.SystemClock.sleep(600); // past the guard against a second tap in a row
        activity.findViewById(R.id.add_device).performClick();
        assertEquals("sn_invalid", ShadowToast.getTextOfLatestToast());
        // With no dialog fragment present, the refused serial never reached the naming step.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("EditTextDialog"));
    }
}
