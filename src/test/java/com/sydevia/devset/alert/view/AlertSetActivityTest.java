package com.sydevia.devset.alert.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.smartanalyze.Points;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.NotPreviewActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.alarm.view.DevVideoAlarmSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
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

    /** From the motion page with the perimeter on, opens the line row's page as the phone does (Save enabled once laid out only with a saved line); the taps at xy draw, Save enabled only while the last two taps make a line; Save hands it back. */
    private static void drawLine(DevVideoAlarmSetActivity page, boolean saved, float... xy) {
        assertTrue(page.findViewById(R.id.lsi_human_detection_line).isShown());
        page.findViewById(R.id.lsi_human_detection_line).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AlertSetActivity.class.getName(), opened.intent.getComponent().getClassName());

        AlertSetActivity activity = Robolectric.buildActivity(AlertSetActivity.class, opened.intent).setup().get();
        assertFalse(activity.findViewById(R.id.btn_alert_set_save).isEnabled());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.previewFragment.drawGeometry.getWidth() > 0);
        assertEquals(saved, activity.findViewById(R.id.btn_alert_set_save).isEnabled());
        for (int i = 0; i < xy.length; i += 2) {
            tap(activity.previewFragment.drawGeometry, xy[i], xy[i + 1]);
            assertEquals("after tap " + (i / 2 + 1), i % 4 == 2, activity.findViewById(R.id.btn_alert_set_save).isEnabled());
        }
        activity.findViewById(R.id.btn_alert_set_save).performClick();
        shadowOf(page).receiveResult(opened.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The motion page's line row opens the rule-line page, whose drawing view is sized over the preview; a line, a stray tap that starts another and its second point: Save keeps the last two points in the device's config, and opened again the page takes a new line that Save keeps. */
    @Test
    public void lineRowDrawsAndSavesTheLine() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevVideoAlarmSetActivity page = motionPage();
        page.findViewById(R.id.lsi_human_detection_perimeter).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawLine(page, false, 250, 200, 300, 220, 10, 20, 100, 50);
        DevVideoAlarmSetActivity again = motionPage();
        List<Points> first = again.humanDetection.getPedRules().get(0).points;
        assertEquals(2, first.size());
        assertEquals(0, again.humanDetection.getPedRules().get(0).getRuleType());

        drawLine(again, true, 200, 150, 290, 180);
        List<Points> second = motionPage().humanDetection.getPedRules().get(0).points;
        assertEquals(2, second.size());
        assertTrue(second.get(0).x > first.get(0).x && second.get(1).y > first.get(1).y);
    }

    /** Front door refuses the line page's live view (sleeping or masked, -70127): the tip's confirm opens its blocked-preview page with Front door's own type, not that of the doorbell watched last. */
    @Test
    public void refusedPreviewOpensTheBlockedPageWithTheCamerasType() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setServerPort(286457857); // as the doorbell's live view leaves it
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevVideoAlarmSetActivity page = motionPage();
        page.findViewById(R.id.lsi_human_detection_perimeter).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.lsi_human_detection_line).performClick();
        AlertSetActivity activity = Robolectric.buildActivity(AlertSetActivity.class, shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Message refused = Message.obtain();
        refused.what = 5501;
        refused.arg1 = -70127;
        MsgContent content = new MsgContent();
        content.str = SimulatedDevices.FRONT_DOOR;
        activity.previewFragment.player.OnFunSDKResult(refused, content);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent blocked = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotPreviewActivity.class.getName(), blocked.getComponent().getClassName());
        assertEquals(SimulatedDevices.FRONT_DOOR, blocked.getStringArrayExtra("devIds")[0]);
        assertEquals(DataCenter.getInstance().getDeviceType(SimulatedDevices.FRONT_DOOR), blocked.getIntArrayExtra("devTypes")[0]);
    }

    /** The line page's direction button opens the direction choices; picking "forward" and Sure gives the line that direction. */
    @Test
    public void directionButtonPicksTheDirection() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DevVideoAlarmSetActivity page = motionPage();
        page.findViewById(R.id.lsi_human_detection_perimeter).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        page.findViewById(R.id.lsi_human_detection_line).performClick();
        Intent opened = shadowOf(page).getNextStartedActivityForResult().intent;
        AlertSetActivity activity = Robolectric.buildActivity(AlertSetActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        activity.findViewById(R.id.btn_alert_set_direction).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DirectionSelectDialog dialog = (DirectionSelectDialog) activity.getSupportFragmentManager().findFragmentByTag("direction");
        assertTrue(dialog.getView().findViewById(R.id.lsi_direction_forward).isShown());
        dialog.getView().findViewById(R.id.lsi_direction_forward).performClick();
        dialog.getView().findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, activity.previewFragment.getDirection());
    }
}
