/*
 * Sends synthetic horizontal flings to a split layout and records its listener callbacks as
 * strings. With no current channels set, a fling gives no call. After channels 5 and 6 are set, a
 * rightward fling reports direction 0 and a leftward one reports direction 1, both with channel 5,
 * the first entry of the array. Exit is never reported.
 */
package com.sydevia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplitRelativeLayoutTest {

    /** The split picture: a fling to the right asks for the previous channel, to the left for the next. */
    @Test
    public void flingSwitchesFromTheFirstShownChannel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplitRelativeLayout layout = new SplitRelativeLayout(activity);
        // Each callback is kept as direction:channel or exit, so order and values are compared in
        // one string.
        List<String> calls = new ArrayList<>();
        layout.setSimpleGestureLs(new SplitRelativeLayout.OnSimpleGestureListener() {
            @Override
            public void onChannelSwitched(int direction, int channelId) {
                calls.add(direction + ":" + channelId);
            }

            @Override
            public void onExitSplitMode() {
                calls.add("exit");
            }
        });

        // Before setCurrentChn is called there is no channel, and the fling must give no callback.
        fling(layout, 50, 400);
        assertEquals(0, calls.size());

        layout.setCurrentChn(new int[]{5, 6});
        fling(layout, 50, 400);
        fling(layout, 400, 50);
        // Both calls carry 5, the first entry of the array passed to setCurrentChn.
        assertEquals("[0:5, 1:5]", calls.toString());
    }

    /**
     * A 20 ms gesture made of down, one move at the midpoint and up, all at y 100, so the motion
     * is only horizontal.
     */
    private static void fling(SplitRelativeLayout layout, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        layout.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        layout.onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
