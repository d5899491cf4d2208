/*
 * Plays a device's recorded video by time of day for a single channel. searchFilesByDate and
 * searchFilesByDateAndType send a whole-day file search to the device and reset the result
 * counters. The base class then fills hasRecords from the returned bitmap, using
 * parseRecordBitMap. playWholeDay and seekToTime reuse the shared findInfo struct to start
 * time-based playback into the first play view. Once a playback handle exists, seekToTime seeks
 * within it instead of starting again. The fields of findInfo are overwritten in place by each
 * search and play call, so the last call decides which date, channel and range are played.
 */
package app.allavan;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.lib.sdk.struct.SDK_SearchByTime;
import com.lib.sdk.struct.SDK_SearchByTimeResult;
import com.mobile.main.DataCenter;
import com.ui.media.PlayVideoWnd;
import com.sydevia.dialog.DialogHelper;
import convert.ByteConverter;

public class RecordSearchPlayer extends RecordPlayerBase<PlayerState<FileSearchTask>> {

    // 码流类型
    public int streamType = 0;

    /**
     * Shared search and playback descriptor. Its date comes from the last search, its channel from
     * setSearchChannel, and its times from seekToTime or playWholeDay.
     */
    public H264_DVR_FINDINFO findInfo;

    public RecordSearchPlayer(Context context, int id, ViewGroup container, H264_DVR_FINDINFO findInfo, String deviceId) {
        super(context, id, container, new PlayerState<>(new FileSearchTask(), deviceId));
        this.findInfo = findInfo;
    }

    public void onPlayWndCreated(PlayVideoWnd playVideoWnd, int id) {

    }

    public void onChannelOffsetChanged(int channelOffset) {

    }

    @Override
    public int getPlayHandleId() {
        // A handle of 0 means nothing is playing; onViewClick and seekToTime branch on this.
        return ((PlayerState) playInfo).playHandle;
    }

    @Override
    public byte[] parseRecordBitMap(int chn, byte[] data, String cmd,
            int userValue, boolean isExt) {
        if (data == null)
            return null;
        SDK_SearchByTimeResult fileData = new SDK_SearchByTimeResult();
        ByteConverter.bytesToObject(fileData, data);
        // Only the first time-info entry of the parsed result is used, so the bitmap returned is
        // always for one channel.
        return fileData.st_1_ByTimeInfo[0].st_1_cRecordBitMap;
    }

    @Override
    public void onWndClick(View view, int position) {
        // With no playback handle yet, a click starts whole-day playback instead of passing the
        // click to the base player.
        if (((PlayerState)playInfo).playHandle == 0) {
            playWholeDay();
        } else {
            super.onWndClick(view, position);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // For message code 5518, playback is stopped first and a confirm dialog is then offered
        // whose button runs a new whole-day play. The message still falls through to the base
        // handler afterward.
        if (msg.what == 5518) {
            stopPlayback();

            if (context != null) {
                DialogHelper.showConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retrySearch(RecordSearchPlayer.this);
                    }
                }, null);
            }
        }
        return super.OnFunSDKResult(msg, msgContent);
    }

    public static void retrySearch(RecordSearchPlayer recordSearchPlayer) {
        recordSearchPlayer.playWholeDay();
    }

    public final void playWholeDay() {
        // hasRecords is false until a search result reports at least one segment, so this also
        // blocks playback before any search has returned.
        if (!hasRecords) {// 没有录像
            Toast.makeText(context, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
            return;
        }
        if (this.findInfo != null) {
            // Only the end time is forced to 23:59:59. The start time and date stay whatever the
            // last search or seek left in findInfo.
            this.findInfo.st_3_endTime.st_3_dwHour = 23;
            this.findInfo.st_3_endTime.st_4_dwMinute = 59;
            this.findInfo.st_3_endTime.st_5_dwSecond = 59;

            ((PlayerState)playInfo).playHandle = FunSDK.MediaNetRecordPlayByTime(((PlayerState)playInfo).userId, ((PlayerState)playInfo).devId, ByteConverter.structToBytes(this.findInfo),
                    videoWnd.getPlayView(0), 0);
            FunSDK.MediaSetSound(((PlayerState)playInfo).playHandle, ((PlayerState)playInfo).soundOn ? 100 : 0, 0);
            onPlayStopped();
        }
    }

    /**
     * End time of the current seek range. It starts at the end of the day, and seekToTime compares
     * it against the incoming sysTime.
     */
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;

    @Override
    public int seekToTime(int sec, int absTime, SDK_SYSTEM_TIME sysTime) {
        if (playInfo == null) return 0;
        if (sysTime != null) {
            // A different requested end time stops the current playback before the new end time is
            // stored below. An unchanged end time leaves the handle alone, so the seek path below
            // is used.
            if (endHour != sysTime.st_4_hour || endMinute != sysTime.st_5_minute
                || endSecond != sysTime.st_6_second) {
                stopPlayback();
            }
            endHour = sysTime.st_4_hour;
            endMinute = sysTime.st_5_minute;
            endSecond = sysTime.st_6_second;
        } else {
            //开始时间与结束时间异常时设置全天播放
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
        }
        // Locks the shared state so that checking the handle and then starting or seeking happen
        // as one step with respect to other callers locking the same object.
        synchronized (playInfo) {
            if (((PlayerState)playInfo).playHandle == 0) {// 之前未播放
                // sec is the offset into the day. For example, sec = 3725 gives 3725/3600 = 1
                // hour, (3725%3600)/60 = 2 minutes and 125%60 = 5 seconds.
                findInfo.st_2_startTime.st_3_dwHour = sec / 3600;
                findInfo.st_2_startTime.st_4_dwMinute = (sec % 3600) / 60;
                findInfo.st_2_startTime.st_5_dwSecond = (sec % 3600) % 60;
                findInfo.st_3_endTime.st_3_dwHour = endHour;
                findInfo.st_3_endTime.st_4_dwMinute = endMinute;
                findInfo.st_3_endTime.st_5_dwSecond = endSecond;
                findInfo.st_6_StreamType = streamType;
                int[] date = new int[6];
                // With absTime 0, the year, month and day already in findInfo (from the last
                // search) are kept. Otherwise both start and end dates are taken from absTime, so
                // the range never crosses a day.
                if (absTime != 0) {
                    FunSDK.ToTime(absTime, date);
                    findInfo.st_2_startTime.st_0_dwYear = date[0];
                    findInfo.st_2_startTime.st_1_dwMonth = date[1];
                    findInfo.st_2_startTime.st_2_dwDay = date[2];
                    findInfo.st_3_endTime.st_0_dwYear = date[0];
                    findInfo.st_3_endTime.st_1_dwMonth = date[1];
                    findInfo.st_3_endTime.st_2_dwDay = date[2];
                }
                findInfo.st_1_nFileType = 0;
                ((PlayerState)playInfo).playHandle = FunSDK.MediaNetRecordPlayByTime(((PlayerState)playInfo).userId, ((PlayerState)playInfo).devId, ByteConverter.structToBytes(findInfo),
                        videoWnd.getPlayView(0), 0);
                FunSDK.Log("fileinfo:" + findInfo.toString());
                findInfo.st_1_nFileType = 0;
                FunSDK.MediaSetSound(((PlayerState)playInfo).playHandle, ((PlayerState)playInfo).soundOn ? 100 : 0, 0);
                FunSDK.Log(
                        "fakeThreeScreen CWndDrawMapOpt MediaNetRecordPlayByTime:"
                                + videoWnd.getPlayView(
                                        0)
                                + " handle:" + ((PlayerState)playInfo).playHandle);
                onPlayStopped();

                // Devices reported as AOV get a one-second maximum frame interval on the new
                // handle.
                if(isAovDevice(((PlayerState)playInfo).devId)) {
                    FunSDK.SetMaxFrameIntervalMs(((PlayerState)playInfo).playHandle, 1 * 1000);
                }
            } else {// 之前播放过
                // Once a handle exists, only a seek to absTime is issued. The sec offset and the
                // end time are not sent on this path.
                stopRecording();
                updateState(7);
                FunSDK.Log("fakeThreeScreen CWndDrawMapOpt MediaSeekToTime:" + videoWnd.getPlayView(0) + " handle:"
                        + ((PlayerState)playInfo).playHandle);
                FunSDK.Log("absTime: " + absTime);
                FunSDK.MediaSeekToTime(((PlayerState)playInfo).playHandle, 0, absTime, 0);
            }
        }
        return 0;
    }

    public int searchFilesByDate(int[] datetime) {
        System.out.println("xz=== Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:"
                + datetime[0] + "-" + datetime[1] + "-" + datetime[2]);
        // The chosen day is written into findInfo too, so a later seekToTime with absTime 0 or
        // playWholeDay plays this same date.
        findInfo.st_2_startTime.st_0_dwYear = datetime[0];
        findInfo.st_2_startTime.st_1_dwMonth = datetime[1];
        findInfo.st_2_startTime.st_2_dwDay = datetime[2];
        findInfo.st_3_endTime.st_0_dwYear = datetime[0];
        findInfo.st_3_endTime.st_1_dwMonth = datetime[1];
        findInfo.st_3_endTime.st_2_dwDay = datetime[2];
        int chn = this.findInfo.st_0_nChannelN0;
        SDK_SearchByTime search = new SDK_SearchByTime();
        // Channels 0 to 31 go in the low 32-bit masks, and 32 and up in the high masks. For
        // example, chn 3 gives low channel 1<<3 = 8, and chn 35 gives high channel 1<<(35-32) = 8.
        if (chn < 32) {
            search.st_7_nLowStreamType = streamType << chn;
        } else {
            search.st_6_nHighStreamType = streamType << (chn - 32);
        }
        if (chn < 32) {
            search.st_1_nLowChannel = 1 << chn;
        } else {
            search.st_0_nHighChannel = 1 << (chn - 32);
        }
        search.st_2_nFileType = 0;
        search.st_3_stBeginTime.st_0_year = datetime[0];
        search.st_3_stBeginTime.st_1_month = datetime[1];
        search.st_3_stBeginTime.st_2_day = datetime[2];
        search.st_3_stBeginTime.st_4_hour = 0;
        search.st_3_stBeginTime.st_5_minute = 0;
        search.st_3_stBeginTime.st_6_second = 0;
        search.st_4_stEndTime.st_0_year = datetime[0];
        search.st_4_stEndTime.st_1_month = datetime[1];
        search.st_4_stEndTime.st_2_day = datetime[2];
        search.st_4_stEndTime.st_4_hour = 23;
        search.st_4_stEndTime.st_5_minute = 59;
        search.st_4_stEndTime.st_6_second = 59;
        // The search covers the full day from 00:00:00 to 23:59:59 with a 10000 timeout argument.
        // Results arrive later through OnFunSDKResult in the base class.
        FunSDK.DevFindFileByTime(((PlayerState)playInfo).userId, ((PlayerState)playInfo).devId, ByteConverter.structToBytes(search), 10000, 0);

        // Counters are reset after the request is sent. The base handler counts replies from 0
        // again, so its first reply is flagged as the first, and playback stays blocked until a
        // reply reports records.
        callbackCount = 0;
        hasRecords = false;
        return 0;
    }

    public int searchFilesByDateAndType(int[] datetime, int... recordType) {
        System.out.println("Record:SearchFile:chn=" + findInfo.st_0_nChannelN0 + " Time:"
                + datetime[0] + "-" + datetime[1] + "-" + datetime[2] + "recordType  :" + recordType);
        findInfo.st_2_startTime.st_0_dwYear = datetime[0];
        findInfo.st_2_startTime.st_1_dwMonth = datetime[1];
        findInfo.st_2_startTime.st_2_dwDay = datetime[2];
        findInfo.st_3_endTime.st_0_dwYear = datetime[0];
        findInfo.st_3_endTime.st_1_dwMonth = datetime[1];
        findInfo.st_3_endTime.st_2_dwDay = datetime[2];
        int chn = this.findInfo.st_0_nChannelN0;
        SDK_SearchByTime search = new SDK_SearchByTime();
        if (chn < 32) {
            search.st_7_nLowStreamType = streamType << chn;
        } else {
            search.st_6_nHighStreamType = streamType << (chn - 32);
        }
        if (chn < 32) {
            search.st_1_nLowChannel = 1 << findInfo.st_0_nChannelN0;
        } else {
            search.st_0_nHighChannel = 1 << (findInfo.st_0_nChannelN0 - 32);
        }
        int fileTypeFilter = 0;
        // Each requested type sets one bit in the filter. For example, types 0 and 2 give 1 | 4 =
        // 5. An empty argument list leaves the filter at 0.
        for (int recordSubType : recordType) {
            fileTypeFilter |= (1 << recordSubType);
        }
        // The same filter is applied to findInfo, so later playback uses the same record types as
        // the search.
        findInfo.SetFileTypes(1, fileTypeFilter);
        search.SetFileTypes(1, fileTypeFilter);
        search.st_3_stBeginTime.st_0_year = datetime[0];
        search.st_3_stBeginTime.st_1_month = datetime[1];
        search.st_3_stBeginTime.st_2_day = datetime[2];
        search.st_3_stBeginTime.st_4_hour = 0;
        search.st_3_stBeginTime.st_5_minute = 0;
        search.st_3_stBeginTime.st_6_second = 0;
        search.st_4_stEndTime.st_0_year = datetime[0];
        search.st_4_stEndTime.st_1_month = datetime[1];
        search.st_4_stEndTime.st_2_day = datetime[2];
        search.st_4_stEndTime.st_4_hour = 23;
        search.st_4_stEndTime.st_5_minute = 59;
        search.st_4_stEndTime.st_6_second = 59;
        FunSDK.DevFindFileByTime(((PlayerState)playInfo).userId, ((PlayerState)playInfo).devId, ByteConverter.structToBytes(search), 10000, 0);

        callbackCount = 0;
        hasRecords = false;
        return 0;
    }

    public void setSearchChannel(int deviceChn) {
        // Changes only the channel. A new search is needed for hasRecords and the bitmap to match
        // it.
        if (findInfo != null) {
            findInfo.st_0_nChannelN0 = deviceChn;
        }
    }
}
