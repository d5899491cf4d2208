/*
 * Stand-in for the vendor doorbell library's AlarmPushLinkInfo (com.xm.device.idr.entity): what
 * the app remembers about a device's alarm-push link (device, push token, push type, when, and
 * whether it is linked, deleted or failed to unlink). Stored as JSON, so it keeps a no-argument
 * constructor and public fields.
 */
package com.xm.device.idr.entity;

public class AlarmPushLinkInfo {

    public String devId;
    public String tokenId;
    public boolean isThirdPush;
    public int pushType;
    public long time;
    public boolean isLink;
    public boolean isDelete;
    public boolean isUnLinkFailed;

    public AlarmPushLinkInfo() {
    }

    public AlarmPushLinkInfo(String devId, String tokenId, boolean isThirdPush, int pushType, long time, boolean isLink) {
        this.devId = devId;
        this.tokenId = tokenId;
        this.isThirdPush = isThirdPush;
        this.pushType = pushType;
        this.time = time;
        this.isLink = isLink;
    }

    public String getDevId() {
        return devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public boolean getIsUnLinkFailed() {
        return isUnLinkFailed;
    }

    public void setIsUnLinkFailed(boolean isUnLinkFailed) {
        this.isUnLinkFailed = isUnLinkFailed;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }
}
