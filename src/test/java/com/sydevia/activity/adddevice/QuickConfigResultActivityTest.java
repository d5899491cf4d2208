/*
 * Starts the quick-config result screen with the network name, its password and a DhcpInfo. The
 * add_dev_type preference, written before the activity is built, selects the mode: 4 for the
 * pairing runs and 1 for the QR-code dialog. When a camera with a factory login joins, the screen
 * moves on to SetDevPsdActivity for that serial. With a null DhcpInfo nothing joins, and the 180 s
 * countdown ends in the tips dialog and a visible retry button.
 */
package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.DhcpInfo;
import android.os.Looper;
import android.view.View;

import com.app.fxw.SignedIn;
import com.lib.FunSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import utils.PreferenceHelper;

/** Quick Wi-Fi pairing: the camera joins the phone's network and is added, or the 180 s run out. */
@RunWith(RobolectricTestRunner.class)
public class QuickConfigResultActivityTest {

    private static QuickConfigResultActivity pair(DhcpInfo dhcp) {
        SignedIn.logIn("13800000021");
        // The preference is written first so it is already in place when setup runs.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("add_dev_type", 4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("WifiName", "Home").putExtra("password", "home-pass").putExtra("wifiDhcp", dhcp);
        return Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
    }

    @Test
    public void theCameraThatJoinsIsAdded() {
        // An empty DhcpInfo lets the simulated camera join. The null used in the second test does
        // not.
        QuickConfigResultActivity a = pair(new DhcpInfo());
        // peekNextStartedActivity looks without removing the intent, which leaves it queued for
        // getNextStartedActivity below.
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertFalse(FunSDK.SysGetDevInfoByField("8d3f2a91c4e7b650", "devName").isEmpty());
        Intent next = shadowOf(a).getNextStartedActivity(); // a factory login: set the password next
        assertEquals(SetDevPsdActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("8d3f2a91c4e7b650", next.getStringExtra("devId"));
    }

    @Test
    public void nothingJoinsWithinTheCountdown() {
        QuickConfigResultActivity a = pair(null);
        // Running one second past the 180 s countdown guarantees its expiry handler has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the trouble tips
        assertEquals(View.VISIBLE, a.btnRetry.getVisibility());
        // A timeout starts no activity. The tips dialog and the retry button are its only outcome.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }
    /** A Wi-Fi camera reads the network from a QR code on the phone; "next" turns the dialog to its connecting panel. */
    @Test
    public void showsTheNetworkAsAQrCode() throws Exception {
        SignedIn.logIn("13800000021");
        // Type 1 selects the QR-code dialog for a Wi-Fi camera.
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("add_dev_type", 1);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x2A01A8C0; // 192.168.1.42
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickConfigResultActivity.class)
                .putExtra("WifiName", "Home").putExtra("password", "home-pass").putExtra("wifiDhcp", dhcp);
        QuickConfigResultActivity a = Robolectric.buildActivity(QuickConfigResultActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap is taken from the dialog's image view and decoded back to text by the shared
        // decoder helper.
        String shown = qrcode.QrCodeDecoderTest.shown(((android.graphics.drawable.BitmapDrawable) a.qrCodeDlg.qrCodeImage.getDrawable()).getBitmap());
        // The text is a series of key:value lines. Only its start and end are asserted, so the E
        // line between them is not pinned.
        assertTrue(shown, shown.startsWith("S:Home\nP:home-pass\nE:"));
        // DhcpInfo stores the address little-endian, so 0x2A, which is 42, is the last octet, and
        // only that octet is written after I:. B: carries the presenter's random UUID, which the
        // test reads from the presenter instead of fixing it.
        assertTrue(shown, shown.endsWith("\nI:42\nB:" + a.presenter.getRandomUuid() + "\n"));

        // Next swaps the panels: the networking container becomes visible and the QR container is
        // hidden.
        a.qrCodeDlg.nextButton.performClick();
        assertEquals(View.VISIBLE, a.qrCodeDlg.networkingContainer.getVisibility());
        assertEquals(View.GONE, a.qrCodeDlg.qrCodeContainer.getVisibility());
    }
}
