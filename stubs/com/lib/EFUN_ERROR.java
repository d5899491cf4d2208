// Stand-in for the device/cloud SDK's error code table: the codes this stand-in gives out, each
// linked to the text key that FunSDK.TS translates.
package com.lib;

/**
 * Negative int error codes that FunSDK returns or posts as results; each ErrorLink names the text
 * key for its code, and the codes from EE_WX_NOT_BOUND down carry no key here.
 */
public class EFUN_ERROR {
    @ErrorLink(resId = "EE_LOGIN_ERROR")
    public static final int EE_PARAM_ERROR = -10002;
    @ErrorLink(resId = "EE_DVR_SDK_TIMEOUT")
    public static final int EE_FILE_ERROR = -10005;
    @ErrorLink(resId = "EE_DVR_CONNECT_DEVICE_ERROR")
    public static final int EE_DEV_OFFLINE = -11307;
    @ErrorLink(resId = "TR_Tip_Device_Password_Error")
    public static final int EE_DEV_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "TR_Tip_Device_Password_Error")
    public static final int EE_DEV_NOT_LOGGED_IN = -11302;
    @ErrorLink(resId = "EE_DVR_ARSP_NO_DEVICE")
    public static final int EE_NO_DEVICE = -11100;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final int EE_DEVICE_EXISTS = -99992;
    @ErrorLink(resId = "EE_NOT_FOUND_CD")
    public static final int EE_NOT_FOUND = -100000;
    @ErrorLink(resId = "User_not_exist")
    public static final int EE_USER_NOT_EXIST = -200001;
    @ErrorLink(resId = "already_register_username")
    public static final int EE_USER_EXISTS = -213706;
    @ErrorLink(resId = "EE_AS_PHONE_CODE4")
    public static final int EE_CODE_ERROR = -213103;
    @ErrorLink(resId = "TR_Phone_Number_Or_Password_Error")
    public static final int EE_ACCOUNT_PWD_ERROR = -604000;
    @ErrorLink(resId = "TR_First_to_login_tips")
    public static final int EE_ACCOUNT_NOT_LOGGED_IN = -604003;
    @ErrorLink(resId = "EE_AS_LOGIN_CODE0")
    public static final int EE_ACCOUNT_NOT_ACTIVATED = -604010;
    @ErrorLink(resId = "TR_Not_Login_Or_Dev_Not_In_List")
    public static final int EE_DEV_NOT_IN_ACCOUNT = -604118;
    @ErrorLink(resId = "EE_ACCOUNT_NODE_ERROR")
    public static final int EE_NOT_MASTER = -604120;
    @ErrorLink(resId = "EE_UPGRADE_FAILED")
    public static final int EE_UPGRADE_FAILED = -11510;
    public static final int EE_WX_NOT_BOUND = -604034;
    public static final int EE_FB_NOT_BOUND = -604042;
    public static final int EE_LINE_NOT_BOUND = -604046;
    public static final int EE_WX_ALARM_OFF = -604600;
    public static final int EE_THIRD_ALARM_OFF = -604602;
    /** Deleting the account needs the code just sent. */
    public static final int EE_CODE_NEEDED = -604302;
    public static final int EE_SHARE_KEY_EXPIRED = -605017;
    public static final int EE_SHARE_KEY_USED = -619021;
}
