/*
 * Checks under Robolectric that AdvertisementActivity, started with an "adUrl" extra, loads an
 * https address into its web view and finishes without loading anything when the address is not
 * http. Each test gets its activity through open before asserting.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    private AdvertisementActivity open(String adUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertisementActivity.class).putExtra("adUrl", adUrl);
        // setup() runs create, start and resume, so whatever the activity decides in those steps
        // has happened before get() returns.
        return Robolectric.buildActivity(AdvertisementActivity.class, intent).setup().get();
    }

    /** The ad page that a logo tap opens loads its web address. */
    @Test
    public void anHttpsAdIsLoadedInTheWebView() {
        AdvertisementActivity activity = open("https://ads.example/spring");
        assertFalse(activity.isFinishing());
        assertEquals("https://ads.example/spring", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void anAddressThatIsNotHttpClosesThePage() {
        // A file: scheme address stands for any non-http page.
        AdvertisementActivity activity = open("file:///sdcard/ad.html");
        assertTrue(activity.isFinishing());
        // Null means the web view was never asked to load a page at all.
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }
}
