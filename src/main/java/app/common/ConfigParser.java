/*
 * Reads "key=value" pairs joined by '&' (a URL's query after '?', or texts such as an access
 * token "accessToken=..&&userId=.."); values are taken as they stand.
 */
package app.common;

import java.util.HashMap;

public class ConfigParser {

    public static HashMap<String, String> parse(String text) {
        HashMap<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        int query = text.indexOf('?');
        for (String pair : (query >= 0 ? text.substring(query + 1) : text).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}
