package com.sydevia.activity.video_call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lib.FunSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.view.binding.ActivityVideoCallBinding;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/** The two-way video call with a doorbell (MonitorBottomFragment's intercom button calls out). */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {
    private static final String SN = "8d3f2a91c4e7b650";
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private VideoCallActivity start(boolean listener) {
        Application app = RuntimeEnvironment.getApplication();
        FunSDK.SetApplication(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent(app, VideoCallActivity.class).putExtra("devId", SN).putExtra("INTENT_IS_LISTENER", listener);
        VideoCallActivity activity = Robolectric.buildActivity(VideoCallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Calling out: with the permissions held the talk channel opens, the mic is on and the call time runs. */
    @Test
    public void callingOpensTheTalk() {
        ActivityVideoCallBinding binding = start(false).getBinding();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);

        assertEquals(View.GONE, binding.icCallUp.getVisibility());
        assertTrue(binding.tvMicrophone.isSelected());
        assertEquals(View.VISIBLE, binding.tvCallingTime.getVisibility());
    }

    /** An unanswered call rings out: past the 30 s timeout the screen closes. */
    @Test
    public void unansweredCallClosesAfterTheTimeout() {
        VideoCallActivity activity = start(true);
        assertEquals(View.VISIBLE, activity.getBinding().icCallUp.getVisibility());
        clock.advanceTimeBy(32, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }
}
