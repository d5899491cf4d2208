// Stand-in plumbing shared by the local servers that replace the vendor's clouds (ShareServer,
// VideoCallServer): one HTTP/1.1 request per connection on 127.0.0.1, answered with JSON
// ({"code":...,"data":...}) under the SDK model's lock.
package com.lib;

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

final class LocalHttp {
    /** The JSON answer to a request: its path, its headers (names in lower case) and its body. */
    interface Handler {
        JSONObject answer(String path, Map<String, String> headers, String body) throws IOException;
    }

    private LocalHttp() {
    }

    /** Listens on 127.0.0.1:port on a daemon thread named name; closing the socket stops it. */
    static ServerSocket listen(int port, String name, Handler handler) throws IOException {
        ServerSocket listening = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!listening.isClosed()) {
                try (Socket socket = listening.accept()) {
                    serve(socket, handler);
                } catch (IOException e) {
                    // the socket closed or the client went away
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
        return listening;
    }

    private static void serve(Socket socket, Handler handler) throws IOException {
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
        String answer;
        synchronized (SdkModel.get()) {
            answer = handler.answer(request.split(" ")[1], headers, new String(body)).toJSONString();
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    static JSONObject reply(int code, Object data) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        if (data != null) {
            reply.put("data", data);
        }
        return reply;
    }
}
