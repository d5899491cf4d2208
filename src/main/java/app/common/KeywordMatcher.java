/*
 * Finds the first word of a fixed list inside a text, ignoring case: weak words that a device
 * password must not contain, and reserved words that a user name must not contain.
 */
package app.common;

import java.util.Locale;

public class KeywordMatcher {
    public static final String[] PASSWORD_WORDS = {
            "password", "passwd", "admin", "root", "qwer", "asdf", "zxcv", "love", "camera", "test"
    };
    public static final String[] SENSITIVE_WORDS = {
            "admin", "administrator", "root", "system", "official", "support", "service"
    };

    public static String findPasswordWord(String text) {
        return findWord(text, PASSWORD_WORDS);
    }

    public static String findSensitiveWord(String text) {
        return findWord(text, SENSITIVE_WORDS);
    }

    public static String findWord(String text, String[] words) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (lower.contains(word)) {
                return word;
            }
        }
        return null;
    }
}
