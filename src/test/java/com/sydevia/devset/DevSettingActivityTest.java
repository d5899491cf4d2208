package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    /** Job: the settings hub of an owned device opens basic settings, about, password and record screens. */
    @Test
    public void hubOpensTheChosenSettingsScreens() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevSettingActivity activity = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.psd_manage).getVisibility());
        int[] items = {R.id.basic_set, R.id.general, R.id.psd_manage, R.id.record_set};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevAboutSettingActivity.class,
                DevPsdManageActivity.class, DevRecordSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
