/*
 * Drives the first two screens of a transfer through a helper that types text, clicks the button
 * and returns the toast that click produced. The verify screen must reject a blank code and a
 * non-numeric code with different messages. The receiver screen must accept an eleven-digit
 * number, then refuse a malformed one with a toast and leave its button unclickable.
 */
package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.app.fxw.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.view.binding.DevTransInputReceiveAccountBinding;
import app.view.binding.DevTransVerifyAccountBinding;

/** Steps 1 and 2 of a transfer: the checks on the SMS code and on the receiver's phone number. */
@RunWith(RobolectricTestRunner.class)
public class DevTransferInputTest {

    /**
     * Resetting the toasts first means the returned text, or null when nothing was shown, belongs
     * only to this click.
     */
    private static String next(EditText input, android.view.View button, String text) {
        ShadowToast.reset();
        input.setText(text);
        button.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theCodeMustBeGivenAndWellFormed() {
        SignedIn.logIn("13800000010");
        DevTransVerifyAccountActivity a = Robolectric.buildActivity(DevTransVerifyAccountActivity.class).setup().get();
        DevTransVerifyAccountBinding b = a.getBinding();
        // Two spaces count as no code, so the blank check answers; "12ab" passes that check and is
        // refused by the format check instead.
        assertEquals("input_code", next(b.etInputCode, b.btnNext, "  "));
        assertEquals("register_code_error", next(b.etInputCode, b.btnNext, "12ab"));
        // The code is only typed, not submitted; four digits must leave the button clickable.
        b.etInputCode.setText("4071"); // a four-digit SMS code is a code, not a phone number
        assertTrue(b.btnNext.isClickable());
    }

    @Test
    public void theReceiverMustBeAPhoneNumber() {
        SignedIn.logIn("13800000010");
        DevTransInputReceiverAccountActivity a = Robolectric.buildActivity(DevTransInputReceiverAccountActivity.class).setup().get();
        DevTransInputReceiveAccountBinding b = a.getBinding();
        // With this eleven-digit number the button is clickable; submitting "139-x" then shows the
        // phone-number toast and turns clickability off.
        b.inputEditText.setText("13900000010");
        assertTrue(b.nextButton.isClickable());
        assertEquals("TR_Input_Correct_Phone_Num", next(b.inputEditText, b.nextButton, "139-x"));
        assertFalse(b.nextButton.isClickable());
    }
}
