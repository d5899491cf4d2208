// Stand-in plumbing shared by the local servers that replace the vendor's clouds (ShareServer,
// VideoCallServer, CloudServer): one HTTP/1.1 request per connection on 127.0.0.1, answered with
// JSON ({"code":...,"data":...}) or with the bytes of a file, under the SDK model's lock.
package com.lib;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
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

    /**
     * The answer to a request whose body is kept as bytes (file uploads): a JSON object, or bytes
     * that go back as they are (a file download).
     */
    interface RawHandler {
        Object answer(String method, String path, Map<String, String> headers, byte[] body) throws IOException;
    }

    /** Listens on 127.0.0.1:port on a daemon thread named name; closing the socket stops it. */
    static ServerSocket listen(int port, String name, Handler handler) throws IOException {
        return listenRaw(port, name, (method, path, headers, body) -> handler.answer(path, headers, new String(body, StandardCharsets.UTF_8)));
    }

    static ServerSocket listenRaw(int port, String name, RawHandler handler) throws IOException {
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

    /** A line of the request head, without its line end; null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void serve(Socket socket, RawHandler handler) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String request = readLine(in);
        if (request == null) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        for (String line; (line = readLine(in)) != null && !line.isEmpty(); ) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        int length = headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0;
        byte[] body = new byte[length];
        for (int n = 0; n < length; ) {
            int r = in.read(body, n, length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        Object answer;
        synchronized (SdkModel.get()) {
            String[] parts = request.split(" ");
            answer = handler.answer(parts[0], parts[1], headers, body);
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : ((JSONObject) answer).toJSONString().getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // the bytes of a file from a Range request are its part from there on, as a server that honours ranges sends them
        out.write(("HTTP/1.1 " + (answer instanceof byte[] && headers.containsKey("range") ? "206 Partial Content" : "200 OK") + "\r\nContent-Type: " + (answer instanceof byte[] ? "application/octet-stream" : "application/json")
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    /** The fields of a URL-encoded form or query string. */
    static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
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
