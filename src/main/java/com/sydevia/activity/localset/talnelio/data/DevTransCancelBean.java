/*
 * Public-field data holder for a device uuid and a cancel flag.
 */
package com.sydevia.activity.localset.talnelio.data;

public class DevTransCancelBean {
    public boolean cancel;
    public String uuid;
}
