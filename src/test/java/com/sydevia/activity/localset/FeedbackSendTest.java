/*
 * Drives FeedbackActivity from end to end. After a line is logged through FunSDK, it types a
 * question, ticks the attach-logs row, presses send, confirms the dialog and waits for the page to
 * finish. It then reads the single record captured in CloudServer.feedback and checks three
 * fields: ques_type starts with the question, user_id matches FunSDK.GetFunStrAttr(12), and log is
 * positive.
 */
package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.CloudServer;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback sent from the account's feedback page, with the app's log when the box is ticked. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSendTest {

    @Test
    public void feedbackReachesTheServerWithItsLog() {
        SignedIn.logIn("2025550191");
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths(); // the log goes to its file
        // Writing a line first gives the log file some content to attach once the box is ticked.
        FunSDK.Log("live view stopped");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.feedback_information)).setText("live view stops after a minute");
        // Clicking the row, not the box itself, must tick the box, as the next assert checks.
        page.findViewById(R.id.feedback_Checkbox_rl).performClick(); // the row ticks "attach logs"
        assertTrue(((CheckBox) page.findViewById(R.id.feedback_Checkbox)).isChecked());
        page.findViewById(R.id.feedback_send_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // SignedIn.await gets page::isFinishing as its condition, so the record is read only after
        // the page has begun finishing.
        SignedIn.await(page::isFinishing);

        assertEquals("feedback_send_success", ShadowToast.getTextOfLatestToast());
        // Exactly one record must reach the server, so a doubled send fails here.
        assertEquals(1, CloudServer.feedback.size());
        JSONObject sent = CloudServer.feedback.get(0);
        // startsWith rather than equals lets the page add text after the typed question.
        assertTrue(sent.getString("ques_type").startsWith("live view stops after a minute"));
        assertEquals(FunSDK.GetFunStrAttr(12), sent.getString("user_id"));
        assertTrue(sent.getIntValue("log") > 0);
    }
}
