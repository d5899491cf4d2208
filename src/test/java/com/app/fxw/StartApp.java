/*
 * Launches the app's MAIN/LAUNCHER activity under Robolectric and saves a screenshot of it. If a
 * consent dialog is up, it accepts the dialog and screenshots the activity that the click starts.
 * Control runs from the package manager's launch intent to an activity class, then through an
 * ActivityController. The main looper is idled after each step, so posted work has run before
 * anything is checked or captured. A launcher class that is not on the classpath ends the run with
 * a message, not a failure.
 */
package com.app.fxw;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start" the app: launch the MAIN/LAUNCHER activity named in AndroidManifest.xml under
 * Robolectric and save a screenshot.  mvn -q test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: 720x1280 px
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ManifestProviders.createAll();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", launch);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Not started: the launcher " + launch.getComponent().getClassName()
                    + " is not in the build yet (see tools/not-in-build.txt and tools/compile-all.py)");
            return;
        }
        // The controller is closed only after everything inside this block has run, including the
        // nested next screen.
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, launch).setup()) {
            // setup() runs the create, start and resume steps; idling drains what they posted, so
            // a dialog shown that way exists before it is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // a first start asks for the privacy consent: the shot shows the screen with its dialog
            android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The dialog's decor view is passed only while the dialog shows; otherwise the third
            // argument is null.
            File png = Screenshots.save(c.get().getWindow().getDecorView(), "start.png",
                    consent != null && consent.isShowing() ? consent.getWindow().getDecorView() : null);
            System.out.println("Started " + cls.getName() + "; screenshot: " + png.getAbsolutePath());
            // getButton needs an AlertDialog, so a showing dialog of another type is captured but
            // never clicked.
            if (consent instanceof android.app.AlertDialog && consent.isShowing()) {
                ((android.app.AlertDialog) consent).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // This is the intent started by the positive button's handler; null means the
                // click opened no activity.
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                System.out.println("Consent given; next screen: " + (next == null ? "none" : next.getComponent().getClassName()));
                if (next != null) {
                    // The next screen is built from that same intent so it gets the extras, and a
                    // ClassNotFoundException here fails the test through the throws clause.
                    try (ActivityController<? extends Activity> n = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup()) {
                        shadowOf(Looper.getMainLooper()).idle();
                        System.out.println("screenshot: " + Screenshots.save(n.get().getWindow().getDecorView(), "next.png", null));
                    }
                }
            }
        }
    }
}
