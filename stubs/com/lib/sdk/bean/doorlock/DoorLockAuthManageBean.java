// Stand-in for the vendor's device SDK: a door lock's users, grouped by how they open the door,
// with the members the app uses.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorLockAuthManageBean implements Serializable {
    public String DoorLockID;
    public UserListBean UserList = new UserListBean();

    /**
     * All users in one list, card users first, then password and fingerprint users; each user
     * carries its group name, and the first of a group shows the group's header.
     */
    @JSONField(serialize = false)
    public List<UserListBean.UserBean> getAllUserInfo() {
        List<UserListBean.UserBean> all = new ArrayList<>();
        if (UserList != null) {
            add(all, UserList.CardManger, "CardManger");
            add(all, UserList.PassWdManger, "PassWdManger");
            add(all, UserList.FingerManger, "FingerManger");
        }
        return all;
    }

    private static void add(List<UserListBean.UserBean> all, List<UserListBean.UserBean> group, String type) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.size(); i++) {
            UserListBean.UserBean user = group.get(i);
            user.openDoorType = type;
            user.doorTpyeShow = i == 0;
            all.add(user);
        }
    }

    public static class UserListBean implements Serializable {
        public List<UserBean> CardManger;
        public List<UserBean> PassWdManger;
        public List<UserBean> FingerManger;

        public static class UserBean implements Serializable {
            public String NickName;
            private String openDoorType;
            private boolean doorTpyeShow;

            public String getOpenDoorType() {
                return openDoorType;
            }

            public boolean isDoorTpyeShow() {
                return doorTpyeShow;
            }
        }
    }
}
