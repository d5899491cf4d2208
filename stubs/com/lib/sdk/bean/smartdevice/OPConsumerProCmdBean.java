// Stand-in for the vendor's device SDK: the consumer-device command of a base station, with the
// members the app uses.
package com.lib.sdk.bean.smartdevice;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.HandleConfigData;

/** Builds {"Name":"OPConsumerProCmd","SessionID":..,"OPConsumerProCmd":{"Cmd":..,"Arg1":..,"Arg2":..}}. */
public class OPConsumerProCmdBean {
    public static final String JSON_NAME = "OPConsumerProCmd";

    static JSONObject command(String cmd, String arg1, String arg2) {
        JSONObject command = new JSONObject(true);
        command.put("Cmd", cmd);
        command.put("Arg1", arg1);
        command.put("Arg2", arg2);
        return command;
    }

    static String send(JSONObject command) {
        return HandleConfigData.getSendData(JSON_NAME, "0x01", command);
    }

    public static String getCmdJson(String cmd, String arg1, String arg2) {
        return send(command(cmd, arg1, arg2));
    }
}
