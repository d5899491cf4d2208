package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.app.fxw.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice assistants (account tab): the link page is the vendor's (no server here), so only the app's own
 * answers to it are tested: whether Alexa can be linked, opening its linking page, and the bind state kept.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdServiceActivityTest {

    @Test
    public void answersTheLinkPageAboutAlexa() {
        ThirdServiceActivity a = Robolectric.buildActivity(ThirdServiceActivity.class).setup().get();
        assertTrue(a.webViewDlg.isAdded());
        assertEquals("{\"isSupport\":false}", a.webViewDlg.isSupportThirdAppAuth("{\"thirdApp\":\"alexa\"}"));

        PackageInfo alexa = new PackageInfo();
        alexa.packageName = "com.amazon.dee.app";
        alexa.setLongVersionCode(866607212L);
        shadowOf(a.getPackageManager()).installPackage(alexa);
        assertEquals("{\"isSupport\":true}", a.webViewDlg.isSupportThirdAppAuth("{\"thirdApp\":\"alexa\"}"));
        SignedIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent linking = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, linking.getAction());
        assertTrue(linking.getDataString(), linking.getDataString().contains("skill-account-linking-consent"));

        a.webViewDlg.notifyBindThirdIotStatus("{\"thirdApp\":\"alexa\",\"status\":1}");
        assertTrue(a.ivAlexa.isSelected());
        assertTrue(utils.PreferenceHelper.getInstance(a).getBoolean("alexa_is_binding", false)); // device list changes are synced from now on
    }
}
