/*
 * Opens MFCommunityActivity, then checks the loaded forum URL and the DOM storage setting. It then
 * presses the title bar's left button against a WebView history seeded through the shadow. With
 * two entries, the first press goes back once and keeps the page open. The second press closes it.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.app.fxw.R;
import com.ui.controls.XTitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MFCommunityActivityTest {

    /** The forum opens with DOM storage for its sign-in; the title's back steps through the page history, then closes. */
    @Test
    public void opensForumAndBackWalksHistory() {
        MFCommunityActivity activity = Robolectric.buildActivity(MFCommunityActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("http://forum.example", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getDomStorageEnabled());

        // Two entries allow exactly one step back. After it there is no earlier page, and the next
        // press finishes the activity.
        shadowOf(webView).pushEntryToHistory("http://forum.example");
        shadowOf(webView).pushEntryToHistory("http://forum.example/topic/3");
        XTitleBar title = activity.findViewById(R.id.mf_community_title);
        title.getLeftBtn().performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(!activity.isFinishing());

        title.getLeftBtn().performClick();
        assertTrue(activity.isFinishing());
    }
}
