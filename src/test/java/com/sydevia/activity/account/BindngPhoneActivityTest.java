/*
 * Binds an e-mail address to a WeChat-only account on BindngPhoneActivity. The test logs in by
 * WeChat, skips binding, and stores the user name with an empty password, so the page treats the
 * account as having neither phone nor e-mail. It then works through the page's checks in order: no
 * address, no code, a wrong code, and finally the right code. Sent codes are read from log lines
 * under the "FunSDK" tag.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import app.alarm.LocalPasswordStore;
import com.app.fxw.R;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class BindngPhoneActivityTest {

    /**
     * Clicks, then idles, so toasts and SDK replies caused by the click are in place for the next
     * assertion.
     */
    private static void tap(BindngPhoneActivity page, int id) {
        page.findViewById(id).performClick();
        LoginPageActivityTest.idle();
    }

    @Test
    public void aWeChatAccountBindsAnEmailWithTheCodeSentToIt() { // the bind row shows for an account without phone or e-mail
        FunSDK.SysLoginByWeChat(FunSDK.RegUser((m, e) -> 0), "wx-code-51", 0);
        FunSDK.SysLoginSkipBind(FunSDK.RegUser((m, e) -> 0), 0);
        LoginPageActivityTest.idle();
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        PreferenceHelper.getInstance(app).putString("user_username", "wx:wx-code-51");
        LocalPasswordStore.getInstance(app).saveAccountPassword(app, ""); // no password of its own
        BindngPhoneActivity page = Robolectric.buildActivity(BindngPhoneActivity.class).setup().get();
        EditText target = page.findViewById(R.id.binding_mobile);
        EditText code = page.findViewById(R.id.binding_captcha_input);

        // Asking for a code with no address gives "TR_Input_Phone_Num". With an address but no
        // code, OK gives "forget_code_null".
        tap(page, R.id.binding_get_captcha_btn);
        assertEquals("TR_Input_Phone_Num", ShadowToast.getTextOfLatestToast());
        target.setText("me@mail.example");
        tap(page, R.id.binding_ok_btn);
        assertEquals("forget_code_null", ShadowToast.getTextOfLatestToast());

        tap(page, R.id.binding_get_captcha_btn);
        // Keeps the last word of the last matching log line, so a later request overrides earlier
        // codes.
        String sent = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
            if (item.msg.startsWith("verification code for me@mail.example (bind): ")) {
                sent = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        // Always enters a code that differs from the one sent: "111111" if "000000" was sent,
        // otherwise "000000". The page must then stay open.
        code.setText("000000".equals(sent) ? "111111" : "000000");
        tap(page, R.id.binding_ok_btn);
        assertFalse(page.isFinishing());

        // A fresh request, so the code read next is the latest one sent. With it, the page toasts
        // "bindingSuccess" and finishes.
        tap(page, R.id.binding_get_captcha_btn);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
            if (item.msg.startsWith("verification code for me@mail.example (bind): ")) {
                sent = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        code.setText(sent);
        tap(page, R.id.binding_ok_btn);
        assertEquals("bindingSuccess", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
