// Stand-in for the vendor's device SDK: the device record struct (byte-array fields hold
// zero-terminated UTF-8 text), with the members the app uses.
package com.lib.sdk.struct;

import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

public class SDBDeviceInfo {
    public byte[] st_0_Devmac = new byte[64];
    public byte[] st_1_Devname = new byte[128];
    public byte[] st_2_Devip = new byte[64];
    public byte[] st_4_loginName = new byte[16];
    public byte[] st_5_loginPsw = new byte[80];
    public int st_6_nDMZTcpPort;
    public int st_7_nType;
    public boolean isOnline;

    private OtherShareDevUserBean otherShareDevUserBean;
    private SDK_ChannelNameConfigAll channel;
    private List<ChannelInfoBean> chnInfos;
    private int cloudState;
    private int aiServiceState;
    private String aiServiceTag;

    private static String text(byte[] b) {
        if (b == null) {
            return "";
        }
        int n = 0;
        while (n < b.length && b[n] != 0) {
            n++;
        }
        return new String(b, 0, n, StandardCharsets.UTF_8);
    }

    /** The serial number, kept in st_0_Devmac. */
    public String getSN() {
        return text(st_0_Devmac);
    }

    /** A shared device goes by its share record's nickname when it has one, else by its name bytes. */
    public String getDevName() {
        if (isSharedDev() && otherShareDevUserBean.getNickname() != null) {
            return otherShareDevUserBean.getNickname();
        }
        return text(st_1_Devname);
    }

    /** A device shared to this account by another one carries the share record. */
    public boolean isSharedDev() {
        return otherShareDevUserBean != null;
    }

    public OtherShareDevUserBean getOtherShareDevUserBean() {
        return otherShareDevUserBean;
    }

    public void setOtherShareDevUserBean(OtherShareDevUserBean bean) {
        this.otherShareDevUserBean = bean;
    }

    public SDK_ChannelNameConfigAll getChannel() {
        return channel;
    }

    public void setChannel(SDK_ChannelNameConfigAll channel) {
        this.channel = channel;
    }

    public int getChnCount() {
        if (chnInfos != null && !chnInfos.isEmpty()) {
            return chnInfos.size();
        }
        return channel != null ? Math.max(channel.nChnCount, 1) : 1;
    }

    /** The channel's entry in getChnInfos, or null. */
    public ChannelInfoBean getChnInfo(int channel) {
        if (chnInfos != null) {
            for (ChannelInfoBean info : chnInfos) {
                if (info.getChnId() == channel) {
                    return info;
                }
            }
        }
        return null;
    }

    public List<ChannelInfoBean> getChnInfos() {
        return chnInfos;
    }

    public void setChnInfos(List<ChannelInfoBean> chnInfos) {
        this.chnInfos = chnInfos;
    }

    public int getCloudState() {
        return cloudState;
    }

    public void setCloudState(int cloudState) {
        this.cloudState = cloudState;
    }

    public int getAiServiceState() {
        return aiServiceState;
    }

    public void setAiServiceState(int aiServiceState) {
        this.aiServiceState = aiServiceState;
    }

    public String getAiServiceTag() {
        return aiServiceTag;
    }

    public void setAiServiceTag(String aiServiceTag) {
        this.aiServiceTag = aiServiceTag;
    }

    /** An own device allows everything; a shared one what its share grants ("DP_PTZ,DP_Intercom,..."). */
    private boolean hasPermission(String key) {
        if (!isSharedDev()) {
            return true;
        }
        String granted = otherShareDevUserBean.getDevPermissions();
        if (granted == null) {
            return false;
        }
        for (String p : granted.split(",")) {
            if (p.trim().equals(key)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPermissionPTZ() {
        return hasPermission("DP_PTZ");
    }

    public boolean hasPermissionIntercom() {
        return hasPermission("DP_Intercom");
    }

    public boolean hasPermissionLocalStorage() {
        return hasPermission("DP_LocalStorage");
    }

    public boolean hasPermissionModifyConfig() {
        return hasPermission("DP_ModifyConfig");
    }

    public boolean hasPermissionAlarmPush() {
        return hasPermission("DP_AlarmPush");
    }

    public boolean hasPermissionViewCloudVideo() {
        return hasPermission("DP_ViewCloudVideo");
    }

    public boolean hasPermissionVideoCall() {
        return hasPermission("DP_VideoCall");
    }

    public boolean hasPermissionModifyPwd() {
        return hasPermission("DP_ModifyPwd");
    }

    public boolean hasPermissionDeleteAlarmInfo() {
        return hasPermission("DP_DeleteAlarmInfo");
    }

    public boolean hasPermissionDeleteCloudVideo() {
        return hasPermission("DP_DeleteCloudVideo");
    }

    public boolean hasPermissionViewCloudWeb() {
        return hasPermission("DP_ViewCloudWeb");
    }
}
