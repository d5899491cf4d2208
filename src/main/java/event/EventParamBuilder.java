/*
 * The parameters of the startup report: app version, phone model, system version and language.
 */
package event;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class EventParamBuilder {
    private EventParamBuilder() {
    }

    public static Map<String, String> build(Context context) {
        // Insertion order is kept, so the report lists appVersion, model, osVersion and language
        // in that order.
        Map<String, String> params = new LinkedHashMap<>();
        // Stays empty if the package lookup fails; versionName itself may be null when the
        // manifest sets none.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("appVersion", version);
        params.put("model", Build.MODEL);
        params.put("osVersion", Build.VERSION.RELEASE);
        // Only the language code, such as "en", without the country.
        params.put("language", Locale.getDefault().getLanguage());
        return params;
    }
}
