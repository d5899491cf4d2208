/*
 * Opens the intelligent-alert screen for a device serial without logging in, then switches the PIR
 * alarm on and sets its sensitivity to 4. It saves by clicking btn_pir_save, then reads the alarm
 * config back through AlarmConfigRequester to check both values. Each idleMainLooper call lets
 * queued work run before the next step reads its result.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import alarmsettings.AlarmConfigRequester;
import app.base.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class DevIntelligentAlertActivityTest {

    /** The PIR alarm is switched on with a sensitivity and saved on the device. */
    @Test
    public void pirAlarmSwitchedOnAndSaved() {
        String sn = "8d3f2a91c4e7b650";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevIntelligentAlertActivity.class).putExtra("devId", sn);
        DevIntelligentAlertActivity activity = Robolectric.buildActivity(DevIntelligentAlertActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The test sets the screen's fields directly rather than through touch events, because it
        // shares the activity's package.
        activity.enableSwitch.setChecked(true);
        activity.sensitiveBar.setProgress(4);
        activity.findViewById(com.app.fxw.R.id.btn_pir_save).performClick();
        ShadowLooper.idleMainLooper();

        List<Object> read = new ArrayList<>();
        // Reads channel 0. Both callbacks add to the same list, so read.get(0) holds either the
        // bean or the error text. An error makes the cast on the next read throw instead of
        // comparing values.
        new AlarmConfigRequester().requestAlarmInfo(sn, 0, new ResultCallback<AlarmInfoBean>() {
            @Override
            public void onSuccess(AlarmInfoBean result) {
                read.add(result);
            }

            @Override
            public void handleError(Message msg, MsgContent msgContent, String errorMessage) {
                read.add(errorMessage);
            }
        });
        // Idling lets a reply queued on the main looper reach the callback before the list is
        // read.
        ShadowLooper.idleMainLooper();
        AlarmInfoBean saved = (AlarmInfoBean) read.get(0);
        assertTrue(saved.Enable);
        assertEquals(4, saved.PirSensitive);
    }
}
