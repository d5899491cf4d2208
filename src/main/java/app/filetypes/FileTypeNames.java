/*
 * Holds localized display names for record and picture file types, filled once through FunSDK.TS
 * when the class is first loaded, plus a suffix for thumbnail names.
 */
package app.filetypes;

import com.lib.FunSDK;

public class FileTypeNames {
    /**
     * Entry order is fixed, so an index into this array picks the matching label; the strings are
     * resolved only at class load.
     */
    public static String[] recordTypeNames = {
            FunSDK.TS("record_all"), FunSDK.TS("record_alarm"),
            FunSDK.TS("record_detect"), FunSDK.TS("record_regular"),
            FunSDK.TS("record_manual"), FunSDK.TS("record_key"), FunSDK.TS("record_mark")}; //录像类型

    public static String[] picTypeNames = {
            FunSDK.TS("pic_all"), FunSDK.TS("pic_alarm"),
            FunSDK.TS("pic_detect") , FunSDK.TS("pic_regular"),
            FunSDK.TS("pic_manual"), FunSDK.TS("pic_key"),
            FunSDK.TS("pic_burst_shoot"), FunSDK.TS("pic_time_lapse")};

    public static String thumbSuffix = "_thumb";
}
