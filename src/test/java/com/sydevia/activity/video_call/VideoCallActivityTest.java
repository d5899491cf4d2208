/*
 * Drives the two-way video call screen, opened with a devId and INTENT_IS_LISTENER. Before each
 * test, RxJava's computation scheduler is replaced by a TestScheduler, so timed work runs only
 * when the test advances the clock. The io and main-thread schedulers are replaced by trampoline,
 * so that work runs inline on the calling thread. Camera and microphone permissions are granted or
 * denied through the shadow application. The last test starts a call server on port 8093,
 * registers and signs in an account with the SMS code read from the log, adds the doorbell, and
 * opens two answering screens one after the other.
 */
package com.sydevia.activity.video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.VideoCallServer;
import com.lib.sdk.struct.SDBDeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.view.binding.ActivityVideoCallBinding;
import convert.ByteConverter;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The two-way video call with a doorbell (MonitorBottomFragment's intercom button calls out). */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";
    /**
     * JUnit builds a new instance for each test, so every test gets a clock starting at zero.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // FunSDK is given the application before any activity uses it.
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting the plugins hands the real schedulers back to later tests.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * With listener true the screen opens as an incoming call, showing the answer button icCallUp.
     * With false it calls out, and that button is gone once the call is up.
     */
    private VideoCallActivity start(boolean listener) {
        Application app = RuntimeEnvironment.getApplication();
        // Granting both permissions first lets the call start without the explanation dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("devId", SN).putExtra("INTENT_IS_LISTENER", listener);
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Calling out: with the permissions held the talk channel opens, the mic is on and the call time runs. */
    @Test
    public void callingOpensTheTalk() {
        ActivityVideoCallBinding binding = start(false).getBinding();
        // Two seconds on the test clock fire the timers posted to the computation scheduler, which
        // start the talk and the call time.
        clock.advanceTimeBy(2, TimeUnit.SECONDS);

        assertEquals(View.GONE, binding.icCallUp.getVisibility());
        assertTrue(binding.tvMicrophone.isSelected());
        assertEquals(View.VISIBLE, binding.tvCallingTime.getVisibility());
    }

    /** An unanswered call rings out: past the 30 s timeout the screen closes. */
    @Test
    public void unansweredCallClosesAfterTheTimeout() {
        VideoCallActivity activity = start(true);
        assertEquals(View.VISIBLE, activity.getBinding().icCallUp.getVisibility());
        // 32 s passes the 30 s timeout. The main looper then runs for 2 s so that the finish
        // posted to it takes effect.
        clock.advanceTimeBy(32, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    /** Without its permissions the call explains them first; refused, it offers the phone's settings, and Cancel closes the call. */
    @Test
    public void refusedPermissionsCloseTheCall() {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions denied, the screen first shows an explanation whose btn_ok leads
        // on to the permission request.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("devId", SN).putExtra("INTENT_IS_LISTENER", false);
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request's outcome is delivered directly to the permission fragment found by its tag,
        // with both permissions denied and request code 42.
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissionsStandIn").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // Refusal brings a dialog whose positive button leads to the settings; its negative button
        // closes the call.
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("Go_To_Setting"), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Logs an account in to the SDK stand-in (the SMS code read from the log) and adds the doorbell to it. */
    private static void logInWithTheDoorbell() {
        // The handle h returned by RegUser, whose callback answers 0, is passed to every call that
        // follows.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        // Clearing the log first means only this send's line can match.
        ShadowLog.clear();
        FunSDK.SysSendGlobalPhoneCode(h, "13800000000", "re", 0);
        // The pattern captures the digits after the account's code line, and the last matching log
        // item wins; code stays null if none matches.
        Matcher m = Pattern.compile("verification code for 13800000000 \\(re\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        FunSDK.SysRegUserToXM(h, "13800000000", "Passw0rd!", code, "13800000000", 0);
        FunSDK.SysLoginToXM(h, "13800000000", "Passw0rd!", 0);
        // The device struct carries SN in st_0_Devmac and "admin" as the login name, and goes to
        // SysAddDevice as bytes with empty strings for the two remaining text arguments.
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, SN);
        ByteConverter.setString(info.st_4_loginName, "admin");
        FunSDK.SysAddDevice(h, ByteConverter.structToBytes(info), "", "", 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the call cloud's answers (on the network threads) reach the main thread. */
    private static void settle() throws InterruptedException {
        // 20 rounds of a 50 ms sleep followed by a looper idle give the server's replies from
        // network threads about one second to be posted and run on the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Answering takes the call over at the call cloud; a second phone that answers the same
     * doorbell while it is in that call is asked first whether to force it off.
     */
    @Test
    public void answeringADoorbellInACallAsksFirst() throws Exception {
        VideoCallServer.start(8093);
        // finally stops the server on port 8093 even when an assert fails.
        try {
            logInWithTheDoorbell();
            VideoCallActivity first = start(true);
            settle();
            first.getBinding().icCallUp.performClick();
            settle();
            // After the first screen answers, no dialog may be showing.
            assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

            VideoCallActivity second = start(true);
            settle();
            second.getBinding().icCallUp.performClick();
            settle();
            // The second screen answers the same doorbell while it is already in a call, and that
            // must show the dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            VideoCallServer.stop();
        }
    }
}
