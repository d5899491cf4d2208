// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.bean.doorlock;

import java.io.Serializable;
import java.util.List;

/** A door-lock command sent through the device: Cmd with its arguments and the lists it changes. */
public class OPDoorLockProCmd implements Serializable {
    /** The general command id and the config name the command travels under. */
    public static final int JSON_ID = 2046;
    public static final String JSON_NAME = "OPDoorLockProCmd";

    public String Cmd;
    public String Arg1;
    public String Arg2;
    public List<DoorLockAuthManageBean> DoorLockAuthManage;
    public MessagePushAuthBean MessagePushAuth;
    public MessageStatisticsBean MessageStatistics;
    public List<DoorLockBean.TempPasswdBean> TempPasswd;
}
