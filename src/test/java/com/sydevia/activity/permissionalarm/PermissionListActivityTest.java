/*
 * Opens the permission list without the camera permission, grants it through Robolectric, and
 * checks that the camera row's text changes after the activity resumes.
 */
package com.sydevia.activity.permissionalarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs under Robolectric, so permissions are granted on the shadow application rather than by the
 * user.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionListActivityTest {

    /** A permission that is not granted asks to go to the settings; once granted it reads as open. */
    @Test
    public void cameraPermissionShownAndRefreshed() {
        ActivityController<PermissionListActivity> controller = Robolectric.buildActivity(PermissionListActivity.class).setup();
        PermissionListActivity activity = controller.get();
        assertEquals(FunSDK.TS("Go_To_Setting"), activity.cameraItem.getRightText());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Pausing and resuming makes the activity read the permission again; without this the row
        // keeps its first text.
        controller.pause().resume();

        assertEquals(FunSDK.TS("Already_Open"), activity.cameraItem.getRightText());
    }
}
