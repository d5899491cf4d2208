/*
 * Checks under Robolectric that the shop screen loads its start page in its WebView with
 * JavaScript enabled, and that its WebViewClient keeps a followed link in that WebView instead of
 * handing it to another app.
 */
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
public class WebMallActivityTest {

    /** The shop page opens with JavaScript on, and a followed link stays in the screen's WebView. */
    @Test
    public void opensShopAndKeepsLinksInside() {
        WebMallActivity activity = Robolectric.buildActivity(WebMallActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);

        // The shadow records the last URL given to the WebView, so this shows which page setup
        // loaded.
        assertEquals("http://www.vendor.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // A true return means the client took the link itself; the next assertion shows it did so
        // by loading the link in this same WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://www.vendor.example/item/7"));
        assertEquals("http://www.vendor.example/item/7", shadowOf(webView).getLastLoadedUrl());
    }
}
