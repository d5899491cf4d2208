// Stand-in for the vendor's cloud API hosts that the app calls over HTTP (the manifest points each
// host at this server with a <meta-data> setting named after it; CLOUD_API_URL gives its port):
// the account service's country list (api-integral-mall), the app and cloud-disk capabilities
// (caps), the cloud disk (drive: user info, the sync switch, upload records; files: uploads,
// resumed video uploads, downloads), device transfers, user search and the account's codes (ams,
// with the bodies encrypted by the app's EncryptionInterceptor), device types (jvss) and their
// per-model properties (cloud, devprops), the week report cards shown per device (cloud, ais),
// coins and coin tasks, QR sign-ins (qrlogin) and feedback uploads (logs). One small HTTP server on
// 127.0.0.1 over the accounts and devices of the SDK model: the caller of ams, coin, task and QR
// calls is the account logged in to the model, drive and files calls name it by uid. A cloud disk
// is a paid plan: an account has none until it is paid for (only tests do; billing is not
// rebuilt). Replies are {"code":...,"data":...} (200 on the drive, files, qrlogin and logs hosts,
// 2000 on the others), the caps replies {"ret":200,...}. The countries, app capabilities, device
// types and coin tasks are read from com/lib/cloud-data.json.
package com.lib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CloudServer {
    /** How long a transfer code stays valid. */
    static final long TRANSFER_MILLIS = 24 * 3600 * 1000L;

    /** A file on an account's cloud disk; a resumed upload holds the bytes received so far. */
    static final class CloudFile {
        String code;
        String uid;
        String name;
        String uuid;
        int sourceType;
        long size;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /** Shown in the upload records until the user deletes the record. */
        boolean listed = true;
    }

    /** Devices on their way from one account to another, reached by their code. */
    static final class Transfer {
        String key;
        String from;
        String to;
        List<String> sns = new ArrayList<>();
        long expire;
        boolean done;
    }

    private static ServerSocket server;
    private static JSONObject data = new JSONObject();
    /** The app secret, as the app registered it, that the encrypted ams bodies are read with. */
    static String appSecret = "";
    /** Cloud disk plans: user id to whether the phone's new media are synced to the disk. */
    static final Map<String, Boolean> disks = new HashMap<>();
    static final Map<String, CloudFile> files = new LinkedHashMap<>();
    static final Map<String, Transfer> transfers = new LinkedHashMap<>();
    /** QR logins approved: the token of the QR code to the user id that approved it. */
    public static final Map<String, String> qrLogins = new HashMap<>();
    /** Feedback received: the query of each upload, with the size of its log file under "log". */
    public static final List<JSONObject> feedback = new ArrayList<>();
    static final Map<String, Integer> coins = new HashMap<>();
    /** The week report cards a user chose to show for a device: "user/sn" to its shows. */
    static final Map<String, JSONArray> weekReports = new HashMap<>();
    /** Executions of a task by an account on one day: "userId/task/day" to the count. */
    static final Map<String, Integer> taskRuns = new HashMap<>();
    private static final Random random = new Random();

    private CloudServer() {
    }

    /**
     * Starts the app's local servers at the ports of its settings, as the SDK starts: this one
     * (CLOUD_API_URL), ShareServer (SHARE_API_URL) and VideoCallServer (VIDEO_CALL_API_URL). A
     * new SDK model begins with an empty cloud.
     */
    public static void startAll(Context app) {
        Bundle settings = null;
        try {
            settings = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // no settings: no servers
        }
        if (settings == null) {
            return;
        }
        synchronized (SdkModel.get()) {
            clear();
            appSecret = String.valueOf(settings.getString("APP_SECRET"));
        }
        try {
            start(port(settings.getString("CLOUD_API_URL")));
            ShareServer.start(port(settings.getString("SHARE_API_URL")));
            VideoCallServer.start(port(settings.getString("VIDEO_CALL_API_URL")));
        } catch (IOException | RuntimeException e) {
            Log.e(SdkModel.TAG, "local servers not started", e);
        }
    }

    private static int port(String url) {
        return URI.create(url).getPort();
    }

    /** Starts serving on 127.0.0.1:port unless it already does. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        try (InputStream in = CloudServer.class.getResourceAsStream("cloud-data.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
        server = LocalHttp.listenRaw(port, "CloudServer", CloudServer::answer);
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        clear();
    }

    private static void clear() {
        disks.clear();
        files.clear();
        transfers.clear();
        qrLogins.clear();
        feedback.clear();
        coins.clear();
        taskRuns.clear();
        weekReports.clear();
    }

    /** Pays for a cloud disk plan for the account of this login name (billing is not rebuilt: tests only). */
    public static void payDisk(String account) {
        synchronized (SdkModel.get()) {
            disks.put(SdkModel.get().account(account).userId, false);
        }
    }

    /** The complete files on the disk of the account of this login name, code by name (what the disk's web page lists). */
    public static Map<String, String> fileCodes(String account) {
        Map<String, String> codes = new LinkedHashMap<>();
        synchronized (SdkModel.get()) {
            for (CloudFile file : files.values()) {
                if (file.uid.equals(SdkModel.get().account(account).userId) && file.bytes.size() == file.size) {
                    codes.put(file.name, file.code);
                }
            }
        }
        return codes;
    }

    /** The app's capabilities as the server keeps them (the console where the vendor sets them). */
    public static JSONObject app(String appUuid) {
        return data.getJSONObject("apps").getJSONObject(appUuid);
    }

    private static JSONObject reply(int code, Object data) {
        return LocalHttp.reply(code, data);
    }

    private static JSONObject caps(String key, Object value) {
        JSONObject reply = new JSONObject();
        reply.put("ret", value == null ? 404 : 200);
        reply.put(key, value);
        return reply;
    }

    /** The answer to one request, by its path (the host it was sent to is left out by the app's mapping). */
    static Object answer(String method, String target, Map<String, String> headers, byte[] raw) throws IOException {
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = LocalHttp.form(q < 0 ? "" : target.substring(q + 1));
        String body = new String(raw, StandardCharsets.UTF_8);
        SdkModel model = SdkModel.get();
        String[] segments = path.substring(1).split("/");
        if (segments.length == 4 && "v3".equals(segments[1])) {
            String plain = decrypt(body, segments[2]);
            return plain == null ? reply(4000, null) : ams(model, segments[0], LocalHttp.form(plain));
        }
        if (path.startsWith("/file/get/")) {
            CloudFile file = files.get(path.substring(10));
            byte[] bytes = file == null ? new byte[0] : file.bytes.toByteArray();
            String range = headers.get("range");
            int from = range == null ? 0 : Math.min(bytes.length, Integer.parseInt(range.replaceAll("\\D*(\\d+)-.*", "$1")));
            return Arrays.copyOfRange(bytes, from, bytes.length);
        }
        if (path.startsWith("/api/appCaps")) {
            JSONObject app = app(headers.get("uuid"));
            JSONObject stat = new JSONObject();
            if (app != null && path.startsWith("/api/appCaps/v2/")) {
                stat.put("disk", app.getBooleanValue("disk"));
            } else if (app != null) {
                stat.put("thd", app.getJSONArray("thd"));
            }
            return caps("stat", app == null ? null : stat);
        }
        switch (path) {
            case "/api/pairing/result":
                // a camera paired from the phone's QR code would report its serial under the code's
                // uuid; the cameras of the SDK model join by serial or LAN search, so none has
                return new JSONObject();
            case "/api/account/countries":
                return reply(2000, data.getJSONArray("countries"));
            case "/api/reqCaps": {
                JSONObject request = JSON.parseObject(body);
                JSONObject enable = new JSONObject();
                enable.put("enable", request.getJSONArray("caps").contains("xmc.cloud.disk") && disks.containsKey(request.getString("sn")));
                return caps("caps", enable);
            }
            case "/file/upload":
            case "/file/uploadvideo":
                return upload(multipart(headers.get("content-type"), raw), headers);
            case "/scanLogin":
                return scanLogin(model, LocalHttp.form(body));
            case "/upload": {
                JSONObject sent = new JSONObject(new LinkedHashMap<>(query));
                byte[] log = multipart(headers.get("content-type"), raw).get("upload");
                sent.put("log", log == null ? 0 : log.length);
                feedback.add(sent);
                return reply(200, null).fluentPut("msg", "Success");
            }
            case "/deviceTypeProp/getDeviceTypePropListByPageForApp": {
                JSONObject type = data.getJSONObject("deviceTypes").getJSONObject(JSON.parseObject(body).getString("pid"));
                JSONArray list = new JSONArray();
                JSONObject props = type == null ? null : type.getJSONObject("props");
                for (String code : props == null ? new HashSet<String>() : props.keySet()) {
                    JSONObject value = new JSONObject();
                    value.put("usedValue", props.getString(code));
                    list.add(new JSONObject().fluentPut("propCode", code).fluentPut("propValue", value));
                }
                return reply(2000, new JSONObject().fluentPut("data", list).fluentPut("total", list.size()));
            }
            case "/aisvr/v2/gateway/api/device/week/report/show/set": {
                JSONObject report = JSON.parseObject(body);
                weekReports.put(report.getString("user") + "/" + report.getString("sn"), report.getJSONArray("shows"));
                return reply(2000, null);
            }
            case "/aisvr/v2/gateway/api/device/week/report/show/get": {
                JSONObject asked = JSON.parseObject(body);
                JSONArray reports = new JSONArray();
                for (Object sn : asked.getJSONArray("snList")) {
                    JSONArray shows = weekReports.get(asked.getString("user") + "/" + sn);
                    if (shows != null) {
                        reports.add(new JSONObject().fluentPut("sn", sn).fluentPut("shows", shows));
                    }
                }
                return reply(2000, reports);
            }
            case "/integral/coin/queryUserCoins":
                return model.current == null ? reply(4001, null) : reply(2000, coins.getOrDefault(model.current.userId, 0));
            case "/integral/userTask/execByApp":
                return task(model, JSON.parseObject(body));
            case "/deviceType/getDeviceType": {
                JSONObject type = data.getJSONObject("deviceTypes").getJSONObject(JSON.parseObject(body).getString("pid"));
                if (type == null) {
                    return reply(4004, null);
                }
                JSONObject found = new JSONObject();
                found.putAll(type);
                found.put("mac", JSON.parseObject(body).getString("pid"));
                return reply(2000, found);
            }
            default:
                return drive(model, path, body.isEmpty() ? new JSONObject() : JSON.parseObject(body));
        }
    }

    /** The cloud disk's JSON calls, for the account the body names by uid. */
    private static JSONObject drive(SdkModel model, String path, JSONObject params) {
        String uid = params.getString("uid");
        if (model.accountById(uid) == null) {
            return reply(4001, null);
        }
        if (!disks.containsKey(uid)) {
            return reply(4003, null);
        }
        switch (path) {
            case "/user/userinfo": {
                long used = 0;
                for (CloudFile file : files.values()) {
                    used += file.uid.equals(uid) ? file.bytes.size() : 0;
                }
                JSONObject info = new JSONObject();
                info.put("syncIs", disks.get(uid));
                info.put("expireIs", false);
                info.put("memory_size", data.getLongValue("diskGB"));
                info.put("memory_size_used", used);
                return reply(200, info);
            }
            case "/user/modify":
                disks.put(uid, params.getBooleanValue("syncIs"));
                return reply(200, null);
            case "/file/uploadrecords":
            case "/file/download": {
                JSONArray list = new JSONArray();
                JSONArray codes = params.getJSONArray("file_code");
                for (CloudFile file : files.values()) {
                    if (file.uid.equals(uid) && file.bytes.size() == file.size
                            && (codes == null ? file.listed : codes.contains(file.code))) {
                        JSONObject record = new JSONObject();
                        record.put("file_code", file.code);
                        record.put("file_name", file.name);
                        record.put("download_url", "https://files.example/file/get/" + file.code);
                        list.add(record);
                    }
                }
                if (codes != null) {
                    return reply(200, list);
                }
                JSONObject page = new JSONObject();
                page.put("list", list);
                page.put("total", list.size());
                return reply(200, page);
            }
            case "/file/isexist": {
                JSONArray held = new JSONArray();
                for (CloudFile file : files.values()) {
                    if (file.uid.equals(uid) && file.bytes.size() == file.size
                            && params.getJSONArray("file_uuid").contains(file.uuid)) {
                        held.add(file.uuid);
                    }
                }
                return reply(200, held);
            }
            case "/file/uploadoffset":
                for (CloudFile file : files.values()) {
                    if (file.uid.equals(uid) && file.uuid.equals(params.getString("file_uuid"))) {
                        return reply(200, file.bytes.size());
                    }
                }
                return reply(200, 0);
            case "/file/delete":
            case "/file/deluploadrecords": {
                JSONArray codes = params.getJSONArray("file_code");
                for (Object code : codes == null ? new JSONArray() : codes) {
                    CloudFile file = files.get(String.valueOf(code));
                    if (file != null && file.uid.equals(uid)) {
                        if ("/file/delete".equals(path)) {
                            files.remove(file.code);
                        } else {
                            file.listed = false;
                        }
                    }
                }
                return reply(200, null);
            }
            case "/file/storagetojdrive": {
                // clips of the devices' cloud storage: the drive keeps what it is told of them
                JSONArray items = params.getJSONArray("storagetojdrive");
                for (int i = 0; items != null && i < items.size(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    CloudFile file = new CloudFile();
                    file.code = Long.toHexString(random.nextLong());
                    file.uid = uid;
                    file.name = item.getString("obj_name");
                    file.uuid = item.getString("file_url");
                    file.bytes.write(new byte[(int) item.getLongValue("file_size")], 0, (int) item.getLongValue("file_size"));
                    file.size = file.bytes.size();
                    files.put(file.code, file);
                }
                return reply(200, null);
            }
            default:
                return reply(404, null);
        }
    }

    /** A photo, or the next part of a video from the offset it was at, onto the uploader's disk. */
    private static JSONObject upload(Map<String, byte[]> parts, Map<String, String> headers) throws IOException {
        String uid = text(parts, "uid");
        if (SdkModel.get().accountById(uid) == null || headers.get("authorization") == null) {
            return reply(4001, null);
        }
        if (!disks.containsKey(uid)) {
            return reply(4003, null);
        }
        CloudFile file = null;
        for (CloudFile held : files.values()) {
            if (held.uid.equals(uid) && held.uuid.equals(text(parts, "file_uuid"))) {
                file = held;
            }
        }
        byte[] bytes = parts.get("file");
        long offset = headers.containsKey("offset") && !"null".equals(headers.get("offset")) ? Long.parseLong(headers.get("offset")) : 0;
        if (file == null || offset == 0) {
            if (file != null) {
                files.remove(file.code);
            }
            file = new CloudFile();
            file.code = Long.toHexString(random.nextLong());
            file.uid = uid;
            file.uuid = text(parts, "file_uuid");
            files.put(file.code, file);
        } else if (offset != file.bytes.size()) {
            return reply(4005, null);
        }
        file.name = text(parts, "file_name");
        file.sourceType = Integer.parseInt(text(parts, "source_type"));
        file.bytes.write(bytes);
        file.size = headers.containsKey("file_size") ? Long.parseLong(headers.get("file_size")) : file.bytes.size();
        return reply(200, null);
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** The device transfer, user search and code calls of the account logged in to the model. */
    private static JSONObject ams(SdkModel model, String call, Map<String, String> form) {
        SdkModel.Account me = model.current;
        if (me == null) {
            return reply(4001, null);
        }
        switch (call) {
            case "usersearch": {
                SdkModel.Account found = model.account(form.get("search"));
                if (found == null) {
                    return reply(4025, null);
                }
                if (found == me) {
                    return reply(19019, null);
                }
                JSONObject user = new JSONObject();
                user.put("account", found.name);
                user.put("id", found.userId);
                JSONArray users = new JSONArray();
                users.add(user);
                return reply(2000, users);
            }
            case "sendCode": {
                JSONObject sent = new JSONObject();
                sent.put("send", true);
                model.sendCode(me.phone.isEmpty() ? me.email : me.phone, form.get("type"));
                return reply(2000, sent);
            }
            case "verifyCode": {
                JSONObject verified = new JSONObject();
                verified.put("verify", model.takeCode("phone".equals(form.get("verifyType")) ? me.phone : me.email, form.get("verCode")));
                return reply(2000, verified);
            }
            case "devicesTransOut": {
                SdkModel.Account to = model.accountById(form.get("transInUserId"));
                if (to == null) {
                    to = model.account(form.get("transInUserId"));
                }
                if (to == null) {
                    return reply(19042, null);
                }
                Transfer transfer = new Transfer();
                for (String sn : String.valueOf(form.get("uuids")).split(",")) {
                    SdkModel.Device dev = model.device(sn);
                    if (dev == null || !me.devices.containsKey(dev.sn) || model.bindingOf(me, dev).shared) {
                        return reply(19050, null);
                    }
                    transfer.sns.add(dev.sn);
                }
                transfer.key = String.format(Locale.ROOT, "%08d", random.nextInt(100000000));
                transfer.from = me.userId;
                transfer.to = to.userId;
                transfer.expire = System.currentTimeMillis() + TRANSFER_MILLIS;
                transfers.put(transfer.key, transfer);
                JSONObject code = new JSONObject();
                code.put("transKey", transfer.key);
                code.put("expireMillis", transfer.expire);
                return reply(2000, code);
            }
            case "devicesTransInfo": {
                Transfer transfer = transfers.get(form.get("transKey"));
                if (transfer == null || !transfer.from.equals(me.userId)) {
                    return reply(19043, null);
                }
                SdkModel.Account to = model.accountById(transfer.to);
                JSONObject info = new JSONObject();
                info.put("mail", to.email);
                info.put("phone", to.phone);
                info.put("uuids", transfer.sns);
                info.put("expireMillis", transfer.expire);
                return reply(2000, info);
            }
            case "devicesTransIn": {
                Transfer transfer = transfers.get(form.get("transKey"));
                if (transfer == null || transfer.done || transfer.expire < System.currentTimeMillis()) {
                    return reply(19043, null);
                }
                if (!transfer.to.equals(me.userId)) {
                    return reply(19042, null);
                }
                SdkModel.Account from = model.accountById(transfer.from);
                JSONArray results = new JSONArray();
                for (String sn : transfer.sns) {
                    SdkModel.Device dev = model.device(sn);
                    SdkModel.Binding held = from == null ? null : model.bindingOf(from, dev);
                    JSONObject result = new JSONObject();
                    result.put("uuid", sn);
                    result.put("deviceName", held != null ? held.name : dev.name);
                    result.put("transInStatus", held != null ? 1 : 0);
                    if (held != null) {
                        model.unbind(from, dev);
                        dev.masterUserId = me.userId;
                        model.bind(me, dev, held.name, held.user, held.password);
                    }
                    results.add(result);
                }
                transfer.done = true;
                return reply(2000, results);
            }
            case "devicesTransCancel":
            case "hasDevicesTrans": {
                JSONArray results = new JSONArray();
                String cancelKey = form.get("transKey");
                for (String sn : String.valueOf(form.get("uuids")).split(",")) {
                    Transfer pending = null;
                    for (Transfer transfer : transfers.values()) {
                        if (!transfer.done && transfer.from.equals(me.userId) && transfer.expire > System.currentTimeMillis()
                                && transfer.sns.contains(sn) && ("hasDevicesTrans".equals(call) || transfer.key.equals(cancelKey))) {
                            pending = transfer;
                        }
                    }
                    JSONObject result = new JSONObject();
                    result.put("uuid", sn);
                    if ("hasDevicesTrans".equals(call)) {
                        result.put("trans", pending != null ? 1 : 0);
                        result.put("transKey", pending != null ? pending.key : "");
                    } else {
                        result.put("cancel", pending != null && pending.sns.remove(sn));
                    }
                    results.add(result);
                }
                return reply(2000, results);
            }
            default:
                return reply(404, null);
        }
    }

    /** Approves the QR code's login for the account that scanned it; a code is used once. */
    private static JSONObject scanLogin(SdkModel model, Map<String, String> form) {
        if (model.current == null || !model.current.userId.equals(form.get("loginToken"))) {
            return reply(4001, null);
        }
        JSONObject result = new JSONObject();
        result.put("expired", qrLogins.containsKey(form.get("token")));
        result.put("limit", false);
        qrLogins.putIfAbsent(form.get("token"), model.current.userId);
        return reply(200, result);
    }

    /** A coin task done by the logged-in account: its coins, as often a day as the task allows. */
    private static JSONObject task(SdkModel model, JSONObject params) {
        JSONObject task = data.getJSONObject("tasks").getJSONObject(params.getString("taskCode"));
        if (model.current == null || task == null) {
            return reply(4001, null);
        }
        String key = model.current.userId + "/" + params.getString("taskCode") + "/" + System.currentTimeMillis() / (24 * 3600 * 1000L);
        int runs = taskRuns.getOrDefault(key, 0);
        int award = runs < task.getIntValue("times") ? task.getIntValue("coins") : 0;
        taskRuns.put(key, Math.min(runs + 1, task.getIntValue("times")));
        coins.merge(model.current.userId, award, Integer::sum);
        JSONObject done = new JSONObject();
        done.put("taskTimes", task.getIntValue("times"));
        done.put("execTimes", taskRuns.get(key));
        done.put("awardCoins", award);
        return reply(2000, done);
    }

    /** The body of an ams call: AES of the form with the key of the call's time and the app secret. */
    private static String decrypt(String body, String timeMillis) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((timeMillis + appSecret).getBytes(StandardCharsets.UTF_8));
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                key.append(String.format("%02x", digest[i]));
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The parts of a multipart/form-data body by their names. */
    private static Map<String, byte[]> multipart(String contentType, byte[] raw) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(contentType.substring(b + 9).replace("\"", "")))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
