/*
 * Starts ReceiveFileActivity with the sender's intent nested under the "receive_file_intent"
 * extra, then reads the tip dialog it shows and where it goes once the tip is confirmed. The
 * outcome depends on the login state set beforehand. With an account logged in and paths set up, a
 * content URI is stored and listed, and the page moves on to the main screen. With login type 0, a
 * file URI is refused and the login page opens.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

import utils.PreferenceHelper;

/** Receive a file sent to the app. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest {

    private static ReceiveFileActivity receive(Intent sent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveFileActivity.class).putExtra("receive_file_intent", sent);
        ReceiveFileActivity a = Robolectric.buildActivity(ReceiveFileActivity.class, intent).setup().get();
        // Idling here lets tips posted after setup appear before the caller reads ShadowDialog.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads only the latest dialog, so after two tips it returns and confirms the second one.
     */
    private static String tipAndOk() {
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((TextView) tip.findViewById(android.R.id.message)).getText().toString();
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return text;
    }

    @Test
    public void keepsASharedFileAndListsIt() {
        SignedIn.logIn("13800000009");
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths(); // as the welcome page starts the app
        Uri uri = Uri.parse("content://com.example.files/clip.mp4");
        // The content resolver serves three bytes for this URI, which gives the page something to
        // copy.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        ReceiveFileActivity a = receive(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri));
        // The first tip's message view is captured now, because the tip from the second intent
        // becomes the latest dialog.
        TextView first = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // an intent without a share reaches the page before its tip is answered: nothing received this time
        a.onNewIntent(new Intent(a, ReceiveFileActivity.class));
        assertEquals("TR_Receive_File_Success_Tip", first.getText().toString());
        assertEquals("TR_Receive_File_Failed_Tip", tipAndOk());
        // One file in the list: the intent without a share added nothing.
        assertEquals(1, ((ListView) a.findViewById(R.id.lv_receive_list)).getAdapter().getCount());
        assertEquals(com.sydevia.MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesFileUrisAndTellsOfNothingReceived() {
        // DataCenter and the stored preference both hold login type 0, so the page sees no
        // previous login from either source.
        DataCenter.getInstance().setLastLoginType(0); // never logged in
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", 0);
        ReceiveFileActivity a = receive(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/clip.mp4")));
        assertEquals("TR_Receive_File_No_Permission_Tip", tipAndOk());
        assertEquals(LoginPageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A send intent with no stream ends in the failure tip.
        receive(new Intent(Intent.ACTION_SEND));
        assertEquals("TR_Receive_File_Failed_Tip", tipAndOk());
    }
}
