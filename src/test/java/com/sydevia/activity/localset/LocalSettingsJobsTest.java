/*
 * Exercises the about, feedback, personal settings, tools and product verification pages. Small
 * helpers drain the main looper, press the positive button of the latest dialog, drop the active
 * network, find a row's switch by walking its view tree, and read the class of the next started
 * activity. Each test builds its page with Robolectric, clicks its views, and checks the
 * preferences written, the toasts shown, compared with their text keys, and the activities
 * started.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.sydevia.activity.account.CancellationAccountActivity;
import com.sydevia.activity.account.LoginPageActivityTest;
import com.sydevia.activity.account.ModifyUserPwdActivity;
import com.sydevia.activity.localset.talnelio.view.DevMultiShareActivity;
import com.sydevia.activity.localset.talnelio.view.TalneLioActivity;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.ui.controls.ListSelectItem;

import app.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class LocalSettingsJobsTest {
    /**
     * The Robolectric application, used for system services and the shared PreferenceHelper.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first because the dialog may be shown by posted work, then idles again after the click
     * so the button's effects have run.
     */
    private static void ok() {
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void offline() {
        // A null active network is how the pages below are made to see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The row's switch: the clickable image on its right. */
    private static android.view.View switchOf(android.view.View view) {
        // Depth-first, in child order: the first clickable ImageView found is taken as the switch,
        // and null comes back when there is none.
        if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = switchOf(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Returns null when nothing was started, which lets a test assert that a tap opened
        // nothing; each call consumes the intent it returns.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void aboutShowsTheVersionKeepsAChosenImageFolderAndHidesTheLogScreenBehindFourLogoTaps() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        // startsWith, because the version number follows the label.
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().startsWith("Version_With_NumV"));

        about.findViewById(R.id.img_path).performClick();
        Intent pick = shadowOf(about).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), pick.getComponent().getClassName());
        // receiveResult hands back the picker's result directly, as if the folder had been chosen
        // there.
        shadowOf(about).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("save_path", "/sdcard/Pictures/cam"));
        // The chosen folder must be both stored in StorageManager and shown on the row.
        assertEquals("/sdcard/Pictures/cam", StorageManager.getInstance(about).getImgSavePath(about));
        assertEquals("/sdcard/Pictures/cam", ((ListSelectItem) about.findViewById(R.id.img_path)).getRightText());

        // Three logo taps open nothing, and the fourth opens LoggingActivity.
        for (int i = 0; i < 3; i++) {
            about.findViewById(R.id.xm_logo).performClick();
        }
        assertEquals(null, started(about));
        about.findViewById(R.id.xm_logo).performClick();
        assertEquals(LoggingActivity.class.getName(), started(about));

        about.findViewById(R.id.lsi_permissions).performClick();
        assertEquals(PermissionListActivity.class.getName(), started(about));

        offline();
        about.findViewById(R.id.privacy_policy).performClick();
        // Offline, the privacy policy tap shows network_disabled.
        assertEquals("network_disabled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackNeedsTextAndANetworkThenAsksBeforeSendingTheLogs() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.feedback_send_message).performClick();
        // An empty question is refused before any network check.
        assertEquals("content_is_null", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feedback_information)).setText("live view stops after a minute");
        feedback.findViewById(R.id.feedback_send_message).performClick();
        idle();
        // With text and a network, a send first asks about sending the logs instead of sending at
        // once.
        assertEquals("Send_LOG_Msg_To_XM_Email_Tips", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        offline();
        feedback.findViewById(R.id.feedback_send_message).performClick();
        // Offline, the same press gives network_not_connected, a different key from the about
        // page's network_disabled.
        assertEquals("network_not_connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalSettingsStoreTheSwitchesChangeThePasswordAndDeleteTheAccount() {
        String user = "13700000041";
        SignedIn.freshStart();
        LoginPageActivityTest.registerAccount(user, "Kq7mZp2x");
        // Signs in to the account just registered; the callback returns 0 for every message.
        FunSDK.SysLoginToXM(FunSDK.RegUser((m, e) -> 0), user, "Kq7mZp2x", 0);
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        prefs.putInt("last_login_type", 1);
        // user_username is set here so the final assert can see that cancelling the account
        // empties it.
        prefs.putString("user_username", user);
        PersonalSettingActivity page = Robolectric.buildActivity(PersonalSettingActivity.class).setup().get();

        // The current value is read first so the test works from either start: 0 becomes 1 and 1
        // becomes 0 under gsensor_switch.
        int gsensor = ((ListSelectItem) page.findViewById(R.id.personal_gsensor_switch)).getRightValue();
        switchOf(page.findViewById(R.id.personal_gsensor_switch)).performClick();
        assertEquals(1 - gsensor, prefs.getInt("gsensor_switch", -1));

        page.findViewById(R.id.personal_modify_psd).performClick();
        assertEquals(ModifyUserPwdActivity.class.getName(), started(page));

        page.findViewById(R.id.cancel_account_btn).performClick();
        // Confirms the cancel-account dialog.
        ok();
        // the server asks for the code it sent to the account's phone
        Intent asked = shadowOf(page).getNextStartedActivity();
        // The code page receives the account name in code_info.
        assertEquals(user, asked.getStringExtra("code_info"));
        CancellationAccountActivity code = Robolectric.buildActivity(CancellationAccountActivity.class, asked).setup().get();
        ((EditText) code.findViewById(R.id.code_view)).setText(SignedIn.sentCode(user));
        code.findViewById(R.id.cancellation_ok_btn).performClick();
        // This ok confirms the cancellation, which shows a success dialog; the next ok closes that
        // dialog.
        ok();
        assertEquals("Cancel_Account_Success", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ok();
        // The default "?" tells a missing key from an emptied one, so the name must have been set
        // to the empty string.
        assertEquals("", prefs.getString("user_username", "?"));
    }

    @Test
    public void toolsKeepTheEncryptionChoiceAndClearTheCache() {
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        PreferenceHelper prefs = PreferenceHelper.getInstance(app);
        // 1 is the assumed starting value when the key is unset; the click must store 1 - before.
        int before = prefs.getInt("P2P_Data_Encrypt_Enable", 1);
        tools.findViewById(R.id.lsi_data_encrypt_enable).performClick();
        assertEquals(1 - before, prefs.getInt("P2P_Data_Encrypt_Enable", -1));

        tools.findViewById(R.id.personal_clear_cache).performClick();
        ok();
        SignedIn.await(() -> "clear_tip".equals(ShadowToast.getTextOfLatestToast())); // the clear runs on a real io thread
        assertEquals("clear_tip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolsOfASignedInUserConfirmThePushToastAndOpenTransferAndMultiShare() {
        SignedIn.logIn("13700000043");
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        tools.findViewById(R.id.personal_push_toast_switch).performClick();
        ok();
        // The push-toast switch asks for confirmation, and after ok the flag must be false; the
        // true default makes an unset key fail.
        assertEquals(false, PreferenceHelper.getInstance(app).getBoolean("push_toast_switch", true));

        // The device transfer row must be visible once a user is signed in.
        assertEquals(android.view.View.VISIBLE, tools.findViewById(R.id.lsi_device_transfer).getVisibility());
        tools.findViewById(R.id.lsi_device_transfer).performClick();
        assertEquals(TalneLioActivity.class.getName(), started(tools));
        tools.findViewById(R.id.lsi_dev_multi_share).performClick();
        assertEquals(DevMultiShareActivity.class.getName(), started(tools));
    }

    @Test
    public void aScannedCodeOpensItsVerificationPageAndABadOneIsRefused() {
        VerifiProductActivity verify = Robolectric.buildActivity(VerifiProductActivity.class).setup().get();
        // On opening, the page loads verifyUrl.
        assertEquals(verify.verifyUrl, shadowOf(verify.webView).getLastLoadedUrl());
        // Hands in a scan result as if the scanner had returned it; the text between "code=" and
        // ";" becomes the page name, so code=123456; loads .../code/123456.html.
        verify.onActivityResult(1, 0, new Intent().putExtra("core_result", "code=123456;"));
        assertEquals("http://m.vendor.example/user/act/verific_authentic/code/123456.html", shadowOf(verify.webView).getLastLoadedUrl());
        // The leading "V2;" part does not stop the code from being found, so 654321 is still used.
        verify.onActivityResult(1, 0, new Intent().putExtra("core_result", "V2;code=654321;"));
        assertEquals("http://m.vendor.example/user/act/verific_authentic/code/654321.html", shadowOf(verify.webView).getLastLoadedUrl());
        verify.onActivityResult(1, 0, new Intent().putExtra("core_result", "no code here"));
        // Text without a code= part is refused with the code_verifition toast.
        assertEquals("code_verifition", ShadowToast.getTextOfLatestToast());
    }
}
