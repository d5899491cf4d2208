// Stand-in for the doorbell video call cloud (the token and call services that VideoCallActivity
// reaches through api.ServiceFactory and app.net.ApiService): a small HTTP server on this machine
// (127.0.0.1, the port of the VIDEO_CALL_API_URL setting). It hands out a call token for each
// device of the account logged in to the SDK model, and keeps each device's call state: a state
// report puts the device in a call ("Chatting"), a hang-up ends it ("Idle"). Replies are
// {"code":2000,"data":...}; no logged-in account answers 10001, an unknown token 4001.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VideoCallServer {
    /** Call token -> device serial. */
    static final Map<String, String> tokens = new HashMap<>();
    /** Device serial -> call state. */
    static final Map<String, String> states = new HashMap<>();
    private static ServerSocket server;

    /** Starts serving on 127.0.0.1:port unless it already does. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = LocalHttp.listen(port, "VideoCallServer", (path, headers, body) ->
                answer(path.substring(path.indexOf("api/") + 4), headers, body.isEmpty() ? new JSONObject() : JSON.parseObject(body)));
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        tokens.clear();
        states.clear();
    }

    private static JSONObject reply(int code, Object data) {
        return LocalHttp.reply(code, data);
    }

    /** The answer to one request: the caller is the account logged in to the SDK model. */
    static JSONObject answer(String call, Map<String, String> headers, JSONObject params) {
        SdkModel.Account me = SdkModel.get().current;
        if (me == null) {
            return reply(10001, null);
        }
        if ("device/token".equals(call)) {
            JSONArray list = new JSONArray();
            JSONArray sns = params.getJSONArray("sns");
            for (int i = 0; sns != null && i < sns.size(); i++) {
                for (String sn : me.devices.keySet()) {
                    if (sn.equalsIgnoreCase(sns.getString(i))) {
                        JSONObject item = new JSONObject();
                        item.put("sn", sn);
                        item.put("token", tokenOf(sn));
                        list.add(item);
                    }
                }
            }
            return reply(2000, list);
        }
        String sn = tokens.get(headers.get("devtoken"));
        if (sn == null) {
            return reply(4001, null);
        }
        switch (call) {
            case "call/state": {
                JSONObject data = new JSONObject();
                data.put("status", states.containsKey(sn) ? states.get(sn) : "Idle");
                return reply(2000, data);
            }
            case "call/hangup":
                states.put(sn, "Idle");
                return reply(2000, "Idle");
            case "call/report":
                states.put(sn, "Chatting");
                return reply(2000, "Chatting");
            default:
                return reply(404, null);
        }
    }

    private static String tokenOf(String sn) {
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(sn)) {
                return entry.getKey();
            }
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, sn);
        return token;
    }
}
