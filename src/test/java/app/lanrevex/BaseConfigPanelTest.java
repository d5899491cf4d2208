/*
 * Checks BaseConfigPanel for FRONT_DOOR after SimulatedDevices.logIn, shown inside a FrameLayout
 * menu on a FragmentActivity. One test checks the white-light schedule's equal-time check and that
 * the saved start hour reaches the device config. The other checks that opening the white-light
 * row keeps it on screen in a short panel. The main looper is idled after showing and saving so
 * config reads and writes finish before the assertions.
 */
package app.lanrevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.sydevia.devset.SimulatedDevices;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class BaseConfigPanelTest {

    /** The live view's light panel loads the white-light schedule; a start equal to the end is refused, another is saved. */
    @Test
    public void scheduleRefusesEqualStartAndEndAndSavesAnother() {
        SimulatedDevices.logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout menu = new FrameLayout(host);
        host.setContentView(menu);
        BaseConfigPanel panel = new BaseConfigPanel(host, SimulatedDevices.FRONT_DOOR);
        panel.showForDevice(menu, new FrameLayout.LayoutParams(-1, -2));
        shadowOf(Looper.getMainLooper()).idle();

        // A start of 6:00 equals the schedule's loaded end, so the change is refused and a toast
        // explains why.
        assertFalse(panel.onTimeSet(6, 0, true));
        assertEquals(FunSDK.TS("Start_And_End_Time_Unable_Equal"), ShadowToast.getTextOfLatestToast());
        // 19:30 differs from the end, so it is accepted and saved.
        assertTrue(panel.onTimeSet(19, 30, true));
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambda below pass the hour out.
        int[] start = new int[1];
        // Reads Camera.WhiteLight back straight from FunSDK and takes WorkPeriod.SHour from its
        // JSON, so the check does not rest on the panel's own state.
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            start[0] = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject("Camera.WhiteLight")
                    .getJSONObject("WorkPeriod").getIntValue("SHour");
            return 0;
        }), SimulatedDevices.FRONT_DOOR, "Camera.WhiteLight", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, start[0]);
    }

    /** A tap on the white-light row of a short panel opens its modes and keeps the row in view. */
    @Test
    public void openedRowStaysInView() {
        SimulatedDevices.logIn();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout menu = new FrameLayout(host);
        host.setContentView(menu);
        BaseConfigPanel panel = new BaseConfigPanel(host, SimulatedDevices.FRONT_DOOR);
        // A fixed height of 200 gives the short panel this test needs.
        panel.showForDevice(menu, new FrameLayout.LayoutParams(-1, 200));
        shadowOf(Looper.getMainLooper()).idle();

        ListSelectItem row = panel.contentView.findViewById(com.app.fxw.R.id.lsi_white_light_switch);
        row.performClick();
        // Advancing two seconds lets the delayed work of opening the row run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(row.isExtraViewShown());
        // getGlobalVisibleRect returns true only when some part of the row is on screen.
        assertTrue(row.getGlobalVisibleRect(new Rect()));
    }
}
