/*
 * Checks AlarmConfigRequester with a callback that logs loading changes and results. The request
 * with true, for a recorder, shows and then hides loading, reports success with value 0 and saves
 * its channel count in preferences. The request with false, for an offline device, shows no
 * loading and reports failure with a negative value.
 */
package app.devicelist2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmConfigRequesterTest {

    /** Opening a channel of a recorder first learns its channel count; an offline device reports its error. */
    @Test
    public void channelCountIsLearnedAndOfflineDeviceFails() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        AlarmConfigRequester.AlarmConfigCallback callback = new AlarmConfigRequester.AlarmConfigCallback() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void setLoading(boolean loading) {
                events.add("loading " + loading);
            }

            @Override
            public void onResult(String devId, boolean success, int value) {
                // Failure entries leave the value out, so only success values are compared.
                events.add(devId + " " + success + (success ? " " + value : ""));
                if (!success) {
                    // A failed result must carry a negative value.
                    assertTrue(value < 0);
                }
            }
        };
        new AlarmConfigRequester(callback).request("2b9f64e1d07ac385", true);
        ShadowLooper.idleMainLooper();
        new AlarmConfigRequester(callback).request("e47a0c6d93b1528f", false);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("loading true", "loading false", "2b9f64e1d07ac385 true 0", "e47a0c6d93b1528f false"), events);
        // The learned count of 4 is stored under "device_chn_count" joined with the serial.
        assertEquals(4, PreferenceHelper.getInstance(context).getInt("device_chn_count2b9f64e1d07ac385", 0));
    }
}
