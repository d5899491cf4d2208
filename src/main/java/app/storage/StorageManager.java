/*
 * Where the app keeps its files: one folder per kind (snapshots, recordings, push pictures,
 * upgrade files, logs, the SDK's config and password files ...) under the app's external files
 * folder, or its internal one when there is no external storage; and copies of media into the
 * phone's gallery.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.database.Cursor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.PreferenceHelper;

public class StorageManager {
    private static StorageManager instance;

    private final Context context;
    private final File root;
    public final String cloudDownloadDir;

    private StorageManager(Context context) {
        this.context = context.getApplicationContext();
        File external = this.context.getExternalFilesDir(null);
        root = external != null ? external : this.context.getFilesDir();
        cloudDownloadDir = dir("cloud_download");
    }

    /** The paths of the running application (a new application gets its own). */
    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new StorageManager(context);
        }
        return instance;
    }

    private String dir(String name) {
        return new File(root, name).getPath();
    }

    public String getAppDir() {
        return root.getPath();
    }

    /** The folder chosen on the about screen, else the app's own "snapshot" folder. */
    public String getSnapshotDir() {
        return PreferenceHelper.getInstance(context).getString("img_save_path", dir("snapshot"));
    }

    public String getVideoRecordDir() {
        return PreferenceHelper.getInstance(context).getString("video_save_path", dir("video"));
    }

    public void setImgSavePath(Context context, String path) {
        PreferenceHelper.getInstance(context).putString("img_save_path", path);
    }

    public void setVideoSavePath(Context context, String path) {
        PreferenceHelper.getInstance(context).putString("video_save_path", path);
    }

    public String getTempImagesDir() {
        return dir("temp_images");
    }

    public String getTempCaptureDir() {
        return dir("temp_capture");
    }

    public String getPushImgDir() {
        return dir("push_images");
    }

    public String getPushDownloadDir() {
        return dir("push_download");
    }

    public String getUpgradeFilesDir() {
        return dir("upgrade");
    }

    public String getReceiveFilesDir() {
        return dir("receive");
    }

    public String getLogDir() {
        return dir("log");
    }

    public String getDbPath() {
        return dir("db");
    }

    public String getConfigPathDir() {
        return dir("config");
    }

    public String getFilesTempDir() {
        return dir("temp");
    }

    /** A new file in the temp folder for one m3u8 cloud video that the SDK downloads. */
    public String newM3u8TempPath() {
        return new File(getFilesTempDir(), System.currentTimeMillis() + ".mp4").getPath();
    }

    public String getPasswordFilePath() {
        return new File(getConfigPathDir(), "password.txt").getPath();
    }

    public String getFeJsonPath() {
        return new File(getConfigPathDir(), "fisheye.json").getPath();
    }

    public String getImgSavePath(Context context) {
        return getSnapshotDir();
    }

    public String getVideoSavePath(Context context) {
        return getVideoRecordDir();
    }

    public void ensureDirectories() {
        String[] dirs = {getSnapshotDir(), getVideoRecordDir(), getTempImagesDir(), getTempCaptureDir(),
                getPushImgDir(), getPushDownloadDir(), getUpgradeFilesDir(), getReceiveFilesDir(), getLogDir(),
                getDbPath(), getConfigPathDir(), getFilesTempDir(), cloudDownloadDir};
        for (String d : dirs) {
            createDirs(d);
        }
    }

    public static boolean createDir(Context context, String path) {
        return getInstance(context).createDirs(path);
    }

    public boolean createDirs(String path) {
        File file = new File(path);
        return file.isDirectory() || file.mkdirs();
    }

    /** Moves a password file left in the app folder's top into the config folder. */
    public void migratePasswordFile(Context context) {
        moveIfPresent(new File(root, "password.txt"), new File(getPasswordFilePath()));
    }

    /** Moves the cloud platform's key files (named after the app uuid or key) into the config folder. */
    public void migrateKeyFiles(Context context, String uuid, String appKey) {
        File[] files = root.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isFile() && (f.getName().startsWith(uuid) || f.getName().startsWith(appKey))) {
                moveIfPresent(f, new File(getConfigPathDir(), f.getName()));
            }
        }
    }

    private static void moveIfPresent(File from, File to) {
        if (from.isFile() && !to.exists()) {
            to.getParentFile().mkdirs();
            from.renameTo(to);
        }
    }

    public interface ResultCallback {
        void onResult(boolean ok);
    }

    /** The public folders where older versions kept pictures and videos (".../<package>/snapshot|video"). */
    private File[][] legacyMediaDirs() {
        File old = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        return new File[][]{{new File(old, "snapshot"), new File(getSnapshotDir())},
                {new File(old, "video"), new File(getVideoRecordDir())}};
    }

    /** Media are left in the old public folders. */
    public boolean needsMediaMigration(Context context) {
        for (File[] pair : legacyMediaDirs()) {
            String[] names = pair[0].list();
            if (names != null && names.length > 0) {
                return true;
            }
        }
        return false;
    }

    /** Moves the media of the old folders into the app's own (off the main thread); callback, if any, on the main thread. */
    public void restoreFiles(Context context, ResultCallback callback) {
        new Thread(() -> {
            boolean ok = true;
            for (File[] pair : legacyMediaDirs()) {
                ok &= moveTree(pair[0], pair[1]);
            }
            final boolean result = ok;
            if (callback != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        }).start();
    }

    private static boolean moveTree(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return true;
        }
        boolean ok = true;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                ok &= moveTree(f, target);
                f.delete();
            } else {
                to.mkdirs();
                ok &= target.exists() || f.renameTo(target) || copyAndDelete(f, target);
            }
        }
        return ok;
    }

    private static boolean copyAndDelete(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            return false;
        }
        return from.delete();
    }

    /** How the live view plays (pref "play_mode"; 0, the default, is real time). */
    public int getPlayMode() {
        return PreferenceHelper.getInstance(context).getInt("play_mode", 0);
    }

    public void clearTempFiles() {
        for (String d : new String[]{getTempImagesDir(), getTempCaptureDir(), getFilesTempDir()}) {
            File[] files = new File(d).listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }

    public long getCacheSize() {
        long size = 0;
        for (String d : new String[]{getTempImagesDir(), getTempCaptureDir(), getFilesTempDir()}) {
            File[] files = new File(d).listFiles();
            if (files != null) {
                for (File f : files) {
                    size += f.length();
                }
            }
        }
        return size;
    }

    /** Copies an image into the phone's Pictures; returns its gallery uri, or null on failure. */
    public static String saveToAlbum(Context context, String path) {
        return copyToGallery(context, path, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg",
                Environment.DIRECTORY_PICTURES);
    }

    /** Copies a video into the phone's Movies; returns its gallery uri, or null on failure. */
    public static String saveVideoToGallery(Context context, String path) {
        return copyToGallery(context, path, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4",
                Environment.DIRECTORY_MOVIES);
    }

    private static String copyToGallery(Context context, String path, Uri collection, String mime, String dir) {
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, source.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = resolver.openOutputStream(uri)) {
            copy(in, out);
            return uri.toString();
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            return null;
        }
    }

    /** Copies a shared content uri into the receive folder and returns the copy's path (a file uri's path as it is). */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = "received_" + System.currentTimeMillis();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.getString(index) != null) {
                    name = new File(cursor.getString(index)).getName();
                }
            }
        } catch (RuntimeException ignored) {
            // no display name: keep the generated one
        }
        File target = new File(getInstance(context).getReceiveFilesDir(), name);
        target.getParentFile().mkdirs();
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
            return target.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
}
