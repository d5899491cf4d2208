/*
 * Checks MaskUtils.maskMiddle and maskPhone on long, short, null, prefixed and mail inputs.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The masking rules that the account and transfer screens show user names with. */
@RunWith(RobolectricTestRunner.class)
public class MaskUtilsTest {

    @Test
    public void masksTheMiddleOfLongNamesOnly() {
        // Eleven characters keep the first three and the last four, with four stars between.
        assertEquals("abc****hijk", MaskUtils.maskMiddle("abcdefghijk"));
        // Seven characters come back unchanged.
        assertEquals("1234567", MaskUtils.maskMiddle("1234567"));
        assertEquals("", MaskUtils.maskMiddle(null));
    }

    @Test
    public void phoneLosesItsCountryPrefixButMailStaysWhole() {
        // The "86:" prefix is cut off at the colon, and the remaining eleven digits are masked
        // like maskMiddle output.
        assertEquals("123****8901", MaskUtils.maskPhone("86:12345678901"));
        assertEquals("a@b.example", MaskUtils.maskPhone("a@b.example"));
        // Without a colon prefix the same eleven digits come back unmasked.
        assertEquals("12345678901", MaskUtils.maskPhone("12345678901"));
    }
}
