/*
 * Loads the pictures of a device's alarms: type 1 is the small thumbnail (pushImgDir/devId_idthumb.jpg),
 * type 2 the alarm picture (pushImgDir/devId_id.jpg). A file already on disk is decoded at once;
 * otherwise a LoadTask is queued and MpsClient.DownloadAlarmImage fetches it, one task at a time,
 * and the result (6004) goes to the task's callback, or to the loader's one. Its members are
 * the ones the adapters and presenters call.
 */
package app.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AlarmPicLoader implements IFunSDKResult {
    public static final int MSG_DOWNLOAD_ALARM_IMAGE = 6004;

    public interface PicLoadCallback {
        void onThumbResult(boolean success, String path, Bitmap bitmap, int type, int pos);
    }

    public class LoadTask {
        public AlarmInfo alarmInfo;
        public int type;
        public int pos;
        public int width;
        public int height;
        public boolean keepInMemory;
        public PicLoadCallback callback;
        public String path;

        public AlarmInfo getAlarmInfo() {
            return alarmInfo;
        }
    }

    public Context context;
    public String devId;
    public int handle;
    public PicLoadCallback callback;
    public List<LoadTask> tasks = new ArrayList<>();
    public LoadTask running;
    public boolean paused;
    public HashMap<String, Bitmap> memoryCache = new HashMap<>();

    public AlarmPicLoader(Context context) {
        this(context, DataCenter.getInstance().getDeviceId());
    }

    public AlarmPicLoader(Context context, String devId) {
        this.context = context;
        this.devId = devId;
        handle = FunSDK.GetId(handle, this);
    }

    public void setCallback(PicLoadCallback callback) {
        this.callback = callback;
    }

    public String getPath(AlarmInfo info, int type) {
        return MyApplication.pushImgDir + File.separator + devId + "_" + info.getId() + (type == 1 ? "thumb.jpg" : ".jpg");
    }

    /**
     * The picture if it is on disk (kept in memory when keepInMemory); else null, and its download
     * is queued for the loader's callback.
     */
    public Bitmap loadThumb(AlarmInfo info, int type, int pos, int width, int height, boolean keepInMemory) {
        if (info == null) {
            return null;
        }
        String path = getPath(info, type);
        Bitmap cached = memoryCache.get(path);
        if (cached != null && !cached.isRecycled()) {
            return cached;
        }
        if (new File(path).isFile()) {
            Bitmap bitmap = decode(path, width, height);
            if (bitmap != null) {
                if (keepInMemory) {
                    memoryCache.put(path, bitmap);
                }
                return bitmap;
            }
        }
        for (LoadTask task : tasks) {
            if (task.path.equals(path) && task.callback == null) {
                return null;
            }
        }
        addTask(info, type, pos, width, height, keepInMemory, null);
        return null;
    }

    /** Like loadThumb, but the result, also one already on disk, goes to the given callback. */
    public void requestPicThumb(AlarmInfo info, int type, int width, int height, int pos, PicLoadCallback callback) {
        requestPicThumbForced(info, type, width, height, pos, callback, false);
    }

    /** With force, a picture already on disk is fetched again. */
    public void requestPicThumbForced(AlarmInfo info, int type, int width, int height, int pos, PicLoadCallback callback, boolean force) {
        if (info == null) {
            return;
        }
        String path = getPath(info, type);
        File file = new File(path);
        if (force) {
            memoryCache.remove(path);
            file.delete();
        } else if (file.isFile()) {
            Bitmap bitmap = decode(path, width, height);
            if (bitmap != null) {
                if (callback != null) {
                    callback.onThumbResult(true, path, bitmap, type, pos);
                }
                return;
            }
        }
        addTask(info, type, pos, width, height, false, callback);
    }

    public void addTask(AlarmInfo info, int type, int pos, int width, int height, boolean keepInMemory, PicLoadCallback callback) {
        LoadTask task = new LoadTask();
        task.alarmInfo = info;
        task.type = type;
        task.pos = pos;
        task.width = width;
        task.height = height;
        task.keepInMemory = keepInMemory;
        task.callback = callback;
        task.path = getPath(info, type);
        tasks.add(task);
        next();
    }

    public List<LoadTask> getTasks() {
        return tasks;
    }

    public void next() {
        if (paused || running != null || tasks.isEmpty()) {
            return;
        }
        running = tasks.remove(0);
        new File(running.path).getParentFile().mkdirs();
        MpsClient.DownloadAlarmImage(handle, devId, running.path, running.alarmInfo.getOriginJson(), running.width, running.height, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_DOWNLOAD_ALARM_IMAGE || running == null) {
            return 0;
        }
        LoadTask task = running;
        running = null;
        Bitmap bitmap = msg.arg1 >= 0 ? decode(task.path, task.width, task.height) : null;
        if (bitmap != null && task.keepInMemory) {
            memoryCache.put(task.path, bitmap);
        }
        PicLoadCallback target = task.callback != null ? task.callback : callback;
        if (target != null) {
            target.onThumbResult(bitmap != null, task.path, bitmap, task.type, task.pos);
        }
        next();
        return 0;
    }

    public Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Drops the in-memory copy kept under the key (a picture path). */
    public void clearCache(String key) {
        memoryCache.remove(key);
    }

    public void pause() {
        paused = true;
    }

    /** Lets downloads go on; with start, the queued ones start now rather than with the next request. */
    public void resume(boolean start) {
        paused = false;
        if (start) {
            next();
        }
    }

    public void release() {
        tasks.clear();
        running = null;
        memoryCache.clear();
        FunSDK.UnRegUser(handle);
    }
}
