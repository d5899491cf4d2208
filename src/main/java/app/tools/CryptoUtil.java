/*
 * Encrypts the bodies of the cloud requests that travel encrypted: AES (ECB, PKCS5 padding) with a
 * 128-bit key made per request from its time and the app secret, carried as Base64.
 */
package app.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    private CryptoUtil() {
    }

    /** The request's key: the hex MD5 of its time and the app secret, first 16 characters. */
    public static String deriveKey(String timeMillis, String appSecret) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((timeMillis + appSecret).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String data, String key, boolean urlSafe) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, flags(urlSafe));
    }

    public static String decrypt(String data, String key, boolean urlSafe) throws GeneralSecurityException {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data, flags(urlSafe)));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static int flags(boolean urlSafe) {
        return Base64.NO_WRAP | (urlSafe ? Base64.URL_SAFE : 0);
    }

    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
