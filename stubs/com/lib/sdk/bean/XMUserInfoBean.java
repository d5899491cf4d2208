// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class XMUserInfoBean implements java.io.Serializable {
    private Authorizes authorizes;
    private String mail;
    private boolean needBindEmail;
    private boolean needBindPhone;
    private String userId;
    private String phone;
    private String username;
    public String getUsername() { return username; }
    public String getPhone() { return phone; }
    public String getUserId() { return userId; }
    public boolean isNeedBindPhone() { return needBindPhone; }
    public boolean isNeedBindEmail() { return needBindEmail; }
    public String getMail() { return mail; }
    public Authorizes getAuthorizes() { return authorizes; }
    public static class Authorizes implements java.io.Serializable {
        private boolean wxbind;
        public boolean isWxbind() { return wxbind; }
    }
}
