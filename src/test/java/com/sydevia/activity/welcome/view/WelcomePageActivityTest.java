/*
 * Exercises the launch screen under Robolectric: privacy consent, where a launch intent leads,
 * guide pages, keeping push data, and restarting after a long time in the background. Each test
 * launches through `launch`, which drains the main looper, and reads the next started activity
 * through `started`. Consent and preferences persist in the shared `Application` between tests, so
 * each test that needs them sets them first. Delayed navigation is tested by advancing the looper
 * clock in steps.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.common.PermissionHelper;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.localset.AboutAppActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {
    /**
     * The same `Application` is used for consent, preferences and package queries, so the values
     * set here persist into later tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * `setup()` takes the activity through create, start and resume. The idle that follows runs
     * only work due at the current clock time, so dialogs and immediate redirects happen but
     * delayed posts stay queued.
     */
    private WelcomePageActivity launch(Intent intent) {
        WelcomePageActivity welcome = Robolectric.buildActivity(WelcomePageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return welcome;
    }

    /**
     * Returns the class name of the next started activity, or null if there is none. Robolectric
     * consumes that intent, so a second call sees the one after it.
     */
    private static String started(WelcomePageActivity welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void disagreeingWithThePrivacyTermsQuitsTheApp() {
        // Consent is cleared first so that the launch shows the privacy dialog.
        PermissionHelper.setPrivacyAgreed(app, false); // the settings object outlives a test
        WelcomePageActivity welcome = launch(new Intent(Intent.ACTION_MAIN));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Refusing consent finishes the activity, does not record consent, and starts no other
        // screen.
        assertTrue(welcome.isFinishing());
        assertFalse(PermissionHelper.isPrivacyAgreed(app));
        assertNull(started(welcome));
    }

    @Test
    public void afterConsentALinkKeepsItsSerialAndTheLoginPageFollowsInTwoSeconds() {
        PermissionHelper.setPrivacyAgreed(app, true);
        // An `ACTION_VIEW` link whose `sn` query value is carried into `DataCenter`.
        WelcomePageActivity welcome = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/add?sn=1234567890abcdef")));
        assertEquals("1234567890abcdef", DataCenter.getInstance().getAppVersion());
        // After 1900 ms nothing has started; 200 ms more brings the total to 2100 ms and the login
        // page appears, so the delay lies between these two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started(welcome));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginPageActivity.class.getName(), started(welcome));
        DataCenter.getInstance().setAppVersion(null); // the serial screen takes it in the app

        // A content URI goes to the file-receiving screen instead of login.
        WelcomePageActivity shared = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/1")));
        assertEquals(ReceiveFileActivity.class.getName(), started(shared));
    }

    @Test
    public void anAlarmPushIsKeptForTheMainScreen() {
        PermissionHelper.setPrivacyAgreed(app, true);
        // Push data here arrives as extras on a plain MAIN launch, using the capitalised keys.
        launch(new Intent(Intent.ACTION_MAIN).putExtra("SerialNumber", "1234567890abcdef")
                .putExtra("AlarmID", "a-17").putExtra("AlarmEvent", "VideoMotion"));
        assertEquals("1234567890abcdef", DataCenter.getInstance().getPushMsgBean().sn);
        assertEquals("VideoMotion", DataCenter.getInstance().getPushMsgBean().getAlarmEvent());
    }

    @Test
    public void theAppRestartsAtTheLaunchScreenAfterFifteenMinutesInTheBackground() {
        MyApplication myApp = (MyApplication) app;
        // Any activity can detect the return from the background. The about page is paused and
        // stopped to send the app to the background.
        ActivityController<AboutAppActivity> about = Robolectric.buildActivity(AboutAppActivity.class).setup();
        about.pause().stop();
        // The stored background time is set 600000 ms (10 minutes) in the past, which is below the
        // limit, so restarting starts nothing.
        MyApplication.setBackgroundTime(myApp, System.currentTimeMillis() - 10 * 60 * 1000);
        about.restart();
        assertNull(shadowOf(about.get()).getNextStartedActivity());

        about.pause().stop();
        // At 960000 ms (16 minutes) the same restart sends the app to the launch screen, so the
        // limit lies between 10 and 16 minutes.
        MyApplication.setBackgroundTime(myApp, System.currentTimeMillis() - 16 * 60 * 1000);
        about.restart();
        assertEquals(WelcomePageActivity.class.getName(), shadowOf(about.get()).getNextStartedActivity().getComponent().getClassName());
    }
    /** A new guide version shows the three guide pages once; Enter, on the last one, opens the login page. */
    @Test
    public void aNewGuideIsShownOnceWithEnterOnItsLastPage() {
        PermissionHelper.setPrivacyAgreed(app, true);
        // Stores "0" as the version of the guide last shown, so that this launch treats the guide
        // as new, as the visibility check below expects.
        utils.PreferenceHelper.getInstance(app).putString("show_app_start_up_guide_version", "0");
        WelcomePageActivity welcome = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(android.view.View.VISIBLE, welcome.guideContainer.getVisibility());
        assertEquals(3, welcome.guideViewPager.getAdapter().getCount());
        assertEquals(android.view.View.GONE, welcome.enterAppButton.getVisibility());
        // Index 2 is the third and last of the three pages. Only there does the Enter button
        // become visible.
        welcome.guideViewPager.setCurrentItem(2);
        assertEquals(android.view.View.VISIBLE, welcome.enterAppButton.getVisibility());
        welcome.enterAppButton.performClick();
        assertEquals(LoginPageActivity.class.getName(), started(welcome));

        // A second launch with the same preferences hides the guide, which shows that the first
        // pass recorded the version.
        WelcomePageActivity again = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(android.view.View.GONE, again.guideContainer.getVisibility());
    }

    /** The phone hands the launch screen what it handles: shared files, app links, share links with a serial, the push action. */
    @Test
    public void filesLinksAndPushesResolveToTheLaunchScreen() {
        // Each of these intents must resolve through the manifest to the launch screen. It covers
        // content and file views, a typed send, the custom scheme, an https link with a serial,
        // and the custom push action.
        Intent[] handled = {
                new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external/images/1")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/clip.mp4")),
                new Intent(Intent.ACTION_SEND).setType("image/jpeg"),
                new Intent(Intent.ACTION_VIEW, Uri.parse("app.vendor.example://android{component=x}")),
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.example/app?sn=1234567890abcdef")),
                new Intent("xm.intent.action.Push")};
        for (Intent intent : handled) {
            android.content.pm.ResolveInfo to = app.getPackageManager().resolveActivity(intent, 0);
            // Using the intent's text as the failure message shows which entry did not resolve.
            assertEquals(intent.toString(), WelcomePageActivity.class.getName(), to.activityInfo.name);
        }
    }

    /** With the main screen open, a push reaches it (kept for the device list) and an app link opens the page it names. */
    @Test
    public void aPushAndAnAppLinkReachTheOpenMainScreen() {
        PermissionHelper.setPrivacyAgreed(app, true);
        // Signs in so that the main screen can be built and stay open for the launches that
        // follow.
        com.app.fxw.SignedIn.logIn("13800000071");
        com.sydevia.MainActivity main = Robolectric.buildActivity(com.sydevia.MainActivity.class).setup().get();
        // The push bean is cleared so that the assertion below can only pass if this push set it.
        DataCenter.getInstance().setPushMsgBean(null);
        // The push action uses the lower-case extra keys, unlike the MAIN launch in the alarm
        // test.
        launch(new Intent("xm.intent.action.Push").putExtra("alarmSn", "1234567890abcdef").putExtra("alarmEvent", "VideoMotion"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("1234567890abcdef", DataCenter.getInstance().getPushMsgBean().sn);

        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("app.vendor.example://android{component=" + AboutAppActivity.class.getName() + "}")));
        // The started activity is read from the main screen's shadow, not from the launch
        // screen's, so the link is handled by the already-open main screen.
        assertEquals(AboutAppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
