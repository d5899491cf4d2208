// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class BaseInfoBean {
    public com.lib.sdk.bean.EventHandler EventHandler;
    public boolean Enable;
    public int Sensitivity;
}
