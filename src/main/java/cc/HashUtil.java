/*
 * Signs the app's cloud requests: the MD5 (hex) of the app's uuid, key and secret and the
 * request's own id or time, with the text first turned by the app's "move card" number of places.
 */
package cc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    private HashUtil() {
    }

    public static String sign(String uuid, String appKey, String appSecret, String requestId, int moveCard) {
        String text = uuid + appKey + appSecret + requestId;
        int shift = text.isEmpty() ? 0 : Math.floorMod(moveCard, text.length());
        text = text.substring(shift) + text.substring(0, shift);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
