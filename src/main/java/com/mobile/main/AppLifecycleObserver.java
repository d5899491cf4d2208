/*
 * Tracks whether the observed lifecycle is started and announces each change through EventBus.getDefault().post.
 * ON_START sets isForeground and posts an EventPush followed by EventBackgroundMsg(true). ON_STOP
 * clears the flag and posts EventBackgroundMsg(false).
 */
package com.mobile.main;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.sydevia.data.eventbusbean.EventBackgroundMsg;
import com.sydevia.data.eventbusbean.EventPush;

import app.common.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class AppLifecycleObserver implements LifecycleObserver {
    /**
     * Static, so it reflects the last event seen by any instance. It is always updated before the
     * posts.
     */
    public static boolean isForeground;

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        isForeground = false;
        LogUtils.printError("tag1", "onAppBackground");
        EventBus.getDefault().post(new EventBackgroundMsg(false));

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        isForeground = true;
        LogUtils.printError("tag1", "onAppForeground");
        EventBus.getDefault().post(new EventPush());
        EventBus.getDefault().post(new EventBackgroundMsg(true));
    }
}
