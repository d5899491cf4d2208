/*
 * open signs in, adds the factory-login device with an empty password and launches the password
 * screen. Its isShowLoginNameEt extra decides whether the user field is in play. submit fills
 * user, password and confirmation, clears earlier toasts, taps confirm, drains the looper and
 * returns the latest toast, so each call reports only its own result. The tests cover a successful
 * change that leads on to naming, each refusal message in turn, and the whole chain through naming
 * to live playback.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivityTest;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.ui.controls.XMEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Set the login password of a newly paired device. */
@RunWith(RobolectricTestRunner.class)
public class SetDevPsdActivityTest {
    private static final String SN = "8d24458eb56a0df4"; // factory login admin with no password

    private SetDevPsdActivity open(boolean withUser) {
        SignedIn.logIn("13800000004");
        SignedIn.addDevice(SN, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetDevPsdActivity.class)
                .putExtra("devId", SN).putExtra("isShowLoginNameEt", withUser);
        return Robolectric.buildActivity(SetDevPsdActivity.class, intent).setup().get();
    }

    private static String submit(SetDevPsdActivity a, String user, String pwd, String again) {
        ((XMEditText) a.findViewById(R.id.et_set_dev_user)).setEditText(user);
        ((XMEditText) a.findViewById(R.id.et_set_dev_pwd)).setEditText(pwd);
        ((XMEditText) a.findViewById(R.id.et_set_dev_pwd_sure)).setEditText(again);
        // Resetting first means a submit that raises no toast returns null rather than the
        // previous message.
        ShadowToast.reset();
        a.findViewById(R.id.confirm_psd_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void changesThePasswordThenAsksForAName() {
        SetDevPsdActivity a = open(false);
        // Only the matching password pair matters here, because the user field is not used.
        submit(a, "", "Kq7m2x9p", "Kq7m2x9p");
        // The new password is stored locally under the serial, and the naming screen receives the
        // same devId.
        assertEquals("Kq7m2x9p", FunSDK.DevGetLocalPwd(SN));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SetDevNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SN, next.getStringExtra("devId"));
    }

    @Test
    public void refusesAnEmptyUserAPasswordLikeTheUserAndAMismatch() {
        SetDevPsdActivity a = open(true);
        // One instance is checked in order against an empty user, a password equal to the user, an
        // empty password and a mismatched confirmation. Each rule has its own message, which shows
        // which rule caught each input.
        assertEquals("TR_Set_Dev_User_Not_Empty", submit(a, "", "Kq7m2x9p", "Kq7m2x9p"));
        assertEquals("TR_Dev_Login_Pwd_Same_Tip", submit(a, "Kq7m2x9p", "Kq7m2x9p", "Kq7m2x9p"));
        assertEquals("password_error2", submit(a, "owner", "", ""));
        assertEquals("pass_notsame", submit(a, "owner", "Kq7m2x9p", "Kq7m2x9z"));
        // None of the refused submits started a screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A camera given a new password and then a name keeps the password and plays in its live view. */
    @Test
    public void aPasswordThenANameStillPlays() {
        SetDevPsdActivity a = open(false);
        submit(a, "", "Bn5w8Qz2k", "Bn5w8Qz2k");
        // The naming activity is built from the intent the password screen started, so it gets the
        // same devId a real navigation would pass.
        SetDevNameActivity naming = Robolectric.buildActivity(SetDevNameActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) naming.findViewById(R.id.dev_name)).setText("Porch");
        naming.findViewById(R.id.ok_btn).performClick();
        // One simulated second lets the name save finish.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Porch", FunSDK.SysGetDevInfoByField(SN, "devName"));
        // The live view comes from a helper in the alarm tests that opens the device's row.
        // Playback on channel 0 a second later shows that the password set earlier still logs in.
        MonitorActivity monitor = AlarmPicVideoShowActivityTest.liveViewFromTheRow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(monitor.channelViews[0].isPlaying());
    }
}
