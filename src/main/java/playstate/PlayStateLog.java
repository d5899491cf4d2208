/*
 * The log of a live window's play results (device id, step, result).
 * It writes to the Android log under the tag "PlayState".
 */
package playstate;

import android.util.Log;

public class PlayStateLog {
    public static void write(String line) {
        Log.i("PlayState", line);
    }
}
