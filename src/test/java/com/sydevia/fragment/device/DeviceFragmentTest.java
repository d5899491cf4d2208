package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.app.fxw.R;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.MainActivity;
import com.app.fxw.SignedIn;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.localset.talnelio.view.DevTransVerifyAccountActivity;
import com.sydevia.activity.share.view.ShareDevSetPermissionActivity;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.devset.wbs.view.WbsDevSettingActivity;
import com.sydevia.dialog.DevQrCodeDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.ui.controls.ListSelectItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import convert.ByteConverter;
import utils.PreferenceHelper;

/** The main screen's device tab after an account login: it lists the account's devices and acts on a row. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private static final String FRONT_DOOR = "8d3f2a91c4e7b650";

    private MainActivity activity;
    private DeviceFragment devices;

    /** An account with the front-door camera, logged in as the login page leaves it, and the main screen on its device tab. */
    @Before
    public void openMainScreenLoggedIn() {
        SignedIn.freshStart();
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        int h = FunSDK.RegUser((msg, ex) -> 0);
        String phone = "13900000031";
        ShadowLog.clear();
        FunSDK.SysSendGlobalPhoneCode(h, phone, "re", 0);
        Matcher m = Pattern.compile("verification code for " + phone + " \\(re\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        FunSDK.SysRegUserToXM(h, phone, "Passw0rd1", code, phone, 0);
        FunSDK.SysLoginToXM(h, phone, "Passw0rd1", 0);
        SDBDeviceInfo info = new SDBDeviceInfo();
        System.arraycopy(FRONT_DOOR.getBytes(StandardCharsets.UTF_8), 0, info.st_0_Devmac, 0, FRONT_DOOR.length());
        System.arraycopy("Front door".getBytes(StandardCharsets.UTF_8), 0, info.st_1_Devname, 0, 10);
        FunSDK.SysAddDevice(h, ByteConverter.structToBytes(info), "", "", 0);
        idle();
        DataCenter.getInstance().setLastLoginType(1);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", 1);

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        devices = SignedIn.homeList(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** A pull loads the account's devices into the list; tapping the online camera's row opens its live view. */
    @Test
    public void listsDevicesAndOpensLiveView() {
        assertEquals(1, devices.deviceAdapter.getCount());
        devices.deviceAdapter.getView(0, null, devices.deviceListView);

        devices.onValuesChanged(1, 0, 0);
        idle();

        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(FRONT_DOOR, live.getStringArrayExtra("devIds")[0]);
    }

    /** Deleting asks first; confirmed, the device leaves the account and the list. */
    @Test
    public void deletesDeviceAfterConfirm() {
        devices.onValuesChanged(12, 0, 0);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, devices.deviceAdapter.getCount());
        assertEquals(FunSDK.TS("Delete_dev_s"), ShadowToast.getTextOfLatestToast());
    }

    /** The search finds the device by name (any case) and keeps a picked keyword in the history; a name that no device has shows the failure tip. */
    @Test
    public void searchesByNameWithHistory() {
        devices.showDevSearch();
        idle();
        DevSearchFragment search = devices.searchFragment;

        search.searchDevices("FRONT");
        idle();
        assertEquals(1, search.searchResults.size());
        search.devRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        search.devRecycler.layout(0, 0, 1080, 1920);
        search.devRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutRoot).performClick();
        idle();
        assertEquals("[\"FRONT\"]", PreferenceHelper.getInstance(activity).getString("dev_search_history", ""));

        search.searchDevices("attic");
        idle();
        assertEquals(0, search.searchResults.size());
        assertEquals(View.VISIBLE, search.defaultBgView.getVisibility());
    }

    /** The row asks the camera's motion alarm; switching its push off turns the camera's motion detection off. */
    @Test
    public void switchesMotionAlarmOff() {
        devices.deviceAdapter.getView(0, null, devices.deviceListView);
        idle();
        devices.dragListener.setMotionPush(FRONT_DOOR, false);
        idle();

        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, FRONT_DOOR, "Detect.MotionDetect", 1024, 0, 8000, 0);
        idle();
        assertTrue(doc[0], doc[0].replace(" ", "").contains("\"Enable\":false"));
    }

    /** The front door's alarm switched on, then the garden camera, added at the server, listed: the garden camera's push stays off and its motion detection on. */
    @Test
    public void alarmSwitchedOnLeavesTheNextListedCameraAlone() {
        devices.switchAlarm(FRONT_DOOR, 0);
        idle();
        DataCenter.getInstance().getDeviceList().remove(SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123"));
        pull(5001);
        devices.deviceAdapter.getView(1, null, devices.deviceListView);
        idle();
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("device_push_" + SimulatedDevices.GARDEN, false));
        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, SimulatedDevices.GARDEN, "Detect.MotionDetect", 1024, 0, 8000, 0);
        idle();
        assertTrue(doc[0], doc[0].replace(" ", "").contains("\"Enable\":true"));
    }

    /** Pulled down from its top, the list reloads each time 5 s after the last, with the device added at the server meanwhile; a pull within 5 s is refused with its tip and loads nothing, and the next still reloads. */
    @Test
    public void pullRefreshesAtMostOnceInFiveSeconds() {
        DataCenter.getInstance().getDeviceList().remove(SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123")); // at the server only
        pull(5001);
        assertEquals(2, devices.deviceAdapter.getCount());

        DataCenter.getInstance().getDeviceList().remove(SignedIn.addDevice("e47a0c6d93b1528f", "")); // Garage
        pull(0);
        assertEquals(FunSDK.TS("xlistview_header_pull_prompt_often"), ShadowToast.getTextOfLatestToast());
        assertEquals(2, devices.deviceAdapter.getCount());
        pull(5001);
        assertEquals(3, devices.deviceAdapter.getCount());

        DataCenter.getInstance().getDeviceList().remove(SignedIn.addDevice("3a6c9e2f71b0d548", "")); // Yard
        pull(5001);
        assertEquals(4, devices.deviceAdapter.getCount());
    }

    /** A finger drags the list 100 dp down from its top, ms after the last pass (the presenter reads the wall clock); then the pass runs on the clock. */
    private void pull(long ms) {
        devices.deviceListManager.lastRefreshTime -= ms;
        float y = 100 * activity.getResources().getDisplayMetrics().density;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            devices.deviceListView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 10 + y, 0));
        }
        SignedIn.awaitRefresh(devices.deviceListManager);
        idle();
    }

    /** Logged in on a device's AP, or locally, the row's cloud, share and push actions only tell why not; locally a device is shared by a link. */
    @Test
    public void apAndLocalLoginsBlockCloudShareAndPush() {
        DataCenter.getInstance().setLastLoginType(3);
        devices.onValuesChanged(2, 0, 0);
        assertEquals(FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        devices.onValuesChanged(0, 0, 0);
        assertEquals(FunSDK.TS("AP_CONNECT_IS_NOT_SUPPORT"), ShadowToast.getTextOfLatestToast());

        DataCenter.getInstance().setLastLoginType(2);
        devices.onValuesChanged(2, 0, 0);
        assertEquals(FunSDK.TS("func_tip_local"), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        devices.onValuesChanged(5, 0, 0);
        assertEquals(FunSDK.TS("func_tip_local"), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // locally the share is a link that carries the device's login
        devices.onValuesChanged(0, 0, 0);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(link, link.startsWith("http://share.example/pshare/index.html?"));
        String key = link.replaceAll(".*[?&]key=([^&]*).*", "$1");
        assertTrue(FunSDK.DecDevInfo(key).startsWith(FRONT_DOOR + ",admin,"));
    }

    /** Locally, a device shared from the search results after another from the list goes out by a link that carries its own login. */
    @Test
    public void searchSharesTheTappedDeviceByLink() {
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");
        DataCenter.getInstance().setLastLoginType(2);
        devices.onValuesChanged(0, devices.deviceListManager.indexOfDevice(FRONT_DOOR), 0);
        shadowOf(activity).getNextStartedActivity();
        devices.showDevSearch();
        idle();
        DevSearchFragment search = devices.searchFragment;
        search.searchDevices(SimulatedDevices.GARDEN);
        idle();
        search.devRecycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        search.devRecycler.layout(0, 0, 1080, 1920);
        search.devRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String key = send.getStringExtra(Intent.EXTRA_TEXT).replaceAll(".*[?&]key=([^&]*).*", "$1");
        assertTrue(FunSDK.DecDevInfo(key).startsWith(SimulatedDevices.GARDEN + ",admin,garden123,"));
    }

    /** Back on the list with its devices lost (the app was restarted under it), the app starts again from the welcome page. */
    @Test
    public void resumingWithoutAListRestartsTheApp() {
        DataCenter.getInstance().setDeviceList(null);
        devices.deviceListManager.reloadDeviceList();
        try {
            devices.onResume();
        } finally {
            DataCenter.getInstance().setDeviceList(new java.util.ArrayList<>()); // as the next test finds it
        }
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("is_abnormal_need_restart", false));
    }

    /** Sorting by serial reorders the list; sorting by hand blocks the row menu until the order is applied and kept. */
    @Test
    public void sortsBySerialAndByHandBlockingTheMenu() {
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");
        View sortView = devices.contentView;
        sortView.findViewById(R.id.ctv_sort_by_sn).performClick();
        assertEquals(SimulatedDevices.GARDEN, devices.deviceListManager.getDeviceAt(0).getSN());
        assertEquals(1, PreferenceHelper.getInstance(activity).getInt("Sort_mode", 0));

        sortView.findViewById(R.id.ctv_sort_by_user).performClick();
        devices.moveDeviceItem(1, 0); // a row dropped on top (the drag list's drop listener)
        devices.onValuesChanged(13, 0, 0);
        assertEquals(FunSDK.TS("TR_Is_Sort_Mode"), ShadowToast.getTextOfLatestToast());
        devices.applySortMode();
        devices.onValuesChanged(13, 1, 0);
        idle();
        assertTrue(devices.functionDialog.isAdded());
        assertEquals(3, PreferenceHelper.getInstance(activity).getInt("Sort_mode", 0));
        assertEquals(java.util.Arrays.asList(SimulatedDevices.GARDEN, FRONT_DOOR), devices.deviceMacs);
    }

    /** The title bar's scan button opens the add screen on its scan; a scanned serial opens the serial add screen; a device code adds the device; an old code and unreadable text are refused. */
    @Test
    public void scansFromHome() {
        ImageView scan = devices.titleBar.getSecondRightBtn();
        assertTrue(scan.isShown() && scan.getDrawable() != null && scan.getWidth() > 0);
        scan.performClick();
        Intent scanning = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), scanning.getComponent().getClassName());
        assertEquals(7, scanning.getIntExtra("Add_Dev_Type", 0));

        devices.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", SimulatedDevices.GARDEN));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(SnAddDevActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(SimulatedDevices.GARDEN, add.getStringExtra("devId"));

        long old = System.currentTimeMillis() / 1000 - 31 * 60;
        String expired = FunSDK.EncGeneralDevInfo(SimulatedDevices.GARDEN + ",admin,garden123,0," + old);
        devices.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", expired));
        assertEquals(FunSDK.TS("Msg_Code_Invalid"), ShadowToast.getTextOfLatestToast());
        devices.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", "not a code"));
        assertEquals(FunSDK.TS("TR_Invalid_QR_code_information"), ShadowToast.getTextOfLatestToast());

        String code = FunSDK.EncDevInfo(SimulatedDevices.GARDEN, "admin", "garden123", 0);
        devices.onActivityResult(1, android.app.Activity.RESULT_OK, new Intent().putExtra("Scan_QrCode_Result", code));
        idle();
        assertEquals(app.util.AppUtils.getDefaultDevName(SimulatedDevices.GARDEN), FunSDK.SysGetDevInfoByField(SimulatedDevices.GARDEN, "devName"));
    }

    /** The screens that the row's settings open (no device extra) act on the row's device: the hub offers its password row, basic settings keep its config, About shows its firmware, recording its switch. */
    @Test
    public void rowSettingsActOnTheRowsDevice() {
        devices.onValuesChanged(6, 0, 0);
        idle();
        devices.functionDialog.getView().findViewById(R.id.dev_set).performClick();
        idle();
        DevSettingActivity hub = started(DevSettingActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.psd_manage).getVisibility());

        hub.findViewById(R.id.basic_set).performClick();
        assertFalse(started(DevBasicSettingActivity.class, shadowOf(hub).getNextStartedActivity()).isFinishing());
        hub.findViewById(R.id.general).performClick();
        DevAboutSettingActivity about = started(DevAboutSettingActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals("V5.00.R02.000529G9.10010.346624.S.000000", ((ListSelectItem) about.findViewById(R.id.about_soft)).getRightText());
        hub.findViewById(R.id.record_set).performClick();
        DevRecordSettingActivity record = started(DevRecordSettingActivity.class, shadowOf(hub).getNextStartedActivity());
        assertEquals(1, ((ListSelectItem) record.findViewById(R.id.ad_record_switch)).getRightValue());
    }

    /** The list asks the base station (NVR) its channels, so its row opens the channel grid with all 4 and its settings list one row per channel. */
    @Test
    public void nvrRowOpensItsFourChannels() {
        String nvr = "2b9f64e1d07ac385"; // the SDK stand-in's "Shop NVR"
        SignedIn.addDevice(nvr, "");
        SignedIn.pull(devices);
        idle();
        int row = devices.deviceListManager.indexOfDevice(nvr);

        devices.onValuesChanged(1, row, 0);
        idle();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(WbsMonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(4, live.getIntArrayExtra("devChnIds").length);
        devices.onValuesChanged(6, row, 0);
        idle();
        devices.functionDialog.getView().findViewById(R.id.dev_set).performClick();
        idle();
        WbsDevSettingActivity settings = started(WbsDevSettingActivity.class, shadowOf(activity).getNextStartedActivity());
        assertEquals(4, ((android.view.ViewGroup) settings.findViewById(R.id.ll_chn_list)).getChildCount());
    }

    private static <T extends android.app.Activity> T started(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return started;
    }

    /** The row's menu offers settings and, logged in, sharing with permissions; locally its QR code carries the device's login. */
    @Test
    public void deviceMenuOpensSettingsAndShareCode() throws Exception {
        devices.onValuesChanged(6, 0, 0);
        idle();
        ListFunctionDialog menu = devices.functionDialog;
        assertTrue(menu.isAdded());
        menu.getView().findViewById(R.id.dev_set).performClick();
        idle();
        assertEquals(DevSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        devices.onValuesChanged(6, 0, 0);
        idle();
        menu.getView().findViewById(R.id.dev_qr_code).performClick();
        idle();
        assertEquals(ShareDevSetPermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        DataCenter.getInstance().setLastLoginType(2);
        FunSDK.DevSetLocalPwd(FRONT_DOOR, "admin", "front1");
        devices.onQrCode(0);
        idle();
        DevQrCodeDlg qr = (DevQrCodeDlg) activity.getSupportFragmentManager().findFragmentByTag("DevQrCodeDlg");
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) qr.qrImageView.getDrawable()).getBitmap();
        String info = FunSDK.DecDevInfo(qrcode.QrCodeDecoderTest.shown(shown));
        assertTrue(info, info.startsWith(FRONT_DOOR + ",admin,front1,"));
    }

    /** The row's menu: the cloud business transfer row opens the transfer's account check. */
    @Test
    public void deviceMenuTransferRowOpensTheTransfer() {
        devices.onValuesChanged(6, 0, 0);
        idle();
        devices.functionDialog.getView().findViewById(R.id.ll_dev_cloud_business_transfer).performClick();
        idle();
        assertEquals(DevTransVerifyAccountActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The row's menu for the account's own camera: no "no permission" row and no shared device's nickname row. */
    @Test
    public void ownDeviceMenuHasNeitherNoPermissionNorNickname() {
        devices.onValuesChanged(6, 0, 0);
        idle();
        View menu = devices.functionDialog.getView();
        assertEquals(View.GONE, menu.findViewById(R.id.ll_nothing_can_be_accessed).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_dev_nickname).getVisibility());
    }

    /** The row's alarm push button on the online camera (its motion detection switched off): asked to open the alarm, OK links the push and turns motion detection on. */
    @Test
    public void alarmPushButtonTurnsThePushOn() {
        devices.deviceAdapter.getView(0, null, devices.deviceListView);
        idle();
        devices.dragListener.setMotionPush(FRONT_DOOR, false);
        idle();
        devices.onValuesChanged(5, 0, 0);
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("device_push_" + FRONT_DOOR, false));
        String[] doc = new String[1];
        int h = FunSDK.RegUser((msg, ex) -> {
            doc[0] = new String(ex.pData, StandardCharsets.UTF_8);
            return 0;
        });
        FunSDK.DevGetConfigByJson(h, FRONT_DOOR, "Detect.MotionDetect", 1024, 0, 8000, 0);
        idle();
        assertTrue(doc[0], doc[0].replace(" ", "").contains("\"Enable\":true"));
    }
}
