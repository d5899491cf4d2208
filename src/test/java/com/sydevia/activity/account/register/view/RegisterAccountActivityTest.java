/*
 * Drives the three-step registration screen. An e-mail address is checked and submitted in the
 * email fragment, and the verification fragment checks the code sent to it. The set-password
 * activity then checks the two passwords before starting the login page with the address as the
 * username extra. A second test recreates the activity at the code step to check that the
 * verification fragment comes back visible and still refuses an empty code. Both tests call
 * SignedIn.freshStart() and hand the application to FunSDK before building the activity.
 */
package com.sydevia.activity.account.register.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The step-by-step registration (from binding a third-party login): address, code, password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterAccountActivityTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersByAddressCodeAndPassword() {
        com.app.fxw.SignedIn.freshStart(); // no loading dialog that an earlier test left over its own window
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        String mail = "new.user@example.com";
        RegisterAccountActivity a = Robolectric.buildActivity(RegisterAccountActivity.class).setup().get();
        idle();
        // emailFragment holds the first step, and its view contains the address field and the
        // step's own error text.
        View step = a.emailFragment.getView();
        ((EditText) step.findViewById(R.id.etInputAccount)).setText("new.user");
        // A bare name without a domain is refused before anything is sent, and the error appears
        // in the fragment rather than as a toast.
        step.findViewById(R.id.btnNext).performClick();
        assertEquals("TR_Input_Correct_Email", ((TextView) step.findViewById(R.id.tvErrorMsg)).getText().toString());
        ((EditText) step.findViewById(R.id.etInputAccount)).setText(mail);
        step.findViewById(R.id.btnNext).performClick();
        // Idling after a valid address lets the send complete and the verification step appear.
        idle();

        View code = a.verificationFragment.getView();
        // With no code typed, the step shows input_code in its own error view.
        code.findViewById(R.id.btnNext).performClick();
        assertEquals("input_code", ((TextView) code.findViewById(R.id.tvErrorMsg)).getText().toString());
        ((EditText) code.findViewById(R.id.passwordInputView)).setText(SignedIn.sentCode(mail));
        // The code typed just above comes from SignedIn.sentCode for this address, so the step
        // accepts it without idling.
        code.findViewById(R.id.btnNext).performClick();
        // A correct code opens the password step as a separate activity, started from the
        // registration activity.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RegisterSetPwdActivity.class.getName(), next.getComponent().getClassName());

        RegisterSetPwdActivity pwd = Robolectric.buildActivity(RegisterSetPwdActivity.class, next).setup().get();
        pwd.passwordEdit.setText("Kq7mZp2x");
        // The confirmation differs in its last character, so the step shows pass_notsame in
        // errorView.
        pwd.confirmEdit.setText("Kq7mZp2y");
        pwd.findViewById(R.id.btnNext).performClick();
        assertEquals("pass_notsame", pwd.errorView.getText().toString());
        pwd.confirmEdit.setText("Kq7mZp2x");
        pwd.findViewById(R.id.btnNext).performClick();
        idle();
        Intent login = shadowOf(pwd).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        // The login page receives the new address as its username extra.
        assertEquals(mail, login.getStringExtra("username"));
    }

    /** A turn of the phone at the code step re-creates the screen: the code step comes back and still checks the code. */
    @Test
    public void codeStepSurvivesTheTurn() {
        com.app.fxw.SignedIn.freshStart();
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        org.robolectric.android.controller.ActivityController<RegisterAccountActivity> register =
                Robolectric.buildActivity(RegisterAccountActivity.class).setup();
        idle();
        View step = register.get().emailFragment.getView();
        ((EditText) step.findViewById(R.id.etInputAccount)).setText("turn.user@example.com");
        step.findViewById(R.id.btnNext).performClick();
        idle();

        // recreate() takes the activity through a configuration change, as turning the phone does,
        // so the fragments come back from saved state.
        register.recreate();
        idle();
        // The restored fragment is a new instance, so it is looked up by its class name, which
        // serves as its tag.
        androidx.fragment.app.Fragment code = register.get().getSupportFragmentManager()
                .findFragmentByTag(RegisterSetVerificationFragment.class.getName());
        // Not hidden means the restored screen still shows the code step, not the address step.
        assertFalse(code.isHidden());
        code.getView().findViewById(R.id.btnNext).performClick();
        assertEquals("input_code", ((TextView) code.getView().findViewById(R.id.tvErrorMsg)).getText().toString());
    }
}
