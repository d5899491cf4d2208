/*
 * Posted on EventBus when a video call ends (on HarmonyOS): stop tells the live view to stop,
 * else it plays its windows again. The first commit lacks this event.
 */
package com.sydevia.data.eventbusbean;

public class VideoCallFinishEvent {
    public final boolean stop;

    public VideoCallFinishEvent() {
        this(false);
    }

    public VideoCallFinishEvent(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
