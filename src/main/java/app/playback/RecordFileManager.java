/*
 * Searches a device's recorded files for one day and channel, keeps the results for a playback
 * timeline, maps times onto files and queues downloads. The constructor wires a FileSearchTask
 * whose callback refills allFiles with every result and validFiles with the entries whose names
 * pass AppUtils.isValidFileName, sorted newest first, before passing the raw result on. Selection
 * helpers read validFiles and cache selectedFile and selectedIndex, while seek helpers walk
 * allFiles and cache seekFile, so a search must complete before either gives a useful answer.
 * Downloads go through VideoDownLoadService and the shared list in DataCenter.
 */
package app.playback;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import app.allavan.FileSearchListener;
import app.allavan.FileSearchTask;

import app.util.AppUtils;
import util.TimeFormatter;

import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.H264_DVR_TIME;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.common.DeviceModelUtils;
import app.common.FileNameBuilder;
import app.common.FileUtils2;
import convert.ByteConverter;

public class RecordFileManager {
    public Activity activity;
    public String deviceId;
    public int channelId;
    public FileSearchTask searcher;
    public List<H264_DVR_FILE_DATA> allFiles;
    /**
     * Captured at construction and used to seed findInfo with the current date.
     */
    public final Calendar calendar;
    public final H264_DVR_FINDINFO findInfo;
    public List<H264_DVR_FILE_DATA> validFiles;
    public H264_DVR_FILE_DATA selectedFile;
    /**
     * -1 means nothing is selected; selectByTime and clearSelection keep it in step with
     * selectedFile.
     */
    public int selectedIndex;
    public H264_DVR_FILE_DATA seekFile;
    public int startIndex;
    /**
     * When true, each successful search appends a null entry to allFiles, which the time-walking
     * methods skip.
     */
    public boolean appendNull;

    public RecordFileManager(final Activity activity, final FileSearchListener.OnFunSDKResult onFunSDKResult) {
        this.startIndex = 0;
        this.selectedIndex = -1;
        this.appendNull = false;
        this.activity = activity;
        this.deviceId = DataCenter.getInstance().getDeviceId();
        this.allFiles = new ArrayList<H264_DVR_FILE_DATA>();
        this.validFiles = new ArrayList<H264_DVR_FILE_DATA>();
        this.calendar = Calendar.getInstance();
        this.findInfo = new H264_DVR_FINDINFO();
        // Calendar fields 1, 2 and 5 are year, zero-based month (hence the + 1) and day of month.
        this.findInfo.st_2_startTime.st_0_dwYear = this.calendar.get(1);
        this.findInfo.st_2_startTime.st_1_dwMonth = this.calendar.get(2) + 1;
        this.findInfo.st_2_startTime.st_2_dwDay = this.calendar.get(5);
        // channelId is still its default 0 here, so findInfo starts on channel 0.
        this.findInfo.st_0_nChannelN0 = this.channelId;
        this.findInfo.st_6_StreamType = 0;
        (this.searcher = new FileSearchTask()).setEnabled(true);
        this.searcher.setListener(new FileSearchListener.OnFunSDKResult() {
            @Override
            public void onSearchResult(final Object result, final boolean complete) {
                // allFiles keeps every returned entry unfiltered and unsorted, so positions from
                // seekByTime refer to the raw order.
                RecordFileManager.this.allFiles.clear();
                RecordFileManager.this.allFiles.addAll((Collection<? extends H264_DVR_FILE_DATA>)result);
                // The result must be an ArrayList; any other collection type would throw
                // ClassCastException here.
                final ArrayList<H264_DVR_FILE_DATA> list = (ArrayList<H264_DVR_FILE_DATA>)result;
                RecordFileManager.this.validFiles.clear();
                for (final H264_DVR_FILE_DATA data : list) {
                    if (AppUtils.isValidFileName(ByteConverter.bytesToString(data.st_2_fileName))) {
                        RecordFileManager.this.validFiles.add(data);
                    }
                }
                if (!RecordFileManager.this.validFiles.isEmpty()) {
                    // newest recording first
                    Collections.sort(RecordFileManager.this.validFiles, (Comparator<? super H264_DVR_FILE_DATA>)new Comparator<H264_DVR_FILE_DATA>() {
                        @Override
                        public int compare(final H264_DVR_FILE_DATA first, final H264_DVR_FILE_DATA second) {
                            return second.st_3_beginTime.getTime().compareTo(first.st_3_beginTime.getTime());
                        }
                    });
                }
                // The null is added after allFiles is filled, so it always sits at the end.
                if (RecordFileManager.this.appendNull) {
                    RecordFileManager.this.allFiles.add(null);
                }
                if (onFunSDKResult != null) {
                    onFunSDKResult.onSearchResult(result, complete);
                }
            }
            
            @Override
            public void onSearchFailed(final Message message, final MsgContent msgContent) {
                // Only allFiles is cleared; validFiles and any cached selection keep the previous
                // search's contents.
                RecordFileManager.this.allFiles.clear();
                if (onFunSDKResult != null) {
                    onFunSDKResult.onSearchFailed(message, msgContent);
                }
            }
        });
    }
    
    /**
     * Fills the given Calendar, or a new one when null, from the file's begin time. Month is
     * decremented because Calendar months start at 0, and the millisecond field keeps whatever
     * value it had.
     */
    public static Calendar getBeginCalendar(final H264_DVR_FILE_DATA data, Calendar instance) {
        if (instance == null) {
            instance = Calendar.getInstance();
        }
        instance.set(data.st_3_beginTime.st_0_year, data.st_3_beginTime.st_1_month - 1, data.st_3_beginTime.st_2_day, data.st_3_beginTime.st_4_hour, data.st_3_beginTime.st_5_minute, data.st_3_beginTime.st_6_second);
        return instance;
    }
    
    /**
     * Works like getBeginCalendar but reads the file's end time.
     */
    public static Calendar getEndCalendar(final H264_DVR_FILE_DATA data, Calendar instance) {
        if (instance == null) {
            instance = Calendar.getInstance();
        }
        instance.set(data.st_4_endTime.st_0_year, data.st_4_endTime.st_1_month - 1, data.st_4_endTime.st_2_day, data.st_4_endTime.st_4_hour, data.st_4_endTime.st_5_minute, data.st_4_endTime.st_6_second);
        return instance;
    }
    
    public void clearSelection() {
        this.selectedFile = null;
        this.selectedIndex = -1;
    }
    
    public void clearSeekFile() {
        this.seekFile = null;
    }
    
    // binary search over validFiles, which are sorted by start time, newest first
    public int findFileIndexByTime(final long time) {
        if (this.validFiles == null || this.validFiles.isEmpty()) {
            return -1;
        }
        int high = this.validFiles.size() - 1;
        if (time >= this.validFiles.get(0).getLongStartTime()) {
            return 0;
        }
        if (time <= this.validFiles.get(high).getLongStartTime()) {
            return high;
        }
        int low = 0;
        int closest = 0;
        long minDiff = Long.MAX_VALUE;
        while (high >= low) {
            final int mid = (high - low) / 2 + low;
            final long longStartTime = this.validFiles.get(mid).getLongStartTime();
            final long abs = Math.abs(longStartTime - time);
            if (abs < minDiff) {
                minDiff = abs;
                closest = mid;
            }
            if (longStartTime == time) {
                return mid;
            }
            if (longStartTime > time) {
                low = mid + 1;
            }
            else {
                high = mid - 1;
            }
        }
        return closest;
    }
    
    /**
     * Binary search that moves low up when a probe starts after time and returns mid on an exact
     * match; the middle branch is reached only on equality. Otherwise it returns the probed index
     * whose start was nearest, and an empty list gives 0. No first/last shortcuts are checked
     * first.
     */
    public int findInsertIndex(final long time) {
        if (this.validFiles.isEmpty()) {
            return 0;
        }
        int high = this.validFiles.size() - 1;
        int low = 0;
        int closest = 0;
        long minDiff = Long.MAX_VALUE;
        while (high >= low) {
            final int mid = (high - low) / 2 + low;
            final long longStartTime = this.validFiles.get(mid).getLongStartTime();
            final long abs = Math.abs(longStartTime - time);
            if (abs < minDiff) {
                minDiff = abs;
                closest = mid;
            }
            if (longStartTime > time) {
                low = mid + 1;
            }
            else if (longStartTime >= time) {
                return mid;
            }
            else {
                high = mid - 1;
            }
        }
        return closest;
    }
    
    public H264_DVR_FILE_DATA getSeekFile() {
        return this.seekFile;
    }
    
    // timeMode 0 searches the whole day, otherwise up to the time of day in date
    public final void fillFindInfo(final H264_DVR_FINDINFO info, final Date date, final int channel, final int timeMode) {
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        info.st_2_startTime.st_0_dwYear = instance.get(1);
        info.st_2_startTime.st_1_dwMonth = instance.get(2) + 1;
        info.st_2_startTime.st_2_dwDay = instance.get(5);
        final H264_DVR_TIME startTime = info.st_2_startTime;
        startTime.st_3_dwHour = 0;
        startTime.st_4_dwMinute = 0;
        startTime.st_5_dwSecond = 0;
        info.st_3_endTime.st_0_dwYear = instance.get(1);
        info.st_3_endTime.st_1_dwMonth = instance.get(2) + 1;
        info.st_3_endTime.st_2_dwDay = instance.get(5);
        if (timeMode == 0) {
            info.st_3_endTime.st_3_dwHour = 23;
            info.st_3_endTime.st_4_dwMinute = 59;
            info.st_3_endTime.st_5_dwSecond = 59;
        }
        else {
            info.st_3_endTime.st_3_dwHour = instance.get(11);
            info.st_3_endTime.st_4_dwMinute = instance.get(12);
            info.st_3_endTime.st_5_dwSecond = instance.get(13);
        }
        info.st_0_nChannelN0 = channel;
    }
    
    /**
     * Walks allFiles and skips nulls. A contrast of 0 is a hit. After the first non-zero result is
     * recorded, a later result whose product with it is -1 (one is 1, the other -1) also counts as
     * a hit. An empty list returns false.
     */
    public boolean containsTime(final long time) {
        int direction = 0;
        for (final H264_DVR_FILE_DATA data : this.allFiles) {
            if (data == null) {
                continue;
            }
            if (data.contrast(time) == 0) {
                return true;
            }
            if (direction == 0) {
                direction = data.contrast(time);
            }
            else {
                if (data.contrast(time) * direction == -1) {
                    return true;
                }
                continue;
            }
        }
        return false;
    }
    
    public void download(final int type, final H264_DVR_FILE_DATA data) {
        this.downloadWithType(type, data, -1);
    }

    /**
     * Builds the local path from the download directory and the generated file name. The length of
     * the file on disk decides between starting a real download and recording a finished one.
     */
    public void downloadWithType(final int type, final H264_DVR_FILE_DATA data, final int deviceType) {
        final String fileName = MyApplication.getVideoRecordDirFor(this.deviceId) + File.separator + FileNameBuilder.recordVideoFileName(this.deviceId, data, 0, false);
        final List<DownloadInfo> orCreateDownloadList = DataCenter.getInstance().getOrCreateDownloadList();
        DownloadInfo<H264_DVR_FILE_DATA> downloadInfo;
        // For a missing or empty file, a stale list entry for the same path is removed, the file
        // is marked -1 and VideoDownLoadService is started with the record.
        if (FileUtils2.getFileLength(fileName) <= 0L) {
            final int downloadIndex = DownloadTaskActivity.findDownloadIndex(fileName);
            if (downloadIndex != -1 && orCreateDownloadList != null) {
                orCreateDownloadList.remove(downloadIndex);
            }
            data.downloadStatus = -1;
            downloadInfo = new DownloadInfo<H264_DVR_FILE_DATA>(type, this.deviceId, data);
            downloadInfo.setFileName(fileName);
            final Intent intent = new Intent(this.activity, VideoDownLoadService.class);
            intent.putExtra("download_info", downloadInfo);
            this.activity.startService(intent);
        }
        else {
            // The file exists and is already listed, so nothing is added a second time.
            if (DownloadTaskActivity.findDownloadIndex(fileName) != -1) {
                return;
            }
            // The file exists but is not listed, so a record is added as state 3 with progress
            // 100, and no service is started.
            data.downloadStatus = 3;
            downloadInfo = new DownloadInfo<H264_DVR_FILE_DATA>(type, this.deviceId, data);
            downloadInfo.setDownloadState(3);
            downloadInfo.setFileName(fileName);
            downloadInfo.setProgress(100);
            downloadInfo.setChnId(this.channelId);
        }
        if (orCreateDownloadList != null) {
            orCreateDownloadList.add(downloadInfo);
        }
        final boolean supportsMultiChnSplit = DeviceModelUtils.supportsMultiChnSplit(this.activity, this.deviceId);
        // Extra channel copies are queued only for multi-channel-split devices and only when the
        // main record is not state 3, so a file already on disk gets no extra copies.
        if (downloadInfo.getDownloadState() != 3 && supportsMultiChnSplit) {
            // The channel 1 copy uses a find-info built from the same begin and end times, stream
            // type, download type and record length type, and its file name is derived from that
            // find-info.
            final H264_DVR_FINDINFO chn1Info = new H264_DVR_FINDINFO();
            chn1Info.st_0_nChannelN0 = 1;
            chn1Info.st_2_startTime.parse(getBeginCalendar(data, null));
            chn1Info.st_3_endTime.parse(getEndCalendar(data, null));
            chn1Info.st_6_StreamType = FileNameBuilder.fileType(data);
            chn1Info.downloadType = data.downloadType;
            chn1Info.setRecordLenType(data.getRecordLenType());
            final DownloadInfo<H264_DVR_FINDINFO> downloadInfo2 = new DownloadInfo<H264_DVR_FINDINFO>(type, this.deviceId, chn1Info);
            downloadInfo2.setFileName(MyApplication.getVideoRecordDirFor(this.deviceId) + File.separator + FileNameBuilder.findInfoFileName(chn1Info, false));
            downloadInfo2.setChnId(chn1Info.st_0_nChannelN0);
            final Intent intent2 = new Intent(this.activity, VideoDownLoadService.class);
            intent2.putExtra("download_info", downloadInfo2);
            this.activity.startService(intent2);
            orCreateDownloadList.add(downloadInfo2);
            // A channel 2 copy is added in the same way when isSpecialDeviceType accepts
            // deviceType.
            if (DeviceModelUtils.isSpecialDeviceType(deviceType)) {
                final H264_DVR_FINDINFO chn2Info = new H264_DVR_FINDINFO();
                chn2Info.st_0_nChannelN0 = 2;
                chn2Info.st_2_startTime.parse(getBeginCalendar(data, null));
                chn2Info.st_3_endTime.parse(getEndCalendar(data, null));
                chn2Info.st_6_StreamType = FileNameBuilder.fileType(data);
                chn2Info.downloadType = data.downloadType;
                chn2Info.setRecordLenType(data.getRecordLenType());
                final DownloadInfo<H264_DVR_FINDINFO> downloadInfo3 = new DownloadInfo<H264_DVR_FINDINFO>(type, this.deviceId, chn2Info);
                downloadInfo3.setFileName(MyApplication.getVideoRecordDirFor(this.deviceId) + File.separator + FileNameBuilder.findInfoFileName(chn2Info, false));
                downloadInfo3.setChnId(chn2Info.st_0_nChannelN0);
                final Intent intent3 = new Intent(this.activity, VideoDownLoadService.class);
                intent3.putExtra("download_info", downloadInfo3);
                this.activity.startService(intent3);
                orCreateDownloadList.add(downloadInfo3);
            }
        }
    }
    
    /**
     * Stores deviceId and channelId for later downloads, then searches with file type 0 and the
     * given stream type over the range that fillFindInfo sets.
     */
    public void search(final String deviceId, final int channelId, final Date time, final int timeMode, final int streamType) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        final H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        info.st_1_nFileType = 0;
        info.st_6_StreamType = streamType;
        this.fillFindInfo(info, time, channelId, timeMode);
        this.searcher.search(deviceId, info);
    }
    
    /**
     * Each file type sets its bit in a mask, so types 0 and 2 give 1 | 4 = 5, and no types give 0.
     * A type of 32 or more wraps around, because int shifts use only the low five bits.
     */
    public void searchByTypes(final String deviceId, final int channelId, final Date time, final int timeMode, final int streamType, final int... fileTypes) {
        this.deviceId = deviceId;
        this.channelId = channelId;
        final H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
        int typeMask = 0;
        for (int length = fileTypes.length, i = 0; i < length; ++i) {
            typeMask |= 1 << fileTypes[i];
        }
        info.SetFileTypes(1, typeMask);
        info.st_6_StreamType = streamType;
        this.fillFindInfo(info, time, channelId, timeMode);
        this.searcher.search(deviceId, info);
    }
    
    public int selectByTime(final long time) {
        // Reuses the cached selection while it still contains time and its index is within
        // validFiles.
        if (this.selectedFile != null && this.selectedFile.isContain(time) && this.validFiles != null && this.selectedIndex < this.validFiles.size()) {
            return this.selectedIndex;
        }
        if (this.validFiles != null && this.validFiles.size() > 0) {
            // Linear scan for the first valid file whose start..end range contains time, both ends
            // inclusive. A miss returns -1 but leaves any earlier selection cached.
            for (int i = 0; i < this.validFiles.size(); ++i) {
                final H264_DVR_FILE_DATA data = this.validFiles.get(i);
                if (data != null && time <= data.getLongEndTime() && time >= data.getLongStartTime()) {
                    this.selectedFile = data;
                    return this.selectedIndex = i;
                }
            }
        }
        return -1;
    }
    
    public int selectBySegment(final String[] array) {
        // array needs at least three elements and array[2] at least two characters, or this
        // throws.
        return this.selectByTime(TimeFormatter.toSecondOfDay(array[0], array[1], array[2].substring(0, 2)));
    }
    
    /**
     * Reuses seekFile while it still contains time and its stored position fits within allFiles.
     * Otherwise it walks allFiles as containsTime does, counting only the non-null entries passed,
     * and stores that count on the file that hits.
     */
    public int seekByTime(final long time) {
        int position = 0;
        try {
            if (this.seekFile != null && this.seekFile.isContain(time) && this.allFiles != null && this.seekFile.seekPosition < this.allFiles.size()) {
                return this.seekFile.seekPosition;
            }
            int direction = 0;
            final Iterator<H264_DVR_FILE_DATA> iterator = this.allFiles.iterator();
            while (iterator.hasNext()) {
                final H264_DVR_FILE_DATA data = iterator.next();
                if (data == null) {
                    continue;
                }
                if (data.contrast(time) == 0) {
                    this.seekFile = data;
                    data.seekPosition = position;
                    break;
                }
                if (direction == 0) {
                    direction = data.contrast(time);
                }
                else {
                    if (data.contrast(time) * direction == -1) {
                        this.seekFile = data;
                        data.seekPosition = position;
                        break;
                    }
                }
                ++position;
            }
            // Without a hit, position ends at the number of non-null entries. With three files and
            // no null it equals size 3, so the previous seekFile's position, or 0, is returned. A
            // trailing null from appendNull makes the size 4, so 3 is returned instead.
            if (position >= this.allFiles.size()) {
                return this.seekFile != null ? this.seekFile.seekPosition : 0;
            }
            return position;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return position;
        }
    }
    
    public int seekBySegment(final String[] array) {
        return this.seekByTime(TimeFormatter.toSecondOfDay(array[0], array[1], array[2].substring(0, 2)));
    }
    
    public void setRefreshing(final boolean refreshing) {
        this.searcher.setRefreshing(refreshing);
    }
}
