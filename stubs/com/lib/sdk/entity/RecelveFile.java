// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.entity;

public class RecelveFile implements java.io.Serializable {
    private long fileSize;
    private String fileName;
    private String filePath;
    public void setFilePath(String a0) { this.filePath = a0; }
    public void setFileName(String a0) { this.fileName = a0; }
    public void setFileSize(long a0) { this.fileSize = a0; }
    public String getFilePath() { return filePath; }
}
