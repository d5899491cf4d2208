// Stand-in for the vendor's device SDK: the commands a device carries out for what is joined to it,
// sent through DevCmdGeneral as OPDoorLockProCmd (a door lock: its list, users and temporary
// password) and OPConsumerProCmd (an alarm host: its modes and sensors). Every answer comes from
// the device's "DoorLocks" and "AlarmHost" documents of the config store, which the commands change.
package com.lib;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class SdkConsumer {
    /** A command this class does not carry out for the device. */
    static final Object NONE = new Object();

    private SdkConsumer() {
    }

    /** The answer data of the command sent under docName (null for none), an error code, or NONE. */
    static Object command(SdkModel m, SdkModel.Device d, String docName, Object sent) {
        if (!(sent instanceof JSONObject)) {
            return NONE;
        }
        JSONObject cmd = (JSONObject) sent;
        if ("OPDoorLockProCmd".equals(docName) && !d.locks.isEmpty()) {
            return doorLock(d, (JSONObject) m.config(d, "DoorLocks"), cmd);
        }
        Object host = m.config(d, "AlarmHost");
        if ("OPConsumerProCmd".equals(docName) && host instanceof JSONObject && ((JSONObject) host).containsKey("Modes")) {
            return alarmHost(d, (JSONObject) host, cmd);
        }
        return NONE;
    }

    /** locks: lock id to {DoorLockName, DevType, LockStatus, Enable, TempPasswd, UserList}; the device's joined locks are the ones. */
    private static Object doorLock(SdkModel.Device d, JSONObject locks, JSONObject cmd) {
        String c = String.valueOf(cmd.getString("Cmd"));
        if ("SetTmpPasswd".equals(c)) {
            String id = cmd.getString("Arg1");
            if (id == null || !d.locks.containsKey(id) || cmd.getJSONArray("TempPasswd") == null) {
                return EFUN_ERROR.EE_PARAM_ERROR;
            }
            if (locks.getJSONObject(id) == null) {
                locks.put(id, new JSONObject());
            }
            locks.getJSONObject(id).put("TempPasswd", cmd.getJSONArray("TempPasswd"));
            return null;
        }
        if (!"GetAllDevList".equals(c) && !"GetUsrInfo".equals(c)) {
            return NONE;
        }
        JSONArray list = new JSONArray();
        for (String id : d.locks.keySet()) {
            JSONObject lock = locks.getJSONObject(id) == null ? new JSONObject() : locks.getJSONObject(id);
            JSONObject out = new JSONObject(true);
            out.put("DoorLockID", id);
            if ("GetUsrInfo".equals(c)) {
                out.put("UserList", lock.getJSONObject("UserList") == null ? new JSONObject() : lock.getJSONObject("UserList"));
            } else {
                out.putAll(lock);
                out.remove("UserList");
            }
            list.add(out);
        }
        return list;
    }

    /** host: {CurMode "001".., Modes [names], Sensors [{DevID, DevType, DevName, Linked, DevStatus, Tips, AlarmStatus {mode: 0/1}}]}. */
    private static Object alarmHost(SdkModel.Device d, JSONObject host, JSONObject cmd) {
        String c = String.valueOf(cmd.getString("Cmd"));
        String arg1 = String.valueOf(cmd.getString("Arg1"));
        JSONArray modes = host.getJSONArray("Modes");
        JSONArray sensors = host.getJSONArray("Sensors") == null ? new JSONArray() : host.getJSONArray("Sensors");
        host.put("Sensors", sensors);
        String devId = arg1.equals(d.sn) ? cmd.getString("Arg2") : arg1; // GetLinkState names the host, then the sensor
        JSONObject sensor = null;
        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.getJSONObject(i).getString("DevID").equals(devId)) {
                sensor = sensors.getJSONObject(i);
            }
        }
        int mode = arg1.matches("\\d{3}") ? Integer.parseInt(arg1) : 0;
        switch (c) {
            case "GetAllModeList": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < modes.size(); i++) {
                    JSONObject item = new JSONObject(true);
                    item.put("ModeID", String.format("%03d", i + 1));
                    item.put("DefineName", modes.getString(i));
                    list.add(item);
                }
                return list;
            }
            case "ChangeMode":
                if (mode < 1 || mode > modes.size()) {
                    return EFUN_ERROR.EE_PARAM_ERROR;
                }
                host.put("CurMode", arg1);
                return modeConfig(host, sensors, modes);
            case "GetModeConfig":
                return modeConfig(host, sensors, modes);
            case "GetAllDevList":
                return modeConfig(host, sensors, modes).getJSONArray("SensorDevCfgList");
            case "ChangeModeName":
                if (mode < 1 || mode > modes.size()) {
                    return EFUN_ERROR.EE_PARAM_ERROR;
                }
                modes.set(mode - 1, cmd.getString("Arg2"));
                return null;
            default:
                break;
        }
        if (sensor == null) {
            return c.matches("ChangeDevName|ChangeDevStatus|DeleteDev|GetLinkState|InquiryStatus|ChangeCurtainState|ChangeSwitchState") ? EFUN_ERROR.EE_PARAM_ERROR : NONE;
        }
        switch (c) {
            case "ChangeDevName":
                sensor.put("DevName", cmd.getString("Arg2"));
                return null;
            case "ChangeDevStatus": // the sensor's alarm switch in the mode Arg2
                if (!isMode(cmd.getString("Arg2"), modes)) {
                    return EFUN_ERROR.EE_PARAM_ERROR;
                }
                sensor.getJSONObject("AlarmStatus").put(cmd.getString("Arg2"), cmd.getIntValue("Status"));
                return null;
            case "DeleteDev":
                sensors.remove(sensor);
                return null;
            case "GetLinkState": {
                JSONObject state = new JSONObject(true);
                state.put("DevID", sensor.getString("DevID"));
                state.put("LinkState", sensor.getBooleanValue("Linked") ? 1 : 0);
                return state;
            }
            case "InquiryStatus": {
                JSONObject state = new JSONObject(true);
                state.put("DevID", sensor.getString("DevID"));
                state.put("DevStatus", sensor.getIntValue("DevStatus"));
                state.put("Tips", sensor.getString("Tips"));
                return state;
            }
            case "ChangeCurtainState": // a curtain motor (type 103) or a wall switch (102) goes to Status
            case "ChangeSwitchState":
                if (sensor.getIntValue("DevType") != ("ChangeCurtainState".equals(c) ? 103 : 102)) {
                    return EFUN_ERROR.EE_PARAM_ERROR;
                }
                sensor.put("DevStatus", cmd.getIntValue("Status"));
                return null;
            default:
                return NONE;
        }
    }

    private static boolean isMode(String mode, JSONArray modes) {
        return mode != null && mode.matches("\\d{3}") && Integer.parseInt(mode) >= 1 && Integer.parseInt(mode) <= modes.size();
    }

    /** The current mode with its custom name and each sensor with its alarm switch in that mode. */
    private static JSONObject modeConfig(JSONObject host, JSONArray sensors, JSONArray modes) {
        String cur = host.getString("CurMode");
        JSONObject config = new JSONObject(true);
        config.put("CurMode", cur);
        config.put("DefineName", modes.getString(modes.size() - 1));
        JSONArray list = new JSONArray();
        for (int i = 0; i < sensors.size(); i++) {
            JSONObject s = sensors.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("DevID", s.getString("DevID"));
            item.put("DevType", s.getIntValue("DevType"));
            item.put("DevName", s.getString("DevName"));
            item.put("AlarmStatus", s.getJSONObject("AlarmStatus").getIntValue(cur));
            list.add(item);
        }
        config.put("SensorDevCfgList", list);
        return config;
    }
}
