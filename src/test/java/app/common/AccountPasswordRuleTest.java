package app.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account password rule that registering, resetting and changing a password apply. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordRuleTest {

    private static boolean accepted(String password) {
        return PasswordUtils.checkPasswordAndShowTip(null, password, false);
    }

    @Test
    public void eightToTenLettersAndDigitsWithoutWeakPatternsPass() {
        assertTrue(accepted("Ab3x9k2m"));
        assertTrue(accepted("m7Kp2wQ9z4"));
    }

    @Test
    public void lengthMixAndWeakPatternsAreRefused() {
        assertFalse(accepted("Ab3x9k2"));        // 7 characters
        assertFalse(accepted("Ab3x9k2mQ7z"));    // 11 characters
        assertFalse(accepted("qmzwtkxe"));       // letters only
        assertFalse(accepted("73915842"));       // digits only
        assertFalse(accepted("Ab3x9k#m"));       // other characters
        assertFalse(accepted("x7b5678k"));       // four rising in a row
        assertFalse(accepted("x7b9876k"));       // four falling in a row
        assertFalse(accepted("x7bbbq2k"));       // three the same
        assertFalse(accepted("Admin7x9k"));      // weak word
    }
}
