/*
 * Drives the live view's bottom panel for one simulated camera and checks where each of its
 * controls leads. Most tests build the activity through start(), which signs in, marks the camera
 * online and runs the main looper. They then click a panel control and read the intent it started
 * through next(). Service cards, the AI list and presets are fed in directly or entered through
 * the panel's keypad, so no server is needed. The last test builds its own activity so it can
 * close it and then check the SDK handle.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ability.AbilityManager;
import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.devset.preset.view.PresetFragment;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.coin.CoinMediaActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackNewActivity;
import com.sydevia.activity.video_call.VideoCallActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The live view's bottom panel opens playback, album, alarms, cloud video and the video call. */
@RunWith(RobolectricTestRunner.class)
public class MonitorBottomFragmentTest {

    /**
     * Signs in to the simulated devices and opens the live view on the front door camera, already
     * marked online, then lets the activity's start-up work run.
     */
    static MonitorActivity start() {
        SimulatedDevices.logIn();
        // The device is chosen both in DataCenter and in the intent's devIds, so the activity and
        // the panel see the same camera.
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DataCenter.getInstance().getDeviceByMac(SimulatedDevices.FRONT_DOOR).isOnline = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SimulatedDevices.FRONT_DOOR})
                .putExtra("devTypes", new int[1]);
        MonitorActivity activity = Robolectric.buildActivity(MonitorActivity.class, intent).setup().get();
        // Five one-second idles let work posted with delays of up to about five seconds run before
        // the test touches the panel.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return activity;
    }

    /**
     * Runs the click and drains the main looper so posted work runs too. It then takes the next
     * started intent off Robolectric's queue, or null if none was started, so each call must
     * follow exactly one click that opens a screen.
     */
    private static Intent next(MonitorActivity activity, Runnable click) {
        click.run();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void panelOpensTheDevicesOtherScreens() {
        MonitorActivity activity = start();
        MonitorBottomFragment panel = activity.bottomFragment;
        String sn = SimulatedDevices.FRONT_DOOR;

        // The record item is clicked right after viewButton in the same step, so the intent read
        // back is the one the record item started.
        Intent record = next(activity, () -> {
            panel.viewButton.performClick();
            panel.cloudPopupMenu.record.performClick();
        });
        assertEquals(PlayBackActivity.class.getName(), record.getComponent().getClassName());
        assertEquals(sn, record.getStringExtra("devId"));
        // getBooleanExtra defaults to true here, so this passes only if the extra was put and set
        // to false.
        assertFalse(record.getBooleanExtra("is_activity_destroy_sleep_dev", true));
        // The album item is clicked on the same cloud popup menu without pressing viewButton
        // again.
        assertEquals(CoinMediaActivity.class.getName(), next(activity, () -> panel.cloudPopupMenu.album.performClick()).getComponent().getClassName());
        Intent multi = next(activity, () -> panel.localPlaybackItem.performClick());
        assertEquals(PlayBackNewActivity.class.getName(), multi.getComponent().getClassName());
        assertEquals(sn, multi.getStringExtra("devId"));
        Intent alarms = next(activity, () -> panel.cloudPlaybackItem.performClick());
        assertEquals(AlarmPicVideoShowActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals(sn, alarms.getStringExtra("devId"));
        Intent call = next(activity, () -> panel.videoCallItem.performClick());
        assertEquals(VideoCallActivity.class.getName(), call.getComponent().getClassName());
        // As above, the default of true means the listener flag must be present and false.
        assertFalse(call.getBooleanExtra("INTENT_IS_LISTENER", true));
        assertEquals(sn, call.getStringExtra("devId"));
        // Cloud video: a camera without cloud storage gets the cloud service page.
        assertTrue(next(activity, () -> panel.cloudPopupMenu.cloud.performClick()).getComponent().getClassName().endsWith("CloudWebActivity"));

    }

    /** Presets from the live view: the panel's keypad adds one on the camera, the preset panel lists it and goes to it. */
    @Test
    public void presetPanelOpensOverTheLiveView() {
        MonitorActivity activity = start();
        MonitorBottomFragment panel = activity.bottomFragment;
        // Keypad button 7 then the add button creates a preset on the camera, which the preset
        // list later reports with id 7.
        panel.presetKeypad.keypadButtons[7].performClick();
        panel.presetKeypad.addPresetButton.performClick();
        panel.presetButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PresetFragment presets = panel.presetFragment;
        assertTrue(presets.isResumed());
        assertEquals(1, presets.presets.size());
        assertEquals(7, presets.presets.get(0).presetId);
        // The grid has no size until measured and laid out by hand, and until then it has no view
        // holder for position 0 to click.
        RecyclerView grid = presets.pageViews.get(0).findViewById(R.id.recycler_view);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going to the listed preset shows no toast.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Builds a service card from JSON with serviceType 2 and the key as its title. Its abilities
     * map holds "<key>.enable" and "<key>.expirationtime", the entries the panel reads to decide
     * the card's state.
     */
    private static MonitorBannerItemBean card(String key, boolean enabled, long expiry) {
        MonitorBannerItemBean card = new Gson().fromJson("{'serviceType':2,'key':'" + key + "','title':'" + key + "'}", MonitorBannerItemBean.class);
        Map<String, Object> abilities = new HashMap<>();
        abilities.put(key + ".enable", enabled);
        abilities.put(key + ".expirationtime", expiry);
        card.setIsSupport(abilities);
        return card;
    }

    /** Service cards show their state from the expiry time and open the service's own page or its introduction. */
    @Test
    public void serviceCardsOpenTheirPageByExpiry() {
        MonitorActivity activity = start();
        MonitorBottomFragment panel = activity.bottomFragment;
        // Expiry times are in seconds, so the current time is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // As after the advert request failed (no server): the local cards are shown.
        panel.bannerItems = new ArrayList<>(Arrays.asList(card("xmc.ais.parking", true, now + 10 * 86400 + 3600),
                card("xmc.ais.smoking", true, now - 86400), card("xmc.ais.birds", false, now + 86400)));
        // Each card tests one state. Parking expires in ten days and an hour, smoking expired a
        // day ago, and birds is switched off.
        panel.refreshBanner();
        RecyclerView cards = panel.centerRvView;
        cards.measure(0, 0);
        // The strip is laid out 3000 pixels wide so that all three cards get view holders.
        cards.layout(0, 0, 3000, 400);
        String[] routes = new String[3];
        for (int i = 0; i < 3; i++) {
            View card = cards.findViewHolderForAdapterPosition(i).itemView;
            TextView state = card.findViewById(R.id.tvState);
            // A card shows either a state text or an expiry-time text; whichever is visible is
            // recorded.
            routes[i] = state.getVisibility() == View.VISIBLE ? state.getText().toString() : ((TextView) card.findViewById(R.id.tvStateTime)).getText().toString();
            // The page a card opens carries the card's key as goodsType and a routing value, which
            // is appended to the recorded text.
            Intent page = next(activity, () -> card.findViewById(R.id.itemRoot).performClick());
            assertEquals(panel.bannerItems.get(i).getKey(), page.getStringExtra("goodsType"));
            routes[i] += " " + page.getStringExtra("routing");
            // Lets the opened page's follow-up work settle before the next card is clicked.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        // Ten days and an hour left gives the ten-day expiry tip and the device's own service
        // page. Example: now + 10 * 86400 + 3600 is shown as 10 days.
        assertEquals(String.format(FunSDK.TS("TR_Cloud_Day_Exprie_Tips"), 10) + " deviceService", routes[0]);
        // An expired card and a disabled card both lead to the introduction page, each with its
        // own state text.
        assertEquals("out_of_date introduce", routes[1]);
        assertEquals("not_opened introduce", routes[2]);
    }

    /** The AI item opens the AI panel of a device with an AI service; tapped again, the panel stays open. */
    @Test
    public void aiItemTappedAgainKeepsThePanel() {
        MonitorActivity activity = start();
        MonitorBottomFragment panel = activity.bottomFragment;
        // One algorithm entry whose classifyId matches the support key set below. Together they
        // give the device an AI service.
        panel.marketList = new ArrayList<>(Arrays.asList(new Gson().fromJson("{'classifyId':'xmc.ais.parking'}", BossPreviewAlgorithmSupermarketBean.class)));
        AbilityManager.getInstance().getAbilityInfo(activity, SimulatedDevices.FRONT_DOOR).getConfigSupports().put("xmc.ais.parking.support", true);
        panel.aiItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.aiLayout.getVisibility());
        // The second tap must not toggle the panel shut.
        panel.aiItem.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, panel.aiLayout.getVisibility());
    }

    /** Once the live view is closed the SDK no longer holds its PTZ presenter: asked for the presenter's handle again, it gives a new one. */
    @Test
    public void closedLiveViewLeavesNoSdkHandle() {
        // Builds the activity directly, without start(), so the controller is kept and the
        // activity can be destroyed.
        SimulatedDevices.logIn();
        DataCenter.getInstance().getDeviceByMac(SimulatedDevices.FRONT_DOOR).isOnline = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonitorActivity.class)
                .putExtra("devIds", new String[]{SimulatedDevices.FRONT_DOOR})
                .putExtra("devTypes", new int[1]);
        org.robolectric.android.controller.ActivityController<MonitorActivity> screen = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        app.preview2.PreviewPtzPresenter presenter = screen.get().bottomFragment.devicePresenter;
        // While the live view is open, asking the SDK for the presenter's handle returns the same
        // handle it already holds.
        assertEquals(presenter.sdkHandle, FunSDK.GetId(presenter.sdkHandle, presenter));

        screen.pause().stop().destroy();
        // After destroy the SDK hands out a different handle, showing the old registration is
        // gone.
        assertNotEquals(presenter.sdkHandle, FunSDK.GetId(presenter.sdkHandle, presenter));
    }
}
