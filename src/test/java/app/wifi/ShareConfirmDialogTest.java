/*
 * Shows the share confirm dialog three times: confirming with no nickname gives the serial, a
 * padded nickname is trimmed, and cancel calls onCancel. The listener records each outcome in
 * order.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lib.sdk.bean.share.OtherShareDevUserBean;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Accepting a shared device: the nickname falls back to the serial when left empty. */
@RunWith(RobolectricTestRunner.class)
public class ShareConfirmDialogTest {

    @Test
    public void confirmGivesTheTypedNameOrElseTheSerial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> names = new ArrayList<>();
        ShareConfirmDialog dialog = new ShareConfirmDialog(activity);
        dialog.setDevSn("5c1e9b07a2d4f318");
        dialog.setListener(new ShareConfirmDialog.ShareConfirmListener() {
            public void onConfirm(OtherShareDevUserBean user, String nickname) {
                names.add(nickname);
            }

            public void onCancel(OtherShareDevUserBean user) {
                names.add("cancel");
            }
        });
        // This first showing leaves the nickname empty, so the serial set above is what confirm
        // reports.
        dialog.showDialog();
        dialog.confirmButton.performClick();
        dialog.showDialog();
        // Leading and trailing spaces are removed, so "  Porch " becomes "Porch".
        dialog.setNickName("  Porch ");
        dialog.confirmButton.performClick();
        dialog.showDialog();
        dialog.cancelButton.performClick();
        assertEquals(List.of("5c1e9b07a2d4f318", "Porch", "cancel"), names);
    }
}
