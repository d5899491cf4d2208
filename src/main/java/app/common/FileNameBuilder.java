/*
 * Builds local file names for alarm clips, device recordings and search results, marking
 * thumbnails with a _thumb suffix. Every builder returns an empty string when its struct is null.
 * For recordings, the type code chooses the ending, with fileIndex used for pictures and fileType
 * for videos; both read the struct's raw file-name bytes through ByteConverter.toText.
 */
package app.common;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

import app.util.AppUtils;
import convert.ByteConverter;

/**
 * 类说明：生成录像、图片等文件名的工具类
 */
public class FileNameBuilder {

    public static String alarmFileName(String userName, AlarmInfo alarm, boolean isThumb) {
        StringBuffer sb = new StringBuffer();
        if (alarm != null) {
            sb.append(alarm.getStartTime());
            sb.append("_");
            // Channel and id are joined with no separator, e.g. channel 1 and id 23 give "123".
            sb.append(alarm.getChannel());
            sb.append(alarm.getId());
            if (isThumb) {
                sb.append("_thumb");
            }
            sb.append(".mp4");
        }
        return sb.toString();
    }

    public static String recordFileName(H264_DVR_FILE_DATA file, int type, boolean isThumb) {
        StringBuffer sb = new StringBuffer();
        if (file != null) {
            sb.append(file.st_3_beginTime.getTime());
            sb.append("_");
            sb.append(file.st_4_endTime.getTime());
            // Type 1 gives a .jpg with the stream-1 index, type 0 a .mp4 and type 2 a .fvideo,
            // both with fileType. Any other type leaves only "begin_end", with no extension and no
            // thumb suffix.
            if (type == 1) {
                sb.append("_");
                sb.append(fileIndex(file, 1));
                if (isThumb) {
                    sb.append("_thumb");
                }
                sb.append(".jpg");
            } else if (type == 0) {
                sb.append("_");
                sb.append(fileType(file));
                if (isThumb) {
                    sb.append("_thumb");
                }
                sb.append(".mp4");
            } else if (type == 2) {
                // .fvideo
                sb.append("_");
                sb.append(fileType(file));
                if (isThumb) {
                    sb.append("_thumb");
                }
                sb.append(".fvideo");
            }
        }
        return sb.toString();
    }

    public static String recordVideoFileName(String userName, H264_DVR_FILE_DATA file, int type, boolean isThumb) {
        // Always passes type 0, so a non-null file gives the .mp4 form.
        return recordFileName(file, 0, isThumb);
    }


    public static String findInfoFileName(H264_DVR_FINDINFO file, boolean isThumb) {
        StringBuffer sb = new StringBuffer();
        if (file != null) {
            // The start supplies the year, month, day, hour, minute and second, while the end
            // supplies only hour, minute and second. Every field except the year goes through
            // AppUtils.twoDigits, and the channel number comes last.
            sb.append(file.st_2_startTime.st_0_dwYear);
            sb.append(AppUtils.twoDigits(file.st_2_startTime.st_1_dwMonth));
            sb.append(AppUtils.twoDigits(file.st_2_startTime.st_2_dwDay));
            sb.append(AppUtils.twoDigits(file.st_2_startTime.st_3_dwHour));
            sb.append(AppUtils.twoDigits(file.st_2_startTime.st_4_dwMinute));
            sb.append(AppUtils.twoDigits(file.st_2_startTime.st_5_dwSecond));
            sb.append("_");
            sb.append(AppUtils.twoDigits(file.st_3_endTime.st_3_dwHour));
            sb.append(AppUtils.twoDigits(file.st_3_endTime.st_4_dwMinute));
            sb.append(AppUtils.twoDigits(file.st_3_endTime.st_5_dwSecond));
            sb.append("_");
            sb.append(file.st_0_nChannelN0);
            sb.append(isThumb ? "_thumb" : "");
            sb.append(".mp4");
        }
        return sb.toString();
    }

    public static int fileIndex(H264_DVR_FILE_DATA file, int streamType) {
        if (file != null) {
            // streamType goes straight to BracketIndexParser.parseBracketIndex as its mode;
            // recordFileName always passes 1.
            return BracketIndexParser.parseBracketIndex(ByteConverter.bytesToString(file.st_2_fileName), streamType);
        }
        return 0;
    }

    public static int fileType(H264_DVR_FILE_DATA file) {
        if (file != null) {
            return BracketIndexParser.parseParenIndex(ByteConverter.bytesToString(file.st_2_fileName));
        }
        return 0;
    }

}
