/*
 * Sound of the in-app notification ring picker: position -1 is the phone's notification sound,
 * 0 and up the app's own rings (res/raw).
 */
package media;

import android.content.ContentResolver;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

import com.app.fxw.R;

public final class UriHelper {
    public static final int[] RINGS = {R.raw.alarm, R.raw.buzz};

    private UriHelper() {
    }

    public static Uri getRingtoneUri(Context context, int position) {
        if (position < 0 || position >= RINGS.length) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + RINGS[position]);
    }
}
