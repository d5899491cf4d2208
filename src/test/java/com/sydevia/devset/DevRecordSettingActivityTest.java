/*
 * Opens record settings for Front door and checks that the quality row starts hidden. Eleven taps
 * on the bottom of the window make it visible. The test then switches recording off and reads the
 * Record config straight from the device through FunSDK, expecting RecordMode to be ClosedRecord.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class DevRecordSettingActivityTest {

    /** Quick taps on the page reveal the quality option; switching recording off is saved on the device. */
    @Test
    public void tapsRevealQualityAndRecordingSwitchIsSaved() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevRecordSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevRecordSettingActivity activity = Robolectric.buildActivity(DevRecordSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.lis_ad_quality).getVisibility());
        View page = activity.getWindow().getDecorView();
        // Each tap is a DOWN and an UP with the same timestamp, centred horizontally and 10 px
        // above the bottom edge. The looper is drained after each tap so handlers run between
        // them.
        for (int i = 0; i < 11; i++) { // taps on the empty lower part of the page
            long t = android.os.SystemClock.uptimeMillis();
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() - 10, 0));
            page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() - 10, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lis_ad_quality).getVisibility());

        ListSelectItem recordSwitch = activity.findViewById(R.id.ad_record_switch);
        // A right value of 1 before the click means recording starts switched on.
        assertEquals(1, recordSwitch.getRightValue());
        recordSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String[] mode = new String[1];
        // RegUser returns a handle for the lambda. The lambda parses pData as JSON and stores
        // Record.RecordMode in the one-element array, since a lambda cannot assign a local
        // variable.
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            mode[0] = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject("Record").getString("RecordMode");
            return 0;
        }), SimulatedDevices.FRONT_DOOR, "Record", 1024, -1, 8000, 0);
        // Draining lets the config reply reach the callback before the assertion reads mode[0].
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ClosedRecord", mode[0]);
    }
}
