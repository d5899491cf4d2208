package com.sydevia.data;

import java.io.Serializable;

/** A firmware upgrade on offer: the device's current version and the new firmware's file name. */
public class UpgradeBean implements Serializable {
    private final String curVersion;
    private final String fileName;

    public UpgradeBean(String curVersion, String fileName) {
        this.curVersion = curVersion;
        this.fileName = fileName;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public String getFileName() {
        return fileName;
    }
}
