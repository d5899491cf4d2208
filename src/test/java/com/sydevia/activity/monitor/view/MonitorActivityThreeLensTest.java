package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.fxw.R;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.sydevia.MainActivity;
import com.sydevia.fragment.device.DeviceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.DeviceTypeUtils;

/** Live view of the three-lens camera, opened from its row in the device list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone-sized screen: 720x1280 px
public class MonitorActivityThreeLensTest {
    private static final String THREE_LENS = "b5e7092c4a6d1f83";

    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The three-lens camera's row opens live view; its split windows play the second and third lenses beside the first,
     *  at the sizes the split layout computes, with the tool bar and the bottom panel beneath them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void threeLensRowOpensSplitWindowsThatPlay() throws Exception {
        signIn();
        MonitorActivity live = openFromList().get();
        assertTrue(live.dualMode);
        assertEquals(1, live.leftPlayer.getChannelState());
        assertEquals(2, live.rightPlayer.getChannelState());
        assertTrue(live.leftPlayer.isPlaying());
        assertTrue(live.rightPlayer.isPlaying());
        assertTrue(live.channelViews[0].isPlaying());

        // Split mode 21: the second lens fills a 16:9 window, the first sits small in its corner,
        // the third (rl_monitor_view) fills the rest of the windows' frame, two 16:9 heights.
        int windowHeight = (int) (live.screenWidth / (16.0f / 9f));
        View frame = live.findViewById(R.id.layout_wnd);
        View big = live.secondWinLayout;
        View small = live.bulletWinOne;
        View third = live.findViewById(R.id.rl_monitor_view);
        assertEquals(2 * windowHeight, frame.getHeight());
        assertEquals(live.screenWidth, big.getWidth());
        assertEquals(windowHeight, big.getHeight());
        assertEquals(small.getLayoutParams().width, small.getWidth());
        assertEquals(small.getLayoutParams().height, small.getHeight());
        assertTrue(small.getWidth() < big.getWidth() / 2);
        assertEquals(windowHeight, third.getHeight());
        assertEquals(top(big) + windowHeight, top(third));
        assertTrue(top(small) > top(big) && top(small) + small.getHeight() < top(third));
        // The tool bar and the panel show beneath the windows, on screen.
        View tools = live.findViewById(R.id.ll_function_parent);
        View panel = live.findViewById(R.id.monitor_controls_layout);
        int screen = live.getWindow().getDecorView().getHeight();
        assertTrue(tools.getHeight() > 0 && top(tools) >= top(frame) + frame.getHeight());
        assertTrue(panel.getHeight() > 0 && top(panel) >= top(tools) + tools.getHeight() && top(panel) < screen);
        Screenshots.save(live.getWindow().getDecorView(), "monitor-three-lens.png");
    }

    /** A split layout picked with the split button is the one the live view shows when it is opened again. */
    @Test
    public void pickedSplitLayoutIsShownWhenOpenedAgain() {
        signIn();
        FunSDK.DevSetConfigByJson(FunSDK.RegUser((msg, ex) -> 0), THREE_LENS, "MultiChnSplitWindows", "{\"Name\":\"MultiChnSplitWindows\",\"MultiChnSplitWindows\":"
                + "{\"portrait\":[{\"splitIndex\":21,\"channelOrder\":[1,2,0]},{\"splitIndex\":20,\"channelOrder\":[2,1,0]}],\"full\":[{\"splitIndex\":31,\"channelOrder\":[1,2,0]}]}}", -1, 5000, 0);
        ActivityController<MonitorActivity> first = openFromList();
        assertEquals(21, first.get().splitMode);
        first.get().findViewById(R.id.monitor_three_split_wnd).performClick();
        idle();
        assertEquals(20, first.get().splitMode);
        first.pause().stop().destroy();
        idle();
        MonitorActivity again = openFromList().get();
        assertEquals(20, again.splitMode);
        assertEquals(2, again.leftPlayer.getChannelState());
        assertEquals(1, again.rightPlayer.getChannelState());
        assertTrue(again.leftPlayer.isPlaying());
        assertTrue(again.rightPlayer.isPlaying());
    }

    /** Signed in with the three-lens camera added. */
    static void signIn() {
        SignedIn.logIn("13900000401");
        BaseActivity.clearBaseStates();
        DeviceTypeUtils.context = RuntimeEnvironment.getApplication();
        SignedIn.addDevice(THREE_LENS, "");
    }

    /** The three-lens camera's row in the device list opens its live view. */
    static ActivityController<MonitorActivity> openFromList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        DeviceFragment devices = SignedIn.homeList(main);
        devices.onValuesChanged(1, 0, 0);
        idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName()); // its A9 board: not the base-station grid
        ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class, next).setup();
        for (int i = 0; i < 5; i++) {
            idle();
        }
        return controller;
    }

    static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }
}
