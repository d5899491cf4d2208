// Stand-in for the device/cloud SDK's error code table: the codes this stand-in gives out, each
// linked to the text key that FunSDK.TS translates.
package com.lib;

public class EFUN_ERROR {
    @ErrorLink(resId = "EE_DVR_SDK_TIMEOUT")
    public static final int EE_DVR_SDK_TIMEOUT = -10005;
    @ErrorLink(resId = "EE_LOGIN_ERROR")
    public static final int EE_USER_OR_PWD_ERROR = -10009;
    @ErrorLink(resId = "EE_DVR_CONNECT_DEVICE_ERROR")
    public static final int EE_DEV_OFFLINE = -11307;
    @ErrorLink(resId = "EE_DVR_PASSWORD_NOT_VALID")
    public static final int EE_DEV_PASSWORD_NOT_VALID = -11301;
    @ErrorLink(resId = "EE_DVR_LOGIN_USER_NOEXIST")
    public static final int EE_DEV_NOT_LOGGED_IN = -11302;
    @ErrorLink(resId = "EE_DVR_ARSP_NO_DEVICE")
    public static final int EE_NO_DEVICE = -11100;
    @ErrorLink(resId = "EE_ADD_DEVICE_EXSIT_ERROR")
    public static final int EE_DEVICE_EXISTS = -99992;
    @ErrorLink(resId = "User_not_exist")
    public static final int EE_USER_NOT_EXIST = -200001;
    @ErrorLink(resId = "already_register_username")
    public static final int EE_USER_EXISTS = -213706;
    @ErrorLink(resId = "EE_AS_PHONE_CODE4")
    public static final int EE_CODE_ERROR = -213103;
    @ErrorLink(resId = "EE_NOT_FOUND_CD")
    public static final int EE_NOT_FOUND = -100000;
}
