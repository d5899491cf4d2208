/*
 * Searches one device's recorded files for the day and channel of an H264_DVR_FINDINFO and hands
 * the list (an ArrayList of H264_DVR_FILE_DATA) or the failed reply to its listener. A player also
 * keeps the day's record bitmap here, one segment a byte. The SDK handle is held only while a
 * search waits for its answer.
 */
package app.allavan;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import java.util.ArrayList;
import java.util.Arrays;

import convert.ByteConverter;

public class FileSearchTask implements IFunSDKResult {
    public static final int MAX_FILES = 512;
    public int userId;
    private int pending;
    public FileSearchListener.OnFunSDKResult listener;
    public boolean enabled;
    public boolean refreshing;
    public final byte[] segments = new byte[24 * 60];

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(FileSearchListener.OnFunSDKResult listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void search(String deviceId, H264_DVR_FINDINFO info) {
        if (enabled) {
            pending++;
            userId = FunSDK.GetId(userId, this);
            FunSDK.DevFindFile(userId, deviceId, ByteConverter.structToBytes(info), MAX_FILES, 10000, 0);
        }
    }

    /** Keeps one byte of the day's bitmap; returns it as a count, or -1 where nothing was recorded. */
    public int updateSegment(int index, byte value) {
        if (index < 0 || index >= segments.length) {
            return -1;
        }
        segments[index] = value;
        return value == 0 ? -1 : value & 0xff;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5101 && --pending == 0) {
            FunSDK.UnRegUser(userId);
        }
        if (msg.what != 5101 || listener == null) {
            return 0;
        }
        if (msg.arg1 < 0) {
            listener.onSearchFailed(msg, ex);
            return 0;
        }
        H264_DVR_FILE_DATA[] files = new H264_DVR_FILE_DATA[msg.arg1];
        for (int i = 0; i < files.length; i++) {
            files[i] = new H264_DVR_FILE_DATA();
        }
        ByteConverter.bytesToStructs(files, ex.pData);
        listener.onSearchResult(new ArrayList<>(Arrays.asList(files)), true);
        return 0;
    }
}
