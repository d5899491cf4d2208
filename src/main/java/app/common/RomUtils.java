/*
 * Tells which vendor system the phone runs, from its manufacturer and brand, for the vendor-specific
 * permission pages and help guides.
 */
package app.common;

import android.os.Build;

import java.util.Locale;

public class RomUtils {
    public enum RomType {
        MIUI, EMUI, VIVO, OPPO, FLYME, OTHER
    }

    public static RomType getRomType() {
        String name = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (name.contains("xiaomi") || name.contains("redmi")) {
            return RomType.MIUI;
        } else if (name.contains("huawei") || name.contains("honor")) {
            return RomType.EMUI;
        } else if (name.contains("vivo")) {
            return RomType.VIVO;
        } else if (name.contains("oppo")) {
            return RomType.OPPO;
        } else if (name.contains("meizu")) {
            return RomType.FLYME;
        }
        return RomType.OTHER;
    }
}
