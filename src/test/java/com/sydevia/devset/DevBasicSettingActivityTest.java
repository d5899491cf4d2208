/*
 * Drives the device basic-settings page against simulated devices. It covers rename validation,
 * renaming after a password change, a device with no language list, and saving flip, lamp and
 * volume. `rename` opens the name dialog, submits a name and lets the request finish. `stored`
 * reads a named config back from the device so the tests can compare saved values.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.app.fxw.SignedIn;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivityTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.dialog.EditTextDialog;
import com.ui.controls.XMPwdEditText;

import org.junit.Test;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class DevBasicSettingActivityTest {

    private static void rename(DevBasicSettingActivity activity, String name) {
        // The two-second advance lets delayed work from opening the page run before the dialog is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Clearing earlier toasts means `showedToast` checks only this rename.
        ShadowToast.reset();
        activity.findViewById(R.id.set_dev_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is read from the activity's field after the click creates it.
        EditTextDialog dialog = activity.devNameDialog;
        dialog.editText.setText(name);
        dialog.confirmView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Renaming the device refuses a duplicate and an empty name, drops & and %, cuts a long name to 32 and stores it. */
    @Test
    public void renameChecksTheNameThenStoresIt() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevBasicSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A trailing space does not stop "Garden " from counting as a name that is already taken.
        rename(activity, "Garden ");
        assertTrue(ShadowToast.showedToast(FunSDK.TS("Device_name_already_exists")));
        // A name of only spaces is refused. The message is formatted with the 32-character limit.
        rename(activity, "  ");
        assertTrue(ShadowToast.showedToast(String.format(FunSDK.TS("devname_null"), 32)));
        // After both refusals, the stored name is unchanged.
        assertEquals("Front door", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));

        // The characters & and % are dropped, so "Porch&Yard%" is stored as "PorchYard".
        rename(activity, "Porch&Yard%");
        assertEquals("PorchYard", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
        // Forty characters are cut to 32: three runs of "abcdefghij" (30 characters) plus "ab".
        rename(activity, "abcdefghijabcdefghijabcdefghijabcdefghij");
        assertEquals("abcdefghijabcdefghijabcdefghijab", FunSDK.SysGetDevInfoByField(SimulatedDevices.FRONT_DOOR, "devName"));
    }

    /** Renamed after its password was changed, the camera keeps the new password and plays in its live view. */
    @Test
    public void renamedAfterAPasswordChangeStillPlays() {
        SignedIn.logIn("13900000471");
        // Adds the garden camera with its current password so that the password page can check the
        // old one.
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevPsdManageActivity.class).putExtra("devId", SimulatedDevices.GARDEN);
        DevPsdManageActivity psd = Robolectric.buildActivity(DevPsdManageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((XMPwdEditText) psd.findViewById(R.id.et_modify_old_pwd)).setEditText("garden123");
        ((XMPwdEditText) psd.findViewById(R.id.et_modify_new_pwd)).setEditText("Tq7mZ2pw");
        ((XMPwdEditText) psd.findViewById(R.id.et_modify_sure_pwd)).setEditText("Tq7mZ2pw");
        psd.findViewById(R.id.modify_ok_btn).performClick();
        // Two seconds allow the password change to complete before the same intent is reused for
        // the settings page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class, intent.setClass(psd, DevBasicSettingActivity.class)).setup().get();
        rename(activity, "Back garden");
        assertEquals("Back garden", FunSDK.SysGetDevInfoByField(SimulatedDevices.GARDEN, "devName"));

        // The live view is opened by a helper from the alarm tests. One second later its first
        // channel must be playing.
        MonitorActivity monitor = AlarmPicVideoShowActivityTest.liveViewFromTheRow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(monitor.channelViews[0].isPlaying());
    }

    /** A camera that lists no languages: the language item is hidden and the loaded name is shown. */
    @Test
    public void withoutLanguagesTheNameIsStillShown() {
        SimulatedDevices.logIn();
        // Stores an empty MultiLanguage list on the device before the page loads it.
        FunSDK.DevCmdGeneral(FunSDK.RegUser((msg, ex) -> 0), SimulatedDevices.FRONT_DOOR, 1360, "MultiLanguage", -1, 8000,
                "{\"Name\":\"MultiLanguage\",\"MultiLanguage\":[]}".getBytes(), -1, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevBasicSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class, intent).setup().get();
        // Two seconds let all the page's loads finish, including the name and the language list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // With no languages, the language item is hidden but the device name still loads.
        assertEquals(View.GONE, activity.findViewById(R.id.lsi_device_language).getVisibility());
        assertEquals("Front door", activity.devNameItem.getRightText());
    }

    /**
     * Returns the whole config document for `name` and `chn`, so callers pick keys such as
     * "Camera.Param.[0]". Channel -1 is used for the lamp state and 0 for per-channel settings.
     */
    private static JSONObject stored(String name, int chn) {
        JSONObject[] doc = new JSONObject[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = JSON.parseObject(ByteConverter.bytesToString(ex.pData));
            return 0;
        }), SimulatedDevices.FRONT_DOOR, name, 1024, chn, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return doc[0];
    }

    /** The flip, status lamp and speaker volume items save their new values on the device. */
    @Test
    public void flipLampAndVolumeAreSavedOnTheDevice() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevBasicSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevBasicSettingActivity activity = Robolectric.buildActivity(DevBasicSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.set_flip_lr).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After one flip, PictureMirror is stored as the hex string "0x00000001".
        assertEquals("0x00000001", stored("Camera.Param", 0).getJSONObject("Camera.Param.[0]").getString("PictureMirror"));
        assertTrue(ShadowToast.showedToast(FunSDK.TS("Save_Success")));

        // The current lamp value is read first. The expected stored value, 1 - lamp, turns 0 into
        // 1 and 1 into 0.
        int lamp = activity.openLampItem.getRightValue();
        activity.findViewById(R.id.set_open_lamp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 - lamp, stored("FbExtraStateCtrl", -1).getJSONObject("FbExtraStateCtrl").getIntValue("ison"));

        SeekBar volume = activity.audioVolumeItem.getExtraSeekbar();
        volume.setProgress(0);
        // Setting progress to 0 reads back 1, so the lowest volume the bar allows is 1.
        assertEquals(1, volume.getProgress());
        volume.setProgress(40);
        // `setProgress` alone does not call `onStopTrackingTouch`. The save is triggered from that
        // callback, so it is called by hand.
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, stored("fVideo.Volume", 0).getJSONObject("fVideo.Volume.[0]").getIntValue("LeftVolume"));
    }
}
