package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.sydevia.MainActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    /** Job: the about page shows the device's versions, and a confirmed reboot returns to the main screen. */
    @Test
    public void showsVersionsAndRebootsAfterConfirm() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevAboutSettingActivity activity = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("V5.00.R02.000529G9.10010.346624.S.000000",
                ((ListSelectItem) activity.findViewById(R.id.about_soft)).getRightText());
        activity.findViewById(R.id.reboot_dev).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
