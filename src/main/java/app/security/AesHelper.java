/*
 * AES for the codes that QR login and device QR codes carry: the text is Base64 of AES/ECB with
 * PKCS5 padding under the given 16-character key. urlEncoded says whether the Base64 text still
 * has URL escapes to undo first.
 */
package app.security;

import android.util.Base64;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesHelper {

    public static String decrypt(String content, String key, boolean urlEncoded) throws Exception {
        String base64 = urlEncoded ? URLDecoder.decode(content, "UTF-8") : content;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(base64, Base64.DEFAULT));
        return new String(plain, StandardCharsets.UTF_8);
    }
}
