/*
 * Checks PermissionRequester and PermissionHelper2 against a FragmentActivity, counting callbacks
 * in a Recorder. Permissions granted through the application shadow count as held, so the requests
 * report onGranted without showing anything. A missing permission brings up PermissionDialog,
 * whose controls the tests click to move the flow on. The refusal path also hands a denied result
 * to the fragment tagged "RxPermissionsStandIn" and cancels the alert shown after it.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    /**
     * Counts each callback so a test can check both the number of grants and denials and that the
     * other count stayed at zero.
     */
    static class Recorder implements PermissionRequester.PermissionCallback {
        int granted;
        int denied;

        @Override
        public void onGranted() {
            granted++;
        }

        @Override
        public void onDenied() {
            denied++;
        }
    }

    /**
     * A field, so JUnit builds a new activity for each test method along with the test object.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    /** A screen that already holds the permission goes on at once, with or without the prompt. */
    @Test
    public void heldPermissionsReportGrantedWithoutAsking() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();
        PermissionRequester requester = new PermissionRequester(recorder);

        requester.requestPermissionsWithPrompt(activity, "camera", PermissionDialog.PermissionType.CAMERA, Manifest.permission.CAMERA);
        requester.requestPermissionsQuietly(activity, "camera", Manifest.permission.CAMERA);

        // The prompted request and the quiet request each report granted once.
        assertEquals(2, recorder.granted);
        assertEquals(0, recorder.denied);
    }

    /** A missing permission is explained first; leaving the explanation reports a refusal. */
    @Test
    public void aMissingPermissionIsExplainedAndExitReportsDenied() {
        Recorder recorder = new Recorder();
        new PermissionRequester(recorder).requestPermissionsWithPrompt(activity, "camera",
                PermissionDialog.PermissionType.CAMERA, Manifest.permission.CAMERA);

        // Fetched through getInstance with the same activity; it is expected to be the dialog the
        // request showed.
        PermissionDialog dialog = PermissionDialog.getInstance(activity);
        assertTrue(dialog.dialog2.isShowing());
        assertEquals("TR_Camera_Permission_Title", ((TextView) dialog.rootView.findViewById(R.id.tv_permission_title)).getText().toString());

        // Leaving through the exit control reports one denial and no grant.
        dialog.rootView.findViewById(R.id.ivExit).performClick();
        assertEquals(1, recorder.denied);
        assertEquals(0, recorder.granted);
    }

    /** The call screen's helper goes on with permissions already held. */
    @Test
    public void theHelperReportsHeldPermissionsAsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Recorder recorder = new Recorder();
        new PermissionHelper2().requestPermission(activity, "camera", recorder, PermissionDialog.PermissionType.CAMERA, Manifest.permission.CAMERA);

        assertEquals(1, recorder.granted);
        assertEquals(0, recorder.denied);
    }

    /** Refused at the system prompt, cancelling the settings offer reports a refusal. */
    @Test
    public void theHelperReportsARefusalAsDenied() {
        Recorder recorder = new Recorder();
        new PermissionHelper2().requestPermission(activity, "camera", recorder, PermissionDialog.PermissionType.CAMERA, Manifest.permission.CAMERA);
        // Pressing OK on the explanation moves on to the system request, which the next step
        // answers.
        PermissionDialog.getInstance(activity).rootView.findViewById(R.id.btn_ok).performClick();
        // The denied result is handed straight to the fragment found by its tag, in place of the
        // system prompt's answer.
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissionsStandIn").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Idling runs the queued work so the settings alert is showing before its negative button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Cancelling the settings offer reports one denial.
        assertEquals(1, recorder.denied);
        assertEquals(0, recorder.granted);
    }
}
