/*
 * Drives the list's pull-to-refresh with synthetic touch gestures on a list built in code, and
 * counts onRefresh calls through its listener. A long pull should refresh once, and a second long
 * pull while refreshing should not refresh again. After stopRefresh, a short pull should not
 * refresh, but the next long pull should.
 */
package com.sydevia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyListViewTest {

    /** Pull to refresh on the device list: one refresh per pull until the list says it is done. */
    @Test
    public void pullDownRefreshesOnceUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyListView list = new MyListView(activity);
        // This is an array so the anonymous listener can change the count.
        int[] refreshes = {0};
        list.setXListViewListener(new MyListView.ListLoadListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });

        pull(list, 10, 400);
        // This pull comes while the first refresh is still running, so it must not call onRefresh.
        pull(list, 10, 400);
        assertEquals(1, refreshes[0]);
        assertTrue(list.isRefreshing());

        list.stopRefresh();
        // A 20-pixel pull, from 10 to 30, is expected not to start a refresh.
        pull(list, 10, 30);
        assertEquals(1, refreshes[0]);
        pull(list, 10, 400);
        assertEquals(2, refreshes[0]);
    }

    /**
     * One gesture at x 50, with events 10 ms apart: down at fromY, a single move to toY, then up
     * at toY.
     */
    private static void pull(MyListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }
}
