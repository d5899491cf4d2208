/*
 * A cloud-disk file that the H5 cloud pages hand to the app to download or open: its file code,
 * type ("img"/"image" or a video type), name, size, video kind, play URL, whether the play URL is
 * an m3u8 list and whether it is a picture, and the device it came from.
 */
package com.sydevia.data;

import java.io.Serializable;

public class H5DownloadFileBean implements Serializable {
    private String fileCode;
    private String fileType;
    private String fileName;
    private long fileSize;
    private int videoType;
    private String playUrl;
    private boolean isM3u8;
    private boolean isPic;
    private String devId;

    public String getFileCode() {
        return fileCode;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public boolean isM3u8() {
        return isM3u8;
    }

    public boolean isPic() {
        return isPic;
    }

    public String getDevId() {
        return devId;
    }
}
