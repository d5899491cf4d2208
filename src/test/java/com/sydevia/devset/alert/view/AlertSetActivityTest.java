package com.sydevia.devset.alert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.fxw.R;
import com.lib.sdk.bean.HumanDetectionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlertSetActivityTest {

    private static void tap(android.view.View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    /** An alert line is drawn over the camera's preview, once its picture is sized, and handed back as the rule's two points. */
    @Test
    public void lineDrawnAndReturned() {
        com.sydevia.devset.SimulatedDevices.logIn();
        com.mobile.main.DataCenter.getInstance().setDeviceId(com.sydevia.devset.SimulatedDevices.FRONT_DOOR);
        HumanDetectionBean detection = new HumanDetectionBean();
        detection.getPedRules().add(new HumanDetectionBean.PedRule());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlertSetActivity.class)
                .putExtra("HumanDetection", detection).putExtra("RuleType", 0);
        // The screen is laid out before the preview plays: the stand-in answers at once, a camera after the layout.
        AlertSetActivity activity = Robolectric.buildActivity(AlertSetActivity.class, intent).create().start().visible().resume().get();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(activity.previewFragment.player.getPlayInfo().aspectRatio > 0);

        tap(activity.previewFragment.drawGeometry, 10, 20);
        tap(activity.previewFragment.drawGeometry, 100, 50);
        activity.findViewById(R.id.btn_alert_set_save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        HumanDetectionBean result = (HumanDetectionBean) shadowOf(activity).getResultIntent().getSerializableExtra("HumanDetection");
        assertEquals(2, result.getPedRules().get(0).points.size());
        assertEquals(0, result.getPedRules().get(0).getRuleType());
    }
}
