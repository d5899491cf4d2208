// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class XMUserInfoBean implements java.io.Serializable {
    public Authorizes authorizes = new Authorizes();
    public String mail;
    public boolean needBindEmail;
    public boolean needBindPhone;
    public String userId;
    public String phone;
    public String username;

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public boolean isNeedBindEmail() {
        return needBindEmail;
    }

    public String getMail() {
        return mail;
    }

    public Authorizes getAuthorizes() {
        return authorizes;
    }

    public static class Authorizes implements java.io.Serializable {
        public boolean wxbind;

        public boolean isWxbind() {
            return wxbind;
        }
    }
}
