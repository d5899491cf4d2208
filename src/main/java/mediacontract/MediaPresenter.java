/*
 * The local album's logic: loads and filters the pictures and recordings kept on the phone, opens
 * a tapped file, takes the edit menu's buttons and hears of snapshots (primary) and clips
 * (secondary) saved elsewhere in the app.
 */
package mediacontract;

import com.ui.controls.ButtonCheck;

import java.util.HashMap;

import app.common.LinkManager;
import mediaadapter.MediaAdapter;
import mediaadapter.MediaEntry;

public interface MediaPresenter extends ButtonCheck.OnButtonClickListener, MediaAdapter.OnItemActionListener,
        LinkManager.PrimaryListener, LinkManager.SecondaryListener {
    void loadMedia();

    /** type 1 recordings, 2 pictures; time 0 means any day; no devices means every device. */
    void filterMedia(HashMap<String, String> devIds, long time, int type);

    MediaEntry createMediaEntry(String devId, String filePath, String thumbPath, int type);
}
