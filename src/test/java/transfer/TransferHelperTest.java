/*
 * Asks TransferHelper for user info twice: once after logging out, and once after registering and
 * logging in with PHONE using the SMS code read from the log. The callback appends each answer, so
 * answers holds the logged-out reply first and the logged-in one second.
 */
package transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.XMUserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The account page's user info, asked from the SDK stand-in as the pages ask it. */
@RunWith(RobolectricTestRunner.class)
public class TransferHelperTest {
    private static final String PHONE = "13900000017";

    private final List<XMUserInfoBean> answers = new ArrayList<>();

    /**
     * Takes the helper from getInstance and sets the callback again before each request; idling
     * the main looper delivers the answer.
     */
    private void request() {
        TransferHelper helper = TransferHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.setUserInfoCallback(answers::add);
        helper.requestUserInfo();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void userInfoOfTheLoggedInAccountAndNoneWhenLoggedOut() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        int h = FunSDK.RegUser((msg, ex) -> 0);
        // Logging out first makes the first answer null, whatever login state an earlier test
        // left.
        FunSDK.SysLogout(h, 0);
        request();

        // Clearing the log leaves only this send's line for the code scan, and the loop keeps the
        // last match.
        ShadowLog.clear();
        FunSDK.SysSendGlobalPhoneCode(h, PHONE, "re", 0);
        Matcher m = Pattern.compile("verification code for " + PHONE + " \\(re\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        FunSDK.SysRegUserToXM(h, PHONE, "Passw0rd1", code, PHONE, 0);
        FunSDK.SysLoginToXM(h, PHONE, "Passw0rd1", 0);
        request();

        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        XMUserInfoBean user = answers.get(1);
        assertEquals(PHONE, user.getUsername());
        assertEquals(PHONE, user.getPhone());
        // A phone-registered account is expected to need an email binding but not a phone binding,
        // and its user id to start with "u".
        assertEquals(false, user.isNeedBindPhone());
        assertEquals(true, user.isNeedBindEmail());
        assertEquals(true, user.getUserId().startsWith("u"));
    }
}
