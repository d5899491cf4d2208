// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean;

public class NoDisturbingInfoBean implements java.io.Serializable {
    private String endTime;
    private String startTime;
    private boolean deepSleepDnd;
    private boolean notifyLightDnd;
    private boolean ringDownDnd;
    private boolean messageDnd;
    private boolean enableDnd;
    public boolean isNotifyLightDnd() { return notifyLightDnd; }
    public boolean isRingDownDnd() { return ringDownDnd; }
    public boolean isEnableDnd() { return enableDnd; }
    public boolean isMessageDnd() { return messageDnd; }
    public boolean isDeepSleepDnd() { return deepSleepDnd; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
    public void setEnableDnd(boolean a0) { this.enableDnd = a0; }
    public void setMessageDnd(boolean a0) { this.messageDnd = a0; }
    public void setRingDownDnd(boolean a0) { this.ringDownDnd = a0; }
    public void setNotifyLightDnd(boolean a0) { this.notifyLightDnd = a0; }
    public void setDeepSleepDnd(boolean a0) { this.deepSleepDnd = a0; }
    public void setStartTime(String a0) { this.startTime = a0; }
    public void setEndTime(String a0) { this.endTime = a0; }
}
