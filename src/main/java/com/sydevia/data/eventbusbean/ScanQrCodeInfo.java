/*
 * An EventBus event with the text of a scanned code, for the screen that asked for it.
 */
package com.sydevia.data.eventbusbean;

public class ScanQrCodeInfo {
    public final String result;

    public ScanQrCodeInfo(String result) {
        this.result = result;
    }
}
