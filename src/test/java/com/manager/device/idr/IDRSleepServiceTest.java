/*
 * Drives IDRSleepService directly through onStartCommand, using intents that carry a serial and an
 * operation code. It then reads that serial's state back from AovTask's static helpers. Idling the
 * Robolectric main looper runs the service's posted work. So an assertion made before idling sees
 * the state a command sets at once, and one made after sees the finished step. The last test goes
 * the other way: it starts from AovTask.stop and checks the service intent that call hands off.
 * Every intent uses the one serial, so AovTask's per-serial state is what ties the commands
 * together.
 */
package com.manager.device.idr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import aov.AovTask;

@RunWith(RobolectricTestRunner.class)
public class IDRSleepServiceTest {
    /**
     * One serial for every intent, so the wake, sleep and frame commands in a test all act on the
     * same AovTask entry.
     */
    private static final String SN = "8d3f2a91c4e7b650";

    /**
     * Builds the start intent the service reads: "sn" names the device and "operation" holds the
     * code, which is 500, 501 or 502 in these tests.
     */
    private static Intent op(int operation) {
        return new Intent().putExtra("sn", SN).putExtra("operation", operation);
    }

    /** 501 wakes the device, 500 puts it back to sleep; the emptied queue stops the service 30 s later. */
    @Test
    public void wakeThenSleepThenStop() {
        IDRSleepService service = Robolectric.buildService(IDRSleepService.class).create().get();
        // Start ids rise per command (1, 2, 3). The waking state is checked before idling because
        // the wake-up only completes once the main looper runs.
        service.onStartCommand(op(501), 0, 1);
        assertEquals(AovTask.STATE_WAKING, AovTask.getState(SN));
        ShadowLooper.idleMainLooper();
        assertTrue(AovTask.isAwake(SN));
        service.onStartCommand(op(500), 0, 2);
        assertEquals(AovTask.STATE_SLEEP_WAKEABLE, AovTask.getState(SN));
        // 29 s of looper time leaves the stop pending. The further 2 s brings the total to 31 s,
        // past the 30 s mark, so the self-stop shows only after the second idle.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(shadowOf(service).isStoppedBySelf());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** 502 (a frame from the device) drops the sleep queued behind a running wake-up. */
    @Test
    public void frameDropsQueuedSleep() {
        IDRSleepService service = Robolectric.buildService(IDRSleepService.class).create().get();
        service.onStartCommand(op(501), 0, 1);
        service.onStartCommand(op(500), 0, 2);
        // All three commands arrive before the looper runs, so the sleep is still queued when the
        // frame arrives. After idling, the device must be awake.
        service.onStartCommand(op(502), 0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(AovTask.isAwake(SN));
    }

    /** A screen that lets the device go (AovTask.stop) hands it to this service to sleep (500). */
    @Test
    public void screenStopStartsSleep() {
        Application app = RuntimeEnvironment.getApplication();
        // Called on the application context with no service built, so only the intent AovTask
        // starts is checked.
        AovTask.stop(app, SN);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(IDRSleepService.class.getName(), started.getComponent().getClassName());
        assertEquals(SN, started.getStringExtra("sn"));
        assertEquals(500, started.getIntExtra("operation", 0));
    }
}
