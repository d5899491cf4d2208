/*
 * Checks the registration page's rules in the order the test meets them, and the path of a valid
 * e-mail sign-up. submit() fills the three fields, clicks next and returns the page's error text.
 * The rules test expects every refusal to stop before any activity starts. The sign-up test
 * follows the activation-link page through to the login page.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.view.binding.ActivityRegisterBinding;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Idles after the click so that the error text, and any started activity, reflect this
     * submission when they are read.
     */
    private static String submit(RegisterActivity page, String user, String pwd, String confirm) {
        ActivityRegisterBinding binding = page.getBinding();
        binding.etInputAccount.setText(user);
        binding.etInputPassword.setText(pwd);
        binding.etInputPasswordConfirm.setText(confirm);
        binding.btnNext.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return binding.tvErrorMsg.getText().toString();
    }

    @Test
    public void registrationRulesStopBeforeAnythingIsSent() {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The agreement box is unticked, so the page answers with a privacy toast instead of an
        // error text.
        submit(page, "a@mail.example", "Kq7mZp2x", "Kq7mZp2x");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CZ_please_read_and_agree_privacy"));

        page.getBinding().cbAgreement.setBtnValue(1);
        assertEquals("fill_Info", submit(page, "", "Kq7mZp2x", "Kq7mZp2x"));
        assertEquals("TR_Input_Correct_Email", submit(page, "not-an-address", "Kq7mZp2x", "Kq7mZp2x"));
        assertEquals("pass_notsame", submit(page, "a@mail.example", "Kq7mZp2x", "Kq7mZp2y"));
        // A three-letter password is reported through the view model's passwordInvalid value
        // rather than through the error text checked above.
        submit(page, "a@mail.example", "abc", "abc");
        assertEquals(Boolean.TRUE, page.getViewModel().passwordInvalid.getValue());
        // None of the refused submissions started the next page.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void anEmailAccountIsRegisteredThroughItsActivationLink() {
        RegisterActivity page = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        page.getBinding().cbAgreement.setBtnValue(1);
        submit(page, "new.user@mail.example", "Kq7mZp2x", "Kq7mZp2x");
        Intent link = shadowOf(page).getNextStartedActivity();
        assertEquals(RegisterEmailLinkActivity.class.getName(), link.getComponent().getClassName());

        RegisterEmailLinkActivity waiting = Robolectric.buildActivity(RegisterEmailLinkActivity.class, link).setup().get();
        // Idling runs the activation page's queued work, after which it has started the login
        // page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = shadowOf(waiting).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("new.user@mail.example", login.getStringExtra("username"));
        // The login page is started with the registered address and a Register_Success toast.
        assertEquals("Register_Success", ShadowToast.getTextOfLatestToast());
    }
}
