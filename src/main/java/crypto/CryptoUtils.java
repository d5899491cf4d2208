/*
 * Reads the payload of a login QR code: base64 (URL-safe when asked) of AES/ECB/PKCS5 under a
 * 16-character key.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String decrypt(String text, String key, boolean urlSafe) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] data = Base64.decode(text, urlSafe ? Base64.URL_SAFE : Base64.DEFAULT);
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
