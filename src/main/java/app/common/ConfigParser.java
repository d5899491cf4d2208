/*
 * Reads "key=value" pairs: a URL's query ("...?sn=..&sv=..") or the SDK's login parameters
 * ("accessToken=..&&userId=.."). Values are kept as written.
 */
package app.common;

import java.util.HashMap;

public final class ConfigParser {
    private ConfigParser() {
    }

    /** The pairs of the text after a "?" that comes before any "=" (or of the whole text), split at "&" or "&&"; never null. */
    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        int query = text.indexOf('?');
        if (query > text.indexOf('=') && text.indexOf('=') >= 0) {
            query = -1; // the "?" is inside a value
        }
        for (String pair : text.substring(query + 1).split("&+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
