package com.sydevia.devset.alert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.fxw.R;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {

    private static void tap(android.view.View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    private static DevVideoAlarmSetActivity motionPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevVideoAlarmSetActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevVideoAlarmSetActivity page = Robolectric.buildActivity(DevVideoAlarmSetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return page;
    }

    /** Job: the motion page's line row opens the rule-line page, whose drawing view is sized over the preview; two taps and Save keep the line in the device's config, as the page shows when opened again. */
    @Test
    public void lineRowDrawsAndSavesTheLine() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevVideoAlarmSetActivity page = motionPage();
        page.findViewById(R.id.lsi_human_detection_perimeter).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(page.findViewById(R.id.lsi_human_detection_line).isShown());
        page.findViewById(R.id.lsi_human_detection_line).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlertSetActivity.class.getName(), opened.intent.getComponent().getClassName());

        AlertSetActivity activity = Robolectric.buildActivity(AlertSetActivity.class, opened.intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.previewFragment.drawGeometry.getWidth() > 0);
        tap(activity.previewFragment.drawGeometry, 10, 20);
        tap(activity.previewFragment.drawGeometry, 100, 50);
        activity.findViewById(R.id.btn_alert_set_save).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        DevVideoAlarmSetActivity again = motionPage();
        assertEquals(2, again.humanDetection.getPedRules().get(0).points.size());
        assertEquals(0, again.humanDetection.getPedRules().get(0).getRuleType());
    }
}
