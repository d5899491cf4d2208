// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class GetModeConfigBean implements java.io.Serializable {
    public String CurMode;
    public java.util.List<com.lib.sdk.bean.GetAllDevListBean> SensorDevCfgList;
    public String DefineName;
}
