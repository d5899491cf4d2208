/*
 * Builds the Bluetooth packet that hands a device the Wi-Fi to join, and reads a network's
 * security from its scan capabilities. The packet is the head (0x8B 0x8B, version 1, function 1,
 * command 1, the content length in two bytes high first, two reserved bytes), the content and a
 * checksum byte (the low byte of the sum of all bytes before it). The content is the SSID and the
 * password, each a length byte and its UTF-8 bytes, the security type byte, then each further
 * password and the extra text, again a length byte and the bytes.
 */
package util;

import com.blankj.utilcode.util.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class WifiConfigHelper {
    public static final int SECURITY_NONE = 0;
    public static final int SECURITY_WEP = 1;
    public static final int SECURITY_WPA = 2;
    public static final int SECURITY_WPA2 = 3;

    /** The security type of a scan's capabilities, such as "[WPA2-PSK-CCMP][ESS]". */
    public static int parseSecurity(String capabilities) {
        String caps = capabilities == null ? "" : capabilities.toUpperCase();
        if (caps.contains("WPA2") || caps.contains("RSN") || caps.contains("SAE")) {
            return SECURITY_WPA2;
        }
        if (caps.contains("WPA")) {
            return SECURITY_WPA;
        }
        if (caps.contains("WEP")) {
            return SECURITY_WEP;
        }
        return SECURITY_NONE;
    }

    /** The encryption the device is told for these capabilities. */
    public static int getEncryptType(String capabilities) {
        return parseSecurity(capabilities);
    }

    public static String buildConfigData(String ssid, String password, int security, List<String> passwordList, String extra) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        field(content, ssid);
        field(content, password);
        content.write(security);
        if (passwordList != null) {
            for (String other : passwordList) {
                field(content, other);
            }
        }
        field(content, extra);
        return ConvertUtils.bytes2HexString(packet(1, 1, content.toByteArray()));
    }

    /** A packet of the given function and command around content, framed as the head comment says. */
    public static byte[] packet(int funId, int cmdId, byte[] content) {
        byte[] packet = new byte[9 + content.length + 1];
        packet[0] = (byte) 0x8B;
        packet[1] = (byte) 0x8B;
        packet[2] = 1;
        packet[3] = (byte) funId;
        packet[4] = (byte) cmdId;
        packet[5] = (byte) (content.length >> 8);
        packet[6] = (byte) content.length;
        System.arraycopy(content, 0, packet, 9, content.length);
        int sum = 0;
        for (int i = 0; i < packet.length - 1; i++) {
            sum += packet[i] & 0xff;
        }
        packet[packet.length - 1] = (byte) sum;
        return packet;
    }

    private static void field(ByteArrayOutputStream out, String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        out.write(Math.min(bytes.length, 255));
        out.write(bytes, 0, Math.min(bytes.length, 255));
    }
}
