/*
 * One video download task: what to fetch (a device record H264_DVR_FILE_DATA or a channel's time
 * range H264_DVR_FINDINFO) from which device, the file it goes to and how far it got. State -1
 * waits, 2 runs, 3 is done, 4 is paused, 6 failed.
 */
package com.sydevia.data;

import java.io.Serializable;

public class DownloadInfo<T> implements Serializable {
    public final int type;
    public final String devId;
    public final T obj;
    public String fileName;
    public String tempFileName;
    public int downloadState = -1;
    public int progress;
    public int chnId;

    public DownloadInfo(int type, String devId, T obj) {
        this.type = type;
        this.devId = devId;
        this.obj = obj;
    }

    public T getObj() {
        return obj;
    }

    public String getDevId() {
        return devId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTempFileName() {
        return tempFileName;
    }

    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }
}
