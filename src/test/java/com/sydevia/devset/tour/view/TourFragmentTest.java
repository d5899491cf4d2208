/*
 * Drives the tracking panel against a simulated camera through FunSDK and checks what the camera
 * holds afterwards. One registered callback parses every reply into reply[0], so each helper sends
 * its request, idles the main looper so the reply is delivered, and only then reads that slot. ask
 * sends pan-tilt commands, track reads the track config, and tourOf rebuilds a tour from presets.
 * The test must log in, write the capability and track configs and build a tour before the
 * fragment is attached, because the fragment reads them as it starts.
 */
package com.sydevia.devset.tour.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.DetectTrackBean;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tracking panel: sensitivity saved to the camera only after its load; an invalid tour is cleared; the watch point is kept. */
@RunWith(RobolectricTestRunner.class)
public class TourFragmentTest {
    private static final String CAMERA = SimulatedDevices.FRONT_DOOR;
    /**
     * A one-element array lets the lambda write the latest reply. Every request overwrites it, so
     * a read is only valid right after its own request and idle.
     */
    private final JSONObject[] reply = new JSONObject[1];
    private final int handle = FunSDK.RegUser((msg, ex) -> {
        // trim() drops trailing characters up to the space, NULs included, before parsing; a reply
        // with no data leaves null here.
        reply[0] = ex.pData == null ? null : JSON.parseObject(new String(ex.pData).trim());
        return 0;
    });

    private JSONObject ask(String command, int preset) {
        // Only Command and Preset vary; Tour 1 and Step 9 are fixed. For example, ask("AddTour",
        // 3) sends "Preset":3 into tour 1.
        String json = "{\"Name\":\"OPPTZControl\",\"OPPTZControl\":{\"Command\":\"" + command
                + "\",\"Parameter\":{\"Channel\":0,\"Preset\":" + preset + ",\"Tour\":1,\"Step\":9}}}";
        FunSDK.DevCmdGeneral(handle, CAMERA, 1400, "OPPTZControl", 0, 0, json.getBytes(), -1, 0);
        // The callback runs on the main looper; without this idle, reply[0] would still hold the
        // previous answer.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }

    private DetectTrackBean track() {
        FunSDK.DevGetConfigByJson(handle, CAMERA, "Detect.DetectTrack", 4096, -1, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply carries the config under the same "Detect.DetectTrack" key that was requested.
        return reply[0].getObject("Detect.DetectTrack", DetectTrackBean.class);
    }

    /**
     * ClearTour comes first, so the tour holds exactly the given presets in the given order;
     * tourOf(3, 1) therefore builds an unsorted tour.
     */
    private void tourOf(int... presets) {
        ask("ClearTour", 0);
        for (int p : presets) {
            ask("SetPreset", p);
            ask("AddTour", p);
        }
    }

    @Test
    public void sensitivitySavedAfterLoadAndInvalidToursCleared() {
        SimulatedDevices.logIn();
        // Both capability flags make the fragment offer tracking and the watch-point row.
        FunSDK.DevSetConfigByJson(handle, CAMERA, "SystemFunction", "{\"Name\":\"SystemFunction\",\"SystemFunction\":"
                + "{\"OtherFunction\":{\"SupportDetectTrack\":true,\"SupportSetDetectTrackWatchPoint\":true}}}", -1, 0, 0);
        // Sensitivity 0 is the baseline for the ignored first click; ReturnTime 30 is what the
        // watch-time row must show.
        FunSDK.DevSetConfigByJson(handle, CAMERA, "Detect.DetectTrack", "{\"Name\":\"Detect.DetectTrack\",\"Detect.DetectTrack\":"
                + "{\"Enable\":1,\"Sensitivity\":0,\"ReturnTime\":30}}", -1, 0, 0);
        // Four points, one more than the three that the later check shows being kept.
        tourOf(1, 2, 3, 4);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TourFragment fragment = TourFragment.newInstance();
        fragment.setDevice(CAMERA, 0);
        fragment.setWatchPointLayoutVisible(true);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Chosen before the camera's track settings have arrived: nothing is sent.
        fragment.sensitivitySpinner.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 0: the click came before the track config was loaded, so nothing was written.
        assertEquals(0, track().getSensitivity());
        assertEquals("30" + FunSDK.TS("s"), fragment.watchTimeItem.getRightText());

        fragment.sensitivitySpinner.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, track().getSensitivity());
        // Saving the sensitivity writes back the loaded ReturnTime unchanged.
        assertEquals(30, track().getReturnTime());

        // A tour of four points, or one out of order, is cleared on the camera; three sorted ones stay.
        assertEquals(0, ask("GetTour", 0).getJSONArray("OPPTZControl").size());
        tourOf(3, 1);
        // Reloading makes the fragment judge the unsorted tour 3, 1 and clear it on the camera.
        fragment.presenter.loadTour();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ask("GetTour", 0).getJSONArray("OPPTZControl").size());
        tourOf(1, 2, 3);
        fragment.presenter.loadTour();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, fragment.tourBean.Tour.size());
        // The three sorted points stay on the fragment, and the camera's GetTour reply is no
        // longer empty.
        assertEquals(1, ask("GetTour", 0).getJSONArray("OPPTZControl").size());

        // The watch point: the camera keeps its present position as preset 100.
        fragment.watchPointButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ask("GetPreset", 0).getJSONArray("OPPTZControl").stream().anyMatch(p -> ((JSONObject) p).getIntValue("Id") == 100));
    }
}
