// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class H5DevListBean implements java.io.Serializable {
    private java.util.ArrayList devList;
    private Object userId;
    public void setUserId(Object a0) { this.userId = a0; }
    public void setDevList(java.util.ArrayList a0) { this.devList = a0; }
    public static class DevBean implements java.io.Serializable {
        private Object devId;
        private java.util.ArrayList chnList;
        private int devState;
        private int devType;
        public void setDevType(int a0) { this.devType = a0; }
        public void setDevState(int a0) { this.devState = a0; }
        public void setChnList(java.util.ArrayList a0) { this.chnList = a0; }
        public Object getDevId() { return devId; }
    }
    public static class ChnBean implements java.io.Serializable {
    }
}
