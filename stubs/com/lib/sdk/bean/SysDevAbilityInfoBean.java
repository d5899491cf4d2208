// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class SysDevAbilityInfoBean implements java.io.Serializable {
    private String forceOemId;
    public java.util.Map<String, Object> configSupports;
    public String getSendJson(android.content.Context a0, String a1) { return null; }
    public boolean isConfigSupport(String a0, boolean a1) { return false; }
    public String getForceOemId() { return forceOemId; }
    public java.util.Map<String, Object> getConfigSupports() { return configSupports; }
    public Object getConfig(String a0) { return null; }
}
