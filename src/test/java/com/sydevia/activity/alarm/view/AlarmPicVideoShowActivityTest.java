package com.sydevia.activity.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.app.fxw.R;

import com.lib.CloudServer;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.sydevia.service.VideoDownLoadService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.common.FileNameBuilder;
import utils.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmPicVideoShowActivityTest {

    @After
    public void forgetDevices() {
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        DataCenter.getInstance().setDeviceId(null);
        DataCenter.getInstance().setLastLoginType(0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", 0);
    }

    private static AlarmPicVideoShowActivity open(String sn, boolean loggedIn) {
        SDBDeviceInfo device = new SDBDeviceInfo();
        byte[] mac = sn.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(mac, 0, device.st_0_Devmac, 0, mac.length);
        device.isOnline = true;
        List<SDBDeviceInfo> devices = new ArrayList<>();
        devices.add(device);
        DataCenter.getInstance().setDeviceList(devices);
        DataCenter.getInstance().setDeviceId(sn);
        DataCenter.getInstance().setLastLoginType(loggedIn ? 1 : 0);
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putInt("last_login_type", loggedIn ? 1 : 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class).putExtra("devId", sn);
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return activity;
    }

    /** The device's alarms (a motion alarm at the start of each recording) are listed, newest first. */
    @Test
    public void alarmsListed() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);

        assertFalse(activity.isFinishing());
        assertTrue(activity.adapter.getItemCount() > 0);
        String first = activity.adapter.getAlarmInfoAt(0).getAlarmTime();
        String second = activity.adapter.getAlarmInfoAt(1).getAlarmTime();
        assertTrue(first.compareTo(second) > 0);
    }

    /** The alarm list takes the screen under the alarm's picture and the day row: its rows show where a user can tap them. */
    @Test
    public void alarmRowsShowOnScreen() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        View screen = activity.getWindow().getDecorView();
        assertTrue(activity.recyclerView.getChildCount() > 0);
        int[] at = new int[2];
        activity.recyclerView.getChildAt(0).getLocationInWindow(at);
        assertTrue(activity.recyclerView.getChildAt(0).getHeight() > 0);
        assertTrue(at[1] > activity.findViewById(R.id.layout_wnd).getBottom());
        assertTrue(at[1] + activity.recyclerView.getChildAt(0).getHeight() <= screen.getHeight());
    }

    /** Without a login the screen closes with its tip. */
    @Test
    public void notLoggedInCloses() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", false);

        assertTrue(activity.isFinishing());
        assertEquals(FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"), ShadowToast.getTextOfLatestToast());
    }

    private static View row(AlarmPicVideoShowActivity activity, int position) {
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first alarm's clip in the device's folder. */
    private static File clip(AlarmPicVideoShowActivity activity, String sn) {
        return new File(MyApplication.getVideoRecordDirFor(sn), FileNameBuilder.alarmFileName(sn, activity.adapter.getAlarmInfoAt(0).getAlarmInfo(), false));
    }

    /** Runs the download service that the page started, for three seconds. */
    private static void runDownload(AlarmPicVideoShowActivity activity) {
        Intent download = shadowOf(activity).getNextStartedService();
        assertEquals(VideoDownLoadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(VideoDownLoadService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
    }

    /** A row's picture opens in the image viewer (path under "iamgePath") as a picture that decodes; an alarm without a picture says No_Picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void alarmPictureOpensTheViewer() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true); // the camera snaps a picture of each alarm
        activity.adapter.getAlarmInfoAt(1).havePic = false;
        activity.adapter.getAlarmInfoAt(1).getAlarmInfo().havePic = false;

        row(activity, 0).findViewById(R.id.btn_msg_view_pic).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalImageShowActivity.class.getName(), viewer.getComponent().getClassName());
        assertTrue(BitmapFactory.decodeFile(viewer.getStringExtra("iamgePath")).getWidth() > 0);

        row(activity, 1).findViewById(R.id.btn_msg_view_pic).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(FunSDK.TS("No_Picture"), ShadowToast.getTextOfLatestToast());
    }

    /** Edit mode (long press): share needs exactly one file, delete and the move to the cloud drive need one, delete asks to confirm, then the alarms go in the cloud. */
    @Test
    public void editModeSharesOneAndDeletesAfterConfirm() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        int before = activity.adapter.getItemCount();
        row(activity, 0).findViewById(R.id.layoutRoot).performLongClick();
        ShadowLooper.idleMainLooper();

        activity.findViewById(R.id.edit_share).performClick();
        assertEquals(FunSDK.TS("share_tip"), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.edit_delete).performClick();
        assertEquals(FunSDK.TS("delete_failed_no_item_checked"), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.edit_shareCloud).performClick();
        assertEquals(FunSDK.TS("AT_LEAST_ONE"), ShadowToast.getTextOfLatestToast());

        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        row(activity, 1).findViewById(R.id.layoutRoot).performClick();
        activity.findViewById(R.id.edit_share).performClick();
        assertEquals(FunSDK.TS("TR_Share_Select_Single_File_Tip"),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        activity.findViewById(R.id.edit_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(FunSDK.TS("Delete_S"), ShadowToast.getTextOfLatestToast());
        assertEquals(before - 1, activity.adapter.getItemCount());
    }

    /** Filter by channel; the NVR's channel count is asked first, then the third channel's alarms are listed. */
    @Test
    public void filtersByChannel() {
        String nvr = "2b9f64e1d07ac385";
        AlarmPicVideoShowActivity activity = open(nvr, true);
        activity.findViewById(R.id.btn_alarm_chn_selector).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(4, PreferenceHelper.getInstance(activity).getInt("device_chn_count" + nvr, 0));
        ((ViewGroup) activity.alarmPopup.getContentView()).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.adapter.getItemCount() > 0);
        for (int i = 0; i < activity.adapter.getItemCount(); i++) {
            assertEquals(2, activity.adapter.getAlarmInfoAt(i).getAlarmInfo().getChannel());
        }
    }

    /** From an alarm, live view opens for the online device, and the cloud button opens the cloud-storage page (no cloud video here). */
    @Test
    public void opensLiveViewOrTheCloudPage() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        activity.findViewById(R.id.tv_alarm_pic_video_turn_to_monitor).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("8d3f2a91c4e7b650", live.getStringArrayExtra("devIds")[0]);

        activity.findViewById(R.id.tv_alarm_pic_video_turn_to_cloud).performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals("xmc.css", cloud.getStringExtra("goodsType"));
        assertEquals("8d3f2a91c4e7b650", cloud.getStringExtra("devId"));

        DataCenter.getInstance().getDeviceByMac("8d3f2a91c4e7b650").isOnline = false;
        activity.findViewById(R.id.tv_alarm_pic_video_turn_to_monitor).performClick();
        assertEquals(FunSDK.TS("func_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Sharing one alarm whose clip is not downloaded yet downloads the clip, then opens the share chooser with it. */
    @Test
    public void sharingAnAlarmDownloadsItsClipFirst() {
        String sn = "8d3f2a91c4e7b650";
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        AlarmPicVideoShowActivity activity = open(sn, true);
        row(activity, 0).findViewById(R.id.layoutRoot).performLongClick();
        ShadowLooper.idleMainLooper();
        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        shadowOf(activity).clearStartedServices();
        activity.findViewById(R.id.edit_share).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        runDownload(activity);
        File clip = clip(activity, sn);
        assertTrue(clip.length() > 0);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** Signed in with a paid cloud disk, an alarm's clip selected in edit mode moves to the cloud drive. */
    @Test
    public void alarmClipMovesToTheCloudDrive() {
        String account = "13900000284";
        SignedIn.logIn(account);
        CloudServer.payDisk(account); // billing is not rebuilt: the plan is paid here
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        SignedIn.addDevice("8d3f2a91c4e7b650", "");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        DeviceFragment devices = SignedIn.homeList(home.get());
        home.get().findViewById(R.id.personal).performClick(); // the account tab loads the user's info
        SignedIn.await(() -> !DataCenter.getCurrentUserId().isEmpty());
        home.pause().resume(); // back on the home screen, it asks for the user's cloud disk
        SignedIn.await(CloudMemberData::isCloudEnabled);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class).putExtra("devId", "8d3f2a91c4e7b650");
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        activity.onWindowFocusChanged(true);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        row(activity, 0).findViewById(R.id.layoutRoot).performLongClick();
        ShadowLooper.idleMainLooper();
        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        activity.findViewById(R.id.edit_shareCloud).performClick();
        SignedIn.await(() -> CloudServer.fileCodes(account).size() == 1);
        assertEquals(1, CloudServer.fileCodes(account).size());
    }

    /** The alarm clip's download button: a clip already in the device's folder is not fetched again. */
    @Test
    public void downloadedClipIsNotFetchedAgain() throws IOException {
        String sn = "8d3f2a91c4e7b650";
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        AlarmPicVideoShowActivity activity = open(sn, true);
        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        File clip = clip(activity, sn);
        clip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[8]);
        }
        activity.findViewById(R.id.btn_alarm_pic_video_download).performClick();
        assertEquals(FunSDK.TS("TR_File_Is_Already_Download"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedService());
    }

    /** The day window pages between one and seven days; beyond either end a tip says there is no more. */
    @Test
    public void dayWindowPagesBetweenOneAndSevenDays() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        activity.findViewById(R.id.next_date_iv).performClick();
        assertEquals(FunSDK.TS("TR_Search_Info_Max_Tip"), ShadowToast.getTextOfLatestToast());
        for (int day = 7; day > 1; day--) {
            activity.findViewById(R.id.pre_date_iv).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertNotEquals(FunSDK.TS("TR_Search_Info_Min_Tip"), ShadowToast.getTextOfLatestToast());
        }
        activity.findViewById(R.id.pre_date_iv).performClick();
        assertEquals(FunSDK.TS("TR_Search_Info_Min_Tip"), ShadowToast.getTextOfLatestToast());
    }

    /** On a device with the cloud alarm service, the event filter asks again: human detection lists none of its motion alarms, all events list them again. */
    @Test
    public void filtersByEventType() {
        AlarmPicVideoShowActivity activity = open("3a6c9e2f71b0d548", true);
        int all = activity.adapter.getItemCount();
        assertTrue(all > 0);
        activity.findViewById(R.id.btn_alarm_type_selector).performClick();
        ((ViewGroup) activity.leftDialog.getContentView()).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, activity.adapter.getItemCount());

        activity.findViewById(R.id.btn_alarm_type_selector).performClick();
        ((ViewGroup) activity.leftDialog.getContentView()).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(all, activity.adapter.getItemCount());
    }

    /** The date range opens from the date bar; its cancel closes it, its OK lists the picked days. */
    @Test
    public void dateRangeClosesWithCancelOrOk() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        activity.findViewById(R.id.date_select_tv).performClick();
        assertEquals(View.VISIBLE, activity.bottomContainer.getVisibility());
        activity.findViewById(R.id.tv_alarm_pic_video_calendar_cancel).performClick();
        assertEquals(View.GONE, activity.bottomContainer.getVisibility());

        activity.findViewById(R.id.date_select_tv).performClick();
        activity.findViewById(R.id.tv_alarm_pic_video_calendar_ok).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.bottomContainer.getVisibility());
        assertTrue(activity.adapter.getItemCount() > 0);
    }

    /** The collapse icon halves the bottom bar and turns its arrow down. */
    @Test
    public void collapseIconHalvesTheBottomBar() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        ImageView collapse = activity.findViewById(R.id.iv_collapse);
        collapse.performClick();
        assertTrue(activity.isBottomBarHalf);
        assertEquals(R.drawable.ic_playback_down, shadowOf(collapse.getDrawable()).getCreatedFromResId());
    }

    /** The title bar's edit icon enters edit mode; a second tap leaves it. */
    @Test
    public void editIconEntersAndLeavesEditMode() {
        AlarmPicVideoShowActivity activity = open("8d3f2a91c4e7b650", true);
        assertTrue(activity.titleBar.getRightBtn().isShown() && activity.titleBar.getRightBtn().getDrawable() != null);
        activity.titleBar.getRightBtn().performClick();
        assertTrue(activity.editMode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.media_edit_bottom).getVisibility());
        activity.titleBar.getRightBtn().performClick();
        assertFalse(activity.editMode);
    }

    /** The main screen opened on the account's one device, whose row's live-view button opens its live view. */
    public static MonitorActivity liveViewFromTheRow() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DeviceFragment devices = SignedIn.homeList(main);
        devices.deviceAdapter.getView(0, null, devices.deviceListView).findViewById(R.id.btn_main_dev_list_guard).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MonitorActivity live = Robolectric.buildActivity(MonitorActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        return live;
    }

    /** Signed in, the camera with cloud video added by serial, its live view shows the cloud-playback item, which opens the alarm list; there the Cloud_Video button shows and opens cloud playback at the alarm, which plays the cloud clip. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cloudCameraOpensCloudPlayback() throws IOException {
        String sn = "3a6c9e2f71b0d548";
        SignedIn.logIn("13900000283");
        SignedIn.addDevice(sn, "");
        MonitorActivity live = liveViewFromTheRow();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(live.findViewById(R.id.lsi_cloud_playback).isShown());
        live.findViewById(R.id.lsi_cloud_playback).performClick();
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        activity.onWindowFocusChanged(true);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Screenshots.save(activity.getWindow().getDecorView(), "alarm-cloud.png");
        assertTrue(activity.cancelButton.isShown());
        assertEquals(FunSDK.TS("TR_Complete_Cloud_Video"), activity.cancelButton.getText().toString());
        activity.cancelButton.performClick();
        Intent cloud = shadowOf(activity).getNextStartedActivity();
        assertEquals(CloudPlayBackActivity.class.getName(), cloud.getComponent().getClassName());
        CloudPlayBackActivity playback = Robolectric.buildActivity(CloudPlayBackActivity.class, cloud).setup().get();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Screenshots.save(playback.getWindow().getDecorView(), "cloud-playback.png");
        assertTrue(playback.player.isPlaying());
    }

    /** Signed in, the camera added by serial, its live view opens the alarm list; a tapped alarm plays its clip and the download button saves the clip in the device folder. */
    @Test
    public void alarmRowPlaysItsClipWhichDownloads() {
        String sn = "8d3f2a91c4e7b650";
        SignedIn.logIn("13900000281");
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        SignedIn.addDevice(sn, "");
        MonitorActivity live = liveViewFromTheRow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        live.findViewById(R.id.lsi_cloud_playback).performClick();
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, shadowOf(live).getNextStartedActivity()).setup().get();
        activity.onWindowFocusChanged(true);
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(activity.adapter.getItemCount() > 0);
        row(activity, 0).findViewById(R.id.layoutRoot).performClick();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(activity.recordPlayer.isPlaying());
        shadowOf(activity).clearStartedServices();
        activity.findViewById(R.id.btn_alarm_pic_video_download).performClick();
        runDownload(activity);
        File clip = clip(activity, sn);
        assertTrue(clip.length() > 0);
    }
}
