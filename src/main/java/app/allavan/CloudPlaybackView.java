/*
 * Plays back one device's cloud-stored recordings on top of RecordPlayerBase, optionally driving
 * two extra channel players in one combined FunSDK session. A caller first searches a time range
 * or a whole day with searchMedia or searchMediaOfDay. FunSDK then hands the results to
 * parseRecordBitMap, which ORs each file into a time-line bitmap; for a whole-day search it also
 * issues a second query up to the last file found. Playback runs from startTime to endTime, set by
 * setPlayRange or seekToTime, through startPlayback. The FunSDK call and JSON used depend on the
 * record length in playInfo, on userQuery and on whether setExtraChannels supplied channel2.
 */
package app.allavan;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.ui.media.PlayVideoWnd;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.common.LogUtils;
import model.DevicePresenter;
import com.sydevia.dialog.DialogHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 云回放播放视图。
 * 封装了FunSDK的云回放实现逻辑，包括单通道或多通道的查找云回放文件，按指定时间回放。
 */
public class CloudPlaybackView extends RecordPlayerBase<PlayerState<FileSearchTask>> {

    /**
     * Filled by the search results; parseRecordBitMap reads it and seekToTime takes its
     * searchCalendar for the day.
     */
    public CloudMediaFilesBean mediaFiles; // 云回放文件数据
    /**
     * startTime and endTime are seconds, which startPlayback multiplies by 1000L for Calendar
     * milliseconds.
     */
    public int startTime; // 播放开始时间
    public int endTime; // 播放结束时间
    /**
     * Bounds of the last search; queryVideoClips starts its follow-up query at searchStartTime.
     */
    public int searchStartTime; // 查找开始时间
    public int searchEndTime;// 查找结束时间
    /* 短视频查询相关参数 */
    public String shortVideoQueryMsg = "MSG_SHORT_VIDEO_QUERY_REQ";
    /**
     * End of day by default; seekToTime replaces these with the time passed to it and uses them as
     * the end of a newly opened range.
     */
    public int endHour = 23;
    public int endMinute = 59;
    public int endSecond = 59;

    /* 多通道回放 配置保存 */
    public RecordPlayerBase channel2, channel3; //通道2，通道3
    /**
     * True exactly when channel2 is non-null, as set in setExtraChannels.
     */
    public boolean multiChannel; // 多通道标记

    /**
     * Set by searchMediaOfDay, so a successful parse of a whole-day search also triggers
     * queryVideoClips.
     */
    public boolean needsQuery = false; // 标记当天查找结束需要对云服务器查找一次

    /**
     * When non-empty, buildQueryJson adds it to queries as a one-element "label" array.
     */
    public String label = "";

    /**
     * Selects the "_user" variants of the query and play message names.
     */
    public boolean userQuery; // 是否是用户查询请求标记

    public CloudPlaybackView(final Context context, final int layoutId, final ViewGroup mContainer, final CloudMediaFilesBean mReportFile, final String devId) {
        super(context, layoutId, mContainer, new PlayerState<>(new FileSearchTask(), devId));
        mediaFiles = mReportFile;
        // This assigns the parameter to itself, so userQuery keeps its default false with this
        // constructor.
        userQuery = userQuery;

        setZoomOffset(2, 0);
    }

    public CloudPlaybackView(final Context context, final int layoutId, final ViewGroup mContainer, final CloudMediaFilesBean mReportFile, final String devId, final boolean userQuery) {
        super(context, layoutId, mContainer, new PlayerState<>(new FileSearchTask(), devId));
        mediaFiles = mReportFile;
        this.userQuery = userQuery;

        setZoomOffset(2, 0);
    }

    // FunSDK事件处理
    @Override
    public int OnFunSDKResult(Message message, MsgContent extraInfo) {
        // Message 5518 stops playback and, if a context exists, offers a dialog whose confirm
        // action restarts the same range through retryPlayback.
        if (message.what == 5518) {
            stopPlayback();
            if(context != null){
                DialogHelper.showConfirmDialog(context, FunSDK.TS("TR_Get_Video_Data_Timeout"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        retryPlayback(CloudPlaybackView.this);
                    }
                }, null);
            }
        }
        // The message still reaches the base class whether or not it was handled above.
        return super.OnFunSDKResult(message, extraInfo);
    }

    // 解析查找结果，生成时间轴数据；需要时再向云服务器查找一次
    @Override
    public byte[] parseRecordBitMap(final int event, final byte[] szBuffer, String data, final int dataLen, boolean isCs)
    {
        // Returns the filled bitmap when parsing succeeds with files; an empty array when parsing
        // fails but fileNum is still above zero; otherwise null, including when mediaFiles is
        // null.
        if (mediaFiles != null) {
            boolean result = false;
            // isCs picks the parser for the cloud-storage reply format instead of the directory
            // search format.
            if (isCs)
                result = mediaFiles.parseJsonCS(data);
            else
                result = mediaFiles.parseJson(data);

            if (result && mediaFiles.fileNum > 0) {
                // The bitmap is mediaFiles.timeData itself, not a copy, so marks from earlier
                // replies of the same search stay set.
                byte[] curszBuffer = mediaFiles.timeData;
                Calendar calendar = Calendar.getInstance();
                for (CloudMediaFileInfoBean temp : mediaFiles.tempFileList) {
                    if (temp == null) {
                        continue;
                    }

                    // The bitmap is indexed directly by k / 120, so a file's start and length must
                    // be second offsets that fit within timeData.
                    long time = temp.getFileTimeLong();
                    long times = temp.getStartTimes();
                    int index;
                    // After the loop, calendar holds the start of the last non-null file, which
                    // queryVideoClips uses as the follow-up end.
                    calendar.setTime(temp.getStartTimeByYear());
                    // Each byte covers a 120-second slot, with 0x01 for its first 60 seconds and
                    // 0x10 for its second. Example: a start of 130 and a length of 300 gives k=130
                    // (slot 1, 0x11), k=250 (slot 2, 0x11), then k=370 (slot 3, last step, 370 %
                    // 120 = 10 < 60, so 0x01).
                    for(long k = times; k < times + time; k += 120L){
                        index = (int)(k / 120);

                        // The last-step check comes before the first-step check. A file shorter
                        // than one slot, such as a start of 130 with a length of 50, only takes
                        // this branch and marks 0x01.
                        if(k + 120L >= (times+time)){
                            if(( k % 120L) < 60L) {
                                curszBuffer[index] = (byte)(curszBuffer[index] | (byte)0x01);
                            } else {
                                curszBuffer[index] = (byte)(curszBuffer[index] | (byte)0x11);
                            }
                        } else if(k == times){
                            if(( k % 120L) < 60L) {
                                curszBuffer[index] = (byte)(curszBuffer[index] | (byte)0x11);
                            } else {
                                curszBuffer[index] = (byte)(curszBuffer[index] | (byte)0x10);
                            }
                        } else {
                            curszBuffer[index] = (byte)(curszBuffer[index] | (byte)0x11);
                        }

                        System.out.println("times:" + temp.toString() + "index:"
                                + index + " " + curszBuffer[index]);
                    }
                }
                // Only a whole-day search sets needsQuery, and only a successful parse with files
                // reaches this call.
                if(needsQuery) { // 标记当天查找结束需要对云服务器查找一次
                    queryVideoClips(calendar);
                }
                return curszBuffer;
            } else if(mediaFiles.fileNum > 0){
                return new byte[0];
            }
        }
        return null;
    }

    @Override
    public void onPlayLostConnection() {
        // A lost connection restarts playback with the same settings rather than stopping.
        startPlayback();

    }

    @Override
    public void onWndClick(View view, int index) {
        // A click listener, when set, takes every click and skips the play logic below.
        if (clickListener != null) {
            clickListener.onClick();
            return;
        }

        DevicePresenter pw = (DevicePresenter) videoWnd.getWndData(index);
        if (pw == null) {
            Toast.makeText(context, FunSDK.TS("cannot_play"), Toast.LENGTH_LONG).show();
            return;
        }

        // A zero play handle means nothing is playing in this window, so the click starts playback
        // instead of reaching the base class handling.
        if (pw.playHandle == 0) {
            startPlayback();
            return;
        }

        super.onWndClick(view, index);
    }

    public void onIndexEvent(int i) {

    }

    public void onVideoWndEvent(PlayVideoWnd playVideoWnd, int i) {

    }

    /**
     * Returns -1 without a player state, otherwise 0. It leaves URL mode so that startPlayback
     * uses the new time range.
     */
    public int setPlayRange(int s, int e) {
        if (playInfo == null ) {
            return -1;
        }
        updateState(7);
        isUrlPlay = false;
        playUrl = "";
        // The new bounds and the restart happen under the playInfo lock, the same lock
        // seekToTime takes.
        synchronized (playInfo) {
            startTime = s;
            endTime = e;
            startPlayback();
        }
        return 0;
    }

    /**
     * 多通道时返回当前通道的播放句柄。
     * @return 播放控件句柄
     */
    @Override
    public int getPlayHandleId() {
        // With several channels, the session handle is shared, so each channel's own handle is
        // looked up through getPlayHandle.
        return multiChannel ? getPlayHandle(playInfo.chnId) : playInfo.playHandle;
    }

    /**
     * Returns -1 without a player state, otherwise 0. When nothing is playing and offset is
     * positive, it opens a new range from offset to endHour:endMinute:endSecond on offset's day.
     * When something is playing and offset is positive, it seeks to offset. Otherwise it seeks by
     * whence alone.
     */
    @Override
    public int seekToTime(int whence, int offset, SDK_SYSTEM_TIME st) {
        if (playInfo == null ) {
            return -1;
        }
        // A given st sets the end of any new range; null resets it to 23:59:59.
        if (st != null) {
            //记录最后一次播放的时间段
            if (endHour != st.st_4_hour ||
                endMinute != st.st_5_minute ||
                endSecond != st.st_6_second ) {
                // A changed end time stops the current playback.
                stopPlayback();
            }
            endHour = st.st_4_hour;
            endMinute = st.st_5_minute;
            endSecond = st.st_6_second;
        } else {
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
        }

        stopRecording();
        updateState(7);
        synchronized (playInfo) {
            if (playInfo.playHandle == 0 && offset > 0) {
                // This reuses and overwrites mediaFiles.searchCalendar, so the search calendar
                // ends up at offset's time. Example: with st null, the range runs from offset to
                // 23:59:59 of the same day.
                Calendar cal = mediaFiles.searchCalendar;
                cal.setTimeInMillis(offset * 1000L);
                int start = offset;
                int end = FunSDK.ToTimeType(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                        cal.get(Calendar.DAY_OF_MONTH), endHour, endMinute, endSecond});

                startTime = start;
                endTime = end;
                isUrlPlay = false;
                playUrl = "";
                startPlayback();
            } else if (offset > 0 ) {
                FunSDK.MediaSeekToTime(playInfo.playHandle, 0, offset, 0);
                isUrlPlay = false;
                playUrl = "";
            } else {
                FunSDK.MediaSeekToTime(playInfo.playHandle, whence, 0, 0);
            }
        }
        return 0;
    }

    // 查找云回放录像文件
    public int searchMedia(final int start, final int end) {
        // Returns the FunSDK search id. Short records use the V2 search with shortVideoQueryMsg.
        // The matching results are cleared after the request is issued, and whatever arrives later
        // goes into mediaFiles for parseRecordBitMap.
        isUrlPlay = false;
        playUrl = "";
        this.searchStartTime = start;
        this.searchEndTime = end;

        int searchId;
        if (playInfo.getRecordLength() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
            searchId = CloudDirectory.SearchMediaByTimeV2(playInfo.userId, playInfo.devId, playInfo.chnId, "", start, end, shortVideoQueryMsg, 0, 0);
        } else {
            searchId = CloudDirectory.SearchMediaByTime(playInfo.userId, playInfo.devId, playInfo.chnId, "", start, end, 0);
        }

        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.chnId;
        // Resetting the callback count and hasRecords starts result counting afresh for this
        // search.
        callbackCount = 0;
        hasRecords = false;//清除当天找到录像的标记

        return searchId;
    }

    // 此方法和查找通道录像文件逻辑基本一致，可以合成一个
    public int searchMediaOfDay(int[] date) {
        // date holds year, a 1-based month and a day; the Calendar calls below subtract 1 from the
        // month because Calendar months start at 0.
        isUrlPlay = false;
        playUrl = "";

        int[] beginTime = new int[] {
                date[0],
                date[1],
                date[2],
                0,
                0,
                0
        };

        int[] endTime = new int[] {
                date[0],
                date[1],
                date[2],
                23,
                59,
                59
        };
        //保存开始时间和结束时间
        searchStartTime = FunSDK.ToTimeType(beginTime);
        searchEndTime = FunSDK.ToTimeType(endTime);
        int searchId;
        // For long records the whole day goes to the cloud-storage query as JSON with the label,
        // not to the directory search.
        if (playInfo.getRecordLength() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
            searchId = CloudDirectory.SearchMediaByTimeV2(playInfo.userId, playInfo.devId, playInfo.chnId, "", searchStartTime, searchEndTime, shortVideoQueryMsg, 0, 0);
        } else {
            Calendar beginCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            beginCalendar.set(date[0], date[1] - 1, date[2], 0, 0, 0);
            endCalendar.set(date[0], date[1] - 1, date[2], 23, 59, 59);
            String json = buildQueryJson(userQuery ? "video_query_user" : "video_query",
                    beginCalendar,
                    endCalendar, label);
            searchId = CloudStorage.QueryVideoClipsByTime(playInfo.userId, json, 0);
        }
        mediaFiles.clearData();
        mediaFiles.chnId = playInfo.chnId;
        callbackCount = 0;
        hasRecords = false; //清除当天找到录像的标记
        // Unlike searchMedia, this asks parseRecordBitMap for the follow-up query up to the last
        // found file.
        needsQuery = true; //标记当天查找结束需要对云服务器查找一次
        return searchId;
    }

    public CloudMediaFilesBean getMediaFiles() {
        return mediaFiles;
    }

    public void setRecordType(PlayerState.RecordLength type) {
        playInfo.setRecordLength(type);
    }

    /**
     * URL mode with a non-empty URL takes priority over the time range. Otherwise the record
     * length and channel2 choose among the single-channel short call, the single-channel long call
     * and the combined multi-channel call.
     */
    public final void startPlayback() {
        if (isUrlPlay && !StringUtils.isStringNULL(playUrl)) {
            playByUrl(playUrl);
            return;
        }

        if (playInfo.getRecordLength() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
            // A single short-record channel uses the V2 call with the stream name Main for stream
            // type 0 and Sub otherwise.
            if (channel2 == null) {
                playInfo.playHandle = FunSDK.MediaCloudRecordPlayV2(playInfo.userId, playInfo.devId,
                        playInfo.chnId,
                        (playInfo.streamType == 0 ? "Main" : "Sub"),
                        startTime, endTime, shortVideoQueryMsg, 1, videoWnd.getPlayView(0), 0);
            } else {
                Calendar startTimeCal = Calendar.getInstance();
                Calendar endTimeCal = Calendar.getInstance();
                // Multiplying by 1000L keeps the product a long; with int arithmetic, second
                // values this large overflow.
                startTimeCal.setTimeInMillis(startTime * 1000L);
                endTimeCal.setTimeInMillis(endTime * 1000L);

                // The initial value is always replaced by the if/else below.
                String userId = "video_play_user";
                if (getPlayInfo() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
                    userId = userQuery ? "short_video_play_user" : "short_video_play";
                } else {
                    userId = userQuery ? "video_play_user" : "video_play";
                }
                String json = buildPlaybackJson(userId,
                        startTimeCal,
                        endTimeCal);
                // Every channel in the combined session is given play state 0 before the single
                // FunSDK call.
                channel2.updateState(0);
                View[] views = null;
                if (videoWnd.getPlayView(0) == null) {
                    LogUtils.printError("devlog", "mVideo.GetView(0) == null");
                }
                // The view order (channel 1, channel2, channel3) follows the order of entries in
                // buildPlaybackJson's channel list.
                if (channel3 == null) {
                    views = new View[] {
                            videoWnd.getPlayView(0), //通道1
                            channel2.getVideoWndCtrl().getPlayView(0),// 通道2
                    };
                } else {
                    views = new View[]{
                            videoWnd.getPlayView(0), //通道1
                            channel2.getVideoWndCtrl().getPlayView(0),// 通道2
                            channel3.getVideoWndCtrl().getPlayView(0),// 通道3
                    };
                    channel3.updateState(0);
                }
                for (View v : views) {
                    LogUtils.printError("devlog", "view id:" + v.getTag());
                }
                updateState(0);

                LogUtils.printError("devlog", "MultiMediaCloudStorageRecordPlay");
                // The combined session's handle is stored as channel 1's handle; getPlayHandle
                // later derives each channel's own handle from it.
                playInfo.playHandle = FunSDK.MultiMediaCloudStorageRecordPlay(json, views);
            }
        } else {
            Calendar startTimeCal = Calendar.getInstance();
            Calendar endTimeCal = Calendar.getInstance();
            startTimeCal.setTimeInMillis(startTime * 1000L);
            endTimeCal.setTimeInMillis(endTime * 1000L);

            String typeStr;
            if (getPlayInfo() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
                typeStr = userQuery ? "short_video_play_user" : "short_video_play";
            } else {
                typeStr = userQuery ? "video_play_user" : "video_play";
            }

            // A single long-record channel sends the query-style JSON, including any label; the
            // multi-channel path below sends the channel-list JSON instead.
            if (channel2 == null) {
                LogUtils.printError("devlog", "MediaCloudStorageRecordPlay");
                String json = buildQueryJson(typeStr,
                        startTimeCal,
                        endTimeCal, label);
                LogUtils.printError("tag1", "MediaCloudStorageRecordPlay" + json);
                playInfo.playHandle = FunSDK.MediaCloudStorageRecordPlay(playInfo.userId, json, videoWnd.getPlayView(0), 0);
            } else {
                String json = buildPlaybackJson(typeStr,
                        startTimeCal,
                        endTimeCal);
                channel2.updateState(0);
                View[] views = null;
                if (videoWnd.getPlayView(0) == null) {
                    LogUtils.printError("devlog", "mVideo.GetView(0) == null");
                }
                if (channel3 == null) {
                    views = new View[] {
                            videoWnd.getPlayView(0), //通道1
                            channel2.getVideoWndCtrl().getPlayView(0),// 通道2
                    };
                } else {
                    views = new View[]{
                            videoWnd.getPlayView(0), //通道1
                            channel2.getVideoWndCtrl().getPlayView(0),// 通道2
                            channel3.getVideoWndCtrl().getPlayView(0),// 通道3
                    };
                    channel3.updateState(0);
                }
                for (View v : views) {
                    LogUtils.printError("devlog", "view id:" + v.getTag());
                }
                updateState(0);
                LogUtils.printError("devlog", "MultiMediaCloudStorageRecordPlay");
                playInfo.playHandle = FunSDK.MultiMediaCloudStorageRecordPlay(json, views);
            }
        }

        // These settings apply to whichever handle the branches above produced.
        if (isAovDevice(playInfo.devId)) {
            FunSDK.SetMaxFrameIntervalMs(playInfo.playHandle, 1000);
        }

        // Volume is 100 when sound is on and 0 otherwise.
        FunSDK.MediaSetSound(playInfo.playHandle, playInfo.soundOn ? 100 : 0, 0);
    }

    /**
     * The times are formatted in the device's default time zone because they come from
     * Calendar.getInstance. Each present channel adds an entry whose channel and seq are both its
     * channel number.
     */
    public final String buildPlaybackJson(String typeStr, Calendar st, Calendar et) {
        JSONObject ret = new JSONObject();
        try {
            SimpleDateFormat playbackSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            ret.put("msg", typeStr);
            ret.put("sn", playInfo.devId);
            ret.put("st", playbackSdf.format(st.getTime()));
            ret.put("et", playbackSdf.format(et.getTime()));

            JSONArray channellist = new JSONArray();
            JSONObject chn = new JSONObject();
            chn.put("channel", playInfo.chnId);
            chn.put("seq", playInfo.chnId);
            chn.put("user", playInfo.userId);
            channellist.put(chn);
            if (channel2 != null) {
                JSONObject chn1 = new JSONObject();
                chn1.put("channel", channel2.getChannelState());
                chn1.put("seq", channel2.getChannelState());
                chn1.put("user", channel2.getUserId());
                channellist.put(chn1);
            }
            if (channel3 != null) {
                JSONObject chn2 = new JSONObject();
                chn2.put("channel", channel3.getChannelState());
                chn2.put("seq", channel3.getChannelState());
                chn2.put("user", channel3.getUserId());
                channellist.put(chn2);
            }

            ret.put("channellist", channellist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 多通道播放控件获取控件上绑定的播放句柄
     */
    public int getPlayHandle(int channelNumber) {
        // channelNumber selects one channel's handle within the combined session handle.
        int pHandle = FunSDK.GetMediaPlayerHandle(playInfo.playHandle, channelNumber);
        LogUtils.printError("devlog", "Cloud getPlayHandle chn playHandle:" + pHandle);
        return pHandle;
    }

    /**
     * Locale.US keeps the digits in the formatted times ASCII whatever the device language is.
     */
    public final String buildQueryJson(String msg, Calendar st, Calendar et, String label) {
        JSONObject ret = new JSONObject();
        try {
            SimpleDateFormat querySdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            ret.put("msg", msg);
            ret.put("sn", playInfo.devId);
            ret.put("st", querySdf.format(st.getTime()));//用于字符转换
            ret.put("et", querySdf.format(et.getTime()));//用于字符转换
            ret.put("ch", playInfo.chnId);

            // An empty or null label leaves the key out entirely.
            if(!TextUtils.isEmpty(label)) {
                JSONArray ja = new JSONArray();
                ja.put(label);
                ret.put("label",ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 查询从查找开始时间到指定时间前一秒之间的录像
     */
    public final void queryVideoClips(Calendar cal) {
        // The range runs from searchStartTime to one second before cal. Example: a day search from
        // 00:00:00 with the last file starting at 08:30:00 queries 00:00:00 to 08:29:59.
        int beginTime = searchStartTime;
        // This changes the caller's Calendar, and the long-record branch then passes that same
        // adjusted object as the end.
        cal.add(Calendar.SECOND, -1);
        int endTime = FunSDK.ToTimeType(new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND)});

        // Nothing is queried when the last file starts at or within one second of the search
        // start.
        if (beginTime < endTime) {
            // 查询短视频
            if (playInfo.getRecordLength() == PlayerState.RecordLength.RECORD_LEN_SHORT) {
                CloudDirectory.SearchMediaByTimeV2(playInfo.userId, playInfo.devId, playInfo.chnId,
                        "", beginTime, endTime, shortVideoQueryMsg, 0, 0);
            } else {//查询长视频
                Calendar st = Calendar.getInstance();
                // beginTime is in seconds and is widened with 1000L to milliseconds.
                st.setTimeInMillis(beginTime * 1000L);
                String typeStr = userQuery ? "video_query_user" : "video_query";
                String json = buildQueryJson(typeStr, st,
                        cal, label);
                CloudStorage.QueryVideoClipsByTime(playInfo.userId, json, 0);
            }
        }
    }

    /**
     * Static so the timeout dialog's click handler can restart playback on the given player.
     */
    public static void retryPlayback(CloudPlaybackView player) {
        player.startPlayback();
    }

    /**
     * channel3 only takes effect when channel2 is also set, since startPlayback checks channel2
     * first.
     */
    /** Plays the given window's channel; a negative index keeps the current one. */
    public void selectWindow(int index) {
        if (index >= 0) {
            setChannel(index);
        }
    }

    public void setExtraChannels(RecordPlayerBase channel2, RecordPlayerBase channel3) {
        this.channel2 = channel2;
        this.channel3 = channel3;
        multiChannel = this.channel2 != null;
    }

}
