/*
 * Converts the device's IPv4 addresses, which its configs keep as hex numbers with the first
 * octet in the lowest byte ("0x0101A8C0" is 192.168.1.1), to dotted text and back.
 */
package app.ip;

public class IpAddressUtils {

    /** Dotted text of a config address; "" when it is not one. */
    public static String formatIp(String hex) {
        try {
            long value = Long.decode(hex);
            return (value & 0xff) + "." + (value >> 8 & 0xff) + "." + (value >> 16 & 0xff) + "." + (value >> 24 & 0xff);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The config form of dotted text; null when it is no IPv4 address. */
    public static String parseIp(String ip) {
        String[] parts = ip == null ? new String[0] : ip.trim().split("\\.");
        if (parts.length != 4) {
            return null;
        }
        long value = 0;
        try {
            for (int i = 3; i >= 0; i--) {
                int octet = Integer.parseInt(parts[i]);
                if (octet < 0 || octet > 255) {
                    return null;
                }
                value = value << 8 | octet;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return String.format("0x%08X", value);
    }
}
