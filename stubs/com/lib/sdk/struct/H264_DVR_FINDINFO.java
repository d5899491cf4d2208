// Stand-in for the vendor's device SDK: a struct of it (fields st_N_name in wire order), with the members the app uses.
package com.lib.sdk.struct;

/** A record search or download request: channel, file type, time span and stream. */
public class H264_DVR_FINDINFO {
    public int st_0_nChannelN0;
    public long st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public byte[] st_4_fileName = new byte[108];
    public int st_5_hWnd;
    public int st_6_StreamType;
    public int downloadType;
    private Object recordLenType;

    /** Sets the file type: the group in the high half, the type mask (one bit a type code, all 32 kept) in the low. */
    public void SetFileTypes(int group, int types) {
        st_1_nFileType = ((long) group << 32) | (types & 0xffffffffL);
    }

    public Object getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(Object recordLenType) {
        this.recordLenType = recordLenType;
    }
}
