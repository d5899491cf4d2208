// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

public class OPDoorLockProCmd implements java.io.Serializable {
    public static Object JSON_ID;
    public static String JSON_NAME;
    public String Cmd;
    public String Arg1;
    public Object Arg2;
    public Object DoorLockAuthManage;
    public Object MessagePushAuth;
    public Object MessageStatistics;
    public Object TempPasswd;
}
