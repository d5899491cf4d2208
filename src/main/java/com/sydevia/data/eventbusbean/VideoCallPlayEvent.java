/*
 * Event posted by the video call screen: true while an incoming call rings, false once it is
 * answered or torn down.
 */
package com.sydevia.data.eventbusbean;

public class VideoCallPlayEvent {

    public boolean isPlaying;

    public VideoCallPlayEvent(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
