/*
 * The fixed AES key with which the device credentials handed to the web pages' JavaScript are
 * encrypted (the same key the web dialog uses for its device list).
 */
package crypto;

public final class AesKeyProvider {
    private AesKeyProvider() {
    }

    public static String getKey() {
        return "YWxleGEyMDIxMTAxOA==";
    }
}
