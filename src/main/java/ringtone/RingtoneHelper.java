/*
 * Ringtones: the title of the chosen notification ring (null when it follows the system) and a
 * playable Ringtone for a URI (the phone's notification sound for null). The doorbell ring list:
 * item -1 is the phone's own ringtone, 0 and up the app's rings (UriHelper.RINGS).
 */
package ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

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

    /** One row of the doorbell ring list. */
    public static class RingtoneItem {
        private final int id;
        private final String name;

        public RingtoneItem(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static List<RingtoneItem> getRingtoneItems(Context context) {
        List<RingtoneItem> items = new ArrayList<>();
        items.add(new RingtoneItem(-1, FunSDK.TS("Default")));
        for (int i = 0; i < UriHelper.RINGS.length; i++) {
            items.add(new RingtoneItem(i, context.getResources().getResourceEntryName(UriHelper.RINGS[i])));
        }
        return items;
    }

    /** The phone's own ringtone, or null when it has none. */
    public static Ringtone getDefaultRingtone(Context context) {
        return RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
    }

    /** The app's ring number id. */
    public static Ringtone getRingtone(Context context, int id) {
        return id < 0 || id >= UriHelper.RINGS.length ? null : RingtoneManager.getRingtone(context, UriHelper.getRingtoneUri(context, id));
    }
}
