/*
 * Checks ConfigParser.parse on a URL query, on a login string whose pairs are joined by "&&", and
 * on null.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.HashMap;

/** The pairs that adding by QR code and the token look-ups read. */
public class ConfigParserTest {
    @Test
    public void queryPairsAndLoginParameters() {
        HashMap<String, String> qr = ConfigParser.parse("https://share.example/app?sn=5c1e9b07a2d4f318&sv=ab%2Bc");
        assertEquals("5c1e9b07a2d4f318", qr.get("sn"));
        // Values keep their percent encoding: "%2B" is not turned into "+".
        assertEquals("ab%2Bc", qr.get("sv"));

        HashMap<String, String> login = ConfigParser.parse("accessToken=0f1e&&userId=u00000001&&userName=13800000000");
        assertEquals("0f1e", login.get("accessToken"));
        assertEquals("13800000000", login.get("userName"));

        // A null input gives an empty map, not null.
        assertEquals(0, ConfigParser.parse(null).size());
    }
}
