// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class DoorLockAuthManageBean implements java.io.Serializable {
    private java.util.List<com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean> allUserInfo;
    public java.util.List<com.lib.sdk.bean.doorlock.DoorLockAuthManageBean.UserListBean.UserBean> getAllUserInfo() { return allUserInfo; }
    public static class UserListBean implements java.io.Serializable {
        public static class UserBean implements java.io.Serializable {
            private Object openDoorType;
            private boolean doorTpyeShow;
            public Object NickName;
            public boolean isDoorTpyeShow() { return doorTpyeShow; }
            public Object getOpenDoorType() { return openDoorType; }
        }
    }
}
