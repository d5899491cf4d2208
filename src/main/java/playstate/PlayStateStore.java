/*
 * What a live window kept of a device's last play: the end state (a positive one makes the window
 * replay its first-frame steps) and the fish-eye arguments ("count___frame"). The app
 * writes neither: both read the app's preferences, with 0 and "" when not kept.
 */
package playstate;

import android.content.Context;

public class PlayStateStore {
    public static final String PREFS = "play_state";

    public static int getEndState(Context context, String devId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("end_state" + devId, 0);
    }

    public static String getFishArgs(Context context, String devId) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("fish_args" + devId, "");
    }
}
