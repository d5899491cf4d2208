/*
 * Exercises the login page and offers static helpers that the other account tests reuse:
 * registering an account, draining the main looper, and logging in as a user would. Each test
 * starts from the state set in consent(), with privacy agreed and auto-login off. A test opens the
 * page with a fromActivity extra, types credentials and clicks login, then reads toasts, dialogs
 * and the next started activity to see which path the page took. The tests cover field checks,
 * auto-login at a later start, the main screen's device list after login, visitor and local modes,
 * the consent dialog, and a third-party login without a bound account.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import app.common.PermissionHelper;
import com.sydevia.MainActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.fragment.device.DeviceFragment;
import com.ui.controls.ButtonCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import convert.ByteConverter;
import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginPageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Registers an account in the SDK stand-in with the SMS code it logs. */
    public static void registerAccount(String phone, String password) {
        // The callback ignores every reply, so whether registration succeeded is not checked here.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        // Requesting a code with type "re" makes the SDK log it under the FunSDK tag, and the loop
        // below recovers it from that log.
        FunSDK.SysSendGlobalPhoneCode(h, phone, "re", 0);
        String code = null;
        // The last matching log line wins, so a code re-sent for the same number replaces an
        // earlier one; if no line matches, code stays null.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
            if (item.msg.startsWith("verification code for " + phone + " (re): ")) {
                // The code is the text after the last space, so a line ending in "(re): 482913"
                // gives "482913".
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        FunSDK.SysRegUserToXM(h, phone, password, code, phone, 0);
        // Runs the registration reply posted to the main looper before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs every task due on the main looper; the tests call it after clicks so posted SDK replies
     * and UI work finish before they assert.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests pass "" for a plain start, and the auto-login test passes "WelcomePageActivity" to
     * start the page as the app's welcome screen would.
     */
    private LoginPageActivity open(String fromActivity) {
        Intent intent = new Intent(app, LoginPageActivity.class).putExtra("fromActivity", fromActivity);
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static void type(LoginPageActivity page, String user, String password) {
        ((TextView) page.findViewById(R.id.login_page_username)).setText(user);
        ((TextView) page.findViewById(R.id.password)).setText(password);
        // Clicking login and then idling lets the SDK's reply, and any toast, dialog or activity
        // start it causes, happen before the test reads them.
        page.findViewById(R.id.login_page_btn_login).performClick();
        idle();
    }

    /** Logs an account in on this page as a user does (consent given, the privacy box ticked); the page then starts the main screen. */
    public static LoginPageActivity logIn(String user, String password) {
        // Consent is stored first so the page opens without the consent dialog that
        // withoutConsentThePageAsksAndAgreeingStoresIt expects.
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        LoginPageActivity page = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        idle();
        ((ButtonCheck) page.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        // The privacy box was ticked with value 1 just above; without that tick the login only
        // shows the privacy toast, as the first test shows.
        type(page, user, password);
        return page;
    }

    /**
     * Takes the next intent the page started, so each call consumes one; null means nothing was
     * started since the previous call.
     */
    private static String next(LoginPageActivity page) {
        Intent intent = shadowOf(page).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Before
    public void consent() {
        // the app's settings object outlives a test: each starts from consent given, no auto-login
        PermissionHelper.setPrivacyAgreed(app, true);
        PreferenceHelper.getInstance(app).putBoolean("user_is_auto_login", false);
    }

    @Test
    public void loginChecksPrivacyBoxEmptyFieldsAndWrongPassword() {
        registerAccount("13700000001", "Kq7mZp2x");
        LoginPageActivity page = open("");
        type(page, "13700000001", "Kq7mZp2x");
        // The privacy box is still unticked, so the page refuses before it looks at the fields.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CZ_please_read_and_agree_privacy"));

        ((ButtonCheck) page.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        type(page, "", "Kq7mZp2x");
        assertEquals("noempty_username", ShadowToast.getTextOfLatestToast());
        type(page, "13700000001", "");
        // An empty password is refused with password_error2, and neither refusal starts an
        // activity.
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
        assertNull(next(page));

        // A wrong password gets past the local checks but is rejected by the SDK; the page stays
        // open, starts nothing and shows a dialog instead of a toast.
        type(page, "13700000001", "Wrong1pwd");
        assertNull(next(page));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLoginWithAutoLoginTickedLogsInByItselfAtTheNextStart() {
        registerAccount("13700000002", "Kq7mZp2x");
        LoginPageActivity page = open("");
        ((ButtonCheck) page.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        ((ButtonCheck) page.findViewById(R.id.login_page_auto_login)).setBtnValue(1);
        type(page, "13700000002", "Kq7mZp2x");
        assertEquals(MainActivity.class.getName(), next(page));
        assertTrue(page.isFinishing());
        // last_login_type becomes 1 after an account login; visitor mode stores 0, as a later test
        // checks.
        assertEquals(1, PreferenceHelper.getInstance(app).getInt("last_login_type", 0));

        // With auto-login stored by the previous login, opening from WelcomePageActivity logs in
        // without typing and starts the main screen.
        LoginPageActivity restarted = open("WelcomePageActivity");
        assertEquals(MainActivity.class.getName(), next(restarted));
    }

    /** A login on this page opens the main screen with the account's devices listed, without a pull. */
    @Test
    public void theMainScreenOpensWithTheAccountsDevices() {
        registerAccount("13700000003", "Kq7mZp2x");
        // The account is logged in directly through the SDK so that a device can be added under it
        // before the page is used.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        FunSDK.SysLoginToXM(h, "13700000003", "Kq7mZp2x", 0);
        SDBDeviceInfo camera = new SDBDeviceInfo();
        // SimulatedDevices.FRONT_DOOR is written into st_0_Devmac, and the struct's bytes are what
        // SysAddDevice receives.
        ByteConverter.setString(camera.st_0_Devmac, SimulatedDevices.FRONT_DOOR);
        FunSDK.SysAddDevice(h, ByteConverter.structToBytes(camera), "", "", 0); // added earlier, by its serial
        idle();
        SignedIn.freshStart(); // a new process: nothing listed or known of the account yet
        // Emptying the shared device list and user info means a listed device can only come from
        // what the login itself loads.
        DataCenter.getInstance().getDeviceList().clear();
        DataCenter.getInstance().clearXMUserInfo();

        LoginPageActivity page = logIn("13700000003", "Kq7mZp2x");
        // The main screen is built from the intent the login page started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        // Advancing the clock one second runs the delayed work posted while the main screen was
        // set up, before the test waits on the fragment's deviceListManager.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SignedIn.awaitRefresh(devices.deviceListManager);
        assertEquals(1, devices.deviceAdapter.getCount());
    }

    @Test
    public void visitorModeAndLocalLoginOpenTheMainScreenWithoutAccount() {
        LoginPageActivity page = open("");
        ((ButtonCheck) page.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        // Visitor mode needs no credentials; it stores last_login_type 0, which the next assertion
        // tells apart from its -1 default.
        page.findViewById(R.id.login_page_tv_visit).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(page));
        assertEquals(0, PreferenceHelper.getInstance(app).getInt("last_login_type", -1));

        // the same through the other ways' "Local login" button
        LoginPageActivity again = open("");
        ((ButtonCheck) again.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        again.findViewById(R.id.local_login).performClick();
        idle();
        assertEquals(MainActivity.class.getName(), next(again));
    }

    @Test
    public void withoutConsentThePageAsksAndAgreeingStoresIt() {
        // Undoes the consent set in consent() for this test only, so the page opens with its
        // consent dialog.
        PermissionHelper.setPrivacyAgreed(app, false);
        open("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button agrees, and the page stores that agreement where isPrivacyAgreed
        // reads it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PermissionHelper.isPrivacyAgreed(app));
    }

    @Test
    public void anUnboundWeChatLoginOpensTheBindingScreen() {
        LoginPageActivity page = open("");
        // Calls the page's callback directly with type 1, a code and no third argument, in place
        // of a real third-party reply.
        page.onLoginSuccess(1, "wx-code-1", null);
        idle();
        Intent bind = shadowOf(page).getNextStartedActivity();
        assertNotNull(bind);
        assertEquals(BindOtherAccount.class.getName(), bind.getComponent().getClassName());
        // The binding screen receives Login_type 5 for this login, not the 1 that was passed to
        // onLoginSuccess.
        assertEquals(5, bind.getIntExtra("Login_type", 0));
    }
}
