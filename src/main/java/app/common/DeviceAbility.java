/*
 * Decides whether a device channel has pan-tilt control by trying sources in turn. It checks the
 * cached system info's hardware name, then SDK ability flags, then the data center's system info,
 * and finally the ability manager's per-channel flags. The first positive answer wins, and
 * isSupportedHardware is the shared hardware-name test.
 */
package app.common;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.main.DataCenter;

import java.util.Map;

import ability.AbilityManager;
import app.devicelist2.CameraVersionCache;

public class DeviceAbility {
    /**
     * 支持云台的硬件版本列表
     * 新增硬件版本可以在这里适配
     */
    public static final String[] supportedHardware = {
            "XM530_R", "XM533_R", "XM530V200_R", "XM550V200L_R", "HI3516EV100_R", "HI3516EV200_R",
            "HI3518EV300_R", "HI3518E_R", "IPC_GK7205V200_R", "XM530_N50X"
    };


    // R开头的硬件版本或列表中的硬件版本视为支持
    public static boolean isSupportedHardware(SystemInfoBean systemInfoBean) {
        try {
            // A null bean gives an empty name, which matches nothing and yields false; a null
            // hardware string throws in startsWith and also ends in false via the catch.
            String hardWare = systemInfoBean != null ? systemInfoBean.getHardWare() : "";
            if (hardWare.startsWith("R")) {
                return true;
            } else  {
                for (String hardware : supportedHardware) {
                    // contains rather than equals, so a name with extra text around a listed
                    // entry, such as "XM530_R" plus a suffix, still matches.
                    if (hardWare.contains(hardware)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设备通道是否支持云台
     */
    public static boolean supportsPtz(String devSn, int channelId) {
        if (StringUtils.isStringNULL(devSn)) {
            return false;
        }
        SystemInfoBean bean = CameraVersionCache.getInstance().getSystemInfo(devSn, channelId, null);
        if (bean != null) {
            if (isSupportedHardware(bean)) {
                return true;
            }
        }

        // 能力集支持云台方向控制
        if (FunSDK.GetDevAbility(devSn, "OtherFunction/SupportPTZDirectionControl") > 0) {
            return true;
        }

        // 判断镜头是否支持变倍，如果支持变焦那就有云台。
        if (FunSDK.GetDevAbility(devSn, "OtherFunction/SupportBallTelescopic") > 0) {
            return true;
        }

        Map<String, SystemInfoBean> map = DataCenter.getInstance().getSystemInfos();
        // When the data center holds an entry for the serial, its hardware alone decides and the
        // ability manager is never consulted.
        if (map != null && map.containsKey(devSn)) {
            SystemInfoBean systemInfoBean = map.get(devSn);
            return isSupportedHardware(systemInfoBean);
        } else {
            AbilityManager manager = AbilityManager.getInstance();
            if (manager == null) {
                return false;
            }
            // Only this branch checks abilities per channel, including a key without the
            // "OtherFunction/" prefix.
            if (manager.checkAbility(devSn, channelId, "OtherFunction/SupportPTZDirectionControl")) {
                return true;
            }

            if (manager.checkAbility(devSn, channelId, "OtherFunction/SupportBallTelescopic")) {
                return true;
            }

            if (manager.checkAbility(devSn, channelId, "SupportPTZDirectionControl")) {
                return true;
            }

            return false;
        }
    }
}
