/*
 * Approves a computer's sign-in from the phone. The test builds the code a sign-in page would show
 * and feeds it to the add-device page as a scan result. It follows that page to the
 * login-confirmation page and presses its login button. The first approval finishes with no toast
 * and records FunSDK.GetFunStrAttr(12) under the token in CloudServer.qrLogins. Scanning the same
 * code again ends in a login_failed and out_of_date toast.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.CloudServer;
import com.lib.FunSDK;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** A sign-in on a computer approved from the phone: its QR code scanned, the login confirmed, once. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginApproveTest {

    /** The code a sign-in page shows: its own token and system, encrypted as the app reads them. */
    private static String signInPageCode(String token) throws Exception {
        // The JSON payload is encrypted with AES in ECB mode with PKCS5 padding under the fixed
        // key below, then Base64-encoded with NO_WRAP so the code is a single line.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("SFyIRoKTMA6tRiVa".getBytes(StandardCharsets.UTF_8), "AES"));
        // For token pc-token-1 the plaintext is {"loginOs":"win","token":"pc-token-1"}.
        byte[] data = cipher.doFinal(("{\"loginOs\":\"win\",\"token\":\"" + token + "\"}").getBytes(StandardCharsets.UTF_8));
        return "https://login.example/CSee?qrLogin=" + Base64.encodeToString(data, Base64.NO_WRAP);
    }

    private static LoginConfirmActivity scanAndConfirm(String code) {
        // The add-device page is started with Add_Dev_Type 7, and the scanner it launches for a
        // result is answered by hand below.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), SnAddDevActivity.class).putExtra("Add_Dev_Type", 7);
        SnAddDevActivity add = Robolectric.buildActivity(SnAddDevActivity.class, scan).setup().get();
        // Answers the page's pending request with RESULT_OK and the code as Scan_QrCode_Result, as
        // a successful scan would.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("Scan_QrCode_Result", code));
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(add).getNextStartedActivity();
        assertEquals(LoginConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        LoginConfirmActivity page = Robolectric.buildActivity(LoginConfirmActivity.class, confirm).setup().get();
        page.findViewById(R.id.btn_login).performClick();
        // The confirmation completes off the click, so the helper waits until the page is
        // finishing before returning it.
        SignedIn.await(page::isFinishing);
        return page;
    }

    @Test
    public void aComputersSignInIsApprovedOnceFromTheScannedCode() throws Exception {
        SignedIn.logIn("2025550181");
        String code = signInPageCode("pc-token-1");
        // Clearing earlier toasts means the null check below proves this approval showed none.
        ShadowToast.reset();
        assertTrue(scanAndConfirm(code).isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(FunSDK.GetFunStrAttr(12), CloudServer.qrLogins.get("pc-token-1"));

        // the same code again: its sign-in is done, the phone says it is out of date
        scanAndConfirm(code);
        assertEquals("login_failed\nout_of_date", ShadowToast.getTextOfLatestToast());
    }
}
