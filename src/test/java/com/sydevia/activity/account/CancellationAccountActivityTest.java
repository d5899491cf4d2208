/*
 * Drives the account-deletion page from start to finish. An account is registered and logged in
 * through FunSDK, and a deletion code is requested. The page is then opened with the username
 * stored in preferences and passed as the code_info extra. The test checks that confirming without
 * a code is refused, and that a correct code leads through a warning dialog and a success dialog.
 * Afterwards the page finishes, the saved username is blank, and the old password no longer logs
 * in.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class CancellationAccountActivityTest {

    /**
     * Presses the positive button of the newest dialog, then idles again so the work that click
     * posts to the main looper runs before the caller asserts.
     */
    static void ok() {
        LoginPageActivityTest.idle(); // the buttons get their listeners once the dialog has shown
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginPageActivityTest.idle();
    }

    @Test
    public void theCodeIsNeededAndConfirmingDeletesTheAccount() {
        String user = "13700000021";
        LoginPageActivityTest.registerAccount(user, "Kq7mZp2x");
        List<Integer> results = new ArrayList<>();
        // Every SDK reply's arg1 is appended here, so the last entry is the outcome of the latest
        // call made on handle h.
        int h = FunSDK.RegUser((msg, ex) -> {
            results.add(msg.arg1);
            return 0;
        });
        FunSDK.SysLoginToXM(h, user, "Kq7mZp2x", 0);
        FunSDK.SysCancellationAccount(h, "", 0); // as the personal settings ask first: a code is sent
        // The page reads the account from this preference, and the assertion at the end expects it
        // to be cleared to an empty string.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("user_username", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancellationAccountActivity.class)
                .putExtra("code_info", user);
        CancellationAccountActivity page = Robolectric.buildActivity(CancellationAccountActivity.class, intent).setup().get();

        // No code has been typed yet, so the page stops at a toast instead of opening the
        // confirmation dialog.
        page.findViewById(R.id.cancellation_ok_btn).performClick();
        assertEquals("input_code", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.code_view)).setText(SignedIn.sentCode(user));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // past the double-tap guard
        page.findViewById(R.id.cancellation_ok_btn).performClick();
        assertEquals("If_Cancel_Account_Than_Delete_All_Devices",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // The first positive click confirms the deletion; the second dismisses the success dialog,
        // and only after it is the page finishing.
        ok();
        assertEquals("Cancel_Account_Success", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ok();
        assertTrue(page.isFinishing());
        assertEquals("", PreferenceHelper.getInstance(page).getString("user_username", "?"));
        FunSDK.SysLoginToXM(h, user, "Kq7mZp2x", 0);
        LoginPageActivityTest.idle();
        // A negative arg1 means the login with the deleted account's password was rejected.
        assertTrue(results.get(results.size() - 1) < 0);
    }
}
