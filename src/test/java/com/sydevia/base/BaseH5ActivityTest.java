/*
 * Drives the web-page activity and its JavaScript bridge fragment. It checks the uid reported when
 * nobody is signed in, the expired-token prompt and the event it posts, closing the window, and
 * that recreation keeps a single page fragment. The test instance registers itself on the default
 * EventBus only around the token step, collecting message ids in `events`.
 */
package com.sydevia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import com.mobile.base.BaseJsFragment;
import com.sydevia.data.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.mobile.main.DataCenter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseH5ActivityTest {
    /**
     * Filled by `onEvent` only while this instance is registered on the bus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Only the message id is kept, so assertions compare plain integers.
        events.add(event.getMessageId());
    }

    @Test
    public void thePageBridgeReportsAnExpiredLoginAndClosesTheWindow() {
        DataCenter.getInstance().setXMUserInfo(null); // no account info, whatever an earlier test left
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseH5Activity.class)
                .putExtra("INTENT_PARAMS_URL", "https://cloud.example/")
                .putExtra("INTENT_PARAMS_TITLE", "Cloud")
                .putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", BaseH5Fragment.class.getName());
        BaseH5Activity page = Robolectric.buildActivity(BaseH5Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseJsFragment bridge = (BaseJsFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        // With no account info, the bridge still returns JSON whose uid is an empty string rather
        // than null.
        assertEquals("{\"uid\":\"\"}", bridge.getLoginUid());

        // Registration happens just before the token error, and unregistration happens in
        // `finally`, so the bus does not keep this instance if an assertion fails.
        EventBus.getDefault().register(this);
        try {
            // The bridge receives error code -1. The idle then shows the dialog it posts.
            bridge.accessTokenError(-1);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Confirming the dialog posts exactly one event, with id 3.
            assertEquals(List.of(3), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Closing goes through the looper, so the idle is needed before `isFinishing` turns true.
        bridge.closeWindow();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** Turned (recreated), the window keeps one web page, the one that gets the back presses. */
    @Test
    public void aRecreatedWindowKeepsOnePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseH5Activity.class)
                .putExtra("INTENT_PARAMS_URL", "https://cloud.example/")
                .putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", BaseH5Fragment.class.getName());
        ActivityController<BaseH5Activity> controller = Robolectric.buildActivity(BaseH5Activity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation stands in for a configuration change. The restored fragment manager could
        // hold a second page fragment if the activity added one regardless.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        BaseH5Activity page = controller.get();
        // Counts only `BaseH5Fragment` instances, because other fragments may sit in the manager.
        long pages = page.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof BaseH5Fragment).count();
        assertEquals(1, pages);
        // The activity's `fragment` field must be the very instance attached at the content
        // container after recreation.
        assertSame(page.getSupportFragmentManager().findFragmentById(R.id.content), page.fragment);
    }
}
