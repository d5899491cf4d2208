// Stand-in for the vendor's native device and cloud SDK (FunSDK): no library serves it, so this
// in-process replacement answers the app's calls from one model (SdkModel) of accounts, devices,
// LAN devices and device configs. Asynchronous answers reach the handle's IFunSDKResult on the
// main looper with the msg id and result code the callers test. It is not the vendor's code.
package com.lib;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FunSDK {
    private static final String TAG = "FunSDK";
    private static final Map<String, String> TEXTS = new HashMap<>();
    private static final Map<Integer, String> STR_ATTRS = new HashMap<>();
    private static final Map<Integer, Integer> INT_ATTRS = new HashMap<>();
    private static final Map<Integer, Player> PLAYERS = new HashMap<>();
    private static final Map<String, Integer> LAN_BLOCKED = new HashMap<>();
    private static String logFile;
    private static String statistics = "";

    /** One media player: live view, device playback or a URL, with the device it shows. */
    private static final class Player {
        int owner;
        String devId;
        boolean paused;
        int speed;
        int volume = 100;
        String recordPath;
        String dayStart;
    }

    /** An open talk channel: two-way or not, whether the phone's microphone is on, the sound level. */
    private static final class Talk {
        boolean twoWay;
        boolean speak = true;
        int volume = 100;
    }

    private static final Map<Integer, Talk> TALKS = new HashMap<>();

    /** Msg id of the answer to DevStartTalk. */
    public static final int MSG_START_TALK = 5540;

    private static SdkModel model() {
        return SdkModel.get();
    }

    // ------------------------------------------------------------------ handles, text, log

    public static int RegUser(IFunSDKResult obj) {
        return SdkHost.register(obj);
    }

    /** Keeps a handle that already belongs to obj, else registers obj anew. */
    public static int GetId(int id, IFunSDKResult obj) {
        return SdkHost.reuse(id, obj);
    }

    public static void UnRegUser(int hUser) {
        SdkHost.unregister(hUser);
    }

    /** The text for key from the loaded language file, or the key itself. */
    public static String TS(String key) {
        if (key == null) {
            return "";
        }
        synchronized (TEXTS) {
            String text = TEXTS.get(key);
            return text != null ? text : key;
        }
    }

    /** Loads a language file of key=value lines from the assets; a missing file leaves keys as text. */
    public static void InitLanguage(AssetManager assets, String file) {
        if (assets == null || file == null) {
            return;
        }
        try (BufferedReader in = new BufferedReader(new InputStreamReader(assets.open(file), StandardCharsets.UTF_8))) {
            Map<String, String> texts = new HashMap<>();
            for (String line; (line = in.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    texts.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("\\n", "\n"));
                }
            }
            synchronized (TEXTS) {
                TEXTS.clear();
                TEXTS.putAll(texts);
            }
        } catch (IOException e) {
            Log.i(TAG, "no language file " + file);
        }
    }

    public static void Log(String text) {
        Log.i(TAG, String.valueOf(text));
        if (logFile != null) {
            try (FileWriter out = new FileWriter(logFile, true)) {
                out.write(System.currentTimeMillis() + " " + text + "\n");
            } catch (IOException e) {
                // the log file is optional
            }
        }
    }

    /** Starts writing the log to file as well (server logging is not simulated). */
    public static int LogInit(int hUser, String server, int port, String file, int logLevel) {
        logFile = file;
        return 0;
    }

    public static String GetVersionInfo() {
        return "{\"Version\":\"stand-in\"}";
    }

    /** A new application process starts a new SDK: the model is read afresh from its data file. */
    public static void SetApplication(Application app) {
        SdkModel.reset();
        synchronized (TEXTS) {
            TEXTS.clear();
        }
        STR_ATTRS.clear();
        INT_ATTRS.clear();
        PLAYERS.clear();
        TALKS.clear();
        LAN_BLOCKED.clear();
        THIRD_PARTY.clear();
        ALARM_LISTEN.clear();
        pendingIdentity = null;
        logFile = null;
        CloudServer.startAll(app);
    }

    public static int InitExV2(int custom, byte[] initParam, int type, String customPwd, String customServerAddr, int port) {
        return 0;
    }

    public static int SysInitNet(String server, int port) {
        return 0;
    }

    public static void XMCloundPlatformInit(String uuid, String appKey, String appSecret, int moveCard) {
    }

    public static int MyInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    /** The in-process model has no transport to encrypt. */
    public static void SetP2PDataEncryptEnable(int enable) {
    }

    /** The app's country and language for the servers; the model serves every country alike. */
    public static void SysInitBasicInfo(String json) {
    }

    public static void SysInitUserAgentInfo(String userAgent) {
    }

    /** The number of digits of the codes sent by SMS or mail. */
    public static void SysInitVerificationCodeSize(String size) {
        try {
            SdkModel.codeSize = Math.max(4, Math.min(8, Integer.parseInt(size.trim())));
        } catch (RuntimeException e) {
            // keeps the size it had
        }
    }

    /** Play statistics gathered since the last DelVideoPlayStatistics, as JSON. */
    public static String GetVideoPlayStatistics() {
        return statistics;
    }

    public static void DelVideoPlayStatistics() {
        statistics = "";
    }

    public static int SetFunIntAttr(int attr, int value) {
        INT_ATTRS.put(attr, value);
        return 0;
    }

    public static int SetFunStrAttr(int attr, String value) {
        STR_ATTRS.put(attr, value);
        return 0;
    }

    /** Attribute 12 is the logged-in account's user id; the others are what was set. */
    public static String GetFunStrAttr(int attr) {
        if (attr == 12) {
            SdkModel.Account a = model().current;
            return a == null ? "" : a.userId;
        }
        String v = STR_ATTRS.get(attr);
        return v == null ? "" : v;
    }

    public static int SetIntAttr(int hObj, int attr, int value) {
        INT_ATTRS.put(hObj * 100000 + attr, value);
        return 0;
    }

    public static int GetIntAttr(int hObj, int attr) {
        Integer v = INT_ATTRS.get(hObj * 100000 + attr);
        return v == null ? 0 : v;
    }

    /** Attribute 10008 of a player: the video width and height, two little-endian ints. */
    public static int GetAttr(int hObj, int attr, byte[] data) {
        Player p = PLAYERS.get(hObj);
        if (p == null || data == null || attr != 10008 || data.length < 8) {
            return -1;
        }
        int[] size = videoSize(p.devId);
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putInt(size[0]).putInt(size[1]);
        return 0;
    }

    // ------------------------------------------------------------------ accounts

    private static int notLoggedIn() {
        return model().current == null ? EFUN_ERROR.EE_ACCOUNT_NOT_LOGGED_IN : 0;
    }

    /** Logs in by account name and password; answers 5000. */
    public static int SysLoginToXM(int hUser, String userName, String pwd, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.account(userName);
        int result;
        if (a == null) {
            result = EFUN_ERROR.EE_USER_NOT_EXIST;
        } else if (!a.password.equals(pwd)) {
            result = EFUN_ERROR.EE_ACCOUNT_PWD_ERROR;
        } else if (!a.activated) {
            result = EFUN_ERROR.EE_ACCOUNT_NOT_ACTIVATED;
        } else {
            m.current = a;
            result = 0;
        }
        SdkHost.post(hUser, 5000, result, seq, userName);
        return 0;
    }

    private static final Map<String, String> THIRD_PARTY = new HashMap<>();
    private static String pendingIdentity;

    /**
     * A third-party login: the identity (platform and token) logs in to the account bound to it;
     * an identity with no account answers the platform's "bind first" code and waits for
     * SysBindingAccount or SysLoginSkipBind. Answers 5000.
     */
    private static int thirdPartyLogin(int hUser, String identity, int unboundCode, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.account(THIRD_PARTY.get(identity));
        if (a == null) {
            pendingIdentity = identity;
            SdkHost.post(hUser, 5000, unboundCode, seq, "");
            return 0;
        }
        m.current = a;
        SdkHost.post(hUser, 5000, 0, seq, a.name);
        return 0;
    }

    public static int SysLoginByWeChat(int hUser, String code, int seq) {
        return thirdPartyLogin(hUser, "wx:" + code, EFUN_ERROR.EE_WX_NOT_BOUND, seq);
    }

    public static int SysLoginByFacebook(int hUser, String token, String unionId, int seq) {
        return thirdPartyLogin(hUser, "fb:" + unionId, EFUN_ERROR.EE_FB_NOT_BOUND, seq);
    }

    public static int SysLoginByLine(int hUser, String token, int seq) {
        return thirdPartyLogin(hUser, "line:" + token, EFUN_ERROR.EE_LINE_NOT_BOUND, seq);
    }

    /** Lets the unbound third-party identity in with an account of its own; answers 5000. */
    public static int SysLoginSkipBind(int hUser, int seq) {
        SdkModel m = model();
        if (pendingIdentity == null) {
            SdkHost.post(hUser, 5000, EFUN_ERROR.EE_USER_NOT_EXIST, seq, "");
            return 0;
        }
        SdkModel.Account a = m.account(pendingIdentity);
        if (a == null) {
            a = m.createAccount(pendingIdentity, DevMD5Encrypt(pendingIdentity + System.nanoTime()));
            a.phone = "";
        }
        THIRD_PARTY.put(pendingIdentity, a.name);
        pendingIdentity = null;
        m.current = a;
        SdkHost.post(hUser, 5000, 0, seq, a.name);
        return 0;
    }

    /** The logged-in account's login parameters, "accessToken=..&&userId=..&&userName=..". */
    public static String SysGetCurLoginParams() {
        SdkModel.Account a = model().current;
        if (a == null) {
            return "accessToken=&&";
        }
        return "accessToken=" + DevMD5Encrypt(a.userId + a.password) + "&&userId=" + a.userId + "&&userName=" + a.name;
    }

    public static int SysLogout(int hUser, int seq) {
        model().current = null;
        return 0;
    }

    public static int XMVideoLogout(int hUser, int seq) {
        return 0;
    }

    /** Sends a code by SMS: "re" to register, "fp" to reset a password, others to bind. */
    public static int SysSendGlobalPhoneCode(int hUser, String phone, String type, int seq) {
        SdkModel m = model();
        boolean exists = m.account(phone) != null;
        int what = "re".equals(type) ? 5015 : "fp".equals(type) ? 5016 : 5082;
        if ("re".equals(type) && exists) {
            SdkHost.post(hUser, what, EFUN_ERROR.EE_USER_EXISTS, seq, phone);
        } else if ("fp".equals(type) && !exists) {
            SdkHost.post(hUser, what, EFUN_ERROR.EE_USER_NOT_EXIST, seq, phone);
        } else {
            m.sendCode(phone, type);
            SdkHost.post(hUser, what, 0, seq, phone, phone.getBytes(StandardCharsets.UTF_8));
        }
        return 0;
    }

    /** Registers the phone account whose SMS code is given; answers 5011. */
    public static int SysRegUserToXM(int hUser, String userName, String pwd, String code, String phoneOrMail, int seq) {
        SdkModel m = model();
        String name = phoneOrMail == null || phoneOrMail.isEmpty() ? userName : phoneOrMail;
        int result;
        if (m.account(name) != null) {
            result = EFUN_ERROR.EE_USER_EXISTS;
        } else if (!m.takeCode(name, code)) {
            result = EFUN_ERROR.EE_CODE_ERROR;
        } else {
            m.createAccount(name, pwd);
            result = 0;
        }
        SdkHost.post(hUser, 5011, result, seq, name);
        return 0;
    }

    /**
     * Registers an e-mail account that waits for activation; the activation link goes to the log
     * and counts as opened once it is written. Answers 5097 with the new user id.
     */
    public static int SysSendEmailLinkToRegisterUser(int hUser, String email, String pwd, int seq) {
        SdkModel m = model();
        if (m.account(email) != null) {
            SdkHost.post(hUser, 5097, EFUN_ERROR.EE_USER_EXISTS, seq, email);
            return 0;
        }
        SdkModel.Account a = m.createAccount(email, pwd);
        a.activated = false;
        Log.i(TAG, "activation link for " + email + ": activate?user=" + a.userId + "&code=" + m.sendCode(email, "activate"));
        SdkHost.post(hUser, 5097, 0, seq, a.userId);
        return 0;
    }

    /** Sends a reset link (code to the log); answers 5201 with {"userId":..}. */
    public static int SysSendEmailLinkToResetPassword(int hUser, String email, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.account(email);
        if (a == null) {
            SdkHost.post(hUser, 5201, EFUN_ERROR.EE_USER_NOT_EXIST, seq, email);
            return 0;
        }
        Log.i(TAG, "password reset link for " + email + ": reset?user=" + a.userId + "&code=" + m.sendCode(email, "reset"));
        SdkHost.post(hUser, 5201, 0, seq, "{\"userId\":\"" + a.userId + "\"}");
        return 0;
    }

    /** Answers 5099: 0 once the mailed activation code has been taken (the link opened). */
    public static int SysCheckUserIsActivated(int hUser, String userId, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.accountById(userId);
        if (a != null && !a.activated) {
            String code = m.codes.get(SdkModel.codeKey(a.name));
            a.activated = code != null && m.takeCode(a.name, code);
        }
        SdkHost.post(hUser, 5099, a != null && a.activated ? 0 : EFUN_ERROR.EE_ACCOUNT_NOT_ACTIVATED, seq, userId);
        return 0;
    }

    /** Answers 5202: 0 once the mailed reset link has been opened (its code is taken). */
    public static int SysCheckResetPasswordIsActivated(int hUser, String userId, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.accountById(userId);
        boolean done = false;
        if (a != null) {
            String code = m.codes.get(SdkModel.codeKey(a.name));
            done = code != null && m.takeCode(a.name, code);
        }
        SdkHost.post(hUser, 5202, done ? 0 : EFUN_ERROR.EE_ACCOUNT_NOT_ACTIVATED, seq, userId);
        return 0;
    }

    /** Checks the reset code sent to the account; answers 5041. */
    public static int CheckResetCodeXM(int hUser, String userName, String code, int seq) {
        SdkModel m = model();
        int result;
        if (m.account(userName) == null) {
            result = EFUN_ERROR.EE_USER_NOT_EXIST;
        } else {
            String sent = m.codes.get(SdkModel.codeKey(userName));
            result = sent != null && sent.equals(code) ? 0 : EFUN_ERROR.EE_CODE_ERROR;
            if (result == 0) {
                m.codes.put(SdkModel.codeKey(userName) + "#checked", code);
            }
        }
        SdkHost.post(hUser, 5041, result, seq, userName);
        return 0;
    }

    /** Sets a new password after the reset code was checked; answers 5042. */
    public static int ResetPwdXM(int hUser, String userName, String newPwd, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.account(userName);
        int result;
        if (a == null) {
            result = EFUN_ERROR.EE_USER_NOT_EXIST;
        } else if (m.codes.remove(SdkModel.codeKey(userName) + "#checked") == null) {
            result = EFUN_ERROR.EE_CODE_ERROR;
        } else {
            m.codes.remove(SdkModel.codeKey(userName));
            a.password = newPwd;
            result = 0;
        }
        SdkHost.post(hUser, 5042, result, seq, userName);
        return 0;
    }

    /** Changes the logged-in account's password; answers 5013. */
    public static int SysEditPwdXM(int hUser, String userName, String oldPwd, String newPwd, int seq) {
        SdkModel m = model();
        SdkModel.Account a = m.account(userName);
        int result = notLoggedIn();
        if (result == 0) {
            if (a == null || a != m.current) {
                result = EFUN_ERROR.EE_USER_NOT_EXIST;
            } else if (!a.password.equals(oldPwd)) {
                result = EFUN_ERROR.EE_ACCOUNT_PWD_ERROR;
            } else {
                a.password = newPwd;
            }
        }
        SdkHost.post(hUser, 5013, result, seq, userName);
        return 0;
    }

    /**
     * Deletes the logged-in account and its devices, and logs out; answers 5075. With no code, a
     * code is sent to the account's phone (or mail) first and the answer is -604302 with where it
     * went; a code that is not the one sent is refused.
     */
    public static int SysCancellationAccount(int hUser, String code, int seq) {
        SdkModel m = model();
        int result = notLoggedIn();
        String target = result == 0 ? (m.current.phone.isEmpty() ? m.current.email : m.current.phone) : "";
        if (result == 0 && (code == null || code.isEmpty())) {
            m.sendCode(target, "cancel");
            SdkHost.post(hUser, 5075, EFUN_ERROR.EE_CODE_NEEDED, seq, target);
            return 0;
        }
        if (result == 0 && !m.takeCode(target, code)) {
            result = EFUN_ERROR.EE_CODE_ERROR;
        }
        if (result == 0) {
            SdkModel.Account a = m.current;
            for (SdkModel.Device d : new ArrayList<>(a.devices.values())) {
                m.unbind(a, d);
            }
            m.accounts.remove(a.name.toLowerCase(Locale.ROOT));
            m.current = null;
        }
        SdkHost.post(hUser, 5075, result, seq, "");
        return 0;
    }

    public static int SysSendBindingPhoneCode(int hUser, String phone, String userName, String pwd, int seq) {
        return sendBindingCode(hUser, 5050, phone, pwd, seq);
    }

    public static int SysSendBindingEmailCode(int hUser, String email, String userName, String pwd, int seq) {
        return sendBindingCode(hUser, 5054, email, pwd, seq);
    }

    private static int sendBindingCode(int hUser, int what, String target, String pwd, int seq) {
        SdkModel m = model();
        int result = notLoggedIn();
        if (result == 0 && !m.current.password.equals(pwd) && !THIRD_PARTY.containsValue(m.current.name)) { // a WeChat (third-party) login has no password to give
            result = EFUN_ERROR.EE_ACCOUNT_PWD_ERROR;
        }
        if (result == 0) {
            m.sendCode(target, "bind");
        }
        SdkHost.post(hUser, what, result, seq, target, target.getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    public static int SysBindingPhone(int hUser, String userName, String pwd, String phone, String code, int seq) {
        return bind(hUser, 5051, phone, code, seq, true);
    }

    public static int SysBindingEmail(int hUser, String userName, String pwd, String email, String code, int seq) {
        return bind(hUser, 5055, email, code, seq, false);
    }

    private static int bind(int hUser, int what, String target, String code, int seq, boolean phone) {
        SdkModel m = model();
        int result = notLoggedIn();
        if (result == 0 && !m.takeCode(target, code)) {
            result = EFUN_ERROR.EE_CODE_ERROR;
        }
        if (result == 0) {
            if (phone) {
                m.current.phone = target;
            } else {
                m.current.email = target;
            }
        }
        SdkHost.post(hUser, what, result, seq, target);
        return 0;
    }

    /** Binds the waiting third-party identity to an existing account (name and password); answers 8504. */
    public static int SysBindingAccount(int hUser, String userName, String pwd, int seq) {
        SdkModel.Account a = model().account(userName);
        int result = a == null ? EFUN_ERROR.EE_USER_NOT_EXIST
                : !a.password.equals(pwd) ? EFUN_ERROR.EE_ACCOUNT_PWD_ERROR
                : pendingIdentity == null ? EFUN_ERROR.EE_PARAM_ERROR : 0;
        if (result == 0) {
            THIRD_PARTY.put(pendingIdentity, a.name);
            pendingIdentity = null;
        }
        SdkHost.post(hUser, 8504, result, seq, userName);
        return 0;
    }

    /** The logged-in account's user info; answers 5049 with {"code":2000,"data":{userId,username,phone,mail,...}}. */
    public static int SysGetUerInfo(int hUser, int seq) {
        SdkModel.Account a = model().current;
        if (a == null) {
            SdkHost.post(hUser, 5049, EFUN_ERROR.EE_ACCOUNT_NOT_LOGGED_IN, seq, "");
            return 0;
        }
        JSONObject data = new JSONObject();
        data.put("userId", a.userId);
        data.put("username", a.name);
        data.put("phone", a.phone);
        data.put("mail", a.email);
        data.put("needBindPhone", a.phone.isEmpty());
        data.put("needBindEmail", a.email.isEmpty());
        JSONObject authorizes = new JSONObject();
        authorizes.put("wxbind", THIRD_PARTY.entrySet().stream().anyMatch(e -> e.getKey().startsWith("wx:") && e.getValue().equals(a.name)));
        data.put("authorizes", authorizes);
        JSONObject reply = new JSONObject();
        reply.put("code", 2000);
        reply.put("data", data);
        SdkHost.post(hUser, 5049, 0, seq, reply.toJSONString());
        return 0;
    }

    // ------------------------------------------------------------------ the account's devices

    /** The account's devices as packed SDBDeviceInfo structs; answers 5093 with the count. */
    public static int SysGetCurrentUserDevList(int hUser, int seq) {
        SdkModel m = model();
        int result = notLoggedIn();
        if (result < 0) {
            SdkHost.post(hUser, 5093, result, seq, "");
            return 0;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = 0;
        for (SdkModel.Device d : m.current.devices.values()) {
            SdkModel.Binding b = m.bindingOf(m.current, d);
            if (b == null) {
                continue;
            }
            SDBDeviceInfo info = new SDBDeviceInfo();
            StructBytes.setText(info.st_0_Devmac, b.id);
            StructBytes.setText(info.st_1_Devname, b.name);
            StructBytes.setText(info.st_2_Devip, d.ip);
            StructBytes.setText(info.st_4_loginName, b.user);
            StructBytes.setText(info.st_5_loginPsw, b.password);
            info.st_6_nDMZTcpPort = d.port;
            info.st_7_nType = d.type;
            byte[] bytes = StructBytes.toBytes(info);
            out.write(bytes, 0, bytes.length);
            count++;
        }
        SdkHost.post(hUser, 5093, count, 0, seq, "", out.toByteArray(), count, hUser);
        return 0;
    }

    /** The packed SDBDeviceInfo, or null when bytes hold none. */
    private static SDBDeviceInfo deviceInfo(byte[] bytes) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        try {
            StructBytes.fromBytes(info, bytes, 0);
            return info;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Adds the device of the packed SDBDeviceInfo to the logged-in account. The extra text holds
     * options such as "ma=true" (become the master account) and "delOth=true" (take it from other
     * accounts). Answers 5004 with the serial.
     */
    public static int SysAddDevice(int hUser, byte[] devInfo, String options, String extra, int seq) {
        SdkModel m = model();
        SDBDeviceInfo info = deviceInfo(devInfo);
        String sn = info == null ? "" : StructBytes.text(info.st_0_Devmac);
        SdkModel.Device d = m.device(sn);
        int result = notLoggedIn();
        if (result == 0 && d == null) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        } else if (result == 0 && m.current.devices.containsKey(d.sn)) {
            result = EFUN_ERROR.EE_DEVICE_EXISTS;
        } else if (result == 0 && !d.sn.equalsIgnoreCase(sn.trim())) { // by address: the phone logs in to it there
            String user = StructBytes.text(info.st_4_loginName);
            result = !d.online ? EFUN_ERROR.EE_DEV_OFFLINE : !d.user.equals(user.isEmpty() ? "admin" : user)
                    ? EFUN_ERROR.EE_DEV_NOT_LOGGED_IN : SdkModel.passwordMatches(d, StructBytes.text(info.st_5_loginPsw)) ? 0 : EFUN_ERROR.EE_DEV_PASSWORD_NOT_VALID;
        }
        if (result == 0) {
            String opts = (options == null ? "" : options) + "&" + (extra == null ? "" : extra);
            if (opts.contains("delOth=true")) {
                for (SdkModel.Account other : new ArrayList<>(m.accounts.values())) {
                    if (other != m.current && other.devices.containsKey(d.sn)) {
                        m.unbind(other, d);
                    }
                }
            }
            if (opts.contains("ma=true") && d.masterUserId.isEmpty()) {
                d.masterUserId = m.current.userId;
            }
            String user = StructBytes.text(info.st_4_loginName);
            String pwd = StructBytes.text(info.st_5_loginPsw);
            m.bind(m.current, d, StructBytes.text(info.st_1_Devname), user, pwd);
            m.bindingOf(m.current, d).id = sn.trim();
            if (d.token) { // the server hands out the device's login token and user
                m.setLocal(d.sn, d.user, "", d.loginToken());
            } else {
                m.setLocal(d.sn, user.isEmpty() ? d.user : user, pwd, null);
            }
        }
        SdkHost.post(hUser, 5004, result, seq, sn, (sn + "\0").getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    /** Renames the device or changes the login the account keeps for it (the phone keeps its own, DevSetLocalPwd); answers 5005. */
    public static int SysChangeDevInfo(int hUser, byte[] devInfo, String userName, String pwd, int seq) {
        SdkModel m = model();
        SDBDeviceInfo info = deviceInfo(devInfo);
        String sn = info == null ? "" : StructBytes.text(info.st_0_Devmac);
        SdkModel.Binding b = m.binding(sn);
        int result = notLoggedIn();
        if (result == 0 && b == null) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        }
        if (result == 0) {
            String name = StructBytes.text(info.st_1_Devname);
            if (!name.isEmpty()) {
                b.name = name;
            }
            String user = StructBytes.text(info.st_4_loginName);
            if (!user.isEmpty()) {
                b.user = user;
            }
            b.password = StructBytes.text(info.st_5_loginPsw);
        }
        SdkHost.post(hUser, 5005, result, seq, sn);
        return 0;
    }

    /** Removes the device from the logged-in account; answers 5006. */
    public static int SysDeleteDev(int hUser, String devId, String userName, String pwd, int seq) {
        SdkModel m = model();
        SdkModel.Device d = m.device(devId);
        int result = notLoggedIn();
        if (result == 0 && (d == null || !m.current.devices.containsKey(d.sn))) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        }
        if (result == 0) {
            m.unbind(m.current, d);
        }
        SdkHost.post(hUser, 5006, result, seq, devId);
        return 0;
    }

    public static int SysModifyCacheDevInfo(String devId, long time, int a, int b, String extra) {
        return 0;
    }

    /** Online state of each serial of a ";"-separated list: one 5009 each, arg1 1 online, 0 offline. */
    public static int SysGetDevState(int hUser, String devIds, int seq) {
        for (String sn : split(devIds)) {
            SdkModel.Device d = model().device(sn);
            SdkHost.post(hUser, 5009, d == null ? EFUN_ERROR.EE_NO_DEVICE : d.online ? 1 : 0, seq, sn);
        }
        return 0;
    }

    /** Online state of the listed devices (the state types asked do not matter here): one 5009 each. */
    public static int SysBatchGetDevsStatus(int hUser, String devIds, int types, int seq) {
        return SysGetDevState(hUser, devIds, seq);
    }

    /** State type 4 is the cellular network of a 4G device (-1 for a device without one); any other type is online 1 or 0. */
    public static int GetDevState(String devId, int type) {
        SdkModel.Device d = model().device(devId);
        if (type == 4) {
            return d == null ? -1 : d.cellular;
        }
        return d != null && d.online ? 1 : 0;
    }

    /** A stored field of the account's device ("createTime" is the time it was added). */
    public static String SysGetDevInfoByField(String devId, String field) {
        SdkModel.Binding b = model().binding(devId);
        if (b == null) {
            return "devName".equals(field) ? model().dataCenterNames.getOrDefault(String.valueOf(devId).toLowerCase(Locale.ROOT), "") : "";
        }
        if ("createTime".equals(field)) {
            return String.valueOf(b.added / 1000L);
        }
        return "devName".equals(field) ? b.name : "";
    }

    public static int SysDevIsMasterAccount(String devId) {
        SdkModel m = model();
        SdkModel.Device d = m.device(devId);
        return d != null && m.current != null && d.masterUserId.equals(m.current.userId) ? 1 : 0;
    }

    /** Answers 5072: 1 master, 0 not; the device no longer in the account gives -604118. */
    public static int SysIsDevMasterAccountFromServer(int hUser, String devId, int seq) {
        SdkModel m = model();
        int result = notLoggedIn();
        if (result == 0) {
            result = m.binding(devId) == null ? EFUN_ERROR.EE_DEV_NOT_IN_ACCOUNT : SysDevIsMasterAccount(devId);
        }
        SdkHost.post(hUser, 5072, result, seq, devId);
        return 0;
    }

    /** Makes the account with masterUserId the device's master account; answers 5069. */
    public static int SysSetDevMasterAccount(int hUser, String devId, String masterUserId, int seq) {
        SdkModel m = model();
        SdkModel.Device d = m.device(devId);
        int result = notLoggedIn();
        if (result == 0 && d == null) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        } else if (result == 0 && !d.masterUserId.isEmpty() && !d.masterUserId.equals(m.current.userId)) {
            result = EFUN_ERROR.EE_NOT_MASTER;
        }
        if (result == 0) {
            d.masterUserId = masterUserId;
        }
        SdkHost.post(hUser, 5069, result, seq, devId);
        return 0;
    }

    /** The accounts that hold the device, as {"data":[{"userId","userName","isMaster"}]}; answers 5068. */
    public static int SysGetDevUserInfo(int hUser, String devId, int seq) {
        SdkModel m = model();
        SdkModel.Device d = m.device(devId);
        int result = notLoggedIn();
        if (result == 0 && d == null) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        }
        String text = "";
        if (result == 0) {
            JSONArray users = new JSONArray();
            for (SdkModel.Account a : m.accounts.values()) {
                if (a.devices.containsKey(d.sn)) {
                    JSONObject u = new JSONObject(true);
                    u.put("userId", a.userId);
                    u.put("userName", a.name);
                    u.put("isMaster", d.masterUserId.equals(a.userId));
                    users.add(u);
                }
            }
            JSONObject reply = new JSONObject();
            reply.put("data", users);
            text = reply.toJSONString();
        }
        SdkHost.post(hUser, 5068, result, seq, text);
        return 0;
    }

    /** The device's login token that the account's server keeps (the device's own for one that logs in by token); answers 5094. */
    public static int SysGetDevEncToken(int hUser, String devId, int seq) {
        SdkModel.Device d = model().device(devId);
        SdkModel.Binding b = model().binding(devId);
        String token = b == null ? "" : d.token ? d.loginToken() : b.token;
        SdkHost.post(hUser, 5094, d == null ? EFUN_ERROR.EE_NO_DEVICE : 0, seq, token);
        return 0;
    }

    /** Keeps the device's login token at the account's server (not on this phone); answers 5216 with seq. */
    public static int SysSaveDevToken(int hUser, String devId, String token, int seq) {
        SdkModel.Binding b = model().binding(devId);
        int result = model().device(devId) == null ? EFUN_ERROR.EE_NO_DEVICE : b == null ? EFUN_ERROR.EE_DEV_NOT_IN_ACCOUNT : 0;
        if (result == 0) {
            b.token = token == null ? "" : token;
        }
        SdkHost.post(hUser, 5216, result, seq, devId);
        return 0;
    }

    /** The services of the devices asked for ({"sn": ..} or a list): none beyond plain cloud; answers 8944. */
    public static int SysGetDevServiceInfoByCfg(int hUser, String json, int seq) {
        JSONObject reply = new JSONObject(true);
        reply.put("serverType", new JSONArray());
        String text = reply.toJSONString();
        SdkHost.post(hUser, 8944, 0, seq, text, text.getBytes(StandardCharsets.UTF_8));
        return 0;
    }

    /**
     * Which of the asked capabilities the devices have: answers 5089 with the request's keys, off
     * unless the device's data gives them ("caps" then maps each asked key, or with none asked every
     * key the device has, to its value).
     */
    public static int SysGetDevCapabilitySet(int hUser, String json, int seq) {
        JSONObject reply = new JSONObject(true);
        try {
            JSONObject req = JSON.parseObject(json);
            for (String key : req.keySet()) {
                reply.put(key, req.get(key));
            }
            SdkModel.Device d = model().device(req.getString("sn"));
            if (d != null && !d.caps.isEmpty() && req.get("caps") instanceof JSONArray) {
                // no key asked: all that the device has
                JSONObject values = new JSONObject(true);
                if (req.getJSONArray("caps").isEmpty()) {
                    values.putAll(d.caps);
                }
                for (Object key : req.getJSONArray("caps")) {
                    values.put(String.valueOf(key), d.caps.containsKey(String.valueOf(key)) ? d.caps.get(String.valueOf(key)) : Boolean.FALSE);
                }
                reply.put("caps", values);
            }
        } catch (RuntimeException e) {
            SdkHost.post(hUser, 5089, EFUN_ERROR.EE_PARAM_ERROR, seq, "");
            return 0;
        }
        SdkHost.post(hUser, 5089, 0, seq, reply.toJSONString());
        return 0;
    }

    /** Saves text under a new key for validMs; answers 5203 with {"data":{"key","expireTime"}}. */
    public static int SysAppInfoSave(int hUser, String info, int validMs, int seq) {
        SdkModel m = model();
        int result = notLoggedIn();
        String text = "";
        if (result == 0) {
            String key = DevMD5Encrypt(info + System.nanoTime()).substring(0, 16);
            long expire = System.currentTimeMillis() + validMs;
            m.appInfo.put(key, expire + "\n" + info);
            JSONObject data = new JSONObject(true);
            data.put("key", key);
            data.put("expireTime", expire);
            JSONObject reply = new JSONObject();
            reply.put("data", data);
            text = reply.toJSONString();
        }
        SdkHost.post(hUser, 5203, result, seq, text);
        return 0;
    }

    /** The text saved under key while it is valid; answers 5204 ({"data": text}). */
    public static int SysAppInfoQuery(int hUser, String code, int seq) {
        String saved = model().appInfo.get(code);
        int result;
        String text = "";
        if (saved == null) {
            result = EFUN_ERROR.EE_SHARE_KEY_USED;
        } else {
            int nl = saved.indexOf('\n');
            if (Long.parseLong(saved.substring(0, nl)) < System.currentTimeMillis()) {
                result = EFUN_ERROR.EE_SHARE_KEY_EXPIRED;
            } else {
                result = 0;
                JSONObject reply = new JSONObject();
                reply.put("data", saved.substring(nl + 1));
                text = reply.toJSONString();
            }
        }
        SdkHost.post(hUser, 5204, result, seq, text);
        return 0;
    }

    /** The AI analysis switches the request names, all off; answers 8935 with {"data":{"analysisSwitch":{..}}}. */
    public static int SysAIService(int hUser, String json, int seq) {
        JSONObject switches = new JSONObject(true);
        try {
            JSONObject req = JSON.parseObject(json);
            Object names = req == null ? null : req.get("analysisSwitch");
            if (names instanceof JSONObject) {
                for (String k : ((JSONObject) names).keySet()) {
                    switches.put(k, ((JSONObject) names).get(k));
                }
            }
        } catch (RuntimeException e) {
            // an unreadable request asks for no switch
        }
        JSONObject data = new JSONObject();
        data.put("analysisSwitch", switches);
        JSONObject reply = new JSONObject();
        reply.put("data", data);
        SdkHost.post(hUser, 8935, 0, seq, reply.toJSONString());
        return 0;
    }

    private static final Map<String, Boolean> ALARM_LISTEN = new HashMap<>();

    public static int SysOpenWXAlarmListen(int hUser, String devId, int seq) {
        return alarmListen(hUser, 5064, devId, "wx", Boolean.TRUE, seq);
    }

    public static int SysCloseWXAlarmListen(int hUser, String devId, int seq) {
        return alarmListen(hUser, 5065, devId, "wx", Boolean.FALSE, seq);
    }

    /** Answers 5066: 0 when the WeChat alarm is on; -604600 when it is off. */
    public static int SysWXAlarmStateCheck(int hUser, String devId, int seq) {
        return alarmListen(hUser, 5066, devId, "wx", null, seq);
    }

    public static int SysThirdPartyOpenAlarmListen(int hUser, String devId, String platform, int seq) {
        return alarmListen(hUser, 5083, devId, platform, Boolean.TRUE, seq);
    }

    public static int SysThirdPartyCloseAlarmListen(int hUser, String devId, String platform, int seq) {
        return alarmListen(hUser, 5084, devId, platform, Boolean.FALSE, seq);
    }

    /** Answers 5085: 0 when the platform's alarm is on; -604602 when it is off. */
    public static int SysThirdPartyAlarmStateCheck(int hUser, String devId, String platform, int seq) {
        return alarmListen(hUser, 5085, devId, platform, null, seq);
    }

    private static int alarmListen(int hUser, int what, String devId, String platform, Boolean on, int seq) {
        int result = notLoggedIn();
        if (result == 0 && model().device(devId) == null) {
            result = EFUN_ERROR.EE_NO_DEVICE;
        }
        String key = platform + "/" + devId;
        if (result == 0) {
            if (on != null) {
                ALARM_LISTEN.put(key, on);
            } else if (!Boolean.TRUE.equals(ALARM_LISTEN.get(key))) {
                result = "wx".equals(platform) ? EFUN_ERROR.EE_WX_ALARM_OFF : EFUN_ERROR.EE_THIRD_ALARM_OFF;
            }
        }
        // The model binds no third-party notification account to the platform.
        SdkHost.post(hUser, what, result, seq, result == 0 ? "{\"data\":{\"state\":1,\"bindThirdPlatform\":false}}" : devId);
        return 0;
    }

    // ------------------------------------------------------------------ local device data

    public static int AddDevInfoToDataCenter(byte[] devInfo, int a, int b, String extra) {
        SDBDeviceInfo info = deviceInfo(devInfo);
        if (info == null) {
            return -1;
        }
        model().setLocal(StructBytes.text(info.st_0_Devmac), StructBytes.text(info.st_4_loginName),
                StructBytes.text(info.st_5_loginPsw), null);
        model().dataCenterNames.put(StructBytes.text(info.st_0_Devmac).toLowerCase(Locale.ROOT), StructBytes.text(info.st_1_Devname));
        return 0;
    }

    public static int DeleteDevsInfoFromDataCenter(String devIds) {
        for (String sn : split(devIds)) {
            model().local.remove(sn.toLowerCase(Locale.ROOT));
            model().dataCenterNames.remove(sn.toLowerCase(Locale.ROOT));
        }
        return 0;
    }

    public static int AddLANDevsToCache(byte[] devIps, int count) {
        return 0;
    }

    /** 1 when some device of the given addresses is online on the LAN. */
    public static int DevIsDetectTCPService(byte[] devIps, int timeout) {
        String ips = devIps == null ? "" : new String(devIps, StandardCharsets.UTF_8);
        for (SdkModel.Device d : model().world.values()) {
            if (d.lan && d.online && ips.contains(d.ip)) {
                return 1;
            }
        }
        return 0;
    }

    public static int AddDevicesToLANIPBlocklist(int hUser, String devIds, int seq) {
        for (String sn : split(devIds)) {
            LAN_BLOCKED.put(sn.toLowerCase(Locale.ROOT), 1);
        }
        return 0;
    }

    public static int RemoveDevicesFromLANIPBlocklist(int hUser, String devIds, int seq) {
        for (String sn : split(devIds)) {
            LAN_BLOCKED.remove(sn.toLowerCase(Locale.ROOT));
        }
        return 0;
    }

    private static List<SdkModel.Device> lanDevices() {
        List<SdkModel.Device> list = new ArrayList<>();
        for (SdkModel.Device d : model().world.values()) {
            if (d.lan && d.online && !LAN_BLOCKED.containsKey(d.sn.toLowerCase(Locale.ROOT))) {
                list.add(d);
            }
        }
        return list;
    }

    private static byte[] netCommon(SdkModel.Device d) {
        SDK_CONFIG_NET_COMMON_V2 s = new SDK_CONFIG_NET_COMMON_V2();
        StructBytes.setText(s.st_00_HostName, d.name);
        String[] parts = d.ip.split("\\.");
        for (int i = 0; i < Math.min(s.st_01_HostIP.st_0_ip.length, parts.length); i++) {
            s.st_01_HostIP.st_0_ip[i] = (byte) Integer.parseInt(parts[i]);
        }
        s.st_05_TCPPort = d.port;
        StructBytes.setText(s.st_13_sMac, d.mac);
        StructBytes.setText(s.st_14_sSn, d.sn);
        s.st_15_DeviceType = d.type;
        StructBytes.setText(s.st_18_sRandomUser, d.user);
        StructBytes.setText(s.st_19_sRandomPwd, d.password == null ? "" : d.password);
        return StructBytes.toBytes(s);
    }

    /** The devices online on the LAN as packed SDK_CONFIG_NET_COMMON_V2; answers 5126, arg2 the count. */
    public static int DevSearchDevice(int hUser, int timeout, int seq) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<SdkModel.Device> found = lanDevices();
        for (SdkModel.Device d : found) {
            byte[] b = netCommon(d);
            out.write(b, 0, b.length);
        }
        SdkHost.post(hUser, 5126, 0, found.size(), seq, "", out.toByteArray(), found.size(), hUser);
        return 0;
    }

    /** 1 when the device answers a LAN search, else 0. */
    public static int DevIsSearched(String devId, byte[] netCommon) {
        SdkModel.Device d = model().device(devId);
        return d != null && lanDevices().contains(d) ? 1 : 0;
    }

    /**
     * Wi-Fi configuration: the first LAN device that is not yet on the network joins it and
     * answers 5106 with its SDK_CONFIG_NET_COMMON_V2, or 5127 for the AP-login form.
     */
    public static int DevStartWifiConfig(int hUser, String devId, String ssid, String wifiPwd, int timeout) {
        return wifiJoin(hUser, devId, ssid, 5127);
    }

    public static int DevStartWifiConfigByAPLogin(int hUser, String devIp, String ssid, String wifiPwd, int timeout) {
        return wifiJoin(hUser, null, ssid, 5127);
    }

    public static int DevStopWifiConfig() {
        return 0;
    }

    public static int DevStartAPConfig(int hUser, int type, String ssid, String data, String extern, String gateway, int securityType, int encType, String mac, int timeout) {
        return wifiJoin(hUser, null, ssid, 5106);
    }

    public static int DevStopAPConfig() {
        return 0;
    }

    private static int wifiJoin(int hUser, String devId, String ssid, int what) {
        SdkModel m = model();
        SdkModel.Device joined = devId == null ? null : m.device(devId);
        if (joined == null) {
            List<SdkModel.Device> lan = lanDevices();
            joined = lan.isEmpty() ? null : lan.get(0);
        }
        if (joined == null) {
            SdkHost.post(hUser, what, EFUN_ERROR.EE_NO_DEVICE, 0, ssid);
            return 0;
        }
        JSONObject wifi = (JSONObject) m.config(joined, "NetWork.Wifi");
        wifi.put("SSID", ssid);
        SdkHost.post(hUser, what, 0, 0, 0, joined.sn, netCommon(joined), 1, hUser);
        return 0;
    }

    // ------------------------------------------------------------------ device login and configs

    public static String DevGetLocalUserName(String devId) {
        String[] l = model().localLogin(devId);
        if (!l[0].isEmpty()) {
            return l[0];
        }
        SdkModel.Device d = model().device(devId);
        return d == null ? "admin" : d.user;
    }

    public static String DevGetLocalPwd(String devId) {
        return model().localLogin(devId)[1];
    }

    public static String DevGetLocalEncToken(String devId) {
        return model().localLogin(devId)[2];
    }

    public static int DevSetLocalPwd(String devId, String user, String pwd) {
        model().setLocal(devId, user == null ? "" : user, pwd == null ? "" : pwd, null);
        return 0;
    }

    public static int DevSetLocalEncToken(String devId, String token) {
        model().setLocal(devId, null, null, token == null ? "" : token);
        return 0;
    }

    public static int DevSetDevInfoToLocal(String devId, String user, String pwd, String token) {
        DevSetLocalPwd(devId, user, pwd);
        return DevSetLocalEncToken(devId, token);
    }

    /** Logs out of the device; a battery device then goes to sleep. */
    public static int DevLogout(int hUser, String devId, int seq) {
        SdkModel.Device d = model().device(devId);
        if (d != null && d.lowPower) {
            d.asleep = true;
        }
        return 0;
    }

    /** Wakes a sleeping device (an online one wakes); answers 5142. */
    public static int DevWakeUp(int hUser, String devId, int seq) {
        SdkModel.Device d = model().device(devId);
        if (d != null && d.online) {
            d.asleep = false;
        }
        SdkHost.post(hUser, 5142, model().check(devId), seq, devId);
        return 0;
    }

    /** Reads the device's config cfgName (channel chn) from its store; answers 5128 with the document. */
    public static int DevGetConfigByJson(int hUser, String devId, String cfgName, int outBufLen, int chn, int timeout, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        byte[] data = null;
        if (result == 0) {
            String name = SdkModel.fullName(cfgName, chn);
            data = SdkModel.document(name, m.config(m.device(devId), name)).getBytes(StandardCharsets.UTF_8);
            result = data.length;
        }
        SdkHost.post(hUser, 5128, result, 0, seq, cfgName, data, chn, hUser);
        return 0;
    }

    /**
     * Stores the config document json (as the app's config helper builds it), or carries out
     * ModifyPassword; answers 5129, arg1 positive on success.
     */
    public static int DevSetConfigByJson(int hUser, String devId, String cfgName, String json, int chn, int timeout, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result == 0) {
            result = "ModifyPassword".equals(cfgName) ? modifyPassword(m.device(devId), json)
                    : "OPTimeSetting".equals(cfgName) ? setClock(m.device(devId), json) : store(m.device(devId), cfgName, chn, json);
        }
        byte[] data = SdkModel.document(cfgName, null).getBytes(StandardCharsets.UTF_8);
        SdkHost.post(hUser, 5129, result < 0 ? result : data.length, 0, seq, cfgName, result < 0 ? null : data, chn, hUser);
        return 0;
    }

    /**
     * {"UserName", "PassWord", "NewPassWord", "EncryptType": "MD5"}: the user and current
     * password (MD5) must be the device's; the device then keeps the new one.
     */
    private static int modifyPassword(SdkModel.Device d, String json) {
        try {
            JSONObject req = JSON.parseObject(json);
            String user = req.getString("UserName");
            if (user != null && !user.equals(d.user) || !SdkModel.passwordMatches(d, req.getString("PassWord"))) {
                return EFUN_ERROR.EE_DEV_PASSWORD_NOT_VALID;
            }
            String newPwd = req.getString("NewPassWord");
            boolean md5 = "MD5".equalsIgnoreCase(req.getString("EncryptType"));
            d.pwdMd5 = md5 ? newPwd.toLowerCase(Locale.ROOT) : DevMD5Encrypt(newPwd);
            d.password = md5 ? null : newPwd;
            return 0;
        } catch (RuntimeException e) {
            return EFUN_ERROR.EE_PARAM_ERROR;
        }
    }

    /** The device's wall clock as "yyyy-MM-dd HH:mm:ss" read as UTC, the form OPTimeSetting sends and OPTimeQuery answers. */
    private static SimpleDateFormat clockFormat() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        f.setLenient(false);
        return f;
    }

    /** OPTimeSetting: the device's clock shows the sent time from now on and runs on from it. */
    private static int setClock(SdkModel.Device d, String json) {
        try {
            String time = JSON.parseObject(json).getString("OPTimeSetting");
            d.clockOffset = clockFormat().parse(time).getTime() - System.currentTimeMillis();
            return 0;
        } catch (RuntimeException | ParseException e) {
            return EFUN_ERROR.EE_PARAM_ERROR;
        }
    }

    /** OPTimeQuery: the time the device's clock shows now; before any OPTimeSetting, UTC moved into its System.TimeZone (timeMin, minutes west). */
    private static String deviceTime(SdkModel m, SdkModel.Device d) {
        long offset = d.clockOffset != null ? d.clockOffset
                : -((JSONObject) m.config(d, "System.TimeZone")).getLongValue("timeMin") * 60000L;
        return clockFormat().format(new Date(System.currentTimeMillis() + offset));
    }

    /** Keeps the data of a sent document under its name; a document naming no config is itself the data (its own fields); an empty one is refused. */
    private static int store(SdkModel.Device d, String cfgName, int chn, String json) {
        try {
            JSONObject doc = JSON.parseObject(json);
            String name = doc.getString("Name");
            if (name == null) {
                name = SdkModel.fullName(cfgName, chn);
            }
            Object value = doc.get(name);
            if (value == null && !doc.isEmpty() && !doc.containsKey("Name") && !doc.containsKey(cfgName)) { // the data itself, sent without its name around it
                value = doc;
            }
            if (value == null) {
                return EFUN_ERROR.EE_PARAM_ERROR;
            }
            if ("OPDefaultConfig".equals(name)) { // back to the factory settings
                d.configs.clear();
                return 0;
            }
            model().putConfig(d, name, value);
            if (!name.equals(SdkModel.fullName(name, chn))) { // the value sent under the plain name now stands for the channel too
                d.configs.remove(SdkModel.fullName(name, chn));
            }
            return 0;
        } catch (RuntimeException e) {
            return EFUN_ERROR.EE_PARAM_ERROR;
        }
    }

    /**
     * A general device command. A JSON parameter with data under its name stores that data (a
     * set); otherwise the stored document of the command name is returned (a get). Answers 5131 with
     * the command name and the answer document.
     */
    public static int DevCmdGeneral(int hUser, String devId, int cmdReq, String cmdName, int isBinary, int timeout, byte[] param, int inParamLen, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        byte[] data = null;
        if (result == 0) {
            SdkModel.Device d = m.device(devId);
            String json = param == null ? "" : new String(param, StandardCharsets.UTF_8).trim();
            JSONObject sent = null;
            try {
                sent = json.startsWith("{") ? JSON.parseObject(json) : null;
            } catch (RuntimeException e) {
                result = EFUN_ERROR.EE_PARAM_ERROR;
            }
            String name = sent == null || sent.getString("Name") == null ? cmdName : sent.getString("Name");
            Object joined;
            // A PTZ command is known by its document's name, whatever label the caller gives the reply.
            if ("OPPTZControl".equals(name) && sent != null && sent.get(name) instanceof JSONObject) {
                Object answer = ptzControl(m, d, sent.getJSONObject(name));
                if (answer == null) {
                    result = EFUN_ERROR.EE_PARAM_ERROR;
                }
                data = SdkModel.document(cmdName, answer instanceof JSONArray ? answer : null).getBytes(StandardCharsets.UTF_8);
            } else if ("RemoteUnlock".equals(cmdName) && sent != null && sent.get(name) instanceof JSONObject) {
                // Ret 100 opens the lock Arg1 with its password Arg2; 103 wrong password, 116 no such lock
                JSONObject cmd = sent.getJSONObject(name);
                String pwd = d.locks.getString(String.valueOf(cmd.getString("Arg1")));
                JSONObject doc = JSON.parseObject(SdkModel.document(cmdName, null));
                doc.put("Ret", pwd == null ? 116 : pwd.equals(cmd.getString("Arg2")) ? 100 : 103);
                data = doc.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if ("OPTimeQuery".equals(cmdName)) {
                data = SdkModel.document(cmdName, deviceTime(m, d)).getBytes(StandardCharsets.UTF_8);
            } else if ("GetAllUser".equals(cmdName)) { // the device's one user, its password as MD5
                JSONObject user = new JSONObject(true);
                user.put("Name", d.user);
                user.put("Password", d.pwdMd5);
                JSONObject doc = JSON.parseObject(SdkModel.document(cmdName, null));
                doc.put("Users", new JSONArray(java.util.Collections.singletonList(user)));
                data = doc.toJSONString().getBytes(StandardCharsets.UTF_8);
            } else if ("ModifyUser".equals(cmdName) && sent != null) { // renames user UserName to User.Name
                JSONObject user = sent.getJSONObject("User");
                if (user == null || user.getString("Name") == null || !d.user.equals(sent.getString("UserName"))) {
                    result = EFUN_ERROR.EE_PARAM_ERROR;
                } else {
                    d.user = user.getString("Name");
                }
                data = SdkModel.document(cmdName, null).getBytes(StandardCharsets.UTF_8);
            } else if (sent != null && (joined = SdkConsumer.command(m, d, name, sent.get(name))) != SdkConsumer.NONE) { // a door lock's or alarm host's command
                result = joined instanceof Integer ? (Integer) joined : 0;
                data = SdkModel.document(cmdName, joined instanceof Integer ? null : joined).getBytes(StandardCharsets.UTF_8);
            } else if (sent != null && sent.get(name) != null) {
                m.putConfig(d, name, sent.get(name));
                data = SdkModel.document(cmdName, null).getBytes(StandardCharsets.UTF_8);
            } else {
                data = SdkModel.document(cmdName, m.config(d, cmdName)).getBytes(StandardCharsets.UTF_8);
            }
            if (result == 0) {
                result = data.length;
            }
        }
        SdkHost.post(hUser, 5131, result, 0, seq, cmdName, result < 0 ? null : data, cmdReq, hUser);
        return 0;
    }

    /**
     * The PTZ presets and tours of a device's channel: GetPreset/GetTour answer the stored lists
     * ([{"Id", "PresetName"}] and [{"Id", "Tour": [{"Id"}]}]); SetPreset, ClearPreset, AddTour,
     * DeleteTour and ClearTour change them; GotoPreset needs a stored preset; StartTour and StopTour
     * need a tour. Null for a command that can't be carried out.
     */
    private static Object ptzControl(SdkModel m, SdkModel.Device d, JSONObject control) {
        JSONObject p = control.getJSONObject("Parameter") == null ? new JSONObject() : control.getJSONObject("Parameter");
        int chn = p.getIntValue("Channel");
        Object storedPresets = m.config(d, SdkModel.fullName("PTZ.Preset", chn));
        Object storedTours = m.config(d, SdkModel.fullName("PTZ.Tour", chn));
        JSONArray presets = storedPresets instanceof JSONArray ? (JSONArray) storedPresets : new JSONArray();
        JSONArray tours = storedTours instanceof JSONArray ? (JSONArray) storedTours : new JSONArray();
        m.putConfig(d, SdkModel.fullName("PTZ.Preset", chn), presets);
        m.putConfig(d, SdkModel.fullName("PTZ.Tour", chn), tours);
        int preset = p.getIntValue("Preset");
        JSONObject stored = null;
        for (int i = 0; i < presets.size(); i++) {
            if (presets.getJSONObject(i).getIntValue("Id") == preset) {
                stored = presets.getJSONObject(i);
            }
        }
        JSONObject tour = null;
        for (int i = 0; i < tours.size(); i++) {
            if (tours.getJSONObject(i).getIntValue("Id") == p.getIntValue("Tour")) {
                tour = tours.getJSONObject(i);
            }
        }
        switch (String.valueOf(control.getString("Command"))) {
            case "GetPreset":
                return presets;
            case "GetTour":
                return tours;
            case "SetPreset":
                if (preset < 1 || preset > 255) {
                    return null;
                }
                if (stored == null) {
                    stored = new JSONObject(true);
                    stored.put("Id", preset);
                    presets.add(stored);
                }
                stored.put("PresetName", p.getString("PresetName") == null ? "" : p.getString("PresetName"));
                return stored;
            case "ClearPreset":
                if (stored == null) {
                    return null;
                }
                presets.remove(stored);
                for (int i = 0; i < tours.size(); i++) {
                    removePoint(tours.getJSONObject(i), preset);
                }
                return stored;
            case "GotoPreset":
                return stored;
            case "AddTour":
                if (stored == null) {
                    return null;
                }
                if (tour == null) {
                    tour = new JSONObject(true);
                    tour.put("Id", p.getIntValue("Tour"));
                    tour.put("Tour", new JSONArray());
                    tours.add(tour);
                }
                removePoint(tour, preset);
                JSONObject point = new JSONObject(true);
                point.put("Id", preset);
                JSONArray points = tour.getJSONArray("Tour");
                points.add(Math.max(0, Math.min(p.getIntValue("Step"), points.size())), point);
                return tour;
            case "DeleteTour":
                return tour == null ? null : removePoint(tour, preset) ? tour : null;
            case "ClearTour":
                if (tour != null) {
                    tours.remove(tour);
                }
                return tours;
            case "StartTour":
                return tour == null || tour.getJSONArray("Tour").isEmpty() ? null : tour;
            case "StopTour":
                return tours;
            default:
                return control;
        }
    }

    private static boolean removePoint(JSONObject tour, int preset) {
        JSONArray points = tour.getJSONArray("Tour");
        for (int i = 0; i < points.size(); i++) {
            if (points.getJSONObject(i).getIntValue("Id") == preset) {
                points.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * What a device answers without login: GetRandomUser (its factory account, Info encoded with
     * EncAesEcb128 under the serial as "u:<user> p:<password>"), ChangeRandomUser (replaces that
     * account, answering the new login token as AdminToken), GetSafetyAbility and other stored
     * documents. Only the device must exist and be online. Answers 5150, arg1 positive on success.
     */
    public static int DevConfigJsonNotLogin(int hUser, String devId, String cfgName, String json, int cmdReq, int chn, int cmdRes, int timeout, int seq) {
        SdkModel m = model();
        SdkModel.Device d = m.device(devId);
        int result = d == null ? EFUN_ERROR.EE_NO_DEVICE : !d.online ? EFUN_ERROR.EE_DEV_OFFLINE : 0;
        String text = null;
        if (result == 0) {
            if ("GetRandomUser".equals(cfgName)) {
                JSONObject random = new JSONObject(true);
                random.put("Info", d.password == null ? "" : EncAesEcb128("u:" + d.user + " p:" + d.password, d.sn));
                random.put("AutoChangeRandomAcc", d.password != null);
                text = SdkModel.document(cfgName, random);
            } else if ("ChangeRandomUser".equals(cfgName)) {
                JSONObject req = JSON.parseObject(json).getJSONObject(cfgName);
                if (req == null || !d.user.equals(req.getString("RandomName")) || !SdkModel.passwordMatches(d, req.getString("RandomPwd"))) {
                    result = EFUN_ERROR.EE_DEV_PASSWORD_NOT_VALID;
                } else {
                    d.user = req.getString("NewName");
                    d.password = req.getString("NewPwd");
                    d.pwdMd5 = DevMD5Encrypt(d.password);
                    JSONObject reply = JSON.parseObject(SdkModel.document(cfgName, null));
                    reply.put("AdminToken", GenPWDToken(d.user, d.password));
                    text = reply.toJSONString();
                }
            } else {
                JSONObject sent = null;
                try {
                    sent = json != null && json.trim().startsWith("{") ? JSON.parseObject(json) : null;
                } catch (RuntimeException e) {
                    result = EFUN_ERROR.EE_PARAM_ERROR;
                }
                String name = SdkModel.fullName(cfgName, chn);
                if (sent != null && sent.get(name) != null) {
                    m.putConfig(d, name, sent.get(name));
                    text = SdkModel.document(cfgName, null);
                } else {
                    text = SdkModel.document(cfgName, m.config(d, name));
                }
            }
        }
        byte[] data = result < 0 || text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        SdkHost.post(hUser, 5150, data == null ? result : data.length, 0, seq, cfgName, data, cmdReq, hUser);
        return 0;
    }

    public static int DevConfigJsonNotLoginPtl(int hUser, String devId, String cfgName, String json, int cmdReq, int chn, int cmdRes, int timeout, int seq, int protocol) {
        return DevConfigJsonNotLogin(hUser, devId, cfgName, json, cmdReq, chn, cmdRes, timeout, seq);
    }

    /** A binary config (time zone, system time): kept as bytes under its name; no answer is awaited. */
    public static int DevSetConfig(int hUser, String devId, String cfgName, byte[] data, int chn, int timeout, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result == 0 && data != null) {
            m.putConfig(m.device(devId), "bin:" + cfgName, data.clone());
        }
        return result;
    }

    /** An ability "Group/Name" from the device's SystemFunction: 1 on, 0 off or unknown. */
    public static int GetDevAbility(String devId, String ability) {
        SdkModel.Device d = model().device(devId);
        return d == null || ability == null ? 0 : model().ability(d, ability);
    }

    /** The streams of a channel as a bit mask: bit 0 main, bit 1 sub when the device has two streams. */
    public static int GetDSSAbility(String devId, int chn) {
        SdkModel.Device d = model().device(devId);
        if (d == null) {
            return 0;
        }
        return model().ability(d, "EncodeFunction/DoubleStream") > 0 ? 3 : 1;
    }

    /**
     * The channel in which the cloud (DSS) mixes the channels of a device that has several and
     * does not compose them itself (EncodeFunction/MultiChannel, OPMultiChannelSplit): the one
     * after its last; -1 when nothing is mixed.
     */
    public static int GetDSSMixedChannel(String devId, int chn) {
        SdkModel.Device d = model().device(devId);
        return d == null || d.channels < 2 || model().ability(d, "EncodeFunction/MultiChannel") > 0 ? -1 : d.channels;
    }

    /** The device's channel names as a packed SDK_ChannelNameConfigAll; answers 5100, arg3 the count. */
    public static int DevGetChnName(int hUser, String devId, String user, String pwd, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        byte[] data = null;
        int count = 0;
        if (result == 0) {
            SdkModel.Device d = m.device(devId);
            count = d.channels;
            SDK_ChannelNameConfigAll names = new SDK_ChannelNameConfigAll();
            names.nChnCount = count;
            JSONArray titles = (JSONArray) m.config(d, "ChannelTitle");
            for (int i = 0; i < titles.size() && i < names.st_0_channelTitle.length; i++) {
                StructBytes.setText(names.st_0_channelTitle[i], titles.getString(i));
            }
            data = StructBytes.toBytes(names);
        }
        SdkHost.post(hUser, 5100, result, 0, seq, devId, data, count, hUser);
        return 0;
    }

    /** How the app reaches the device: 0 directly on the LAN, 1 through the relay; answers 5151. */
    public static int DevGetConnectType(int hUser, String devId, int seq) {
        int result = model().check(devId);
        if (result == 0) {
            result = DevIsSearched(devId, null) == 1 ? 0 : 1;
        }
        SdkHost.post(hUser, 5151, result, seq, devId);
        return 0;
    }

    private static String latestFirmware(SdkModel.Device d) {
        Object info = model().config(d, "SystemInfo");
        String version = info instanceof JSONObject ? ((JSONObject) info).getString("SoftWareVersion") : "";
        String latest = model().latestFirmware;
        return latest != null && latest.compareTo(version == null ? "" : version) > 0 ? latest : null;
    }

    /** Answers 5125: 1 when a newer firmware than the device's is on offer, 0 when it is the latest. */
    public static int DevCheckUpgradeAllNet(int hUser, String devId, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result == 0) {
            result = latestFirmware(m.device(devId)) != null ? 1 : 0;
        }
        SdkHost.post(hUser, 5125, result, seq, devId);
        return 0;
    }

    /** Upgrades to the offered firmware: 5119, then 5120 for download (1), upload (2), upgrade (3) and done (10). */
    public static int DevStartUpgrade(int hUser, String devId, int type, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        String latest = result == 0 ? latestFirmware(m.device(devId)) : null;
        if (result == 0 && latest == null) {
            result = EFUN_ERROR.EE_UPGRADE_FAILED;
        }
        SdkHost.post(hUser, 5119, result, seq, devId);
        if (result == 0) {
            ((JSONObject) m.config(m.device(devId), "SystemInfo")).put("SoftWareVersion", latest);
            for (int step = 1; step <= 3; step++) {
                SdkHost.post(hUser, 5120, step, 100, seq, devId, null, 0, hUser);
            }
            SdkHost.post(hUser, 5120, 10, 0, seq, devId, null, 0, hUser);
        }
        return 0;
    }

    public static int DevStartUpgradeByFile(int hUser, String devId, String file, int seq) {
        int result = model().check(devId);
        if (result == 0 && (file == null || !new File(file).isFile())) {
            result = EFUN_ERROR.EE_UPGRADE_FAILED;
        }
        SdkHost.post(hUser, 5119, result, seq, devId);
        if (result == 0) {
            SdkHost.post(hUser, 5120, 2, 100, seq, devId, null, 0, hUser);
            SdkHost.post(hUser, 5120, 3, 100, seq, devId, null, 0, hUser);
            SdkHost.post(hUser, 5120, 10, 0, seq, devId, null, 0, hUser);
        }
        return 0;
    }

    /** Moves the PTZ head: kept as the device's last PTZ command; no answer is awaited. */
    public static int DevPTZControl(int hUser, String devId, int chn, int cmd, int stop, int speed, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result == 0) {
            JSONObject ptz = new JSONObject(true);
            ptz.put("Command", cmd);
            ptz.put("Stop", stop);
            ptz.put("Speed", speed);
            m.putConfig(m.device(devId), SdkModel.fullName("OPPTZControl", chn), ptz);
        }
        return result;
    }

    /** Option 3 takes a picture into path (a placeholder image); answers 5122 with the path. */
    public static int DevOption(int hUser, String devId, int option, byte[] in, int inLen, int a, int timeout, int b, String path, int seq) {
        int result = model().check(devId);
        if (result == 0) {
            result = placeholderImage(path);
        }
        SdkHost.post(hUser, 5122, result, seq, path);
        return 0;
    }

    // ------------------------------------------------------------------ recordings on the device

    /**
     * Times of day of a device's recordings of the asked types as minutes [start, end) pairs. The
     * types are a mask, one bit a type code: an "alarm" recording has codes 0, 8, 12 and 18, the
     * others 7 and 17; no bit, or bit 31 (the app's 67108863 for every kind wraps to it), asks for all.
     */
    private static List<int[]> recordMinutes(SdkModel.Device d, int types) {
        List<int[]> list = new ArrayList<>();
        for (int i = 0; i < d.records.size(); i++) {
            JSONArray r = d.records.getJSONArray(i);
            int kind = r.size() > 2 && "alarm".equals(r.getString(2)) ? 1 | 1 << 8 | 1 << 12 | 1 << 18 : 1 << 7 | 1 << 17;
            if (types <= 0 || (kind & types) != 0) {
                list.add(new int[]{minutes(r.getString(0)), minutes(r.getString(1)) + 1});
            }
        }
        return list;
    }

    private static int minutes(String hms) {
        String[] p = hms.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** Recordings exist for every day up to today, at the device's recording times. */
    private static boolean recordsOn(int year, int month, int day) {
        Calendar asked = Calendar.getInstance();
        asked.clear();
        asked.set(year, month - 1, day);
        return !asked.after(Calendar.getInstance());
    }

    /**
     * Copies a recording of the device (a packed H264_DVR_FILE_DATA or H264_DVR_FINDINFO) into
     * path as a placeholder file: answers 5116 with the progress in arg1 (percent), then 5117 with
     * the result. Returns the download's handle, the sender of both answers.
     */
    public static int DevDownloadRecord(int hUser, String devId, byte[] record, String path, int seq) {
        int handle = SdkHost.child(hUser);
        int result = model().check(devId);
        if (result == 0) {
            result = record == null ? EFUN_ERROR.EE_PARAM_ERROR : placeholderClip(path);
        }
        if (result == 0) {
            SdkHost.post(handle, 5116, 50, 0, seq, path, null, 0, handle);
            SdkHost.post(handle, 5116, 100, 0, seq, path, null, 0, handle);
        }
        SdkHost.post(handle, 5117, result, 0, seq, path, null, 0, handle);
        return handle;
    }

    /** Stops a download: its handle answers no more. */
    public static int DevStopDownload(int hDownload) {
        SdkHost.unregister(hDownload);
        return 0;
    }

    /**
     * Lists the recordings of the packed H264_DVR_FINDINFO's day, channel and file types: answers 5101 with
     * the count in arg1 and the packed H264_DVR_FILE_DATA entries (at most maxCount).
     */
    public static int DevFindFile(int hUser, String devId, byte[] findInfo, int maxCount, int timeout, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result < 0 || findInfo == null) {
            SdkHost.post(hUser, 5101, result < 0 ? result : EFUN_ERROR.EE_PARAM_ERROR, seq, devId);
            return 0;
        }
        H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
        StructBytes.fromBytes(find, findInfo, 0);
        H264_DVR_TIME t = find.st_2_startTime;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int count = 0;
        if (recordsOn(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay)) {
            for (int[] r : recordMinutes(m.device(devId), (int) find.st_1_nFileType)) {
                if (count == maxCount) {
                    break;
                }
                H264_DVR_FILE_DATA file = new H264_DVR_FILE_DATA();
                file.st_0_ch = find.st_0_nChannelN0;
                for (SDK_SYSTEM_TIME time : new SDK_SYSTEM_TIME[]{file.st_3_beginTime, file.st_4_endTime}) {
                    int minute = time == file.st_3_beginTime ? r[0] : r[1] - 1;
                    time.st_0_year = t.st_0_dwYear;
                    time.st_1_month = t.st_1_dwMonth;
                    time.st_2_day = t.st_2_dwDay;
                    time.st_4_hour = minute / 60;
                    time.st_5_minute = minute % 60;
                }
                byte[] name = String.format(Locale.ROOT, "/record/%04d-%02d-%02d/ch%d/%02d.%02d.00-%02d.%02d.00.h264",
                        t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay, find.st_0_nChannelN0, r[0] / 60, r[0] % 60,
                        (r[1] - 1) / 60, (r[1] - 1) % 60).getBytes();
                System.arraycopy(name, 0, file.st_2_fileName, 0, Math.min(name.length, file.st_2_fileName.length - 1));
                byte[] packed = StructBytes.toBytes(file);
                out.write(packed, 0, packed.length);
                count++;
            }
        }
        SdkHost.post(hUser, 5101, count, find.st_0_nChannelN0, seq, devId, out.toByteArray(), count, hUser);
        return 0;
    }

    /**
     * Searches the day of the packed SDK_SearchByTime: answers 5102 with a packed
     * SDK_SearchByTimeResult whose bitmap has one byte per two minutes (1 where a recording of its file types runs).
     */
    public static int DevFindFileByTime(int hUser, String devId, byte[] search, int timeout, int seq) {
        SdkModel m = model();
        int result = m.check(devId);
        if (result < 0 || search == null) {
            SdkHost.post(hUser, 5102, result < 0 ? result : EFUN_ERROR.EE_PARAM_ERROR, seq, devId);
            return 0;
        }
        SDK_SearchByTime req = new SDK_SearchByTime();
        StructBytes.fromBytes(req, search, 0);
        SDK_SYSTEM_TIME begin = req.st_3_stBeginTime;
        SDK_SearchByTimeResult res = new SDK_SearchByTimeResult();
        byte[] bitmap = res.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
        int perByte = Math.max(1, 1440 / bitmap.length);
        int files = 0;
        if (recordsOn(begin.st_0_year, begin.st_1_month, begin.st_2_day)) {
            for (int[] r : recordMinutes(m.device(devId), (int) req.st_2_nFileType)) {
                files++;
                for (int minute = r[0]; minute < r[1] && minute / perByte < bitmap.length; minute++) {
                    bitmap[minute / perByte] = 1;
                }
            }
        }
        SdkHost.post(hUser, 5102, 0, req.st_0_nHighChannel, seq, devId, files > 0 ? StructBytes.toBytes(res) : null, files, hUser);
        return 0;
    }

    /** A thumbnail of a recording, written to path as a placeholder image; answers 5535. */
    public static int DownloadRecordBImage(int hUser, String devId, int chn, int time, String path, int type, int seq) {
        int result = model().check(devId);
        if (result == 0) {
            result = placeholderImage(path);
        }
        int handle = SdkHost.child(hUser);
        SdkHost.post(hUser, result < 0 ? 5534 : 5535, result, seq, path);
        return handle;
    }

    public static int CancelDownloadRecordImage(String devId, int handle) {
        SdkHost.unregister(handle);
        return 0;
    }

    public static int SetDownRBImageQueueSize(String devId, int size) {
        return 0;
    }

    /** A picture stored on the device, written to path as a placeholder image; answers 5133. */
    public static int DevSearchPicture(int hUser, String devId, int cmd, int outBufLen, int timeout, byte[] param, int lastIndex, int a, String path, int seq) {
        int result = model().check(devId);
        if (result == 0) {
            result = placeholderImage(path);
        }
        SdkHost.post(hUser, 5133, result, seq, path);
        return 0;
    }

    // ------------------------------------------------------------------ helpers and encoders

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        if (list != null) {
            for (String s : list.split("[;,]")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    public static String DevMD5Encrypt(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A login token of user and password: MD5 of both. */
    public static String GenPWDToken(String user, String pwd) {
        return DevMD5Encrypt(user + ":" + pwd);
    }

    private static final String INFO_KEY = "SdkStandInDevKey";

    /**
     * Encodes a device's serial, login name, password and type for sharing, with the time of
     * encoding in seconds (shared codes expire); DecDevInfo reverses it.
     */
    public static String EncDevInfo(String devId, String user, String pwd, int type) {
        return EncGeneralDevInfo(devId + "," + user + "," + pwd + "," + type + "," + System.currentTimeMillis() / 1000L);
    }

    /** The "serial,user,password,type,seconds" text of an EncDevInfo code, or "" when it is none. */
    public static String DecDevInfo(String info) {
        String text = DecGeneralDevInfo(info);
        return text.split(",", -1).length == 5 ? text : "";
    }

    public static String EncGeneralDevInfo(String info) {
        return EncAesEcb128(info, INFO_KEY);
    }

    public static String DecGeneralDevInfo(String info) {
        return DecAesEcb128(info, INFO_KEY);
    }

    /** The key=value text of a device QR code's "sv" part (URL-safe Base64 of that text). */
    public static String DecQRCodeDevInfo(String info) {
        try {
            return new String(Base64.decode(info, Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static Cipher aes(int mode, String key) throws GeneralSecurityException {
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(k, "AES"));
        return c;
    }

    /** AES-128-ECB of text under key (hashed to 16 bytes), as URL-safe Base64. */
    public static String EncAesEcb128(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] enc = aes(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(enc, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** Reverses EncAesEcb128; "" when text is no such code. */
    public static String DecAesEcb128(String text, String key) {
        if (text == null || key == null) {
            return "";
        }
        try {
            byte[] raw = Base64.decode(text.trim(), Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(aes(Cipher.DECRYPT_MODE, key).doFinal(raw), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    /** 1 when name looks like a device serial (16 to 20 hexadecimal digits). */
    public static int IsDevSN(String name) {
        return name != null && name.matches("[0-9a-fA-F]{16,20}") ? 1 : 0;
    }

    /** Seconds since 1970 (local time) of {year, month, day, hour, minute, second}. */
    public static int ToTimeType(int[] time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(time[0], time[1] - 1, time[2], time[3], time[4], time[5]);
        return (int) (c.getTimeInMillis() / 1000L);
    }

    /** Reverses ToTimeType into out {year, month, day, hour, minute, second}. */
    public static int ToTime(int time, int[] out) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time * 1000L);
        int[] v = {c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
        System.arraycopy(v, 0, out, 0, Math.min(v.length, out.length));
        return 0;
    }

    /** Writes a small placeholder JPEG to path; 0, or an error when it can't be written. */
    static int placeholderImage(String path) {
        if (path == null || path.isEmpty()) {
            return EFUN_ERROR.EE_PARAM_ERROR;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bmp = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.DKGRAY);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return 0;
        } catch (IOException | RuntimeException e) {
            return EFUN_ERROR.EE_FILE_ERROR;
        }
    }

    /** Writes a small placeholder clip to path (no video is simulated). */
    private static int placeholderClip(String path) {
        if (path == null || path.isEmpty()) {
            return EFUN_ERROR.EE_PARAM_ERROR;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("placeholder clip " + file.getName()).getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (IOException e) {
            return EFUN_ERROR.EE_FILE_ERROR;
        }
    }

    /** Reads nothing from JPEG headers: no picture here carries a fish-eye frame. */
    public static SDK_FishEyeFrame JPGHead_Read_Exif(String file) {
        return null;
    }

    // ------------------------------------------------------------------ media

    /** Width times height of the device's main stream. */
    static int mainStreamPixels(String devId) {
        int[] size = videoSize(devId);
        return size[0] * size[1];
    }

    private static int[] videoSize(String devId) {
        SdkModel.Device d = devId == null ? null : model().device(devId);
        if (d == null) {
            return new int[]{1280, 720};
        }
        Object enc = model().config(d, "Simplify.Encode");
        String res = "";
        if (enc instanceof JSONObject) {
            JSONObject main = ((JSONObject) enc).getJSONObject("MainFormat");
            JSONObject video = main == null ? null : main.getJSONObject("Video");
            res = video == null ? "" : String.valueOf(video.getString("Resolution"));
        }
        switch (res) {
            case "1080P":
                return new int[]{1920, 1080};
            case "D1":
                return new int[]{704, 576};
            default:
                return new int[]{1280, 720};
        }
    }

    /** A fish-eye camera's lens info as its stream carries it (source type 4): an 8-byte head, then the SDK_FishEyeFrameSW. */
    private static byte[] fishEyeInfo(int lensType, int[] size) {
        SDK_FishEyeFrameSW frame = new SDK_FishEyeFrameSW();
        frame.st_0_version = 1;
        frame.st_1_lensType = (byte) lensType;
        frame.st_4_radius = (short) (size[1] / 2);
        frame.st_5_imageWidth = (short) size[0];
        frame.st_6_imageHeight = (short) size[1];
        byte[] body = StructBytes.toBytes(frame);
        byte[] info = new byte[8 + body.length];
        System.arraycopy(body, 0, info, 8, body.length);
        return info;
    }

    /** How long a stream takes from its start to its first frame, in ms. */
    private static final long FIRST_FRAME_MS = 300;

    /** Starts a player for the device and answers its states: 5501 started, 5516 buffering, 5517 playing with the first frame, later. */
    private static int play(int hUser, String devId, String dayStart, int seq) {
        int result = devId == null ? 0 : model().check(devId);
        int handle = SdkHost.child(hUser);
        if (result < 0) {
            SdkHost.post(hUser, 5501, result, 0, seq, devId, null, 0, handle);
            return handle;
        }
        Player p = new Player();
        p.owner = hUser;
        p.devId = devId;
        p.dayStart = dayStart;
        PLAYERS.put(handle, p);
        statistics = "{\"plays\":" + PLAYERS.size() + "}";
        SdkModel.Device d = devId == null ? null : model().device(devId);
        // arg3 the way the video comes: 5 through the relay server, 0 directly
        SdkHost.post(hUser, 5501, 0, 0, seq, dayStart == null ? devId : dayStart, null, d != null && d.relay ? 5 : 0, handle);
        SdkHost.post(hUser, 5516, 0, 0, seq, devId, null, 0, handle);
        SdkHost.later(FIRST_FRAME_MS, () -> {
            if (PLAYERS.get(handle) != p) { // stopped before its first frame
                return;
            }
            if (d != null && d.fishEye >= 0) {
                SdkHost.post(hUser, 5526, 0, 4, seq, devId, fishEyeInfo(d.fishEye, videoSize(devId)), 0, handle);
            }
            SdkHost.post(hUser, 5517, 0, 0, seq, devId, null, 0, handle);
            if (dayStart != null) {
                SdkHost.post(hUser, 5508, 0, 0, seq, dayStart, null, 0, handle);
            }
        });
        return handle;
    }

    public static int MediaRealPlay(int hUser, String devId, int chn, int streamType, Object view, int seq) {
        return play(hUser, devId, null, seq);
    }

    /** Plays the device's recordings from the start of the packed H264_DVR_FINDINFO's day. */
    public static int MediaNetRecordPlayByTime(int hUser, String devId, byte[] findInfo, Object view, int seq) {
        String start = null;
        if (findInfo != null) {
            H264_DVR_FINDINFO find = new H264_DVR_FINDINFO();
            StructBytes.fromBytes(find, findInfo, 0);
            H264_DVR_TIME t = find.st_2_startTime;
            SdkModel.Device dev = model().device(devId);
            if (dev != null && recordsOn(t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay) && !dev.records.isEmpty()) {
                start = String.format(Locale.ROOT, "%04d-%02d-%02d %s", t.st_0_dwYear, t.st_1_dwMonth, t.st_2_dwDay,
                        dev.records.getJSONArray(0).getString(0));
            }
        }
        if (start == null) {
            int handle = SdkHost.child(hUser);
            SdkHost.post(hUser, 5501, EFUN_ERROR.EE_NOT_FOUND, 0, seq, devId, null, 0, handle);
            return handle;
        }
        return play(hUser, devId, start, seq);
    }

    /**
     * Plays the device's first cloud clip that runs between beginTime and endTime (seconds; no end:
     * the day after beginTime), from the later of its start and beginTime; none there answers 5501
     * with "not found".
     */
    public static int MediaCloudRecordPlayV2(int hUser, String devId, int chn, String streamType, int beginTime, int endTime, String msgType, int type, Object view, int seq) {
        long end = endTime > beginTime ? endTime : beginTime + 86400L;
        for (JSONObject clip : devId == null ? new ArrayList<JSONObject>() : SdkAlarms.clips(devId, chn, beginTime - 86400L, end)) {
            if (SdkAlarms.seconds(clip.getString("StopTime")) >= beginTime) { // from the cloud: the device itself need not answer
                return play(hUser, null, SdkAlarms.seconds(clip.getString("StartTime")) >= beginTime ? clip.getString("StartTime") : timeText(beginTime), seq);
            }
        }
        int handle = SdkHost.child(hUser);
        SdkHost.post(hUser, 5501, EFUN_ERROR.EE_NOT_FOUND, 0, seq, devId, null, 0, handle);
        return handle;
    }

    /** Plays the cloud clip of {"sn", "ch", "st", "et"} as MediaCloudRecordPlayV2 does. */
    public static int MediaCloudStorageRecordPlay(int hUser, String json, Object view, int seq) {
        try {
            JSONObject req = JSON.parseObject(json);
            return MediaCloudRecordPlayV2(hUser, req.getString("sn"), req.getIntValue("ch"), null,
                    (int) SdkAlarms.seconds(req.getString("st")), (int) SdkAlarms.seconds(req.getString("et")), null, 0, view, seq);
        } catch (RuntimeException e) {
            return MediaCloudRecordPlayV2(hUser, null, 0, null, 0, 0, null, 0, view, seq);
        }
    }

    public static int MultiMediaCloudStorageRecordPlay(String json, Object[] views) {
        return 0;
    }

    /** Plays a local file or URL: a file that exists plays, anything else answers "not found". */
    public static int MediaPlayByURL(int hUser, String url, Object view, int seq) {
        if (url != null && (url.startsWith("http") || new File(url).isFile())) {
            return play(hUser, null, null, seq);
        }
        int handle = SdkHost.child(hUser);
        SdkHost.post(hUser, 5501, EFUN_ERROR.EE_NOT_FOUND, 0, seq, url, null, 0, handle);
        return handle;
    }

    public static int MediaStop(int hPlayer) {
        Player p = PLAYERS.remove(hPlayer);
        if (p != null && p.recordPath != null) {
            placeholderClip(p.recordPath);
        }
        return p == null ? -1 : 0;
    }

    public static int MediaPause(int hPlayer, int pause, int seq) {
        Player p = PLAYERS.get(hPlayer);
        if (p == null) {
            return -1;
        }
        p.paused = pause == 1 || (pause == -1 && !p.paused);
        return p.paused ? 1 : 0;
    }

    /** "yyyy-MM-dd HH:mm:ss" of seconds since 1970. */
    private static String timeText(long seconds) {
        int[] t = new int[6];
        ToTime((int) seconds, t);
        return String.format(Locale.ROOT, "%04d-%02d-%02d %02d:%02d:%02d", t[0], t[1], t[2], t[3], t[4], t[5]);
    }

    /** Seeks a device playback: answers 5508 with the new play time. */
    public static int MediaSeekToTime(int hPlayer, int relTime, int absTime, int seq) {
        Player p = PLAYERS.get(hPlayer);
        if (p == null) {
            return -1;
        }
        if (absTime > 0) {
            SdkHost.post(p.owner, 5508, 0, 0, seq, timeText(absTime), null, 0, hPlayer);
        }
        return 0;
    }

    public static int MediaSetPlaySpeed(int hPlayer, int speed, int seq) {
        Player p = PLAYERS.get(hPlayer);
        if (p == null) {
            return -1;
        }
        p.speed = speed;
        return 0;
    }

    /**
     * Opens a talk channel to the device, two-way when the phone also hears it, with the phone's
     * audio at the given sample rate and bits. The microphone starts on. Answers MSG_START_TALK
     * with 0, or the error code of an unknown, offline or not logged-in device.
     */
    public static int DevStartTalk(int hUser, String devId, boolean twoWay, int sampleRate, int sampleBit, int seq) {
        int result = model().check(devId);
        int handle = SdkHost.child(hUser);
        if (result >= 0) {
            Talk talk = new Talk();
            talk.twoWay = twoWay;
            TALKS.put(handle, talk);
        }
        SdkHost.post(hUser, MSG_START_TALK, result, 0, seq, devId, null, 0, handle);
        return handle;
    }

    /** Turns the phone's microphone on the talk channel on or off; -1 for a closed channel. */
    public static int DevSetTalkSpeak(int hTalk, boolean speak) {
        Talk talk = TALKS.get(hTalk);
        if (talk == null) {
            return -1;
        }
        talk.speak = speak;
        return 0;
    }

    public static int DevStopTalk(int hTalk) {
        return TALKS.remove(hTalk) == null ? -1 : 0;
    }

    /** Sets the sound level of a player or a talk channel. */
    public static int MediaSetSound(int hPlayer, int volume, int seq) {
        Talk talk = TALKS.get(hPlayer);
        if (talk != null) {
            talk.volume = volume;
            return 0;
        }
        Player p = PLAYERS.get(hPlayer);
        if (p == null) {
            return -1;
        }
        p.volume = volume;
        return 0;
    }

    public static int MediaSetPlayView(int hPlayer, Object view, int seq) {
        return PLAYERS.containsKey(hPlayer) ? 0 : -1;
    }

    public static int MediaAddPlayView(int hPlayer, Object view, String attr) {
        return PLAYERS.containsKey(hPlayer) ? 0 : -1;
    }

    public static int MediaRemovePlayView(int hPlayer, Object view) {
        return PLAYERS.containsKey(hPlayer) ? 0 : -1;
    }

    public static int MediaSetPlayViewAttr(int hPlayer, Object view, String attr) {
        return PLAYERS.containsKey(hPlayer) ? 0 : -1;
    }

    /** Writes a placeholder picture of the playing video to path; answers 5507 with the path. */
    public static int MediaSnapImage(int hPlayer, String path, int seq) {
        Player p = PLAYERS.get(hPlayer);
        int result = p == null ? EFUN_ERROR.EE_NOT_FOUND : placeholderImage(path);
        SdkHost.post(p == null ? hPlayer : p.owner, 5507, result, 0, seq, path, null, 0, hPlayer);
        return 0;
    }

    /** Starts recording the playing video into path; answers 5505. */
    public static int MediaStartRecord(int hPlayer, String path, int seq) {
        Player p = PLAYERS.get(hPlayer);
        int result = p == null ? EFUN_ERROR.EE_NOT_FOUND : path == null ? EFUN_ERROR.EE_PARAM_ERROR : 0;
        if (result == 0) {
            p.recordPath = path;
        }
        SdkHost.post(p == null ? hPlayer : p.owner, 5505, result, 0, seq, path, null, 0, hPlayer);
        return 0;
    }

    /** Ends the recording, writing a placeholder clip; answers 5506 with the clip's path. */
    public static int MediaStopRecord(int hPlayer, int seq) {
        Player p = PLAYERS.get(hPlayer);
        int result = p == null || p.recordPath == null ? EFUN_ERROR.EE_NOT_FOUND : placeholderClip(p.recordPath);
        String path = p == null ? null : p.recordPath;
        if (p != null) {
            p.recordPath = null;
        }
        SdkHost.post(p == null ? hPlayer : p.owner, 5506, result, 0, seq, path, null, 0, hPlayer);
        return 0;
    }

    /** Writes a placeholder thumbnail of the playing video to path. */
    public static int MediaGetThumbnail(int hPlayer, String path, int seq) {
        return PLAYERS.containsKey(hPlayer) ? placeholderImage(path) : -1;
    }

    /** Writes a placeholder thumbnail of a local media file to target. */
    public static int GetMediaThumbnail(String file, String target) {
        return file != null && new File(file).isFile() ? placeholderImage(target) : -1;
    }

    /** Decoder parameters of a local media file: its first bytes, or null when it is no file. */
    public static byte[] MediaGetDecParam(String file) {
        File f = file == null ? null : new File(file);
        if (f == null || !f.isFile()) {
            return null;
        }
        byte[] head = new byte[(int) Math.min(8, f.length())];
        try (FileInputStream in = new FileInputStream(f)) {
            return in.read(head) < 0 ? null : head;
        } catch (IOException e) {
            return null;
        }
    }

    /** Downloads the clip of url into path: a placeholder clip. */
    public static int MediaDownloadM3u8ByUrl(int hUser, String url, String path, int seq) {
        return placeholderClip(path);
    }

    public static int GetMediaPlayerHandle(int hPlayer, int chn) {
        return PLAYERS.containsKey(hPlayer) ? hPlayer : 0;
    }

    public static int SetMaxFrameIntervalMs(int hPlayer, int ms) {
        return 0;
    }
}
