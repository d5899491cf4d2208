/*
 * Drives XMMonitorActivity through Robolectric's lifecycle with a device id in its intent, then
 * checks three things: the title bar shows that id, a SurfaceView is the first child of the
 * surface container, and the loading dialog is dismissed once the main looper drains. FunSDK must
 * be bound to the application before the activity is built.
 */
package com.xm.kotlin.device.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import loading.LoadingDialog;

/** The SDK sample's live view plays the device it is given and ends its wait on the play result. */
@RunWith(RobolectricTestRunner.class)
public class XMMonitorActivityTest {

    @Test
    public void playsTheGivenDeviceAndEndsTheWaitOnTheResult() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        // The extra key must be "devId", and the title assertion compares against the same string,
        // so the two literals change together.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMMonitorActivity.class)
                .putExtra("devId", "8d3f2a91c4e7b650");
        // setup() runs create, start, resume and visible, so the wait dialog shown in onResume
        // exists before the looper is drained.
        ActivityController<XMMonitorActivity> controller =
                Robolectric.buildActivity(XMMonitorActivity.class, intent).setup();
        XMMonitorActivity activity = controller.get();

        assertEquals("8d3f2a91c4e7b650", ((XTitleBar) activity.findViewById(R.id.xb_monitor_title)).getTitleText());
        ViewGroup surface = activity.findViewById(R.id.fl_monitor_surface);
        assertTrue(surface.getChildAt(0) instanceof SurfaceView);
        // The wait shown in onResume was closed by the presenter's 5501 result.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog is the last dialog created in the test, so a dialog shown after the wait
        // would make this check look at the wrong one.
        assertTrue(shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
        assertFalse(LoadingDialog.isShowing());
    }
}
