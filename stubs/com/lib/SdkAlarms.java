// Stand-in for the vendor's device/cloud SDK: the alarm side of the in-process model, shared by
// the push client (Mps), the alarm service (AS) and the cloud directories. A simulated device
// raises a motion alarm at the start of each of its daily recordings while its
// Detect.MotionDetect config is enabled, and the alarms raised as they happen (ring: a doorbell
// press, motion: motion now), which are pushed to the phone for a linked device (MpsClient.push);
// push links and deleted alarms are kept in the model.
package com.lib;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SdkAlarms {
    private SdkAlarms() {
    }

    /** Sends one answer to the handle's IFunSDKResult on the main looper. */
    public static void answer(int hUser, int what, int result, int arg2, int seq, String str, byte[] data, int arg3) {
        SdkHost.post(hUser, what, result, arg2, seq, str, data, arg3, hUser);
    }

    /** Writes a small placeholder picture to path: 0, or an error code. */
    public static int placeholderImage(String path) {
        return FunSDK.placeholderImage(path);
    }

    /** 0 when the serial is a known device, else the unknown-device error. */
    public static int known(String sn) {
        return SdkModel.get().device(sn) == null ? EFUN_ERROR.EE_NO_DEVICE : 0;
    }

    public static int link(String sn, String token) {
        int r = known(sn);
        if (r == 0) {
            SdkModel.get().links.put(sn.toLowerCase(Locale.ROOT), token == null ? "" : token);
        }
        return r;
    }

    public static int unlink(String sn) {
        int r = known(sn);
        if (r == 0) {
            SdkModel.get().links.remove(sn.toLowerCase(Locale.ROOT));
        }
        return r;
    }

    public static boolean linked(String sn) {
        return sn != null && SdkModel.get().links.containsKey(sn.toLowerCase(Locale.ROOT));
    }

    public static String linkToken(String sn) {
        return sn == null ? null : SdkModel.get().links.get(sn.toLowerCase(Locale.ROOT));
    }

    public static void delete(String devId, String ids) {
        for (String id : ids.split("[;,]")) {
            if (!id.trim().isEmpty()) {
                SdkModel.get().deletedAlarms.add(id.trim());
            }
        }
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /**
     * The device's alarms between start and end ("yyyy-MM-dd HH:mm:ss"), newest first, as
     * {"ID", "AlarmInfo": {"SerialNumber", "Channel", "Event", "StartTime", "Status"}}.
     */
    public static List<JSONObject> alarms(String sn, int chn, String start, String end) {
        List<JSONObject> list = new ArrayList<>();
        SdkModel m = SdkModel.get();
        SdkModel.Device d = m.device(sn);
        if (d == null) {
            return list;
        }
        Object motion = m.config(d, SdkModel.fullName("Detect.MotionDetect", Math.max(chn, 0)));
        if (motion instanceof JSONObject && !((JSONObject) motion).getBooleanValue("Enable")) {
            return list;
        }
        JSONObject handler = motion instanceof JSONObject ? ((JSONObject) motion).getJSONObject("EventHandler") : null;
        SimpleDateFormat f = format();
        Date from;
        Date to;
        try {
            from = f.parse(start);
            to = f.parse(end);
        } catch (ParseException | RuntimeException e) {
            return list;
        }
        Date now = new Date();
        if (to.after(now)) {
            to = now;
        }
        for (int i = d.raised.size() - 1; i >= 0; i--) { // the alarms raised as they happened, newest first
            JSONObject info = d.raised.getJSONObject(i).getJSONObject("AlarmInfo");
            Date at = new Date(seconds(info.getString("StartTime")) * 1000L);
            if (info.getIntValue("Channel") == Math.max(chn, 0) && !at.before(from) && !at.after(to)
                    && !m.deletedAlarms.contains(d.raised.getJSONObject(i).getString("ID"))) {
                list.add(d.raised.getJSONObject(i));
            }
        }
        Calendar day = Calendar.getInstance();
        day.setTime(to);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (!day.getTime().before(startOfDay(from))) {
            for (int i = d.records.size() - 1; i >= 0; i--) {
                String[] hms = d.records.getJSONArray(i).getString(0).split(":");
                Calendar t = (Calendar) day.clone();
                t.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hms[0]));
                t.set(Calendar.MINUTE, Integer.parseInt(hms[1]));
                t.set(Calendar.SECOND, Integer.parseInt(hms[2]));
                if (t.getTime().before(from) || t.getTime().after(to)) {
                    continue;
                }
                String time = f.format(t.getTime());
                String id = d.sn + "_" + time.replaceAll("[^0-9]", "");
                if (SdkModel.get().deletedAlarms.contains(id)) {
                    continue;
                }
                JSONObject alarm = alarm(id, d, Math.max(chn, 0), "VideoMotion", time, handler != null && handler.getBooleanValue("SnapEnable"));
                if (handler != null && handler.getBooleanValue("RecordEnable")) { // its clip runs to the end of the recording
                    alarm.getJSONObject("AlarmInfo").put("VideoInfo", true);
                    alarm.getJSONObject("AlarmInfo").put("StopTime", f.format(t.getTime()).substring(0, 11) + d.records.getJSONArray(i).getString(1));
                }
                list.add(alarm);
            }
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        list.sort((a, b) -> b.getJSONObject("AlarmInfo").getString("StartTime").compareTo(a.getJSONObject("AlarmInfo").getString("StartTime")));
        return list;
    }

    /**
     * The visitor presses the doorbell's button (the short press of its Consumer.KeySwitchManager):
     * a call alarm (LocalAlarm, source 1: the button), with a picture when the press takes a
     * snapshot, pushed when the press sends a message. 0, or an error for a device without that button.
     */
    public static int ring(String sn) {
        SdkModel.Device d = SdkModel.get().device(sn);
        Object keys = d == null ? null : SdkModel.get().config(d, "Consumer.KeySwitchManager");
        JSONObject press = keys instanceof JSONObject ? ((JSONObject) keys).getJSONObject("shortPress") : null;
        if (press == null || !press.getBooleanValue("enable")) {
            return d == null ? EFUN_ERROR.EE_NO_DEVICE : EFUN_ERROR.EE_PARAM_ERROR;
        }
        raise(d, 0, "LocalAlarm", 1, press.getBooleanValue("snapEnable"), press.getBooleanValue("messagePushEnable"));
        return 0;
    }

    /**
     * Motion in front of the camera's channel: a motion alarm while its Detect.MotionDetect is on,
     * with a picture when its handler snaps, pushed when the handler sends messages. 0, or an error
     * when the device is unknown or its motion detection is off.
     */
    public static int motion(String sn, int chn) {
        SdkModel.Device d = SdkModel.get().device(sn);
        Object motion = d == null ? null : SdkModel.get().config(d, SdkModel.fullName("Detect.MotionDetect", chn));
        if (!(motion instanceof JSONObject) || !((JSONObject) motion).getBooleanValue("Enable")) {
            return d == null ? EFUN_ERROR.EE_NO_DEVICE : EFUN_ERROR.EE_PARAM_ERROR;
        }
        JSONObject handler = ((JSONObject) motion).getJSONObject("EventHandler");
        raise(d, chn, "VideoMotion", 0, handler != null && handler.getBooleanValue("SnapEnable"),
                handler != null && handler.getBooleanValue("MessageEnable"));
        return 0;
    }

    /** One alarm as the lists hold it, with a snapshot of the main stream when snap (a JPEG of about a tenth of its pixels). */
    private static JSONObject alarm(String id, SdkModel.Device d, int chn, String event, String time, boolean snap) {
        JSONObject info = new JSONObject(true);
        info.put("SerialNumber", d.sn);
        info.put("Channel", chn);
        info.put("Event", event);
        info.put("StartTime", time);
        info.put("Status", "Start");
        if (snap) {
            info.put("PicSize", FunSDK.mainStreamPixels(d.sn) / 10);
        }
        JSONObject alarm = new JSONObject(true);
        alarm.put("ID", id);
        alarm.put("AlarmInfo", info);
        return alarm;
    }

    /** Keeps a new alarm of the device (now) in its list and pushes it when it is to be pushed and the device is linked. */
    private static void raise(SdkModel.Device d, int chn, String event, int source, boolean snap, boolean push) {
        String time = format().format(new Date());
        JSONObject alarm = alarm(d.sn + "_" + time.replaceAll("[^0-9]", "") + "_" + d.raised.size(), d, chn, event, time, snap);
        d.raised.add(alarm);
        if (push && linked(d.sn)) {
            com.lib.Mps.MpsClient.push(d.sn, alarm.toJSONString(), source);
        }
    }

    /**
     * The cloud clips that the device's alarms left between start and end (seconds since 1970):
     * {"StartTime", "StopTime"} each, oldest first.
     */
    public static List<JSONObject> clips(String sn, int chn, long start, long end) {
        SimpleDateFormat f = format();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject alarm : alarms(sn, chn, f.format(new Date(start * 1000L)), f.format(new Date(end * 1000L)))) {
            JSONObject info = alarm.getJSONObject("AlarmInfo");
            if (info.getBooleanValue("VideoInfo")) {
                JSONObject clip = new JSONObject(true);
                clip.put("StartTime", info.getString("StartTime"));
                clip.put("StopTime", info.getString("StopTime"));
                out.add(0, clip);
            }
        }
        return out;
    }

    /** The bit rate (kbit/s) of the device's main stream, as its Simplify.Encode config holds it. */
    public static int bitRate(String sn) {
        SdkModel.Device d = SdkModel.get().device(sn);
        Object enc = d == null ? null : SdkModel.get().config(d, "Simplify.Encode");
        if (enc instanceof JSONArray && !((JSONArray) enc).isEmpty()) {
            enc = ((JSONArray) enc).get(0);
        }
        JSONObject main = enc instanceof JSONObject ? ((JSONObject) enc).getJSONObject("MainFormat") : null;
        return main == null || main.getJSONObject("Video") == null ? 0 : main.getJSONObject("Video").getIntValue("BitRate");
    }

    /** Seconds since 1970 of a "yyyy-MM-dd HH:mm:ss" time; 0 when it is none. */
    public static long seconds(String time) {
        try {
            return format().parse(time).getTime() / 1000L;
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * One page of a JSON alarm query {"sn", "ch", "st", "et", "pgsize", "pgnum", "kws" (keywords), "event"}:
     * {"msgnum": n, "tag": "1" on the last page, "msglist": [alarm JSON text ...]}.
     */
    public static String page(String request) {
        JSONObject req = JSON.parseObject(request);
        List<JSONObject> all = alarms(req.getString("sn"), req.getIntValue("ch"), req.getString("st"), req.getString("et"));
        String event = req.getString("event");
        if (event != null) { // an event filter ("A|B") keeps the alarms of those events
            List<String> events = java.util.Arrays.asList(event.split("\\|"));
            all.removeIf(a -> !events.contains(a.getJSONObject("AlarmInfo").getString("Event")));
        }
        JSONArray kws = req.getJSONArray("kws");
        // A keyword search keeps the alarms whose text holds one of the words (any case).
        all.removeIf(a -> kws != null && kws.stream().noneMatch(k -> a.toJSONString().toLowerCase(Locale.ROOT)
                .contains(String.valueOf(k).toLowerCase(Locale.ROOT))));
        int size = Math.max(1, req.containsKey("pgsize") ? req.getIntValue("pgsize") : 20);
        int num = Math.max(1, req.containsKey("pgnum") ? req.getIntValue("pgnum") : 1);
        JSONArray msgs = new JSONArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) {
            msgs.add(all.get(i).toJSONString());
        }
        JSONObject reply = new JSONObject(true);
        reply.put("msgnum", msgs.size());
        reply.put("tag", num * size >= all.size() ? "1" : "0");
        reply.put("msglist", msgs);
        return reply.toJSONString();
    }

    /** Alarms of the serials that are newer than the given times ("sn1;sn2", "t1;t2"). */
    public static List<String> newer(String sns, String times) {
        List<String> out = new ArrayList<>();
        String[] s = sns == null ? new String[0] : sns.split(";");
        String[] t = times == null ? new String[0] : times.split(";");
        String now = format().format(new Date());
        for (int i = 0; i < s.length; i++) {
            String since = i < t.length && !t[i].isEmpty() ? t[i] : "1970-01-01 00:00:00";
            if (!alarms(s[i], 0, since, now).isEmpty()) {
                out.add(s[i]);
            }
        }
        return out;
    }
}
