package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.dialog.EditTextDialog;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingActivityTest {

    private static void rename(DevBasicSettingActivity activity, String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        activity.findViewById(R.id.set_dev_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditTextDialog dialog = activity.devNameDialog;
        dialog.editText.setText(name);
        dialog.confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job: renaming the device refuses a duplicate and an empty name, drops & and %, cuts a long name to 32 and stores it. */
    @Test
    public void renameChecksTheNameThenStoresIt() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevBasicSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        rename(activity, "Garden ");
        assertTrue(ShadowToast.showedToast(FunSDK.TS("Device_name_already_exists")));
        rename(activity, "  ");
        assertTrue(ShadowToast.showedToast(String.format(FunSDK.TS("devname_null"), 32)));
        assertEquals("Front door", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));

        rename(activity, "Porch&Yard%");
        assertEquals("PorchYard", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
        rename(activity, "abcdefghijabcdefghijabcdefghijabcdefghij");
        assertEquals("abcdefghijabcdefghijabcdefghijab", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
    }
}
