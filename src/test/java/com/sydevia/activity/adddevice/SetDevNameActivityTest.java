/*
 * Puts a device on the account and opens the naming screen for it by devId, then presses OK twice.
 * A blank name must be refused with a toast and no navigation. A name containing double quotes
 * must be stored without them, after which the after-add guide opens.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Name a new device; the name goes to the account and to the video overlay. */
@RunWith(RobolectricTestRunner.class)
public class SetDevNameActivityTest {
    /**
     * The device is added with its login before the screen opens, so the screen has a device to
     * rename.
     */
    private static final String SN = "5c1e9b07a2d4f318";

    @Test
    public void namesTheDeviceAndOpensTheGuide() {
        SignedIn.logIn("13800000005");
        SignedIn.addDevice(SN, "garden123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDevNameActivity.class).putExtra("devId", SN);
        SetDevNameActivity a = Robolectric.buildActivity(SetDevNameActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = a.findViewById(R.id.dev_name);
        // A name made only of spaces is refused: the refusal toast shows and no screen starts.
        name.setText("  ");
        a.findViewById(R.id.ok_btn).performClick();
        assertEquals("devname_null_32", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // The quotes are dropped on saving, so Back "yard" is stored as Back yard.
        name.setText("Back \"yard\"");
        a.findViewById(R.id.ok_btn).performClick();
        // Idling lets the save and its toast run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back yard", FunSDK.SysGetDevInfoByField(SN, "devName"));
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());
        assertEquals(com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
