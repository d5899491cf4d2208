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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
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
        ServerSocket listening = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        server = listening;
        Thread thread = new Thread(() -> {
            while (!listening.isClosed()) {
                try (Socket socket = listening.accept()) {
                    serve(socket);
                } catch (IOException e) {
                    // the socket closed or the client went away
                }
            }
        }, "VideoCallServer");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        tokens.clear();
        states.clear();
    }

    private static void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String request = in.readLine();
        if (request == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        char[] body = new char[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        JSONObject params = length > 0 ? JSON.parseObject(new String(body)) : new JSONObject();
        String path = request.split(" ")[1];
        String answer;
        synchronized (SdkModel.get()) {
            answer = answer(path.substring(path.indexOf("api/") + 4), headers, params).toJSONString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static JSONObject reply(int code, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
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
