/*
 * Checks, under Robolectric, that the cloud-store H5 page hosted by BaseH5Activity starts
 * UploadRecordActivity when its fragment's toUploadRecord bridge method is called. The test starts
 * the page from a plain activity, builds the recorded intent into a real BaseH5Activity, calls the
 * fragment directly, and drains the main looper before reading the next started activity.
 */
package com.sydevia.activity.cloud_store.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.fxw.SignedIn;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.base.BaseH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cloud-store page's bridge opens the upload records. */
@RunWith(RobolectricTestRunner.class)
public class H5CloudStoreFragmentTest {

    @Test
    public void thePageOpensTheUploadRecords() {
        SignedIn.logIn("13800000013");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric, starting an activity only records the intent on home, so the page is
        // built on the next line from getNextStartedActivity.
        BaseH5Activity.launchH5WithSn(home, BaseH5Activity.defaultApiUrl, "cloud", "buy", "xmc.cloud.disk", null, H5CloudStoreFragment.class);
        BaseH5Activity<?> page = Robolectric.buildActivity(BaseH5Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((H5CloudStoreFragment) page.fragment).toUploadRecord();
        // The idle runs anything the bridge call posted to the main looper, so the start is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UploadRecordActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
