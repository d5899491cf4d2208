/*
 * Downloads the device recordings that DownloadInfo tasks name, one SDK download per task. An
 * intent with "download_info" starts (or restarts) a task, with "download_stop" as well it stops
 * it. Each step updates the task in the shared DataCenter list and is broadcast as
 * com.sydevia.video_download with download_fileName, download_status and download_progress, and
 * posted on the event bus as a DownloadEvent. An
 * alarm clip that is already cached (tempFileName) is copied instead of downloaded.
 */
package com.sydevia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.sydevia.data.DownloadInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.common.FileUtils2;
import download.DownloadEvent;
import convert.ByteConverter;
import utils.PreferenceHelper;

public class VideoDownLoadService extends Service implements IFunSDKResult {
    public int userId;
    /** Running downloads by their SDK handle. */
    public final Map<Integer, DownloadInfo> tasks = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        userId = FunSDK.RegUser(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadInfo info = intent == null ? null : (DownloadInfo) intent.getSerializableExtra("download_info");
        if (info == null) {
            return START_NOT_STICKY;
        }
        Integer running = findHandle(info.getFileName());
        if (running != null) {
            FunSDK.DevStopDownload(running);
            tasks.remove(running);
        }
        if (!intent.getBooleanExtra("download_stop", false)) {
            start(info);
        }
        setDownloading(!tasks.isEmpty());
        return START_NOT_STICKY;
    }

    public final void start(DownloadInfo info) {
        String temp = info.getTempFileName();
        if (!StringUtils.isStringNULL(temp) && FileUtils2.getFileLength(temp) > 0) {
            boolean copied = FileUtils2.copyFile(temp, info.getFileName());
            report(info.getFileName(), copied ? 3 : 6, copied ? 100 : 0);
            return;
        }
        int handle = FunSDK.DevDownloadRecord(userId, info.getDevId(), ByteConverter.structToBytes(info.getObj()),
                info.getFileName(), 0);
        tasks.put(handle, info);
        report(info.getFileName(), 2, 0);
    }

    public final Integer findHandle(String fileName) {
        for (Map.Entry<Integer, DownloadInfo> task : tasks.entrySet()) {
            if (StringUtils.contrast(task.getValue().getFileName(), fileName)) {
                return task.getKey();
            }
        }
        return null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        DownloadInfo info = tasks.get(ex.sender);
        if (info == null) {
            return 0;
        }
        if (msg.what == 5116) {
            report(info.getFileName(), 2, msg.arg1);
        } else if (msg.what == 5117) {
            tasks.remove(ex.sender);
            report(info.getFileName(), msg.arg1 < 0 ? 6 : 3, msg.arg1 < 0 ? 0 : 100);
            setDownloading(!tasks.isEmpty());
            if (tasks.isEmpty()) {
                stopSelf();
            }
        }
        return 0;
    }

    /** Writes the state into the shared list's task of that file and tells the open screens. */
    public final void report(String fileName, int state, int progress) {
        List<DownloadInfo> list = DataCenter.getInstance().getOrCreateDownloadList();
        synchronized (list) {
            for (DownloadInfo task : list) {
                if (StringUtils.contrast(task.getFileName(), fileName)) {
                    task.setDownloadState(state);
                    task.setProgress(progress);
                }
            }
        }
        Intent intent = new Intent("com.sydevia.video_download").setPackage(getPackageName());
        intent.putExtra("download_fileName", fileName);
        intent.putExtra("download_status", state);
        intent.putExtra("download_progress", progress);
        sendBroadcast(intent);
        EventBus.getDefault().post(new DownloadEvent(fileName, state, progress));
    }

    public final void setDownloading(boolean downloading) {
        PreferenceHelper.getInstance(this).putBoolean("is_downloading", downloading);
    }

    @Override
    public void onDestroy() {
        for (Integer handle : tasks.keySet()) {
            FunSDK.DevStopDownload(handle);
        }
        tasks.clear();
        setDownloading(false);
        super.onDestroy();
    }
}
