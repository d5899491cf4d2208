/*
 * Event object carrying one public boolean, set at construction.
 */
package com.sydevia.data.eventbusbean;

public class EventBackgroundMsg {

    public boolean isBackground;

    public EventBackgroundMsg(boolean isBackground) {
        this.isBackground = isBackground;
    }
}
