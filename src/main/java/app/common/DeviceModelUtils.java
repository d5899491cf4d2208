/*
 * Answers per-device capability questions, mostly by reading flags that PreferenceHelper stores
 * under a fixed key prefix with the device id appended. It classifies numeric codes by exact
 * values and bit masks. It also maps a SIM ICCID prefix to one of three carriers and a localized
 * carrier name, and checks device id types through NetworkHelper. Finally, it holds a message-page
 * URL template and a static list of error codes.
 */
package app.common;

import android.content.Context;

import com.lib.FunSDK;
import com.sydevia.base.BaseH5Activity;
import app.util.AppUtils;
import utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备功能工具类
 */
public class DeviceModelUtils {
    public static boolean enabled = true;
    /**
     * Twelve %s placeholders, filled in order from appKey to messageId by String.format. The id
     * parameter is always the literal text null.
     */
    public static final String messageUrlFormat = BaseH5Activity.defaultApiUrl
            + "?appKey=%s&authorization=%s&classifyId=%s&sn=%s&channel=%s&lang=%s&routing=%s&appScheme=%s&appVer=%s&id=null&startTime=%s&endTime=%s&messageId=%s";
    /**
     * Resolved once at class load, so these keep the language that was active at that moment.
     */
    public final static String openText = FunSDK.TS("open");
    public final static String closeText = FunSDK.TS("close");
    /**
     * Filled once in the static block below; callers test values against it.
     */
    public static List<Integer> errorCodes;

    static {
        errorCodes = new ArrayList<>();
        errorCodes.add(-100000);
        errorCodes.add(-99993);
        errorCodes.add(-99991);
        errorCodes.add(-99988);
        errorCodes.add(-99987);
        errorCodes.add(-1600000);
        errorCodes.add(-1600001);
        errorCodes.add(-1600002);
        errorCodes.add(-11307);

        errorCodes.add(-10000);
        errorCodes.add(-10005);
        errorCodes.add(-11200);
        errorCodes.add(-11202);
        errorCodes.add(-11203);
        errorCodes.add(-79001);
        errorCodes.add(-79002);
        errorCodes.add(-79003);
        errorCodes.add(-79004);
        errorCodes.add(-79005);
        errorCodes.add(-79006);
        errorCodes.add(-79008);
        errorCodes.add(-79020);
        errorCodes.add(-79021);
        errorCodes.add(-79023);
        errorCodes.add(-79024);
        errorCodes.add(-79025);
        errorCodes.add(-79026);
        errorCodes.add(-79027);
        errorCodes.add(-810001);
        errorCodes.add(-810504);
        errorCodes.add(-10009);
    }

    /**
     * 判断设备ID是否有效
     */
    public static final boolean isValidDeviceId(String deviceId) {
        int type = NetworkHelper.getIdType(deviceId);
        // Only id types 8, 15 and 18 count as valid.
        return type == 8 || type == 15 || type == 18;
    }

    public enum Carrier {
        China_Mobile, China_Unicom, China_Telecom, Unknown;

        public static Carrier[] getAll() {
            // Returns a new array on each call, so a caller's changes do not reach other callers.
            return new Carrier[]{China_Mobile, China_Unicom, China_Telecom, Unknown};
        }
    }

    public static Carrier getCarrier(String iccid) {
        // Null or anything other than exactly 20 characters gives Unknown.
        if (iccid == null || iccid.length() != 20) {
            return Carrier.Unknown;
        }
        // The first six characters select the carrier; any prefix not listed gives Unknown.
        String key = iccid.substring(0, 6);
        if (key.equals("898600") || key.equals("898602") || key.equals("898604") || key.equals("898607") || key.equals("898608")) {
            return Carrier.China_Mobile;
        } else if (key.equals("898601") || key.equals("898606") || key.equals("898609")) {
            return Carrier.China_Unicom;
        } else if (key.equals("898603") || key.equals("898611")) {
            return Carrier.China_Telecom;
        } else {
            return Carrier.Unknown;
        }
    }

    public static String getCarrierName(String iccid) {
        Carrier carrier = getCarrier(iccid);
        switch (carrier) {
            case China_Mobile:
                return FunSDK.TS("TR_Setting_China_Mobile");
            case China_Unicom:
                return FunSDK.TS("TR_Setting_China_Unicom");
            case China_Telecom:
                return FunSDK.TS("TR_Setting_China_Telecom");
            default:
                return FunSDK.TS("TR_Unknow");
        }
    }

    /**
     * 判断是否为A9主板
     */
    /** A model whose picture keeps its own display (A9 and A825R): it has no adapt button. */
    public static boolean isRestrictedModel(Context context, String devID) {
        return isA9Device(context, devID) || isA825RDevice(context, devID);
    }

    public static boolean isA9Device(Context context, String devID) {
        if (context != null) {
            // The board name is compared by a case-sensitive prefix.
            return AppUtils.getDeviceBoard(context, devID).startsWith("A9");
        }
        return false;
    }

    /**
     * 判断设备是否为多通道
     */
    public static boolean hasMultipleChannels(Context context, String devID) {
        if (context != null) {
            // The channel count defaults to 0 when it was never stored, so such devices count as
            // single-channel.
            return PreferenceHelper.getInstance(context).getInt("device_chn_count" + devID, 0) > 1;
        } else {
            return false;
        }
    }

    public static boolean isA825RDevice(Context context, String devID) {
        if (context == null) {
            return false;
        }
        return isA825RPid(AppUtils.getPid(context, devID));
    }

    public static boolean isA825RPid(String s) {
        // Needs more than five characters, so "A825R" alone gives false, while "a825r01" gives
        // true because the comparison ignores case.
        return s.length() > 5 && s.substring(0, 5).equalsIgnoreCase("A825R");
    }

    /**
     * 是否为竖屏视频设备
     */
    public final static boolean isPortraitVideo(Context context, String device_sn) {
        if (context != null && device_sn != null) {
            return PreferenceHelper.getInstance(context).getBoolean("is_portrait_video" + device_sn, false);
        }
        return false;
    }

    public static boolean supportsThreeScreen(Context context, String devID) {
        // True when the stored flag is set or when isTwoLensView reports the device.
        boolean flag = PreferenceHelper.getInstance(context).getBoolean("support_three_screen" + devID, false);
        if (!flag && isTwoLensView(context, devID)) {
            flag = true;
        }
        return flag;
    }

    /**
     * 支持根据选择的屏幕个数显示进入预览
     */
    public static boolean supportsMultiChnSplit(Context context, String devID) {
        if (context != null) {
            return PreferenceHelper.getInstance(context).getBoolean("MultiChnSplitWindows" + devID, false);
        } else {
            return false;
        }
    }

    /**
     * 是否支持双目球机
     */
    public static boolean isTwoLensView(Context context, String devID) {
        // The key has "0" appended after the device id.
        return PreferenceHelper.getInstance(context).getBoolean("is_two_lens_view" + devID + "0", false);
    }

    /** A two-lens device: its two pictures stacked make a tall frame that is still landscape video. */
    public static boolean isLandscapeDevice(Context context, String devID) {
        return context != null && isTwoLensView(context, devID);
    }

    /** A three-screen model: its pictures share one tall frame too. */
    public static boolean isLandscapeModel(Context context, String devID) {
        return context != null && supportsThreeScreen(context, devID);
    }

    /** An alarm video split type that shows three lenses (two "gun" windows and a "ball" one). */
    public static boolean isThreeLens(int splitType) {
        return splitType == 212;
    }

    /** A recorder code (several channels behind one device). */
    public static boolean isNvr(int netType) {
        return isMultiChannelCode(netType);
    }

    public static boolean isSpecialCode(int netType) {
        if (netType == 305201153) {
            return true;
        } else if (isMultiChannelCode(netType)) {
            return true;
        }
        return false;
    }

    public final static boolean isSpecialDeviceType(int type) {
        if (type == 20 || type == 21 || type == 212 || type == 22) {
            return true;
        }
        return false;
    }

    public static boolean isMultiChannelCode(int netType) {
        if (netType == 305201155) {
            return true;
        }
        // Example: 0x02000100 has bits 24–27 equal to 2, so it is a platform code. Its 0x0100 bit
        // lies in the 0xff00 mask, so it is also multi-channel. 0x02000000 is a platform code but
        // not multi-channel.
        return isPlatformCode(netType) && (netType & 0xff00) > 0;
    }

    public static boolean isPlatformCode(int netType) {
        if (netType == 305201153) {
            return true;
        } else {
            // Keeps bits 24–27; the code counts as a platform code when they equal 2 or 3.
            int mask = netType & 0xf000000;
            return mask == (0x2 << 24) || mask == (0x3 << 24);
        }
    }
}
