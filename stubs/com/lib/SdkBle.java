// Stand-in for the vendor's camera firmware, its Bluetooth side: the simulated cameras of the
// device SDK's model that have a Bluetooth address ("ble" in sdk-devices.json) answer the app's
// Wi-Fi provisioning packets, as the BluetoothKit stand-in hands them over. A camera joins the
// network it is given (a WPA network needs a passphrase of 8 to 63 characters) and reports its
// serial, login, address and MAC; it is then online on the LAN.
package com.lib;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import util.WifiConfigHelper;

public final class SdkBle {
    /** The result code of a network the camera could not join for its password. */
    static final int WRONG_PASSWORD = 0x53;

    private SdkBle() {
    }

    private static SdkModel.Device camera(String bleMac) {
        for (SdkModel.Device d : SdkModel.get().world.values()) {
            if (d.ble != null && bleMac != null && d.ble.equalsIgnoreCase(bleMac.trim())) {
                return d;
            }
        }
        return null;
    }

    /** True when a simulated camera answers at this Bluetooth address. */
    public static boolean answers(String bleMac) {
        return camera(bleMac) != null;
    }

    /** The Bluetooth addresses of the simulated cameras that are not on a network yet (they advertise). */
    public static List<String> cameras() {
        List<String> out = new ArrayList<>();
        for (SdkModel.Device d : SdkModel.get().world.values()) {
            if (d.ble != null && !d.online) {
                out.add(d.ble);
            }
        }
        return out;
    }

    /**
     * The advertisement of the camera at bleMac: manufacturer data (type 0xFF) 8B 8B, its serial
     * in 20 bytes, status 0 and version 1; service data (type 0x16) of service 0x1910 with its
     * product id, "BLE" and the last four digits of its serial.
     */
    public static byte[] advertisement(String bleMac) {
        SdkModel.Device d = camera(bleMac);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] sn = java.util.Arrays.copyOf(d.sn.getBytes(StandardCharsets.UTF_8), 20);
        out.write(1 + 2 + 20 + 2);
        out.write(0xFF);
        out.write(0x8B);
        out.write(0x8B);
        out.write(sn, 0, sn.length);
        out.write(0);
        out.write(1);
        byte[] pid = ("BLE" + d.sn.substring(d.sn.length() - 4)).toUpperCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8);
        out.write(1 + 2 + pid.length);
        out.write(0x16);
        out.write(0x10);
        out.write(0x19);
        out.write(pid, 0, pid.length);
        return out.toByteArray();
    }

    /** The length a packet that starts with data will have, or -1 while its head is incomplete. */
    public static int packetLength(byte[] data) {
        return data.length < 9 ? -1 : 9 + ((data[5] & 0xff) << 8 | (data[6] & 0xff)) + 1;
    }

    /**
     * What the camera at bleMac answers to one whole packet: to the Wi-Fi settings (function 1,
     * command 1: SSID, password, security, each text with a length byte before it) an
     * acknowledgement (function 2, command 2, status 1) and then the result (command 3). Nothing
     * for a packet it does not know or whose checksum is wrong.
     */
    public static List<byte[]> receive(String bleMac, byte[] data) {
        List<byte[]> replies = new ArrayList<>();
        SdkModel.Device d = camera(bleMac);
        int sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i] & 0xff;
        }
        if (d == null || packetLength(data) != data.length || (byte) sum != data[data.length - 1] || data[3] != 1 || data[4] != 1) {
            return replies;
        }
        int at = 9;
        int ssidLen = data[at] & 0xff;
        String ssid = new String(data, at + 1, ssidLen, StandardCharsets.UTF_8);
        at += 1 + ssidLen;
        int pwdLen = data[at] & 0xff;
        String pwd = new String(data, at + 1, pwdLen, StandardCharsets.UTF_8);
        int security = data[at + 1 + pwdLen];
        replies.add(WifiConfigHelper.packet(2, 2, new byte[]{1}));
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        if (ssid.isEmpty() || security != 0 && (pwd.length() < 8 || pwd.length() > 63)) {
            result.write(WRONG_PASSWORD);
            result.write(new byte[19], 0, 19); // no login, serial, address or MAC; no password reset needed
        } else {
            JSONObject wifi = (JSONObject) SdkModel.get().config(d, "NetWork.Wifi");
            wifi.put("SSID", ssid);
            wifi.put("Keys", pwd);
            d.online = true;
            d.lan = true;
            result.write(0);
            text(result, d.user);
            text(result, d.password == null ? "" : d.password);
            text(result, d.sn);
            String[] ip = d.ip.split("\\.");
            for (int i = 3; i >= 0; i--) { // last octet first
                result.write(Integer.parseInt(ip[i]));
            }
            for (String part : d.mac.toLowerCase(Locale.ROOT).split(":")) {
                result.write(Integer.parseInt(part, 16));
            }
            result.write(0); // no extra info
            result.write(0);
            result.write(0);
            result.write(0); // no DNS flag
        }
        replies.add(WifiConfigHelper.packet(2, 3, result.toByteArray()));
        return replies;
    }

    private static void text(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }
}
