/*
 * Opens RetrievePasswordByScanActivity, drains the main looper so the LAN search results land, and
 * clicks the first result. The device id handed to the reset screen is then used to read the
 * per-serial preference "<sn>QuestionORVerifyQRCode". By the time the reset screen opens, the page
 * must have stored 4 there for that device.
 */
package com.sydevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordByScanActivityTest {

    @Test
    public void aDeviceFoundOnTheLanThatAnswersSecurityQuestionsOpensItsReset() {
        RetrievePasswordByScanActivity page = Robolectric.buildActivity(RetrievePasswordByScanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.pslv_search_result);
        assertEquals(3, page.deviceList.size()); // the stand-in's three devices on the LAN

        // With a null view, position 0 and id 0, the click goes to the list's item click listener.
        // The second idle lets any posted work start the reset screen.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent reset = shadowOf(page).getNextStartedActivity();
        assertEquals(RetrievePasswordActivity.class.getName(), reset.getComponent().getClassName());
        String sn = reset.getStringExtra("devId");
        assertEquals(4, PreferenceHelper.getInstance(page).getInt(sn + "QuestionORVerifyQRCode", -1));
    }
}
