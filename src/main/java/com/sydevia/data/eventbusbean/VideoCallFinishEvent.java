/*
 * Event posted (on HarmonyOS) when a video call screen sets up its player (stop true: the live
 * view stops its players) or closes (the live view plays again).
 */
package com.sydevia.data.eventbusbean;

public class VideoCallFinishEvent {

    private final boolean stop;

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
