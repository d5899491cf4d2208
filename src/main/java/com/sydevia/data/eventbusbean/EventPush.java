/*
 * Posted on EventBus when the app comes back to the foreground.
 */
package com.sydevia.data.eventbusbean;

public class EventPush {
}
