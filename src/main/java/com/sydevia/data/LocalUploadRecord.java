/*
 * One file that is being, or was, uploaded to the cloud disk: its path, whether it is a video
 * (a big file, sent in parts), its upload state, its progress in percent and the bytes already sent.
 */
package com.sydevia.data;

public class LocalUploadRecord {
    private String path;
    private boolean bigFile;
    private int state;
    private int progress;
    private long offset;

    public LocalUploadRecord(String path, boolean bigFile, int state) {
        this.path = path;
        this.bigFile = bigFile;
        this.state = state;
    }

    public String getPath() {
        return path;
    }

    public boolean isBigFile() {
        return bigFile;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    /** The source type the cloud disk takes: 2 for a video, 1 for a picture. */
    public int countFileType() {
        return bigFile ? 2 : 1;
    }
}
