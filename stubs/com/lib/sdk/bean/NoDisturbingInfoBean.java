// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean;

public class NoDisturbingInfoBean implements java.io.Serializable {
    public String endTime;
    public String startTime;
    public boolean deepSleepDnd;
    public boolean notifyLightDnd;
    public boolean ringDownDnd;
    public boolean messageDnd;
    public boolean enableDnd;

    public boolean isNotifyLightDnd() {
        return notifyLightDnd;
    }

    public boolean isRingDownDnd() {
        return ringDownDnd;
    }

    public boolean isEnableDnd() {
        return enableDnd;
    }

    public boolean isMessageDnd() {
        return messageDnd;
    }

    public boolean isDeepSleepDnd() {
        return deepSleepDnd;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEnableDnd(boolean enableDnd) {
        this.enableDnd = enableDnd;
    }

    public void setMessageDnd(boolean messageDnd) {
        this.messageDnd = messageDnd;
    }

    public void setRingDownDnd(boolean ringDownDnd) {
        this.ringDownDnd = ringDownDnd;
    }

    public void setNotifyLightDnd(boolean notifyLightDnd) {
        this.notifyLightDnd = notifyLightDnd;
    }

    public void setDeepSleepDnd(boolean deepSleepDnd) {
        this.deepSleepDnd = deepSleepDnd;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
