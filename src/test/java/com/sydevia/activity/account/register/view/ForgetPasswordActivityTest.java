/*
 * Walks the forgotten-password flow for a phone account. The page's selected country comes from
 * the cloud list, and the number is entered and submitted. The SMS code is read back from the
 * FunSDK log, and the code page checks the two passwords before resetting. A final login with the
 * new password confirms the reset reached the account.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPhonePasswordIsResetWithTheSmsCode() {
        String phone = "7000000031"; // a number of this phone's country (US: ten digits)
        com.sydevia.activity.account.LoginPageActivityTest.registerAccount(phone, "Kq7mZp2x");
        ForgetPasswordActivity page = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // the country list comes from the cloud stand-in; this phone's country (US) is on it
        com.app.fxw.SignedIn.await(() -> page.getViewModel().getSelectedCountry().getValue() != null);
        // Once the list has loaded, the selected country's area code shows as "1".
        assertEquals("1", page.getBinding().tvAreaCode.getText().toString());
        page.getBinding().etInputUsername.setText(phone);
        page.getBinding().tvToNext.performClick();
        idle();
        // Submitting the number opens the code page through the intent checked here.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(InputVFCodeActivity.class.getName(), next.getComponent().getClassName());

        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
            // Codes in this flow are logged with the area code and a colon before the number and
            // the type fp, for example "verification code for 1:7000000031 (fp): " followed by the
            // code, which is taken as the text after the last space.
            if (item.msg.startsWith("verification code for 1:" + phone + " (fp): ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        InputVFCodeActivity codePage = Robolectric.buildActivity(InputVFCodeActivity.class, next).setup().get();
        idle();
        codePage.getBinding().etInputPassword.setText("Wd4nRt8v");
        // The confirmation differs from the password in its last letter, so the page must answer
        // pass_notsame even though the code is right.
        codePage.getBinding().etInputPasswordConfirm.setText("Wd4nRt8x");
        codePage.getBinding().passwordInputView.setText(code);
        codePage.getBinding().btnNext.performClick();
        idle();
        assertEquals("pass_notsame", codePage.getBinding().tvErrorMsg.getText().toString());

        codePage.getBinding().etInputPasswordConfirm.setText("Wd4nRt8v");
        codePage.getBinding().btnNext.performClick();
        idle();
        // After a valid reset the code page starts the login page.
        assertEquals(LoginPageActivity.class.getName(), shadowOf(codePage).getNextStartedActivity().getComponent().getClassName());
        List<Integer> results = new ArrayList<>();
        int h = FunSDK.RegUser((msg, ex) -> {
            results.add(msg.arg1);
            return 0;
        });
        FunSDK.SysLoginToXM(h, phone, "Wd4nRt8v", 0);
        idle();
        // results.get(0) is this login's reply, and 0 means the new password was accepted.
        assertEquals(Integer.valueOf(0), results.get(0));
    }
}
