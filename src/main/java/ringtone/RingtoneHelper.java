/*
 * Ringtones: the title of the chosen notification ring (null when it follows the system) and a
 * playable Ringtone for a URI (the phone's notification sound for null).
 */
package ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import media.UriHelper;
import utils.PreferenceHelper;

public class RingtoneHelper {
    private static RingtoneHelper instance;
    private final Context context;

    private RingtoneHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized RingtoneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneHelper(context);
        }
        return instance;
    }

    public String getRingtoneName(Context context) {
        int position = PreferenceHelper.getInstance(context).getInt("XM_NOTIFY_RING", -1);
        if (position < 0) {
            return null;
        }
        return context.getResources().getResourceEntryName(UriHelper.RINGS[position % UriHelper.RINGS.length]);
    }

    public Ringtone getRingtone(String uri) {
        Uri ringUri = TextUtils.isEmpty(uri) ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(uri);
        return RingtoneManager.getRingtone(context, ringUri);
    }
}
