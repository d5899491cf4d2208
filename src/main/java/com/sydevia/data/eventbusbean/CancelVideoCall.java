/*
 * Event telling that the device with this serial cancelled its call; the video call screen of
 * that device then ends.
 */
package com.sydevia.data.eventbusbean;

public class CancelVideoCall {

    private final String devId;

    public CancelVideoCall(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
