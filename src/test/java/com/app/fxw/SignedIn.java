package com.app.fxw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.alarm.LocalPasswordStore;
import convert.ByteConverter;
import utils.PreferenceHelper;

/** Test helper: an account registered and logged in at the SDK stand-in, as the login page leaves it. */
public final class SignedIn {
    private SignedIn() {
    }

    /** The code the stand-in "sent" to target, read from the log as the user reads an SMS. */
    public static String sentCode(String target) {
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(target) + " \\(.*\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Starts a fresh SDK model, registers the phone accounts names (password Passw0rd!) and logs in the first. */
    public static void logIn(String... names) {
        Context ctx = RuntimeEnvironment.getApplication();
        freshStart();
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        ((com.mobile.main.MyApplication) ctx).initLanguage(); // as the app starts
        int h = FunSDK.RegUser((msg, ex) -> 0);
        for (String name : names) {
            FunSDK.SysSendGlobalPhoneCode(h, name, "re", 0);
            FunSDK.SysRegUserToXM(h, name, "Passw0rd!", sentCode(name), name, 0);
        }
        FunSDK.SysLoginToXM(h, names[0], "Passw0rd!", 0);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceHelper.getInstance(ctx).putInt("last_login_type", 1);
        PreferenceHelper.getInstance(ctx).putString("user_username", names[0]);
        LocalPasswordStore.getInstance(ctx).saveAccountPassword(ctx, "Passw0rd!");
        DataCenter.getInstance().setLastLoginType(1);
        DataCenter.getInstance().setDeviceList(new java.util.ArrayList<>());
        DataCenter.getInstance().setOnlineDeviceList(new java.util.ArrayList<>());
    }

    /**
     * What a new process starts without: an earlier test's event bus (it may wait on a main looper
     * message that was dropped), its loading dialog (closing it touches that test's dropped window),
     * its clicks (the double-tap guard reads the clock, which each test starts again), its files'
     * folders, the devices its screens hold in use, its Wi-Fi helper, its Bluetooth client and its
     * session token.
     */
    public static void freshStart() {
        try {
            field(org.greenrobot.eventbus.EventBus.class, "defaultInstance").set(null, null);
            field(loading.LoadingDialog.class, "instance").set(null, null);
            ((java.util.Map<?, ?>) field(utils.ActivityCounter.class, "clicks").get(utils.ActivityCounter.getInstance())).clear(); // and no click of its own yet
            field(app.util.AppUtils.class, "lastClickTime").set(null, Long.MAX_VALUE); // a clock behind it: no fast click
            ((java.util.Map<?, ?>) field(androidx.core.content.FileProvider.class, "sCache").get(null)).clear();
            ((java.util.Set<?>) field(device.DeviceTypeUtils.class, "IN_USE").get(null)).clear(); // no call screen for a device in use
            field(app.common.NetworkHelper.class, "instance").set(null, null); // it holds that test's Wi-Fi service
            app.ble.BleManager.instance = null; // a connect's answer would race the test's clock
            com.mobile.main.DataCenter.getInstance().setAccessToken(null); // no session token cached yet
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> owner, String name) throws NoSuchFieldException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Runs the main looper until done holds (an answer of a server on this machine came back). */
    public static void await(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the device list's pass is through: after the list the share users come over HTTP, then the states. */
    public static void awaitRefresh(app.devicelist2.DeviceListPresenter list) {
        await(() -> !list.refreshing && System.currentTimeMillis() - list.lastRefreshTime < 5000);
    }

    /** The main screen's device tab, its list loaded as a pull loads it. */
    public static com.sydevia.fragment.device.DeviceFragment homeList(com.sydevia.MainActivity main) {
        com.sydevia.fragment.device.DeviceFragment devices = (com.sydevia.fragment.device.DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        devices.deviceListManager.refreshDeviceList();
        awaitRefresh(devices.deviceListManager);
        return devices;
    }

    /** A pull of the device tab's list, 5 s after the last. */
    public static void pull(com.sydevia.fragment.device.DeviceFragment devices) {
        devices.deviceListManager.lastRefreshTime -= 5001;
        devices.listRefreshListener.onRefresh();
        awaitRefresh(devices.deviceListManager);
    }

    /** The account tab's log-out on main, and account's sign-in on the login page; the main screen it opens. */
    public static com.sydevia.MainActivity signInAgain(com.sydevia.MainActivity main, String account) {
        logOut(main);
        com.sydevia.activity.account.LoginPageActivity login = com.sydevia.activity.account.LoginPageActivityTest.logIn(account, "Passw0rd!");
        return org.robolectric.Robolectric.buildActivity(com.sydevia.MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Adds a simulated device to the logged-in account (device login admin with pwd) and to the app's list. */
    public static SDBDeviceInfo addDevice(String sn, String pwd) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, sn);
        ByteConverter.setString(info.st_4_loginName, "admin");
        ByteConverter.setString(info.st_5_loginPsw, pwd);
        FunSDK.SysAddDevice(FunSDK.RegUser((msg, ex) -> 0), ByteConverter.structToBytes(info), "", "", 0);
        FunSDK.DevSetLocalPwd(sn, "admin", pwd);
        shadowOf(Looper.getMainLooper()).idle();
        DataCenter.getInstance().addDevice(info);
        return info;
    }

    /** Logs in an account already registered by logIn, as the login page leaves it. */
    public static void switchTo(String name) {
        Context ctx = RuntimeEnvironment.getApplication();
        FunSDK.SysLoginToXM(FunSDK.RegUser((msg, ex) -> 0), name, "Passw0rd!", 0);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceHelper.getInstance(ctx).putString("user_username", name);
    }

    /** The account tab's log-out on the main screen, confirmed, with a second on the clock after each tap; returns once the screen finishes (the SDK is closed on an IO thread). */
    public static void logOut(Activity main) {
        main.findViewById(R.id.personal).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.logout_account).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 50 && !main.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            SystemClock.sleep(100);
        }
    }

    /** Lays a list out on a phone-sized screen, so that its rows exist as views. */
    public static void layOut(android.view.View list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
    }
}
