/*
 * Checks the password-change page's rules in the order the test meets them, and that a valid
 * change reaches the account. An account is registered and logged in through FunSDK, and
 * DataCenter is given its user name before the page is built. fill() types all four fields and
 * submits. The three invalid submissions each end in a toast, and after the valid one a login with
 * the new password must succeed.
 */
package com.sydevia.activity.account;

import static org.junit.Assert.assertEquals;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyUserPwdActivityTest {

    /**
     * Fills the user, old, new and confirm fields in that order, clicks OK, and idles so the SDK's
     * reply toast is shown before the caller reads it.
     */
    private static void fill(ModifyUserPwdActivity page, String user, String old, String pwd, String confirm) {
        ((XMEditText) page.findViewById(R.id.et_username)).setEditText(user);
        ((XMPwdEditText) page.findViewById(R.id.et_modify_old_pwd)).setEditText(old);
        ((XMPwdEditText) page.findViewById(R.id.et_modify_new_pwd)).setEditText(pwd);
        ((XMPwdEditText) page.findViewById(R.id.et_modify_sure_pwd)).setEditText(confirm);
        page.findViewById(R.id.modify_ok_btn).performClick();
        LoginPageActivityTest.idle();
    }

    @Test
    public void changesTheAccountPasswordAfterItsRules() {
        String user = "13700000011";
        LoginPageActivityTest.registerAccount(user, "Kq7mZp2x");
        List<Integer> results = new ArrayList<>();
        // Collects arg1 from each SDK reply on handle h; the final login's result is the last
        // entry.
        int h = FunSDK.RegUser((msg, ex) -> {
            results.add(msg.arg1);
            return 0;
        });
        FunSDK.SysLoginToXM(h, user, "Kq7mZp2x", 0);
        DataCenter.getInstance().setUserName(user);
        ModifyUserPwdActivity page = Robolectric.buildActivity(ModifyUserPwdActivity.class).setup().get();

        fill(page, user, "", "Wd4nRt8v", "Wd4nRt8v");
        assertEquals("password_error2", ShadowToast.getTextOfLatestToast());
        fill(page, user, "Kq7mZp2x", "Wd4nRt8v", "Wd4nRt8x");
        assertEquals("register_pass_notsame", ShadowToast.getTextOfLatestToast());
        // A new password equal to the old one is refused with edit_pwd_error6.
        fill(page, user, "Kq7mZp2x", "Kq7mZp2x", "Kq7mZp2x");
        assertEquals("edit_pwd_error6", ShadowToast.getTextOfLatestToast());

        fill(page, user, "Kq7mZp2x", "Wd4nRt8v", "Wd4nRt8v");
        assertEquals("Modify_pwd_success", ShadowToast.getTextOfLatestToast());
        FunSDK.SysLoginToXM(h, user, "Wd4nRt8v", 0);
        LoginPageActivityTest.idle();
        // An arg1 of 0 means the login with the new password succeeded.
        assertEquals(Integer.valueOf(0), results.get(results.size() - 1));
    }
}
