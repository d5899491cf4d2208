package com.sydevia.activity.coin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.SignedIn;
import com.sydevia.base.BaseH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The coin page's web tasks, as the page asks for them through the JavaScript bridge. */
@RunWith(RobolectricTestRunner.class)
public class CoinWebFragmentTest {

    @Test
    public void dispatchesTheTasksThePageAsksFor() {
        SignedIn.logIn("13800000012");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        BaseH5Activity.launchH5WithRouting(home, "https://integral-mall.vendor.example/#/", "coins", "index", CoinWebFragment.class);
        BaseH5Activity<?> page = Robolectric.buildActivity(BaseH5Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        CoinWebFragment coins = (CoinWebFragment) page.fragment;

        coins.toDoCoinTask("{\"type\":2}"); // share a cloud video
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CoinMediaActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        coins.toDoCoinTask("{\"type\":3}"); // play back a cloud video, with no device
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TR_CLOUD_There_is_no_playback_device_avaliable", ShadowToast.getTextOfLatestToast());

        coins.toDoCoinTask("{\"type\":4}"); // buy the cloud service
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), store.getComponent().getClassName());
        assertEquals(BaseH5Activity.defaultApiUrl, store.getStringExtra("INTENT_PARAMS_URL"));
    }

    /** The share-cloud-video task's page, turned with the phone, still holds one media page. */
    @Test
    public void theMediaPageIsNotDoubledByATurn() {
        SignedIn.logIn("13800000012");
        ((com.mobile.main.MyApplication) org.robolectric.RuntimeEnvironment.getApplication()).initPaths(); // the album's folders, as the app's start makes them
        org.robolectric.android.controller.ActivityController<CoinMediaActivity> media = Robolectric.buildActivity(CoinMediaActivity.class).setup();
        media.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.sydevia.fragment.mediafragment.view.MediaFragment).count());
    }
}
