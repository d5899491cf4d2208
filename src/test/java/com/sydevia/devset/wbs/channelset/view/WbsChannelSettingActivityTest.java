/*
 * Checks the channel settings screen that a base station opens for one NVR channel. confirmedStart
 * is the shared start: it logs in, registers the NVR with four channels, makes it the current
 * device, starts the screen with devId and chnId extras, and polls until the model holds the
 * channel config. Each test then taps a row, idles the main looper so the dialog appears, acts on
 * that dialog, and checks the toast or the row's text. The offline test skips that helper and
 * takes its screen all the way to destroy before the clock advances.
 */
package com.sydevia.devset.wbs.channelset.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WbsChannelSettingActivityTest {
    /**
     * Must equal the serial that confirmedStart adds, because the screen looks the device up by
     * its devId extra.
     */
    static final String SHOP_NVR = "2b9f64e1d07ac385";

    /** A channel's settings reboot the NVR after the user confirms; the app tells so and leaves the screen. */
    @Test
    public void confirmedRebootIsSentAndReported() {
        WbsChannelSettingActivity activity = confirmedStart();
        activity.findViewById(R.id.lsi_restart_ipc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reboot is sent only from the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reboot reply arrives asynchronously, so the test waits on isFinishing instead of a
        // single idle.
        SignedIn.await(activity::isFinishing);
        assertEquals(FunSDK.TS("dev_restart"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** Leaving the settings of a camera that does not wake up (offline) tells of no failure afterwards. */
    @Test
    public void leavingBeforeTheWakeUpEndsTellsNoFailure() {
        SimulatedDevices.logIn();
        // This device is registered but never wakes, so its wake-up stays pending while the screen
        // closes.
        SignedIn.addDevice("e47a0c6d93b1528f", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsChannelSettingActivity.class)
                .putExtra("devId", "e47a0c6d93b1528f").putExtra("chnId", 0);
        // The screen goes through pause, stop and destroy at once, before any wake-up result can
        // come back.
        Robolectric.buildActivity(WbsChannelSettingActivity.class, intent).setup().pause().stop().destroy();
        // Advancing the main looper 31 s runs the delayed callbacks posted during start, now after
        // the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /** Opens channel 1 of the NVR as the base station's settings hub does, and waits for its config. */
    static WbsChannelSettingActivity confirmedStart() {
        SimulatedDevices.logIn();
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        // Four channels keep chnId 1 inside the NVR's range.
        names.nChnCount = 4;
        SignedIn.addDevice(SHOP_NVR, "").setChannel(names);
        DataCenter.getInstance().setDeviceId(SHOP_NVR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsChannelSettingActivity.class)
                .putExtra("devId", SHOP_NVR).putExtra("chnId", 1);
        WbsChannelSettingActivity activity = Robolectric.buildActivity(WbsChannelSettingActivity.class, intent).setup().get();
        // Blocks until the channel config is loaded, so the tests' taps act on real settings and
        // not on an empty model.
        SignedIn.await(() -> activity.model.getChannelConfig() != null);
        return activity;
    }

    /** Renaming a channel saves the new title to the NVR and tells the user. */
    @Test
    public void renamedChannelIsSaved() {
        WbsChannelSettingActivity activity = confirmedStart();
        activity.findViewById(R.id.lsi_chn_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.edit_text)).setText("Till");
        dialog.findViewById(R.id.modify_ok).performClick();
        // The save is asynchronous, so the test waits for any toast and then checks its text.
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(FunSDK.TS("Save_Success"), ShadowToast.getTextOfLatestToast());
        // The row shows the new title only after the save has succeeded.
        assertEquals("Till", ((ListSelectItem) activity.findViewById(R.id.lsi_chn_name)).getRightText());
    }

    /** The NVR's newer firmware is offered on the channel's upgrade row and installed once the user agrees. */
    @Test
    public void offeredFirmwareIsInstalled() {
        WbsChannelSettingActivity activity = confirmedStart();
        ListSelectItem update = activity.findViewById(R.id.lsi_update_ipc);
        // Before any tap, the row offers an update, which means the NVR reported newer firmware.
        assertEquals(FunSDK.TS("click_update"), update.getRightText());
        update.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.right_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the install, the row reads already up to date and the dialog's right button turns
        // into a plain OK.
        assertEquals(FunSDK.TS("already_latest"), update.getRightText());
        android.widget.TextView done = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.right_btn);
        assertEquals(FunSDK.TS("ok"), done.getText().toString());
    }
}
