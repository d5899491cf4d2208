/*
 * The local album's presenter: pictures live under the snapshot folder and recordings under the
 * record folder, both laid out as root/deviceId/yyyy-MM-dd/files. It lists them newest first,
 * filters them by device and day, opens a tapped picture in LocalImageShowActivity and a recording
 * in LocalVideoActivity, and adds snapshots and clips as they are saved.
 */
package mediapresenter;

import android.content.Intent;

import com.mobile.main.MyApplication;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.ui.controls.ButtonCheck;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mediaadapter.MediaAdapter;
import mediaadapter.MediaEntry;
import mediaadapter.MediaItem;
import mediacontract.MediaPresenter;
import mediacontract.MediaView;

public class MediaPresenterImpl implements MediaPresenter {
    public final MediaView view;

    public MediaPresenterImpl(MediaView view) {
        this.view = view;
    }

    /** The files of the type (1 recordings, 2 pictures) of the devices (all for none) on the day. */
    public static List<MediaItem> findMedia(int type, HashMap<String, String> devIds, long time) {
        // Type 2 reads the snapshot folder; any other type reads the recording folder.
        String root = type == 2 ? MyApplication.getSnapshotDir() : MyApplication.getVideoRecordDir();
        // The day is the time formatted in the phone's default time zone, matching the day folder
        // names; time 0 skips the day filter.
        String day = time == 0 ? null : new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date(time));
        List<MediaItem> items = new ArrayList<>();
        File[] devices = root == null ? null : new File(root).listFiles(File::isDirectory);
        // A missing root or an unreadable folder gives an empty list rather than an error.
        if (devices == null) {
            return items;
        }
        for (File device : devices) {
            // A null or empty map keeps every device. Otherwise a device folder is kept only when
            // its name is a key: with keys {dev1}, the folder dev2 is skipped.
            if (devIds != null && !devIds.isEmpty() && !devIds.containsKey(device.getName())) {
                continue;
            }
            File[] days = device.listFiles(File::isDirectory);
            for (File dayDir : days == null ? new File[0] : days) {
                if (day != null && !day.equals(dayDir.getName())) {
                    continue;
                }
                File[] files = dayDir.listFiles(File::isFile);
                for (File file : files == null ? new File[0] : files) {
                    String name = file.getName().toLowerCase(Locale.ROOT);
                    // Files are classified by extension only. Type 2 keeps .jpg, .jpeg and .png
                    // files, and any other type keeps all the rest, so clip.mp4 lands in the
                    // recordings.
                    boolean picture = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                    if (picture == (type == 2)) {
                        // No thumbnail path is set, so the adapter loads the file itself;
                        // lastModified becomes the sort time.
                        items.add(new MediaItem(device.getName(), file.getPath(), null, type, file.lastModified()));
                    }
                }
            }
        }
        // Sorts newest first by modification time, across all devices and days together.
        Collections.sort(items, (a, b) -> Long.compare(b.time, a.time));
        return items;
    }

    @Override
    public void loadMedia() {
        // Pictures come first and recordings second, each with no device or day filter.
        view.onMediaDataLoaded(findMedia(2, null, 0), findMedia(1, null, 0));
    }

    @Override
    public void filterMedia(HashMap<String, String> devIds, long time, int type) {
        List<MediaItem> items = findMedia(type, devIds, time);
        // Only the page of the filtered type gets a list; the other page receives null.
        view.onMediaDataLoaded(type == 2 ? items : null, type == 1 ? items : null);
    }

    @Override
    public MediaEntry createMediaEntry(String devId, String filePath, String thumbPath, int type) {
        // Returns null when the path is null or the file is not on disk, so the caller can skip
        // adding it.
        return filePath == null || !new File(filePath).exists() ? null : new MediaEntry(devId, filePath, thumbPath, type);
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        // Edit-menu buttons are handled by the view, and its return value is passed back.
        return view.onButtonClick(button, isChecked);
    }

    @Override
    public void onItemClick(MediaAdapter adapter, int position) {
        MediaItem item = adapter.getItems().get(position);
        Intent intent;
        if (item.type == 2) {
            // The viewer gets every path of the page in adapter order, plus the tapped index, so
            // it can page through the whole page starting from the tapped picture.
            ArrayList<String> images = new ArrayList<>();
            for (MediaItem picture : adapter.getItems()) {
                images.add(picture.getPath());
            }
            intent = new Intent(view.getHostContext(), LocalImageShowActivity.class);
            intent.putStringArrayListExtra("imageList", images);
            intent.putExtra("position", position);
            intent.putExtra("isLocal", true);
        } else {
            intent = new Intent(view.getHostContext(), LocalVideoActivity.class);
            intent.putExtra("filePath", item.getPath());
        }
        view.getHostActivity().startActivity(intent);
    }

    @Override
    public void onItemLongClick(MediaAdapter adapter, int position) {
        // A long press puts that page into edit mode through the view.
        view.setEditMode(adapter, true);
    }

    /** A snapshot was saved: path is root/deviceId/day/file. */
    @Override
    public void onPrimaryEvent(int code, String path) {
        if (path != null) {
            // The snapshot file doubles as its own thumbnail.
            view.onPicAdded(deviceOf(path), path, path);
        }
    }

    /** A clip was saved. */
    @Override
    public void onSecondaryEvent(int code, String path) {
        // Clips are added with no thumbnail, so their cell loads the clip file itself.
        view.onRecordAdded(deviceOf(path), path, null);
    }

    public static String deviceOf(String path) {
        // Takes the name of the grandparent folder: for root/dev1/day/a.jpg it returns dev1. A
        // path with fewer than two parent folders gives null.
        File day = new File(path).getParentFile();
        File device = day == null ? null : day.getParentFile();
        return device == null ? null : device.getName();
    }
}
