// Stand-in for the vendor's device SDK: the command that moves a curtain motor behind a base
// station, with the members the app uses.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;

/** An OPConsumerProCmd "ChangeCurtainState" for the sub-device devId with the wanted Status. */
public class OPCurtainCmdBean {
    public static String getCmdJson(String devId, int status) {
        JSONObject command = OPConsumerProCmdBean.command("ChangeCurtainState", devId, "");
        command.put("Status", status);
        return OPConsumerProCmdBean.send(command);
    }
}
