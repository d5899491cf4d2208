/*
 * Returns a 32-character lowercase hex MD5 of a string. For null or empty input, or when hashing
 * throws, it returns a random UUID string instead of a digest.
 */
package app.common;

import java.security.MessageDigest;
import java.util.UUID;

public class Md5Util {
    public static String md5(String source) {
        if(source == null || source.length() == 0){
            return UUID.randomUUID().toString();
        }
        StringBuffer sb = new StringBuffer();
        try {
            String token = source;
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            md.update(token.getBytes());
            byte[] digest = md.digest();

            for (int i = 0; i < digest.length; i++) {
                // Bytes below 0x10 get a leading zero so every byte gives two hex digits, e.g.
                // 0x0A becomes "0a".
                if ((digest[i] & 0xFF) < 0x10) {
                    sb.append("0" + Integer.toHexString(digest[i] & 0xFF));
                } else {
                    sb.append(Integer.toHexString(digest[i] & 0xFF));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return UUID.randomUUID().toString();
        }
        return sb.toString();
    }
}
