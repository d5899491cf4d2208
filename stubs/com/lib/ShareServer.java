// Stand-in for the vendor's device-sharing server (the HTTP service galvilix.ShareManager calls
// through service.ShareApi): a small HTTP server on this machine (127.0.0.1, the port of the
// SHARE_API_URL setting) that keeps the shares between the accounts of the SDK model. A share goes
// from the device's account to another account; accepting it lists the device among the receiver's
// shared devices (otherList), rejecting or cancelling it takes it away again; a device that an
// account adds and takes from the others (ShareReporter) ends the others' shares of it. Replies are
// {"code":2000,"data":...}; the errors use the codes ShareManager maps (4101 own device, 4120 the
// receiver holds as many shares as it may, 19053 no
// such device) and others it reports as a plain failure.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ShareServer {
    /** How many devices one account may be shared at most. */
    public static final int RECEIVER_LIMIT = 100;

    static final class Share {
        String shareId;
        String devId;
        String devName;
        String from;
        String to;
        String permissions;
        String powers;
        String nickname;
        int state;
    }

    private static ServerSocket server;
    static final Map<String, Share> shares = new LinkedHashMap<>();

    /** Starts serving on 127.0.0.1:port unless it already does. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = LocalHttp.listen(port, "ShareServer",
                (path, headers, body) -> answer(path.substring(path.lastIndexOf("share/") + 6), LocalHttp.form(body)));
    }

    public static synchronized void stop() throws IOException {
        if (server != null) {
            server.close();
            server = null;
        }
        shares.clear();
    }

    private static JSONObject reply(int code, Object data) {
        return LocalHttp.reply(code, data);
    }

    /** The answer to one request: the caller is the account logged in to the SDK model. */
    static JSONObject answer(String call, Map<String, String> form) {
        SdkModel model = SdkModel.get();
        SdkModel.Account me = model.current;
        String account = form.get("account");
        if (me == null || (account != null && (model.account(account) != me || !me.password.equals(form.get("pwd"))))) {
            return reply(10001, null);
        }
        switch (call) {
            case "searchUser": {
                JSONArray users = new JSONArray();
                SdkModel.Account found = model.account(form.get("search"));
                if (found != null) {
                    JSONObject user = new JSONObject();
                    user.put("id", found.name); // the app shows the id as the user found and shares to it
                    users.add(user);
                }
                return reply(2000, users);
            }
            case "shareDev":
                return share(model, me, form.get("toUser"), form.get("devId"), form.get("nickname"), form.get("powers"), form.get("permissions"));
            case "shareMultiDev": {
                JSONArray devices = JSON.parseArray(form.get("devices"));
                boolean shared = devices != null && !devices.isEmpty();
                for (int i = 0; shared && i < devices.size(); i++) {
                    JSONObject dev = devices.getJSONObject(i);
                    shared = share(model, me, form.get("toUser"), dev.getString("uuid"), dev.getString("nickname"),
                            dev.getString("powers"), form.get("permissions")).getIntValue("code") == 2000;
                }
                JSONObject data = new JSONObject();
                data.put("share", shared);
                return reply(2000, data);
            }
            case "cancel": {
                Share share = shares.get(form.get("shareId"));
                if (share == null || !share.from.equals(me.userId)) {
                    return reply(2000, false);
                }
                shares.remove(share.shareId);
                return reply(2000, true);
            }
            case "myList": {
                JSONArray list = new JSONArray();
                String devId = form.get("devId");
                for (Share share : shares.values()) {
                    if (share.from.equals(me.userId) && share.state != 2 && (devId == null || devId.equalsIgnoreCase(share.devId))) {
                        JSONObject item = new JSONObject();
                        item.put("shareId", share.shareId);
                        item.put("devId", share.devId);
                        item.put("devPermissions", share.permissions);
                        for (SdkModel.Account to : model.accounts.values()) {
                            if (to.userId.equals(share.to)) {
                                item.put("account", to.name);
                            }
                        }
                        list.add(item);
                    }
                }
                return reply(2000, list);
            }
            case "otherList": {
                JSONArray list = new JSONArray();
                for (Share share : shares.values()) {
                    if (share.to.equals(me.userId) && share.state != 2) {
                        JSONObject item = new JSONObject();
                        item.put("shareId", share.shareId);
                        item.put("devId", share.devId);
                        item.put("devName", share.nickname != null ? share.nickname : share.devName);
                        item.put("devPermissions", share.permissions);
                        item.put("shareState", share.state);
                        String[] login = login(share.powers); // the device's login that the sharer gave with it
                        item.put("loginName", login[0]);
                        item.put("password", login[1]);
                        for (SdkModel.Account from : model.accounts.values()) {
                            if (from.userId.equals(share.from)) {
                                item.put("account", from.name);
                            }
                        }
                        list.add(item);
                    }
                }
                return reply(2000, list);
            }
            case "accept":
            case "acceptMulti":
            case "reject":
            case "rejectMulti": {
                boolean accept = call.startsWith("accept");
                boolean done = true;
                for (String id : String.valueOf(form.get("shareId")).split(",")) {
                    Share share = shares.get(id);
                    if (share == null || !share.to.equals(me.userId)) {
                        done = false;
                    } else if (accept) {
                        share.state = 1; // the receiver's list shows it from otherList, as a shared device, not from the account's own devices
                        if (form.get("sharePwd") != null && !form.get("sharePwd").isEmpty()) {
                            share.nickname = form.get("sharePwd"); // the name the receiver gave it in the accept dialog
                        }
                    } else {
                        share.state = 2;
                    }
                }
                if (!call.endsWith("Multi")) {
                    return reply(2000, done);
                }
                JSONObject data = new JSONObject();
                data.put(accept ? "accept" : "refuse", done);
                return reply(2000, data);
            }
            case "permission": {
                Share share = shares.get(form.get("shareId"));
                boolean mine = share != null && share.from.equals(me.userId);
                if (mine) {
                    share.permissions = form.get("permissions");
                }
                return reply(2000, mine);
            }
            case "nickname": {
                Share share = shares.get(form.get("shareId"));
                boolean mine = share != null && share.to.equals(me.userId);
                if (mine) {
                    share.nickname = form.get("nickname");
                    SdkModel.Binding binding = model.binding(share.devId);
                    if (binding != null) {
                        binding.name = share.nickname;
                    }
                }
                return reply(2000, mine);
            }
            case "addShared":
                // The app sends the sharer's user id as devType, the share code's permissions as shareId and the name given in the add dialog as sharePwd.
                return addShared(model, me, form.get("devId"), form.get("devType"), form.get("powers"), form.get("shareId"), form.get("sharePwd"));
            case "devAdded": {
                // The device was added to this account, which took it from the other accounts:
                // the shares they had made of it end.
                SdkModel.Device dev = model.device(form.get("devId"));
                if (dev == null || model.bindingOf(me, dev) == null) {
                    return reply(19053, null);
                }
                shares.values().removeIf(share -> share.devId.equalsIgnoreCase(dev.sn) && !share.from.equals(me.userId));
                return reply(2000, true);
            }
            case "addMultiByQrCode": {
                // A share code that names several devices: each is added as a one-device code's is, from the code's user (userId), under the sharer's name for it.
                JSONArray devices = JSON.parseArray(form.get("devices"));
                for (int i = 0; devices != null && i < devices.size(); i++) {
                    JSONObject dev = devices.getJSONObject(i);
                    JSONObject added = addShared(model, me, dev.getString("uuid"), form.get("userId"), dev.getString("powers"), form.get("permissions"), dev.getString("nickname"));
                    if (added.getIntValue("code") != 2000) {
                        return added;
                    }
                }
                JSONObject data = new JSONObject();
                data.put("accept", devices != null && !devices.isEmpty());
                return reply(2000, data);
            }
            default:
                return reply(404, null);
        }
    }

    private static JSONObject share(SdkModel model, SdkModel.Account me, String toUser, String devId, String nickname, String powers, String permissions) {
        SdkModel.Device dev = model.device(devId);
        SdkModel.Binding binding = dev == null ? null : model.bindingOf(me, dev);
        if (binding == null || binding.shared) {
            return reply(19053, null);
        }
        SdkModel.Account to = model.account(toUser); // the account a search found, or a user id
        for (SdkModel.Account account : model.accounts.values()) {
            if (account.userId.equals(toUser)) {
                to = account;
            }
        }
        if (to == null || to == me) {
            return reply(4101, null);
        }
        int received = 0;
        for (Share share : shares.values()) {
            received += share.to.equals(to.userId) && share.state != 2 ? 1 : 0;
        }
        if (received >= RECEIVER_LIMIT) {
            return reply(4120, null);
        }
        Share share = new Share();
        share.shareId = UUID.randomUUID().toString().replace("-", "");
        share.devId = dev.sn;
        share.devName = nickname == null || nickname.isEmpty() ? binding.name : nickname;
        share.from = me.userId;
        share.to = to.userId;
        share.powers = powers;
        share.permissions = permissions;
        shares.put(share.shareId, share);
        return reply(2000, true);
    }

    /** A device added from a share code: the sharer's share of it with me, accepted at once, under the name I gave it. */
    private static JSONObject addShared(SdkModel model, SdkModel.Account me, String devId, String sharer, String powers, String permissions, String nickname) {
        SdkModel.Device dev = model.device(devId);
        SdkModel.Account from = model.accountById(sharer);
        if (dev == null || from == null) {
            return reply(19053, null);
        }
        if (dev.masterUserId.equals(me.userId) || model.bindingOf(me, dev) != null && !model.bindingOf(me, dev).shared) {
            return reply(4101, null);
        }
        JSONObject made = share(model, from, me.userId, dev.sn, null, powers, permissions);
        if (made.getIntValue("code") == 2000) {
            Share share = (Share) shares.values().toArray()[shares.size() - 1]; // the share just made
            share.state = 1;
            share.nickname = nickname == null || nickname.isEmpty() ? null : nickname;
        }
        return made;
    }

    /** The device login (user, password) that a share's powers carry: devInfo is EncDevInfo's text, or, from a share code of several devices, its JSON. */
    private static String[] login(String powers) {
        String info = FunSDK.DecGeneralDevInfo(JSON.parseObject(powers).getString("devInfo"));
        if (info.startsWith("{")) {
            JSONObject json = JSON.parseObject(info);
            return new String[] {json.getString("userName"), json.getString("devPwd")};
        }
        String[] fields = info.split(",", -1);
        return fields.length == 5 ? new String[] {fields[1], fields[2]} : new String[2];
    }
}
