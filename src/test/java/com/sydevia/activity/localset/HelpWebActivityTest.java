package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpWebActivityTest {

    /** The help page asks for the manual in the phone's language (en outside Chinese) for this app, marked as the app's WebView. */
    @Test
    public void loadsManualForLanguageAndApp() {
        HelpWebActivity activity = Robolectric.buildActivity(HelpWebActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);

        assertEquals("https://appbook.example?lan=en&os=&appType=" + activity.getPackageName(),
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getUserAgentString().endsWith(";xm-android-m"));
    }
}
