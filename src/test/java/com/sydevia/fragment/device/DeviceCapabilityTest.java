/*
 * Checks two singletons against simulated devices: the SystemFunction cache and the IoT arm-mode
 * helper. Device answers arrive on the main looper, so each request is followed by idleMainLooper
 * before its result is read. Both singletons keep state across calls, so release after every test
 * stops a cache or a listener from leaking into the next one.
 */
package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lib.sdk.bean.SystemFunctionBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilityTest {
    private static final String FRONT_DOOR = "8d3f2a91c4e7b650";
    private static final String GARAGE_OFFLINE = "e47a0c6d93b1528f";

    /**
     * Without this, the cached SystemFunction from one test would answer the next test's first
     * request.
     */
    @After
    public void release() {
        SystemFunctionManager.getInstance().release();
        ChannelHelper.getInstance().release();
    }

    /** Capability cache: a device's SystemFunction is fetched once, then answered from the cache. */
    @Test
    public void systemFunctionIsFetchedOnceAndCached() {
        List<SystemFunctionBean> answers = new ArrayList<>();
        SystemFunctionManager.getInstance().getSystemFunction(FRONT_DOOR, (sn, bean) -> answers.add(bean));
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).OtherFunction.SupportSetVolume);

        // No idle here: the cached answer is given at once, and it is the very same object as
        // before.
        SystemFunctionManager.getInstance().getSystemFunction(FRONT_DOOR, (sn, bean) -> answers.add(bean));
        assertEquals(2, answers.size());
        assertTrue(answers.get(1) == answers.get(0));
    }

    /** An offline device answers with an error: the caller hears null and nothing is cached. */
    @Test
    public void offlineDeviceGivesNoSystemFunction() {
        List<SystemFunctionBean> answers = new ArrayList<>();
        SystemFunctionManager.getInstance().getSystemFunction(GARAGE_OFFLINE, (sn, bean) -> answers.add(bean));
        ShadowLooper.idleMainLooper();
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // A failed fetch leaves the cache map empty, so a later request asks the device again.
        assertTrue(SystemFunctionManager.getInstance().systemFunctions.isEmpty());
    }

    /** IoT row actions: the hub takes the new arm mode and the list hears it; an offline hub keeps its mode. */
    @Test
    public void iotModeIsSetOnTheDeviceAndReportedBack() {
        List<String> reports = new ArrayList<>();
        ChannelHelper helper = ChannelHelper.getInstance();
        // Each report is recorded as "serial=mode", so the order of reports can be compared as
        // strings.
        helper.addListener((sn, state) -> reports.add(sn + "=" + state));

        helper.switchChannel(FRONT_DOOR, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, helper.getIotMode(FRONT_DOOR));

        // Releasing drops the helper's state, so the mode read next must come from the device
        // itself.
        helper.release();
        ChannelHelper fresh = ChannelHelper.getInstance();
        fresh.addListener((sn, state) -> reports.add(sn + "=" + state));
        // Marking the row as shown makes the helper query the device, which still holds mode 2.
        fresh.markIotShown(FRONT_DOOR);
        ShadowLooper.idleMainLooper();
        assertEquals(2, fresh.getIotMode(FRONT_DOOR));

        fresh.switchChannel(GARAGE_OFFLINE, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, fresh.getIotMode(GARAGE_OFFLINE));
        // Three reports in order: the switch, the re-read after release, and the offline hub
        // answering with 0, its unchanged mode.
        assertEquals(List.of(FRONT_DOOR + "=2", FRONT_DOOR + "=2", GARAGE_OFFLINE + "=0"), reports);
    }
}
