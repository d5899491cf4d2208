/*
 * Tests the device settings hub: which screen each row starts, depending on the device's
 * abilities, granted permissions, the active network, the login type and a linked door lock.
 * started taps a row, drains the looper and returns the class name of the started screen, or null
 * when nothing starts. openFromHub is public and static, so callers outside this class can reach a
 * page through the hub. Each test builds its own hub after setting up the account, either with
 * SimulatedDevices.logIn or with SignedIn.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.SetDevPsdActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.contactspower.ContactsPowerActivity;
import com.sydevia.devset.idr.PassAndPermActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DevSettingActivityTest {

    /** The settings hub of an owned device opens basic settings, about, password and record screens. */
    @Test
    public void hubOpensTheChosenSettingsScreens() {
        SimulatedDevices.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevSettingActivity activity = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.psd_manage).getVisibility());
        // The two arrays pair by index, so each row is checked against the screen at the same
        // position. The general row opens DevAboutSettingActivity.
        int[] items = {R.id.basic_set, R.id.general, R.id.psd_manage, R.id.record_set};
        Class<?>[] screens = {DevBasicSettingActivity.class, DevAboutSettingActivity.class,
                DevPsdManageActivity.class, DevRecordSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            activity.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the recorded intent, and Robolectric does not move to
            // the new screen. Each later click therefore runs on the same hub, and the next call
            // sees only the next intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }

    /** The page that a tap on a row of device sn's settings hub opens, each screen given two seconds for its answers; a user taps only a row that shows. */
    public static <T extends android.app.Activity> T openFromHub(String sn, int row, Class<T> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", sn);
        DevSettingActivity hub = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        // Advancing the clock two seconds runs delayed tasks as well as queued ones, so the hub's
        // device answers arrive before its rows are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // performClick also works on a hidden view, so visibility is asserted first to keep the
        // tap to what a user could reach.
        assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        hub.findViewById(row).performClick();
        // The page is built from the hub's own intent, so it receives the same extras the hub put.
        T opened = Robolectric.buildActivity(page, shadowOf(hub).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return opened;
    }

    private static String started(DevSettingActivity activity, int item) {
        activity.findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null means the tap started nothing, as with the cloud row once the network is gone.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The alarm row follows the smart abilities, the network row asks for location and nearby-Wi-Fi, the cloud row needs a network, and a login of type 3 changes the password by the device's factory account. */
    @Test
    public void rowsOpenTheirScreensByAbilityNetworkAndLogin() {
        SimulatedDevices.logIn();
        // The login type is set before the hub is built, and with type 3 the password row opens
        // SetDevPsdActivity.
        DataCenter.getInstance().setLastLoginType(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class)
                .putExtra("devId", SimulatedDevices.GARDEN);
        DevSettingActivity activity = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Before any smart ability is written, the alarm row opens the push settings.
        assertEquals(DevAlarmPushSetActivity.class.getName(), started(activity, R.id.dync_alarm));
        // Writes SystemFunction with AlarmFunction.CryDetection true to Garden. The same hub,
        // without reopening, then sends the alarm row to the smart-alarm screen.
        JSONObject function = new JSONObject();
        function.put("AlarmFunction", JSON.parseObject("{\"CryDetection\": true}"));
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), SimulatedDevices.GARDEN, "SystemFunction",
                HandleConfigData.getSendData("SystemFunction", function), -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DevSmartAlarmSetActivity.class.getName(), started(activity, R.id.dync_alarm));

        assertEquals(SetDevPsdActivity.class.getName(), started(activity, R.id.psd_manage));
        // Opening the factory-account password screen leaves the stored local password unchanged.
        assertEquals("garden123", FunSDK.DevGetLocalPwd(SimulatedDevices.GARDEN));

        // Both permissions are granted before the network row is tapped, so the tap goes to the
        // wireless screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES);
        assertEquals(DevWirelessNetWorkSettingActivity.class.getName(), started(activity, R.id.net_work_setting));
        assertEquals(OldCloudWebActivity.class.getName(), started(activity, R.id.storage_cloud));
        // With no active network, the cloud row starts nothing and shows the network_disabled
        // toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(started(activity, R.id.storage_cloud));
        assertEquals("network_disabled", ShadowToast.getTextOfLatestToast());
    }

    /** For a device joined to a door lock the hub offers the lock's rows instead of the device password. */
    @Test
    public void aDeviceWithADoorLockShowsTheLockRows() {
        String porch = "7f0d3b5a18c2e964"; // the SDK stand-in's camera joined to door lock L1
        // Signs in a separate account holding only the porch device, without
        // SimulatedDevices.logIn.
        SignedIn.logIn("13900000092");
        SignedIn.addDevice(porch, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSettingActivity.class).putExtra("devId", porch);
        DevSettingActivity activity = Robolectric.buildActivity(DevSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // With a lock linked, the password row is hidden and the lock-permission row is shown in
        // its place.
        assertEquals(View.GONE, activity.findViewById(R.id.psd_manage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.door_lock_power).getVisibility());
        assertEquals(ContactsPowerActivity.class.getName(), started(activity, R.id.door_lock_power));
        assertEquals(PassAndPermActivity.class.getName(), started(activity, R.id.psd_and_per));
    }
}
