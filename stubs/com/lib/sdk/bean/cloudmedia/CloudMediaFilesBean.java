// Stand-in for the vendor's device SDK: a bean or struct of it, with the members the app uses.
package com.lib.sdk.bean.cloudmedia;

public class CloudMediaFilesBean implements java.io.Serializable {
    public int fileNum;
    public byte[] timeData;
    public java.util.List<com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean> tempFileList;
    public java.util.Calendar searchCalendar;
    public Object chnId;
    public String fileList;
    public boolean parseJsonCS(String a0) { return false; }
    public boolean parseJson(String a0) { return false; }
    public Object clearData() { return null; }
    public java.util.List<com.lib.sdk.struct.H264_DVR_FILE_DATA> allaVanInfoToH264FileData() { return null; }
    public com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean getContain(String a0) { return null; }
}
