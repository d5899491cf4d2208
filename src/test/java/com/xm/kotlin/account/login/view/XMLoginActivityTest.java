/*
 * Checks that the sample login screen, clicked with filled fields and an unsuccessful login, opens
 * no other screen and leaves the loading dialog hidden.
 */
package com.xm.kotlin.account.login.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import loading.LoadingDialog;

/** The SDK sample's login screen. */
@RunWith(RobolectricTestRunner.class)
public class XMLoginActivityTest {

    /** A refused login ends the wait, so the user can correct the fields. */
    @Test
    public void aFailedLoginEndsTheWait() {
        // Gives the SDK the application before the screen is built.
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        XMLoginActivity activity = Robolectric.buildActivity(XMLoginActivity.class).setup().get();
        activity.userNameEdit.setEditText("13800000000");
        activity.passwordEdit.setEditText("Passw0rd!");
        activity.loginButton.performClick();
        // Runs the queued main-thread work so the login result is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(LoadingDialog.isShowing());
    }
}
