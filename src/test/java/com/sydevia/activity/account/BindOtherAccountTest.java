/*
 * Runs the page shown after a WeChat login that has no account bound, through both of its exits.
 * Each case first logs in by WeChat with a fresh code, so the page has an unbound login to act on,
 * then opens BindOtherAccount with "Login_type" 5. Skipping finishes with result action
 * "JumpOverBindAccount". Binding first rejects an empty user name, then finishes with
 * "BindAccountSuccessfully" once the registered account's user name and password are entered.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindOtherAccountTest {

    /**
     * Reuses LoginPageActivityTest.idle so the page's SDK answers are delivered before the test
     * continues.
     */
    private static BindOtherAccount open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindOtherAccount.class).putExtra("Login_type", 5);
        BindOtherAccount page = Robolectric.buildActivity(BindOtherAccount.class, intent).setup().get();
        LoginPageActivityTest.idle();
        return page;
    }

    @Test
    public void anUnboundWeChatLoginIsBoundToAnAccountOrSkipped() {
        String user = "13700000061";
        LoginPageActivityTest.registerAccount(user, "Kq7mZp2x");
        // The registered handler returns 0 for every message. The call only sets up the pending
        // WeChat login the page will see.
        FunSDK.SysLoginByWeChat(FunSDK.RegUser((m, e) -> 0), "wx-code-61", 0); // answers "bind first"

        BindOtherAccount skip = open();
        skip.findViewById(R.id.authorized_login).performClick();
        assertTrue(skip.isFinishing());
        assertEquals("JumpOverBindAccount", shadowOf(skip).getResultIntent().getAction());
        assertEquals(Activity.RESULT_OK, shadowOf(skip).getResultCode());

        // A new code gives the second case its own unbound login rather than reusing the first.
        FunSDK.SysLoginByWeChat(FunSDK.RegUser((m, e) -> 0), "wx-code-62", 0);
        BindOtherAccount bind = open();
        // The bind button leads to the form. Confirming with empty fields puts "noempty_username"
        // in the error text.
        bind.findViewById(R.id.bind_account).performClick();
        LoginPageActivityTest.idle();
        bind.findViewById(R.id.confirm).performClick();
        assertEquals("noempty_username", ((TextView) bind.findViewById(R.id.showError)).getText().toString());
        ((EditText) bind.findViewById(R.id.username)).setText(user);
        ((EditText) bind.findViewById(R.id.password)).setText("Kq7mZp2x");
        bind.findViewById(R.id.confirm).performClick();
        LoginPageActivityTest.idle();
        assertTrue(bind.isFinishing());
        assertEquals("BindAccountSuccessfully", shadowOf(bind).getResultIntent().getAction());
    }
}
