// Stand-in for the vendor's device SDK: its string helper, as the app calls it.
package com.lib.sdk.bean;

import java.nio.charset.StandardCharsets;

public class StringUtils {
    /** True for null, empty or blank text. */
    public static boolean isStringNULL(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Null-safe equality. */
    public static boolean contrast(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contrastIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** The longest head of text whose UTF-8 form fits maxBytes, never cutting a character. */
    public static String getWholeText(String text, int maxBytes) {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int end = 0;
        while (end < text.length()) {
            int cp = text.codePointAt(end);
            int len = new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8).length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            end += Character.charCount(cp);
        }
        return text.substring(0, end);
    }
}
