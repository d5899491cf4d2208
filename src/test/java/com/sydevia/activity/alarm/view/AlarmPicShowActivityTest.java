/*
 * Tests the alarm picture grid under Robolectric. open() puts one device and two alarms into the
 * shared DataCenter singleton and launches the activity for that device's serial. The first test
 * selects every picture in edit mode and deletes them, so the screen closes with a result. The
 * second test downloads the selected pictures into the device's snapshot folder. forgetDevices
 * clears the singleton after each test so that no state carries over to the next one.
 */
package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lib.FunSDK;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicShowActivityTest {

    /**
     * DataCenter is a process-wide singleton, so after every test its device list, device id,
     * login type and alarm list are reset; otherwise the next test would start with this test's
     * device and alarms.
     */
    @After
    public void forgetDevices() {
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        DataCenter.getInstance().setDeviceId(null);
        DataCenter.getInstance().setLastLoginType(0);
        DataCenter.getInstance().setAlarmInfoList(null);
    }

    /**
     * The one serial is used as the device's mac and as each alarm's ID prefix and SerialNumber,
     * so the activity opened with it as "devId" can match the alarms to the device.
     */
    private static final String SN = "8d3f2a91c4e7b650";

    /** The thumbnail grid of two pushed alarms of the device. */
    private static AlarmPicShowActivity open() {
        SDBDeviceInfo device = new SDBDeviceInfo();
        byte[] mac = SN.getBytes(StandardCharsets.UTF_8);
        // The serial's 16 UTF-8 bytes go into the start of st_0_Devmac; arraycopy throws if that
        // array is shorter than the serial.
        System.arraycopy(mac, 0, device.st_0_Devmac, 0, mac.length);
        List<SDBDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DataCenter.getInstance().setDeviceList(devices);
        List<AlarmInfo> alarms = new ArrayList<>();
        // Two start times give two alarms, which is the item count the first test checks.
        for (String t : new String[]{"2026-12-16 08:00:00", "2026-12-16 12:30:00"}) {
            AlarmInfo info = new AlarmInfo();
            // Every non-digit is stripped from the start time before it is appended to the ID, so
            // each alarm gets a distinct, digits-only suffix after the serial and underscore.
            info.onParse("{\"ID\":\"" + SN + "_" + t.replaceAll("[^0-9]", "") + "\",\"AlarmInfo\":{\"SerialNumber\":\"" + SN
                    + "\",\"Channel\":0,\"Event\":\"VideoMotion\",\"StartTime\":\"" + t + "\",\"PicSize\":100}}");
            alarms.add(info);
        }
        DataCenter.getInstance().setAlarmInfoList(alarms);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicShowActivity.class).putExtra("devId", SN);
        // setup() takes the activity through create, start, resume and visible before the test
        // uses it.
        AlarmPicShowActivity activity = Robolectric.buildActivity(AlarmPicShowActivity.class, intent).setup().get();
        // This runs the tasks posted during startup so the adapter is filled before anything is
        // asserted.
        ShadowLooper.idleMainLooper();

        return activity;
    }

    /** The device's alarms are shown as a thumbnail grid. */
    @Test
    public void alarmsShownAsThumbnails() {
        AlarmPicShowActivity activity = open();
        assertEquals(2, activity.adapter.getItemCount());

        // All selected and deleted in the cloud: the screen closes and says that none is left.
        activity.setEditMode(activity.adapter, true);
        // Selecting through the adapter puts both alarms in the delete set without clicking any
        // rows.
        activity.adapter.setAllSelected(true);
        activity.onButtonClick(activity.deleteButton, false);
        // This runs the callbacks that the delete posts, which empty the adapter and finish the
        // activity.
        ShadowLooper.idleMainLooper();

        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(activity.isFinishing());
        // After everything is deleted, the result intent carries isDeleteAllMsg=true for the
        // caller.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isDeleteAllMsg", false));
    }

    /** The selected pictures are downloaded into the device's picture folder; none selected gives the tip. */
    @Test
    public void selectedPicturesDownloaded() throws InterruptedException {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        AlarmPicShowActivity activity = open();
        activity.setEditMode(activity.adapter, true);
        // No picture is selected yet, so the download gives the download_pic_tip toast instead of
        // starting.
        activity.downloadButton.performClick();
        assertEquals(FunSDK.TS("download_pic_tip"), ShadowToast.getTextOfLatestToast());

        // The select button marks the pictures so the second download has both of them to save.
        activity.selectButton.performClick();
        activity.downloadButton.performClick();
        // The download finishes asynchronously, so this polls up to 100 times 20 ms (about 2 s),
        // idling the main looper each time so the completion toast can be posted.
        for (int i = 0; i < 100 && !FunSDK.TS("download_completed").equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(FunSDK.TS("download_completed"), ShadowToast.getTextOfLatestToast());
        // Both selected alarms must end up as files in the device's snapshot folder, one per
        // alarm.
        assertEquals(2, new File(MyApplication.getSnapshotDirFor(SN)).listFiles().length);
    }
}
