package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.AddDevByInputActivity;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.sydevia.activity.account.register.view.RegisterActivity;
import com.sydevia.activity.account.register.view.RegisterPhoneCodeActivity;
import com.ui.controls.ButtonCheck;

import app.common.PermissionHelper;
import app.view.binding.ActivityRegisterBinding;
import utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A new user from the launcher through adding a camera and using it to logout. */
@RunWith(RobolectricTestRunner.class)
public class NewUserJourneyTest {

    private static final String FRONT_DOOR = "8d3f2a91c4e7b650";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started after " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void acceptTermsRegisterByPhoneCodeLogInAndLogOut() {
        String phone = "9012345678"; // a number of this phone's country (US: ten digits)
        String password = "Kq7mZp2x";

        // a first start (the app's settings object outlives a test)
        PermissionHelper.setPrivacyAgreed(RuntimeEnvironment.getApplication(), false);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putBoolean("user_is_auto_login", false);
        com.app.fxw.SignedIn.freshStart(); // as the process starts: not an earlier test's event bus stuck on a dropped main looper message
        // launcher: the consent dialog, agree -> login page
        WelcomePageActivity welcome = open(WelcomePageActivity.class, new Intent(Intent.ACTION_MAIN));
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        ((AlertDialog) consent).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LoginPageActivity login = open(LoginPageActivity.class, next(welcome, LoginPageActivity.class));

        // register: the country list comes from the cloud stand-in, with this phone's country on it
        login.findViewById(R.id.login_page_btn_register).performClick();
        RegisterActivity register = open(RegisterActivity.class, next(login, RegisterActivity.class));
        com.app.fxw.SignedIn.await(() -> register.getViewModel().getSelectedCountry().getValue() != null);
        String areaCode = register.getViewModel().getSelectedCountry().getValue().head;
        ActivityRegisterBinding binding = register.getBinding();
        binding.etInputAccount.setText(phone);
        binding.etInputPassword.setText(password);
        binding.etInputPasswordConfirm.setText(password);
        binding.cbAgreement.setBtnValue(1);
        binding.btnNext.performClick();
        idle();

        // the code the SDK stand-in "sent by SMS" is read from its log
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FunSDK")) {
            if (item.msg.startsWith("verification code for " + areaCode + ":" + phone + " (re): ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        assertNotNull("no code logged", code);
        RegisterPhoneCodeActivity codePage = open(RegisterPhoneCodeActivity.class, next(register, RegisterPhoneCodeActivity.class));
        ((EditText) codePage.findViewById(R.id.passwordInputView)).setText("000000".equals(code) ? "111111" : "000000");
        codePage.findViewById(R.id.btnNext).performClick(); // a wrong code is told
        idle();
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        android.content.Context over = told.getContext();
        while (!(over instanceof Activity)) {
            over = ((android.content.ContextWrapper) over).getBaseContext();
        }
        assertEquals(codePage, over); // over the code page, not behind it
        assertTrue(shadowOf((AlertDialog) told).getMessage().toString().contains(app.ui.ErrorHandler.getErrorMessage(com.lib.EFUN_ERROR.EE_CODE_ERROR)));
        ((EditText) codePage.findViewById(R.id.passwordInputView)).setText(code);
        codePage.findViewById(R.id.btnNext).performClick();
        idle();
        Intent back = next(codePage, LoginPageActivity.class);
        assertEquals(phone, back.getStringExtra("username"));

        // log in with the new account
        login.onNewIntent(back);
        ((ButtonCheck) login.findViewById(R.id.bc_agree_privacy_agreement)).setBtnValue(1);
        login.findViewById(R.id.login_page_btn_login).performClick();
        idle();
        MainActivity main = open(MainActivity.class, next(login, MainActivity.class));

        // add the stand-in's simulated camera by its serial: the empty list's add button, the hub's input icon
        main.findViewById(R.id.add_wifi_dev).performClick();
        AddDeviceWithWifiBaseStationActivity hub = open(AddDeviceWithWifiBaseStationActivity.class, next(main, AddDeviceWithWifiBaseStationActivity.class));
        hub.findViewById(R.id.bc_add_input).performClick();
        AddDevByInputActivity input = open(AddDevByInputActivity.class, next(hub, AddDevByInputActivity.class));
        ((EditText) input.findViewById(R.id.et_add_dev_name)).setText("Front door");
        ((EditText) input.findViewById(R.id.et_add_dev_sn)).setText(FRONT_DOOR);
        input.findViewById(R.id.btn_add_dev_confirm).performClick();
        idle();
        assertEquals("Add_dev_s", ShadowToast.getTextOfLatestToast());

        // the device list shows it; its row opens its settings
        DeviceFragment devices = (DeviceFragment) main.getSupportFragmentManager().getFragments().get(0);
        com.app.fxw.SignedIn.awaitRefresh(devices.deviceListManager);
        assertEquals(1, devices.deviceAdapter.getCount());
        View row = devices.deviceAdapter.getView(0, null, devices.deviceListView);
        row.findViewById(R.id.dev_set).performClick();
        idle();
        open(DevSettingActivity.class, next(main, DevSettingActivity.class));

        // its live view (the row's guard button); there the record popup opens the day's playback, the alarm item the alarm list
        row.findViewById(R.id.btn_main_dev_list_guard).performClick();
        idle();
        MonitorActivity live = open(MonitorActivity.class, next(main, MonitorActivity.class));
        live.findViewById(R.id.monitor_view).performClick();
        live.bottomFragment.cloudPopupMenu.record.performClick();
        open(PlayBackActivity.class, next(live, PlayBackActivity.class));
        live.findViewById(R.id.lsi_cloud_playback).performClick();
        open(AlarmPicVideoShowActivity.class, next(live, AlarmPicVideoShowActivity.class));

        // the account tab's logout, confirmed
        SignedIn.logOut(main);
        Intent loggedOut = next(main, LoginPageActivity.class);
        assertEquals("MainActivity", loggedOut.getStringExtra("fromActivity"));
        assertTrue(main.isFinishing());
    }
}
