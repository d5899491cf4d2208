// Stand-in for the vendor's device SDK: the consumer-device command with a status, with the members
// the app uses.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;

/** An OPConsumerProCmd whose command also carries a Status. */
public class OPConsumerProCmdBean2 {
    public static String getCmdJson(String cmd, String arg1, String arg2, int status) {
        JSONObject command = OPConsumerProCmdBean.command(cmd, arg1, arg2);
        command.put("Status", status);
        return OPConsumerProCmdBean.send(command);
    }
}
