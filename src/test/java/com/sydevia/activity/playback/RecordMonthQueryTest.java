/*
 * Tests RecordMonthQuery against two simulated devices: each query asks about the current month on
 * channel 0, and its listener writes the success flag and the month into one-slot arrays. The main
 * looper is then idled, so the answer has arrived before the asserts read it.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.sdk.bean.OPSCalendarMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RecordMonthQueryTest {
    /**
     * One-slot arrays, because the listener lambda cannot assign to plain local variables.
     */
    private final boolean[] result = new boolean[1];
    private final OPSCalendarMonth[] month = new OPSCalendarMonth[1];

    private void query(String devId) {
        RecordMonthQuery query = new RecordMonthQuery(devId, 0);
        query.setListener((ok, m) -> {
            result[0] = ok;
            month[0] = m;
        });
        query.query(Calendar.getInstance(), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calendar marks each day of this month up to today on which the camera recorded. */
    @Test
    public void everyDayUpToTodayIsMarkedForARecordingCamera() {
        query("8d3f2a91c4e7b650");
        Calendar now = Calendar.getInstance();
        assertTrue(result[0]);
        assertEquals(now.get(Calendar.YEAR), month[0].getYear());
        assertEquals(now.get(Calendar.MONTH) + 1, month[0].getMonth());
        // Expects the low DAY_OF_MONTH bits set: on the 3rd, (1 << 3) - 1 = 7, so bits 0 to 2 are
        // set.
        assertEquals((1 << now.get(Calendar.DAY_OF_MONTH)) - 1, month[0].getMask());
    }

    @Test
    public void anOfflineCameraFailsWithAnEmptyMonth() {
        query("e47a0c6d93b1528f");
        assertFalse(result[0]);
        assertEquals(0, month[0].getMask());
    }
}
