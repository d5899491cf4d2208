/* Posted on EventBus when a camera's door lock is added or removed; the settings hub shows or hides its door-lock items. */
package com.sydevia.data.eventbusbean;

public class DoorlockUpdate {

    public final String devId;
    /** True when the device has no door lock any more. */
    public final boolean noDoorlock;

    public DoorlockUpdate(String devId, boolean noDoorlock) {
        this.devId = devId;
        this.noDoorlock = noDoorlock;
    }
}
