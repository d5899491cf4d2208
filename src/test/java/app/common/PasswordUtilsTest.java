/*
 * Exercises PasswordUtils on the application context. bindPasswordStrength ties a strength label
 * to an EditText, getPwdErrorMessage reports the first device password rule broken, and
 * isValidNickname checks names. The texts compared are the resource key names themselves.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** The strength label under a password field follows every edit. */
    @Test
    public void strengthLabelFollowsTheTypedPassword() {
        EditText editText = new EditText(context);
        TextView level = new TextView(context);
        // Each setText below is checked straight away with no looper idling, so the label must
        // follow edits synchronously.
        PasswordUtils.bindPasswordStrength(context, editText, level);

        editText.setText("abc");
        assertEquals("TR_Pwd_Level_Low", level.getText().toString());
        // Low strength also sets the label to the low-level color from resources.
        assertEquals(context.getColor(R.color.pwd_strength_low_level), level.getCurrentTextColor());

        // Capitals, small letters and digits together rate Middle.
        editText.setText("Abcd1234");
        assertEquals("TR_Pwd_Level_Middle", level.getText().toString());
        editText.setText("ABCD123!"); // capitals, digits and symbols without small letters
        assertEquals("TR_Pwd_Level_Middle", level.getText().toString());

        editText.setText("Ab1!efgh");
        // All four kinds of character together rate High.
        assertEquals("TR_Pwd_Level_High", level.getText().toString());
        assertEquals(View.VISIBLE, level.getVisibility());

        editText.setText("");
        // An empty field hides the label.
        assertEquals(View.GONE, level.getVisibility());
    }

    /** The device password rules apply in order: format, 4-run, 3-repeat, weak word. */
    @Test
    public void devicePasswordRulesReportTheFirstBrokenOne() {
        assertNull(PasswordUtils.getPwdErrorMessage(context, "k7m2p9x4", true));
        // All digits fails the format rule, which is checked before the rising run 1234 that it
        // also contains.
        assertEquals("edit_pwd_error5", PasswordUtils.getPwdErrorMessage(context, "12345678", true));
        // The underscore breaks the format rule.
        assertEquals("edit_pwd_error5", PasswordUtils.getPwdErrorMessage(context, "abc_1234", true));
        // Eleven characters is over the length limit.
        assertEquals("edit_pwd_error5", PasswordUtils.getPwdErrorMessage(context, "a1b2c3d4e5f", true));
        // "aaa12345" has three equal letters, but its rising run 2345 is checked first, so the run
        // message wins.
        assertEquals("TR_Pwd_Error_Tips_2", PasswordUtils.getPwdErrorMessage(context, "aaa12345", true));
        // 9876 is a falling run of four.
        assertEquals("TR_Pwd_Error_Tips_2", PasswordUtils.getPwdErrorMessage(context, "x9876k2m", true));
        // "mmm" breaks only the three-repeat rule.
        assertEquals("TR_Pwd_Error_Tips_3", PasswordUtils.getPwdErrorMessage(context, "k7mmm2p9", true));
        // The password passes every rule but the weak word check.
        assertEquals("TR_Pwd_Error_Tips_4", PasswordUtils.getPwdErrorMessage(context, "admin7k2", true));
        // With the flag false the same password reports no error.
        assertNull(PasswordUtils.getPwdErrorMessage(context, "aaa12345", false));
        assertTrue(PasswordUtils.checkPasswordAndShowTip(context, "k7m2p9x4", false));
        // checkDevicePassword refuses a weak word even with the flag false.
        assertFalse(PasswordUtils.checkDevicePassword(context, "admin7k2", false));
    }

    @Test
    public void nicknamesAreFourToThirtyTwoLettersOrDigitsNotOnlyDigits() {
        assertTrue(PasswordUtils.isValidNickname("Cam1"));
        assertFalse(PasswordUtils.isValidNickname("Cam"));
        assertFalse(PasswordUtils.isValidNickname("12345"));
        assertFalse(PasswordUtils.isValidNickname("Front door"));
        // Thirty-three characters, one over the limit.
        assertFalse(PasswordUtils.isValidNickname("a23456789012345678901234567890123"));
    }
}
