// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.share;

public class SearchUserInfoBean implements java.io.Serializable {
    public String id;

    public String getId() {
        return id;
    }
}
