/*
 * Mutable public-field holder pairing a start-time string with a clicked flag.
 */
package com.sydevia.data;

public class SDRecordClickStatusBean {
    public String startTime;
    public boolean isClicked;
}
