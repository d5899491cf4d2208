// Stand-in for the vendor's device SDK: the command that switches a wall switch behind a base
// station, with the members the app uses.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;

/** An OPConsumerProCmd "ChangeSwitchState" for the sub-device devId: Status for the gangs that Mask leaves set. */
public class OPWallSwitchCmdBean {
    public static String getCmdJson(String devId, int status, int mask) {
        JSONObject command = OPConsumerProCmdBean.command("ChangeSwitchState", devId, "");
        command.put("Status", status);
        command.put("Mask", mask);
        return OPConsumerProCmdBean.send(command);
    }
}
