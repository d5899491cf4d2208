/*
 * Posted on EventBus when the device list has loaded, so the list screens redraw their rows.
 */
package com.sydevia.data;

public class DevListLoadFinish {
}
