/*
 * Drives the smart-alarm settings screen for one simulated device under Robolectric. It checks
 * which detection rows show, which screens they start, and how the push row's do-not-disturb
 * switch behaves. The device id is set both in DataCenter and as the devId extra before the
 * activity is built. The main looper is idled after each action so posted work and dialogs have
 * settled before the assertions read the views.
 */
package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.app.fxw.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.alarm.PushLinkManager;

@RunWith(RobolectricTestRunner.class)
public class DevSmartAlarmSetActivityTest {

    /** The smart-alarm hub shows the device's detections, opens motion and human settings, and toggles its first row, alarm messages' do-not-disturb (on after a confirm). */
    @Test
    public void opensDetectionsAndTogglesDoNotDisturb() {
        // Logs in the simulated account before anything reads the device's state.
        SimulatedDevices.logIn();
        String sn = SimulatedDevices.FRONT_DOOR;
        DataCenter.getInstance().setDeviceId(sn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSmartAlarmSetActivity.class).putExtra("devId", sn);
        DevSmartAlarmSetActivity activity = Robolectric.buildActivity(DevSmartAlarmSetActivity.class, intent).setup().get();
        // Idling applies the replies that were posted during setup to the rows, so the row
        // assertions below see the device's values.
        ShadowLooper.idleMainLooper();

        // FunSDK.TS returns the display text for the TR_Open key, so this checks that the motion
        // row reports detection as on.
        assertEquals(com.lib.FunSDK.TS("TR_Open"), ((ListSelectItem) activity.findViewById(R.id.lsi_video_alarm_set)).getRightText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lsi_human_detection).getVisibility());
        // The human-detection row shows while the car-shape row is hidden, so the rows follow what
        // the device reports.
        assertEquals(View.GONE, activity.findViewById(R.id.lsi_car_shape_detect).getVisibility());
        activity.findViewById(R.id.lsi_video_alarm_set).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so the next call
        // sees only the human-detection launch.
        assertEquals(DevVideoAlarmSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lsi_human_detection).performClick();
        Intent human = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevAiAlarmSettingActivity.class.getName(), human.getComponent().getClassName());
        // A missing viewModel extra would read as the default 0 and fail this check, so the launch
        // must carry 1 explicitly.
        assertEquals(1, human.getIntExtra("viewModel", 0));

        ListSelectItem push = activity.findViewById(R.id.lsi_alarm_push);
        // The title names the muted state, so switch state 1 means messages are currently off.
        assertEquals("No alarm messages", push.getTitleView().getText().toString()); // what its switch turns on
        assertEquals(1, push.getSwitchState());
        // Turning do-not-disturb off needs no dialog: one click flips the switch to 0 and links
        // push for the device.
        push.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, push.getSwitchState());
        assertTrue(PushLinkManager.isLinked(sn));

        // Turning it back on opens a confirm dialog, and the switch only changes once the positive
        // button is pressed.
        push.performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, push.getSwitchState());
        assertFalse(PushLinkManager.isLinked(sn));
    }
}
