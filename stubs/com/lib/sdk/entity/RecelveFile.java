// Stand-in for the vendor's device SDK: a bean of it, with the members the app uses.
package com.lib.sdk.entity;

public class RecelveFile implements java.io.Serializable {
    public long fileSize;
    public String fileName;
    public String filePath;

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }
}
