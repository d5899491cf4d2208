package com.sydevia.activity.wbs.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.app.fxw.R;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import app.devicelist2.ChannelStateProvider;
import app.preview.RealPlayPresenter;
import com.app.fxw.SignedIn;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;
import com.sydevia.fragment.device.SignalInfoManager;
import com.sydevia.fragment.device.SystemFunctionManager;
import com.ui.controls.ButtonCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WbsMonitorActivityTest {
    static final String SHOP_NVR = "2b9f64e1d07ac385";

    static WbsMonitorActivity start() {
        return start(ChannelStateProvider.STATE_ONLINE, false);
    }

    /**
     * Starts the monitor on the NVR's four channels (all in state) as the alarm page's turnToMonitor
     * does; a 4G recorder sets its channels up once a window plays and its 4G signal is read.
     */
    static WbsMonitorActivity start(int state, boolean fourG) {
        SimulatedDevices.logIn();
        SignalInfoManager.getInstance().release();
        SystemFunctionManager.getInstance().release();
        ChannelStateProvider.getInstance().release();
        SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
        names.nChnCount = 4;
        SignedIn.addDevice(SHOP_NVR, "").setChannel(names);
        DataCenter.getInstance().getDeviceByMac(SHOP_NVR).isOnline = true;
        DataCenter.getInstance().setDeviceId(SHOP_NVR);
        JSONObject net = new JSONObject();
        net.put("Net4GSignalLevel", fourG);
        JSONObject function = new JSONObject();
        function.put("NetServerFunction", net);
        FunSDK.DevSetConfigByJson(0, SHOP_NVR, "SystemFunction", HandleConfigData.getSendData("SystemFunction", function), -1, 8000, 0);
        JSONObject signal = new JSONObject();
        signal.put("signalLevel", 3);
        FunSDK.DevCmdGeneral(0, SHOP_NVR, 1020, "4GInfo", 0, 8000, HandleConfigData.getSendData("4GInfo", signal).getBytes(), 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WbsMonitorActivity.class)
                .putExtra("devIds", new String[]{SHOP_NVR, SHOP_NVR, SHOP_NVR, SHOP_NVR})
                .putExtra("devTypes", new int[4])
                .putExtra("devChnIds", new int[]{0, 1, 2, 3})
                .putExtra("devChnStates", new int[]{state, state, state, state})
                .putExtra("chnId", 0);
        WbsMonitorActivity activity = Robolectric.buildActivity(WbsMonitorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Job: the NVR's four channels open in a four-window grid. */
    @Test
    public void nvrChannelsOpenInAFourWindowGrid() {
        WbsMonitorActivity activity = start();
        assertEquals(4, activity.splitCount);
        assertEquals(4, activity.windows.length);
        TextView badge = (TextView) activity.windows[3].getCheckButton().getChildAt(1);
        assertEquals(FunSDK.TS("TR_Online"), badge.getText().toString());
    }

    /** Job: once a window plays and the 4G recorder is ready, the state of every channel is kept. */
    @Test
    public void everyChannelsStateIsKeptOnceReady() {
        WbsMonitorActivity activity = start(ChannelStateProvider.STATE_UNKNOWN, true);
        activity.windows[0].getCheckButton().performClick();
        int[] online = {4, 4, 4, 4};
        SignedIn.await(() -> Arrays.equals(online, activity.channelStatus));
        assertArrayEquals(online, activity.channelStatus);
    }

    /**
     * Job: the selected window's controls. Sound needs a playing window; a tap plays the channel,
     * then sound, snapshot, recording and press-to-talk work on it.
     */
    @Test
    public void playingWindowControls() {
        WbsMonitorActivity activity = start();
        activity.findViewById(R.id.monitor_voice).performClick();
        assertEquals(FunSDK.TS("TR_Need_Video_Play_Can_Operation"), ShadowToast.getTextOfLatestToast());
        RealPlayPresenter window = activity.windows[0];
        window.getCheckButton().performClick();
        SignedIn.await(() -> window.getPlayHandleStatus() == 0);
        activity.findViewById(R.id.monitor_voice).performClick();
        assertTrue(window.isSoundOn());
        activity.findViewById(R.id.monitor_capture).performClick();
        SignedIn.await(() -> activity.lastSnapshotName != null);
        assertTrue(new File(activity.lastSnapshotName).isFile());
        activity.findViewById(R.id.monitor_montage).performClick();
        assertTrue(window.isRecording());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View talk = ((ButtonCheck) activity.findViewById(R.id.monitor_talk_scr)).getLayout();
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast().equals(FunSDK.TS("Open_Talk_Success")));
        assertTrue(window.isTalking());
    }

    /** Job: the split popup's one-window button shows the selected channel alone. */
    @Test
    public void oneWindowButtonShowsOneChannel() {
        WbsMonitorActivity activity = start();
        activity.findViewById(R.id.bc_monitor_split).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.oneWndView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.splitCount);
    }
}
