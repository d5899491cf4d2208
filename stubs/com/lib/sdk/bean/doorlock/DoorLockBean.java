// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class DoorLockBean implements java.io.Serializable {
    public MessageStatistics MessageStatistics = new MessageStatistics();
    public int DevType;
    public int LockStatus;
    public String DoorLockName;
    public boolean Enable;
    public java.util.List<com.lib.sdk.bean.doorlock.DoorLockBean.TempPasswdBean> TempPasswd;
    public String DoorLockID;

    public static class TempPasswdBean implements java.io.Serializable {
        public String Passwd;
        public String StartTime;
        public String EndTime;
    }

    public static class MessageStatistics implements java.io.Serializable {
        public boolean enable;

        public boolean isEnable() {
            return enable;
        }
    }
}
