/*
 * Opens the login-confirmation page with different loginOs and code extras. It checks that a
 * missing code ends the page with a codeParsingException toast. It also checks that the
 * description under the icon is chosen from the loginOs value.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginConfirmActivityTest {

    /**
     * Builds and fully sets up the page from an intent carrying the two extras it reads; the first
     * test passes a null code on purpose.
     */
    private static LoginConfirmActivity open(String os, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginConfirmActivity.class)
                .putExtra("loginOs", os).putExtra("code", code);
        return Robolectric.buildActivity(LoginConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void aScannedLoginNamesTheOtherDeviceAndNeedsItsCode() {
        LoginConfirmActivity noCode = open("win", null);
        assertEquals("codeParsingException", ShadowToast.getTextOfLatestToast());
        assertTrue(noCode.isFinishing());

        LoginConfirmActivity pc = open("win", "https://login.example/?qrLogin=abc");
        assertFalse(pc.isFinishing());
        assertEquals("authorize_login_with_current_accountqrcode_confire_pc",
                ((TextView) pc.findViewById(R.id.tv_icon_desc)).getText().toString());
        // With loginOs "aTV" the description ends in the tv string instead of the pc string that
        // "win" gives.
        assertTrue(((TextView) open("aTV", "x").findViewById(R.id.tv_icon_desc)).getText().toString().endsWith("qrcode_confire_tv"));
    }
}
