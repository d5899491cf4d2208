/*
 * Opens the device ability screen for a device id and checks its list after the main looper has
 * run. One device should give several entries, including an enabled motion-detect entry in the
 * alarm group, and an id expected to be offline should give an empty list. The last test checks
 * that destroying the screen releases the presenter's SDK handle. The presenter is reached through
 * the activity's static getter, and its userId field is read by reflection.
 */
package com.xm.kotlin.device.devset.ability.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.xm.activity.device.devset.ability.data.AbilityInfo;

import abilitypresenter.DevAbilityPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class XMDevAbilityActivityTest {

    /** The ability list shows each SystemFunction entry of the device with its group. */
    @Test
    public void listsTheDeviceAbilities() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMDevAbilityActivity.class).putExtra("devId", "8d3f2a91c4e7b650");
        XMDevAbilityActivity activity = Robolectric.buildActivity(XMDevAbilityActivity.class, intent).setup().get();
        // Lets the queued work run so the list is filled before it is read.
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.rv_dev_ability);
        assertTrue(list.getAdapter().getItemCount() > 1);
        boolean found = false;
        // Every row is scanned, and found stays true once any row matches the group, the name and
        // the enabled flag, so the row position does not matter.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Row data comes from the presenter by position, not from the adapter's views.
            AbilityInfo info = XMDevAbilityActivity.getPresenter(activity).getAbilityInfo(i);
            found |= "AlarmFunction".equals(info.getParentName()) && "MotionDetect".equals(info.getChildName()) && info.isEnable();
        }
        assertTrue(found);
    }

    /** An offline device leaves the list empty. */
    @Test
    public void offlineDeviceListsNothing() {
        // A different id, one the test expects to be offline.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMDevAbilityActivity.class).putExtra("devId", "e47a0c6d93b1528f");
        XMDevAbilityActivity activity = Robolectric.buildActivity(XMDevAbilityActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_dev_ability)).getAdapter().getItemCount());
    }

    /** Once the screen is closed the SDK no longer holds its presenter: asked for the presenter's handle again, it gives a new one. */
    @Test
    public void closedScreenLeavesNoSdkHandle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XMDevAbilityActivity.class).putExtra("devId", "8d3f2a91c4e7b650");
        ActivityController<XMDevAbilityActivity> screen = Robolectric.buildActivity(XMDevAbilityActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        DevAbilityPresenter presenter = XMDevAbilityActivity.getPresenter(screen.get());
        int handle = ReflectionHelpers.getField(presenter, "userId");
        // While the screen is alive, GetId with this handle and presenter returns the same handle.
        assertEquals(handle, FunSDK.GetId(handle, presenter));

        // Full teardown through pause and stop, so onDestroy runs before the second check.
        screen.pause().stop().destroy();
        // After destroy, the same call must return a different handle.
        assertNotEquals(handle, FunSDK.GetId(handle, presenter));
    }
}
