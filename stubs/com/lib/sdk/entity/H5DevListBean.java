// Stand-in for the vendor's device SDK: the device list handed to the cloud web pages (as gson
// JSON), with the members the app uses.
package com.lib.sdk.entity;

import java.io.Serializable;
import java.util.List;

public class H5DevListBean implements Serializable {
    private String appName;
    private String appVersion;
    private String packageName;
    private String userId;
    private List devList;

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDevList(List devList) {
        this.devList = devList;
    }

    public static class DevBean implements Serializable {
        private String devId;
        private String devName;
        private int devType;
        private String oemId;
        private int devState;
        private List chnList;

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public void setDevName(String devName) {
            this.devName = devName;
        }

        public void setDevType(int devType) {
            this.devType = devType;
        }

        public void setOemId(String oemId) {
            this.oemId = oemId;
        }

        public void setDevState(int devState) {
            this.devState = devState;
        }

        public void setChnList(List chnList) {
            this.chnList = chnList;
        }
    }

    public static class ChnBean implements Serializable {
        private int chnId;
        private int chnState;

        public ChnBean(int chnId, int chnState) {
            this.chnId = chnId;
            this.chnState = chnState;
        }
    }
}
