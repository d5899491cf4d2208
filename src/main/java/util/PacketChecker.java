/*
 * Tells whether Bluetooth set-up bytes begin a packet: a packet starts with the marker 0x8B 0x8B.
 */
package util;

public class PacketChecker {
    public static boolean isValidHead(byte[] data) {
        return data != null && data.length >= 2 && (data[0] & 0xff) == 0x8B && (data[1] & 0xff) == 0x8B;
    }
}
