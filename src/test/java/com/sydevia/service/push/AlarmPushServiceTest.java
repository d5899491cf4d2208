package com.sydevia.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.lib.SdkAlarms;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.account.LoginPageActivityTest;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.xm.device.idr.ui.visitor.view.IDRVisitorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.common.PermissionHelper;
import convert.ByteConverter;

/** Alarm pushes: from a simulated device through the push service to the visitor screen, the notification and the app. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushServiceTest {
    private static final String DOORBELL = "4d2c8e6a0b1f3957";
    private static final String CAMERA = "8d3f2a91c4e7b650";
    private static final String CARPORT = "a9c1e3f5072b4d68";
    private static final String GARDEN = "5c1e9b07a2d4f318";
    private static final String ACCOUNT_A = "13800000381";
    private static final String ACCOUNT_B = "13800000382";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AlarmPushService> service;

    @After
    public void stop() {
        if (service != null) {
            service.destroy();
        }
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Terms agreed on the launcher, signed in with the device on the account (by its serial, under name), the main screen open: its list starts the push service. */
    public MainActivity signedInWith(String sn, String name) {
        PermissionHelper.setPrivacyAgreed(app, false);
        Robolectric.buildActivity(WelcomePageActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1);
        SignedIn.logIn(ACCOUNT_A, ACCOUNT_B);
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, name);
        ByteConverter.setString(info.st_4_loginName, "admin");
        FunSDK.SysAddDevice(FunSDK.RegUser((msg, ex) -> 0), ByteConverter.structToBytes(info), "", "", 0);
        idle(1);
        return withPushService(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** The main screen's device list loaded: it has started the push service, which runs and which the phone lists as running. */
    private MainActivity withPushService(MainActivity main) {
        idle(1);
        DeviceFragment devices = SignedIn.homeList(main);
        idle(2);
        Intent started = shadowOf(main).getNextStartedService();
        while (started != null && !AlarmPushService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedService();
        }
        assertNotNull("the device list starts the push service", started);
        service = Robolectric.buildService(AlarmPushService.class, started).create().startCommand(0, 1);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AlarmPushService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        return main;
    }

    /** The account tab's log-out, confirmed: the push service is stopped and the login page opens. */
    private void logOut(MainActivity main) {
        SignedIn.logOut(main);
        assertEquals(AlarmPushService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        service = null;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(new ArrayList<>());
        assertEquals(LoginPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The main screen that the login page opens once an account is typed in there, with the push service running. */
    private MainActivity mainScreen(LoginPageActivity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return withPushService(Robolectric.buildActivity(MainActivity.class, next).setup().get());
    }

    /** Push switched on in the device's push settings. */
    private void pushOn(String sn) {
        Intent intent = new Intent(app, DevPushSetActivity.class).putExtra("devId", sn);
        DevPushSetActivity settings = Robolectric.buildActivity(DevPushSetActivity.class, intent).setup().get();
        settings.alarmSwitch.performClick();
        idle(1);
    }

    /** The notification posted last (the shadow lists them in no set order), or null. */
    public Notification lastNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().stream().max(Comparator.comparingLong(n -> n.when)).orElse(null);
    }

    /** The notification is on the app's channel (its name, default importance) whose settings the tools page's notification row, its only sound row, opens. */
    private void onTheToolsPagesChannel(Notification notification) {
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        assertEquals(View.GONE, tools.findViewById(R.id.personal_old_push_notify_set).getVisibility());
        assertEquals(View.VISIBLE, tools.findViewById(R.id.personal_push_notify_set).getVisibility());
        tools.findViewById(R.id.personal_push_notify_set).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(settings.getStringExtra(Settings.EXTRA_CHANNEL_ID), notification.getChannelId());
        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(notification.getChannelId());
        assertNotNull("the app made the channel " + notification.getChannelId(), channel);
        assertEquals(app.getString(R.string.app_name), channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, channel.getImportance());
    }

    /** The visitor screen that the app started, or null. */
    private Intent visitorScreen() {
        Intent visitor = shadowOf(app).getNextStartedActivity();
        while (visitor != null && !IDRVisitorActivity.class.getName().equals(visitor.getComponent().getClassName())) {
            visitor = shadowOf(app).getNextStartedActivity();
        }
        return visitor;
    }

    private static String text(Notification notification, String key) {
        return String.valueOf(notification.extras.getCharSequence(key));
    }

    /** A visitor rings the doorbell: the visitor screen opens naming it, and the notification's tap brings the call's alarm to the main screen. */
    @Test
    public void aDoorbellRingOpensTheVisitorScreenAndItsNotificationOpensTheApp() {
        signedInWith(DOORBELL, "Front doorbell");
        pushOn(DOORBELL);
        assertEquals(0, SdkAlarms.ring(DOORBELL));
        idle(2);

        Intent visitor = visitorScreen();
        assertNotNull("the visitor screen opens", visitor);
        IDRVisitorActivity screen = Robolectric.buildActivity(IDRVisitorActivity.class, visitor).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String caller = ((TextView) root.getChildAt(0)).getText().toString();
        assertTrue(caller, caller.startsWith("Front doorbell"));

        Notification notification = lastNotification();
        assertEquals("Front doorbell", text(notification, Notification.EXTRA_TITLE));
        assertEquals(FunSDK.TS("Caller"), text(notification, Notification.EXTRA_TEXT));
        onTheToolsPagesChannel(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        DataCenter.getInstance().setPushMsgBean(null);
        Robolectric.buildActivity(WelcomePageActivity.class, tap).setup();
        idle(2);
        assertEquals(DOORBELL, DataCenter.getInstance().getPushMsgBean().sn);
        assertEquals("LocalAlarm", DataCenter.getInstance().getPushMsgBean().getAlarmEvent());
        assertEquals(visitor.getStringExtra("alarmId"), DataCenter.getInstance().getPushMsgBean().alarmID);
    }

    /** Motion at a camera joins its alarm list; only once push is on for it does it post its notification. */
    @Test
    public void motionAtACameraIsListedAndNotifiedOncePushIsOn() {
        signedInWith(CAMERA, "Front door");
        assertEquals(0, SdkAlarms.motion(CAMERA, 0));
        idle(2);
        assertEquals(null, lastNotification());

        pushOn(CAMERA);
        assertEquals(0, SdkAlarms.motion(CAMERA, 0));
        idle(2);
        Notification notification = lastNotification();
        assertEquals("Front door", text(notification, Notification.EXTRA_TITLE));
        onTheToolsPagesChannel(notification);
        String alarmId = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("AlarmID");

        DataCenter.getInstance().setDeviceId(CAMERA);
        AlarmPicVideoShowActivity alarms = Robolectric.buildActivity(AlarmPicVideoShowActivity.class,
                new Intent(app, AlarmPicVideoShowActivity.class).putExtra("devId", CAMERA)).setup().get();
        alarms.onWindowFocusChanged(true);
        idle(5);
        assertEquals(alarmId, alarms.adapter.getAlarmInfoAt(0).getAlarmInfo().getId());
    }

    /** The device's alarm page; with tap, its push switch tapped (switching off asks first: yes). */
    private DevSmartAlarmSetActivity alarmPage(String sn, boolean tap) {
        DataCenter.getInstance().setDeviceId(sn);
        Intent intent = new Intent(app, DevSmartAlarmSetActivity.class).putExtra("devId", sn);
        DevSmartAlarmSetActivity page = Robolectric.buildActivity(DevSmartAlarmSetActivity.class, intent).setup().get();
        idle(1);
        if (tap) {
            page.alarmPushItem.performClick();
            idle(1);
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                idle(1);
            }
        }
        return page;
    }

    /** A log-out unlinks the account's devices, whose alarms then reach no other account on the phone; the account's next typed sign-in links again, untouched, those whose push is on (the doorbell's from its first live view, a camera's from its alarm page), not one switched off; a camera linked meanwhile under another phone's token is linked again under this phone's by its alarm page. */
    @Test
    public void logOutUnlinksTheDevicesAndTheNextSignInLinksThoseWithPushOn() {
        MainActivity main = signedInWith(DOORBELL, "Doorbell");
        ((DeviceFragment) main.getSupportFragmentManager().getFragments().get(0)).onValuesChanged(1, 0, 0);
        idle(1);
        ActivityController<MonitorActivity> live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle(5);
        assertTrue("the first live view links the doorbell", SdkAlarms.linked(DOORBELL));
        live.pause().stop().destroy();
        SignedIn.addDevice(CAMERA, "");
        SignedIn.addDevice(CARPORT, "");
        alarmPage(CAMERA, true);
        alarmPage(CARPORT, true);
        alarmPage(CARPORT, true);
        assertTrue(SdkAlarms.linked(CAMERA));
        assertFalse(SdkAlarms.linked(CARPORT));
        logOut(main);
        assertFalse("the log-out unlinks the doorbell", SdkAlarms.linked(DOORBELL));
        assertFalse("the log-out unlinks the camera", SdkAlarms.linked(CAMERA));

        LoginPageActivity login = LoginPageActivityTest.logIn(ACCOUNT_B, "Passw0rd!");
        SignedIn.addDevice(GARDEN, "garden123");
        main = mainScreen(login);
        idle(1);
        assertFalse(SdkAlarms.linked(DOORBELL) || SdkAlarms.linked(CAMERA));
        assertEquals(0, SdkAlarms.ring(DOORBELL));
        assertEquals(0, SdkAlarms.motion(CAMERA, 0));
        idle(2);
        assertEquals(null, lastNotification());
        logOut(main);

        mainScreen(LoginPageActivityTest.logIn(ACCOUNT_A, "Passw0rd!"));
        idle(1);
        assertTrue("the sign-in links the doorbell again", SdkAlarms.linked(DOORBELL));
        assertTrue("the sign-in links the camera again", SdkAlarms.linked(CAMERA));
        assertFalse("the camera switched off stays unlinked", SdkAlarms.linked(CARPORT));
        assertEquals(0, SdkAlarms.ring(DOORBELL));
        idle(2);
        assertNotNull("the ring opens the visitor screen", visitorScreen());
        assertEquals("Doorbell", text(lastNotification(), Notification.EXTRA_TITLE));
        assertEquals("AlarmPush", lastNotification().getChannelId());
        assertEquals(0, SdkAlarms.motion(CAMERA, 0));
        idle(2);
        assertEquals(CAMERA, text(lastNotification(), Notification.EXTRA_TITLE));

        SdkAlarms.link(CAMERA, "another phone's token");
        assertEquals(0, alarmPage(CAMERA, false).alarmPushItem.getSwitchState());
        assertEquals(ByteConverter.bytesToString(DataCenter.getInstance().getSmcInitInfo().st_3_token), SdkAlarms.linkToken(CAMERA));
    }
}
