/*
 * Remembers, per device, whether its AI service is new to the user (the market marks it until the
 * user opens the service once).
 */
package app.alarm;

import android.content.Context;

public class AiServiceHelper {
    public static void setAiNewFlag(Context context, String devId, boolean isNew) {
        context.getSharedPreferences("ai_service", Context.MODE_PRIVATE).edit().putBoolean("ai_new" + devId, isNew).apply();
    }
}
