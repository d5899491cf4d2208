// Stand-in for the vendor's device/cloud SDK: the one in-process model behind it. Accounts (with
// the codes a server would send by SMS or mail, written to the log), the devices of each account,
// the simulated devices read from com/lib/sdk-devices.json (LAN search, login, state, recordings)
// and one JSON config store per device and channel.
package com.lib;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class SdkModel {
    static final String TAG = "FunSDK";
    /** Digits of a verification code (SysInitVerificationCodeSize). */
    static int codeSize = 6;

    static final class Account {
        String name;
        String password;
        String userId;
        String phone = "";
        String email = "";
        boolean activated = true;
        final LinkedHashMap<String, Device> devices = new LinkedHashMap<>();
    }

    /** A simulated device as it exists in the world, with its own login and config store. */
    static final class Device {
        String sn;
        String name;
        int type;
        String user;
        /** The plain password while it is still the factory one; null once only its MD5 is known. */
        String password;
        String pwdMd5;
        String ip;
        String mac;
        int port;
        boolean online;
        /** The cellular network state of a 4G device ("cellular" in the data file), -1 for none. */
        int cellular = -1;
        /** The lens type of a fish-eye camera ("fishEye" in the data file: 1 or 2 a 360-degree, 3 a 180-degree lens), -1 for none. */
        int fishEye = -1;
        boolean lan;
        int channels;
        String masterUserId = "";
        boolean upgrading;
        JSONArray records = new JSONArray();
        /** The alarms raised as they happen (SdkAlarms.ring, SdkAlarms.motion): their alarm JSON, oldest first. */
        JSONArray raised = new JSONArray();
        /** Door locks joined to the device: lock id to its unlock password. */
        JSONObject locks = new JSONObject();
        /** The cloud capabilities the device has ("caps" in the data file: key to value). */
        JSONObject caps = new JSONObject();
        final Map<String, Object> configs = new HashMap<>();
        /** The device's own config documents ("configs" in the data file), laid over the shared defaults. */
        JSONObject own = new JSONObject();
        /** A battery device ("sleeps" in the data file): asleep until woken, asleep again when the app logs out of it. */
        boolean lowPower;
        boolean asleep;
        /** Reached only through the relay server ("relay" in the data file), never directly. */
        boolean relay;
        /** Logs in by a token, which the account's server hands out when it is added and a login by password hands out too ("token" in the data file). */
        boolean token;
        /** The host name it is also reached by ("domain" in the data file), with its port. */
        String domain;
        /** The Bluetooth address of a camera that answers Wi-Fi provisioning over Bluetooth ("ble" in the data file; SdkBle). */
        String ble;
        /** How far its clock runs from UTC, in ms, once OPTimeSetting set it; null before (it then keeps the time of its System.TimeZone). */
        Long clockOffset;

        /** The login token the device accepts: MD5 of its user and password. */
        String loginToken() {
            return FunSDK.GenPWDToken(user, pwdMd5);
        }
    }

    /** What an account holds of a device: its own name for it and the login it uses. */
    static final class Binding {
        Device device;
        String name;
        String user;
        String password;
        boolean shared;
        /** The id the account added it by: its serial, or "ip:port" / "domain:port". */
        String id;
        /** The device's login token that the account's server keeps (SysSaveDevToken). */
        String token = "";
        long added = System.currentTimeMillis();
    }

    private static SdkModel instance;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Device> world = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String[]> local = new HashMap<>();
    /** The names the app gave devices it put in the SDK's data center (a shared device), by serial in lower case. */
    final Map<String, String> dataCenterNames = new HashMap<>();
    final Map<String, String> appInfo = new HashMap<>();
    final Map<String, Binding> bindings = new HashMap<>();
    /** Push links: serial (lower case) to the push token it was linked with. */
    final Map<String, String> links = new HashMap<>();
    final Set<String> deletedAlarms = new HashSet<>();
    JSONObject defaults = new JSONObject();
    String latestFirmware;
    Account current;
    private final Random random = new Random();
    private int nextUserId = 1;

    static synchronized SdkModel get() {
        if (instance == null) {
            instance = new SdkModel();
            instance.load();
        }
        return instance;
    }

    static synchronized void reset() {
        instance = null;
    }

    private void load() {
        try (InputStream in = SdkModel.class.getResourceAsStream("sdk-devices.json")) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject data = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            defaults = data.getJSONObject("configs");
            latestFirmware = data.getString("latestFirmware");
            JSONArray devices = data.getJSONArray("devices");
            for (int i = 0; i < devices.size(); i++) {
                JSONObject d = devices.getJSONObject(i);
                Device dev = new Device();
                dev.sn = d.getString("sn");
                dev.name = d.getString("name");
                dev.type = d.getIntValue("type");
                dev.user = d.getString("user");
                dev.password = d.getString("password");
                dev.pwdMd5 = FunSDK.DevMD5Encrypt(dev.password);
                dev.ip = d.getString("ip");
                dev.mac = d.getString("mac");
                dev.port = d.getIntValue("port");
                dev.online = d.getBooleanValue("online");
                dev.lan = d.getBooleanValue("lan");
                if (d.containsKey("cellular")) {
                    dev.cellular = d.getIntValue("cellular");
                }
                dev.fishEye = d.containsKey("fishEye") ? d.getIntValue("fishEye") : -1;
                dev.channels = Math.max(1, d.getIntValue("channels"));
                if (d.containsKey("records")) {
                    dev.records = d.getJSONArray("records");
                }
                if (d.containsKey("caps")) {
                    dev.caps = d.getJSONObject("caps");
                }
                if (d.containsKey("locks")) {
                    dev.locks = d.getJSONObject("locks");
                }
                if (d.containsKey("configs")) {
                    dev.own = d.getJSONObject("configs");
                }
                dev.lowPower = d.getBooleanValue("sleeps");
                dev.asleep = dev.lowPower;
                dev.relay = d.getBooleanValue("relay");
                dev.token = d.getBooleanValue("token");
                dev.domain = d.getString("domain");
                dev.ble = d.getString("ble");
                world.put(dev.sn.toLowerCase(Locale.ROOT), dev);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "device data not readable", e);
        }
    }

    // ---------------------------------------------------------------- accounts

    /**
     * The account of a login name; a phone account registered as "country:number" is also found
     * by its number alone.
     */
    Account account(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim().toLowerCase(Locale.ROOT);
        Account a = accounts.get(key);
        if (a == null && !key.isEmpty()) {
            for (Account other : accounts.values()) {
                if (!other.phone.isEmpty() && (other.phone.endsWith(":" + key) || key.endsWith(":" + other.phone))) {
                    return other;
                }
            }
        }
        return a;
    }

    Account accountById(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    Account createAccount(String name, String password) {
        Account a = new Account();
        a.name = name.trim();
        a.password = password;
        a.userId = String.format(Locale.ROOT, "u%08d", nextUserId++);
        if (a.name.contains("@")) {
            a.email = a.name;
        } else {
            a.phone = a.name;
        }
        accounts.put(a.name.toLowerCase(Locale.ROOT), a);
        return a;
    }

    /** Where a code was sent, in one form: "+86 123", "86:123" and "86123" are one phone. */
    static String codeKey(String target) {
        return target == null ? "" : target.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9@._-]", "");
    }

    /** Makes a code for target and writes it to the log, as the server's SMS or mail. */
    String sendCode(String target, String purpose) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < codeSize; i++) {
            digits.append(random.nextInt(10));
        }
        String code = digits.toString();
        codes.put(codeKey(target), code);
        Log.i(TAG, "verification code for " + target + " (" + purpose + "): " + code);
        return code;
    }

    /** True once, when code is the one last sent to target. */
    boolean takeCode(String target, String code) {
        String key = codeKey(target);
        String sent = codes.get(key);
        if (sent != null && sent.equals(code)) {
            codes.remove(key);
            return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- devices

    /** The device of a serial, or of the "ip:port" or "domain:port" it is reached at. */
    Device device(String sn) {
        if (sn == null) {
            return null;
        }
        String key = sn.trim().toLowerCase(Locale.ROOT);
        Device d = world.get(key);
        for (Device other : world.values()) {
            if (d == null && (other.lan && key.equals(other.ip + ":" + other.port) || key.equals(other.domain + ":" + other.port))) { // a LAN address reaches only the cameras on the phone's LAN
                d = other;
            }
        }
        return d;
    }

    Binding binding(String sn) {
        if (current == null || sn == null) {
            return null;
        }
        Device dev = device(sn);
        return dev == null ? null : bindingOf(current, dev);
    }

    Binding bindingOf(Account account, Device dev) {
        return account.devices.containsKey(dev.sn) ? bindings.get(account.userId + "/" + dev.sn) : null;
    }

    void bind(Account account, Device dev, String name, String user, String password) {
        Binding b = new Binding();
        b.device = dev;
        b.name = name == null || name.isEmpty() ? dev.name : name;
        b.user = user == null || user.isEmpty() ? dev.user : user;
        b.password = password == null ? "" : password;
        b.shared = !dev.masterUserId.isEmpty() && !dev.masterUserId.equals(account.userId);
        b.id = dev.sn;
        account.devices.put(dev.sn, dev);
        bindings.put(account.userId + "/" + dev.sn, b);
    }

    void unbind(Account account, Device dev) {
        account.devices.remove(dev.sn);
        bindings.remove(account.userId + "/" + dev.sn);
        if (dev.masterUserId.equals(account.userId)) {
            dev.masterUserId = "";
        }
    }

    /**
     * The login the app keeps for a device, {user, password, token}: what was set on this phone,
     * or else the login of the account's binding. The array is a copy; change it with setLocal.
     */
    String[] localLogin(String sn) {
        String[] l = local.get(sn == null ? "" : sn.trim().toLowerCase(Locale.ROOT));
        if (l != null) {
            return l.clone();
        }
        Binding b = binding(sn);
        return b == null ? new String[]{"", "", ""} : new String[]{b.user, b.password, ""};
    }

    /** Keeps a login on this phone; a null part stays as it was. */
    void setLocal(String sn, String user, String pwd, String token) {
        String[] l = localLogin(sn);
        if (user != null) {
            l[0] = user;
        }
        if (pwd != null) {
            l[1] = pwd;
        }
        if (token != null) {
            l[2] = token;
        }
        local.put(sn == null ? "" : sn.trim().toLowerCase(Locale.ROOT), l);
    }

    /**
     * 0 when the app can reach and log in to the device with the login it keeps (or the token it
     * keeps, for a device that logs in by token); otherwise the error code: unknown serial,
     * offline or asleep, or wrong user name or password.
     */
    int check(String sn) {
        Device dev = device(sn);
        if (dev == null) {
            return EFUN_ERROR.EE_NO_DEVICE;
        }
        if (!dev.online || dev.asleep) {
            return EFUN_ERROR.EE_DEV_OFFLINE;
        }
        String[] login = localLogin(sn);
        if (dev.token && dev.loginToken().equals(login[2])) {
            if (!dev.user.equals(login[0])) { // logged in by token: the phone keeps the user the device names
                setLocal(sn, dev.user, null, null);
            }
            return 0;
        }
        String user = login[0].isEmpty() ? dev.user : login[0];
        if (!user.equals(dev.user)) {
            return EFUN_ERROR.EE_DEV_NOT_LOGGED_IN;
        }
        if (!passwordMatches(dev, login[1])) {
            return EFUN_ERROR.EE_DEV_PASSWORD_NOT_VALID;
        }
        if (dev.token && login[2].isEmpty()) { // a login by password hands out the device's login token
            setLocal(sn, null, null, dev.loginToken());
        }
        return 0;
    }

    /** True when pwd, plain or as its MD5, is the device's password. */
    static boolean passwordMatches(Device dev, String pwd) {
        return pwd != null && (dev.pwdMd5.equals(FunSDK.DevMD5Encrypt(pwd)) || dev.pwdMd5.equalsIgnoreCase(pwd));
    }

    // ---------------------------------------------------------------- config store

    /** "Name.[n]" for a channel, as the app's config helper names channel configs. */
    static String fullName(String name, int chn) {
        if (chn < 0 || name.endsWith("]")) {
            return name;
        }
        return name + ".[" + chn + "]";
    }

    private static String baseName(String name) {
        int at = name.indexOf('@');
        String n = at >= 0 ? name.substring(at + 1) : name;
        int dot = n.indexOf(".[");
        return dot >= 0 ? n.substring(0, dot) : n;
    }

    /** The stored document of a device's config, starting from the defaults of its base name. */
    Object config(Device dev, String fullName) {
        if ("fVideo.Volume".equals(fullName)) { // the device's volume: one entry a channel, as each channel keeps it
            JSONArray all = new JSONArray();
            for (int i = 0; i < dev.channels; i++) {
                all.add(config(dev, fullName(fullName, i)));
            }
            return all;
        }
        Object v = dev.configs.get(fullName);
        if (v == null && fullName.endsWith("]")) { // a channel reads what was sent under the plain name
            v = dev.configs.get(fullName.substring(0, fullName.lastIndexOf(".[")));
        }
        if (v == null) {
            String base = baseName(fullName);
            Object def = defaults.get(base);
            v = def != null ? JSON.parse(JSON.toJSONString(def)) : new JSONObject();
            Object mine = dev.own.get(base);
            if (mine != null) {
                v = overlay(v, JSON.parse(JSON.toJSONString(mine)));
            }
            if ("SystemInfo".equals(base)) {
                JSONObject info = (JSONObject) v;
                info.put("SerialNo", dev.sn);
                info.put("DeviceType", dev.type);
                info.put("VideoInChannel", dev.channels);
            } else if ("SystemFunction".equals(base) && !dev.locks.isEmpty()) {
                ((JSONObject) v).getJSONObject("OtherFunction").put("SupportDoorLock", true);
            } else if ("Consumer.IsDoorLockAdded".equals(base)) {
                ((JSONObject) v).put("ADD", !dev.locks.isEmpty());
                ((JSONObject) v).put("DoorLockID", new JSONArray(new java.util.ArrayList<>(dev.locks.keySet())));
            } else if ("GetCloudCryNum".equals(base)) {
                ((JSONObject) v).put("CloudCryNum", FunSDK.DevMD5Encrypt(dev.sn).substring(0, 8));
            } else if ("AVEnc.VideoWidget".equals(base) && fullName.endsWith("]")) { // a channel's title is its name
                JSONArray names = (JSONArray) config(dev, "ChannelTitle");
                int chn = Integer.parseInt(fullName.substring(fullName.lastIndexOf('[') + 1, fullName.length() - 1));
                ((JSONObject) v).put("ChannelTitle", new JSONObject().fluentPut("Name", chn < names.size() ? names.getString(chn) : ""));
            } else if ("ChannelTitle".equals(base) && mine == null) {
                JSONArray titles = new JSONArray();
                for (int i = 0; i < dev.channels; i++) {
                    titles.add("CAM" + (i + 1));
                }
                v = titles;
            }
            dev.configs.put(fullName, v);
        }
        return v;
    }

    /** mine laid over def: objects key by key, anything else replaced. */
    private static Object overlay(Object def, Object mine) {
        if (!(def instanceof JSONObject) || !(mine instanceof JSONObject)) {
            return mine;
        }
        JSONObject out = (JSONObject) def;
        for (Map.Entry<String, Object> e : ((JSONObject) mine).entrySet()) {
            out.put(e.getKey(), overlay(out.get(e.getKey()), e.getValue()));
        }
        return out;
    }

    void putConfig(Device dev, String fullName, Object value) {
        if ("fVideo.Volume".equals(fullName)) { // the device's volume is kept by its channels: an array one entry a channel, an object for all
            for (int i = 0; i < dev.channels; i++) {
                if (value instanceof JSONArray && i < ((JSONArray) value).size()) {
                    dev.configs.put(fullName(fullName, i), ((JSONArray) value).get(i));
                } else if (!(value instanceof JSONArray)) {
                    dev.configs.remove(fullName(fullName, i));
                }
            }
            if (value instanceof JSONArray) {
                return;
            }
        }
        dev.configs.put(fullName, value);
    }

    /** The answer document: {"Name": name, "Ret": 100, "SessionID": .., name: data}. */
    static String document(String name, Object data) {
        JSONObject doc = new JSONObject(true);
        doc.put("Name", name);
        doc.put("Ret", 100);
        doc.put("SessionID", "0x00000001");
        if (data != null) {
            doc.put(name, data);
        }
        return doc.toJSONString();
    }

    /** An ability "Group/Name" of the device's SystemFunction document. */
    int ability(Device dev, String path) {
        Object node = config(dev, "SystemFunction");
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) {
                return 0;
            }
            node = ((JSONObject) node).get(part);
        }
        if (node instanceof Boolean) {
            return (Boolean) node ? 1 : 0;
        }
        if (node instanceof Number) {
            return ((Number) node).intValue();
        }
        return node == null ? 0 : 1;
    }
}
