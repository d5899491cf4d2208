/*
 * Drives the device about page against a simulated device: the version display, reboot, time sync,
 * factory restore and online upgrade. Each action is a row click followed by a confirmation
 * dialog, and `confirm` performs that sequence with looper idles between the steps. Effects are
 * checked through the started screen, a toast, or a config read back from the device.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.MainActivity;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class DevAboutSettingActivityTest {

    /** The about page shows the device's versions, and a confirmed reboot returns to the main screen. */
    @Test
    public void showsVersionsAndRebootsAfterConfirm() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevAboutSettingActivity activity = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The software row shows the full firmware version string reported by the device.
        assertEquals("V5.00.R02.000529G9.10010.346624.S.000000",
                ((ListSelectItem) activity.findViewById(R.id.about_soft)).getRightText());
        activity.findViewById(R.id.reboot_dev).performClick();
        // The dialog is captured right after the click. Idling before pressing the button lets
        // anything the dialog posted run first.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After a reboot the page sends the user back to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first idle lets the dialog appear. The second lets the device request started by the
     * positive button complete, along with its reply.
     */
    private static void confirm(DevAboutSettingActivity activity, int item) {
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A confirmed time sync reports success; a confirmed restore puts the device back to its factory settings and returns to the main screen. */
    @Test
    public void syncsTheTimeAndRestoresTheFactorySettings() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevAboutSettingActivity activity = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        confirm(activity, R.id.auto_synctime);
        // The toast text is exactly "Time_Syn_Success".
        assertEquals("Time_Syn_Success", ShadowToast.getTextOfLatestToast());

        // The no-op callback only supplies a handle for the write.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        // LeftVolume is set to 5, so the restore has a changed value to undo.
        FunSDK.DevSetConfigByJson(h, SimulatedDevices.FRONT_DOOR, "fVideo.Volume", "{\"Name\": \"fVideo.Volume\", \"fVideo.Volume\": {\"LeftVolume\": 5}}", -1, 8000, 0);
        confirm(activity, R.id.about_tip);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        String[] volume = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            volume[0] = ByteConverter.bytesToString(ex.pData);
            return 0;
        }), SimulatedDevices.FRONT_DOOR, "fVideo.Volume", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // After the restore, the stored LeftVolume has gone from 5 to 70. The match assumes
        // compact JSON with no space after the colon.
        assertTrue(volume[0].contains("\"LeftVolume\":70"));
    }

    /** The update row offers the newer firmware, and a confirmed online upgrade puts it on the device. */
    @Test
    public void upgradesTheFirmwareOnline() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevAboutSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevAboutSettingActivity activity = Robolectric.buildActivity(DevAboutSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = activity.findViewById(R.id.tv_dev_about_video_update);
        // Before the upgrade, the update row reads "click_update".
        assertEquals("click_update", state.getText().toString());

        activity.findViewById(R.id.rl_dev_about_video_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's right button confirms the upgrade.
        ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the upgrade, the row reads "already_latest".
        assertEquals("already_latest", state.getText().toString());
        String[] info = new String[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            info[0] = ByteConverter.bytesToString(ex.pData);
            return 0;
        }), SimulatedDevices.FRONT_DOOR, "SystemInfo", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The firmware version now ends in 000001, where the about row earlier showed 000000.
        assertTrue(info[0].contains("V5.00.R02.000529G9.10010.346624.S.000001"));
    }
}
