package com.sydevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.share.view.ShareManagerActivity;
import com.sydevia.data.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import com.sydevia.activity.localset.HelpWebActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import utils.PreferenceHelper;

/** The main screen's own jobs: leaving with back, the app events it follows, an alarm push, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void openLoggedIn() {
        SignedIn.logIn("13800000040");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the half second after resuming in which back is ignored
    }

    /** Logs out by the account tab's row and waits for the login page (the SDK is closed on an IO thread). */
    private Intent loggedOut() {
        for (int i = 0; i < 50 && (!main.isFinishing() || shadowOf(main).peekNextStartedActivity() == null); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            android.os.SystemClock.sleep(100);
        }
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPageActivity.class.getName(), login.getComponent().getClassName());
        return login;
    }

    /** The first back only tells that a second one leaves; the second goes to the home screen. */
    @Test
    public void backTwiceLeavesForTheHomeScreen() {
        main.onBackPressed();
        assertEquals(FunSDK.TS("exist_tip"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** Event 9 shows or hides the cloud tab, 13 keeps a device's cloud support, 15 (token error) logs out. */
    @Test
    public void followsAppEvents() {
        MessageEvent cloud = new MessageEvent(9);
        EventBus.getDefault().post(cloud);
        assertEquals(View.GONE, main.findViewById(R.id.cloudserver).getVisibility());
        cloud.setShowCloudServer(true);
        EventBus.getDefault().post(cloud);
        assertEquals(View.VISIBLE, main.findViewById(R.id.cloudserver).getVisibility());

        MessageEvent support = new MessageEvent(13, "8d3f2a91c4e7b650");
        support.setSupportCloudService(true);
        EventBus.getDefault().post(support);
        assertTrue(PreferenceHelper.getInstance(main).getBoolean("xmc.service.support8d3f2a91c4e7b650", false));

        EventBus.getDefault().post(new MessageEvent(15));
        loggedOut();
        assertEquals(0, PreferenceHelper.getInstance(main).getInt("last_login_type", -1));
    }

    /** An alarm push that reopens the screen is kept for the device tab. */
    @Test
    public void keepsAPushedAlarm() {
        String push = "{\"SerialNumber\":\"8d3f2a91c4e7b650\",\"AlarmTime\":\"2026-12-16 08:00:05\",\"AlarmID\":\"a1\","
                + "\"AlarmMsg\":\"\",\"AlarmEvent\":\"VideoMotion\",\"Channel\":0}";
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("pushData", push));
        assertEquals("8d3f2a91c4e7b650", DataCenter.getInstance().getPushMsgBean().sn);
        assertEquals("VideoMotion", DataCenter.getInstance().getPushMsgBean().getAlarmEvent());
    }

    /** Reopened from a device-adding screen, the screen shows the device tab again. */
    @Test
    public void returnsToTheDeviceTabFromAddingADevice() {
        main.findViewById(R.id.personal).performClick();
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("fromActivity", "SetDevPsdActivity"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, main.deviceButton.getBtnValue());
        assertTrue(main.deviceFragment.isVisible());
    }

    /** The account tab's share manager row (new share switch on, logged in) and help row (help switch on) open their screens. */
    @Test
    public void accountTabOpensTheShareManagerAndHelp() {
        main.findViewById(R.id.personal).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.personal_share_manager).getVisibility());
        main.findViewById(R.id.personal_share_manager).performClick();
        assertEquals(ShareManagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.personal_help).performClick();
        assertEquals(HelpWebActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logging out while a download runs warns first; confirmed, the download flag is cleared and the login page opens. */
    @Test
    public void logsOutWhileDownloading() {
        PreferenceHelper.getInstance(main).putBoolean("is_downloading", true); // as the download service keeps it
        main.findViewById(R.id.personal).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.logout_account).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(FunSDK.TS("TR_DownLoad_Logout"), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loggedOut();
        assertEquals(false, PreferenceHelper.getInstance(main).getBoolean("is_downloading", true));
    }
}
