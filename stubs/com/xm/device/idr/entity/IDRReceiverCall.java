/*
 * Stand-in for the vendor doorbell library's IDRReceiverCall (com.xm.device.idr.entity): the
 * event that a doorbell with this serial number is calling.
 */
package com.xm.device.idr.entity;

public class IDRReceiverCall {

    private final String sn;

    public IDRReceiverCall(String sn) {
        this.sn = sn;
    }

    public String getSN() {
        return sn;
    }
}
