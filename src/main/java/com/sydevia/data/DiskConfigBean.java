/*
 * App capabilities from the caps service: whether the cloud disk is on (disk), the devices' voice
 * speaker and AI service capabilities (spk, ais) and whether the app keeps running in the
 * background (bglive).
 */
package com.sydevia.data;

public class DiskConfigBean {
    private boolean disk;
    private String[] spk;
    private String[] ais;
    private Boolean bglive;

    public boolean isDisk() {
        return disk;
    }

    public String[] getSpk() {
        return spk;
    }

    public String[] getAis() {
        return ais;
    }

    public Boolean getBglive() {
        return bglive;
    }
}
