/*
 * Stand-in for the vendor doorbell library's IDRStateResult (com.xm.device.idr.entity): the event
 * that a doorbell changed its sleep state (the state itself is not kept). Receivers ask for the device's state again after
 * getDelayUpdateDevStateTimes, the time a doorbell takes to go to sleep.
 */
package com.xm.device.idr.entity;

public class IDRStateResult {

    private static final long SLEEP_SETTLE_MS = 3000;

    private final String sn;

    public IDRStateResult(String sn, int state) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }

    public long getDelayUpdateDevStateTimes() {
        return SLEEP_SETTLE_MS;
    }
}
