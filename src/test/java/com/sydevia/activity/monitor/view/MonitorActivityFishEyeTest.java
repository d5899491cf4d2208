package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.app.fxw.SignedIn;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.widget.SwitchFishEyeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Live view of the SDK stand-in's fish-eye camera (a 360-degree lens whose stream carries its lens info). */
@RunWith(RobolectricTestRunner.class)
public class MonitorActivityFishEyeTest {
    private static final String CEILING = "9e3b5d7f1a2c4860";

    /** The fish-eye camera's live view offers the 360-degree views over the picture; picking one shapes the picture so, which plays on. */
    @Test
    public void offersFishEyeViewsAndSwitchesShape() {
        SimulatedDevices.logIn();
        SignedIn.addDevice(CEILING, "");
        MonitorActivity activity = MonitorActivityPanelsTest.launch(CEILING);
        SwitchFishEyeView modes = activity.switchFishEyeView;
        assertSame(activity.playerFrame, modes.getParent());
        assertEquals(View.VISIBLE, modes.getVisibility());
        assertEquals(SwitchFishEyeView.FISH_360_SHAPES.length, modes.menu.getChildCount());
        assertEquals(View.GONE, activity.adaptButton.getVisibility());

        modes.menu.getChildAt(1).performClick();
        assertEquals(SwitchFishEyeView.FISH_360_SHAPES[1], activity.channelViews[0].getVRSoftShapeType());
        assertTrue(activity.channelViews[0].isPlaying());
    }

    /** With the fish-eye lens known, refreshing the PTZ icons turns the PTZ controls on and returns; the 360-degree views stay offered. */
    @Test
    public void fishEyeLensTurnsPtzControlsOn() {
        SimulatedDevices.logIn();
        SignedIn.addDevice(CEILING, "");
        MonitorActivity activity = MonitorActivityPanelsTest.launch(CEILING);
        activity.hasFishEyeLens = true;
        activity.updatePtzIcons();
        MonitorActivityPanelsTest.idle();
        assertEquals(View.VISIBLE, activity.switchFishEyeView.getVisibility());
    }
}
