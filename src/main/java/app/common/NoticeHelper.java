/*
 * Opens and shares the files the app saves: a snapshot or a recording is opened in the app's own
 * viewer, and images, videos and texts go to the system share sheet (files through FileProvider).
 */
package app.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NoticeHelper {
    private final Context context;

    private NoticeHelper(Context context) {
        this.context = context;
    }

    public static NoticeHelper getInstance(Context context) {
        return new NoticeHelper(context);
    }

    /** Opens a saved snapshot in the app's image viewer. */
    public void openImage(String path) {
        start(new Intent().setComponent(new ComponentName(context,
                "com.sydevia.activity.localset.LocalImageShowActivity")).putExtra("iamgePath", path));
    }

    /** Plays a saved recording in the app's video player. */
    public void openVideo(String path) {
        start(new Intent().setComponent(new ComponentName(context,
                "com.sydevia.activity.localset.LocalVideoActivity")).putExtra("filePath", path));
    }

    /** Shares one file, typed by its extension. */
    public void shareFile(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase());
        shareFiles(type == null ? "*/*" : type, Collections.singletonList(path));
    }

    public void shareImages(List<String> paths) {
        shareFiles("image/*", paths);
    }

    public void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        start(Intent.createChooser(send, null));
    }

    private void shareFiles(String type, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)));
        }
        Intent send;
        if (uris.size() == 1) {
            send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        send.setType(type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(Intent.createChooser(send, null));
    }

    private void start(Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
