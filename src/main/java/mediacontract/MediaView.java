/*
 * The local album screen as its presenter sees it: the loaded pages, files just saved, edit mode
 * and the button actions of the edit menu. MediaFragment implements it.
 */
package mediacontract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.ui.controls.ButtonCheck;

import java.util.List;

import mediaadapter.EditableAdapter;
import mediaadapter.MediaAdapter;
import mediaadapter.MediaItem;

public interface MediaView extends ButtonCheck.OnButtonClickListener {
    void setEditMode(EditableAdapter adapter, boolean isEditMode);

    void onPicAdded(String devId, String filePath, String thumbPath);

    void onRecordAdded(String devId, String filePath, String thumbPath);

    FragmentActivity getHostActivity();

    Context getHostContext();

    void onMediaDataLoaded(List<MediaItem> picList, List<MediaItem> recordList);

    MediaAdapter getCurrentAdapter();

    void refreshAdapters();
}
