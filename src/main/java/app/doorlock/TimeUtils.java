/*
 * Helpers that check, split, pack and format "yyyy-MM-dd HH:mm:ss" time values, sharing one form:
 * an int array ordered year, month, day, hour, minute, second. parseDateTime produces that array,
 * the pack and seconds helpers read fixed indices from it, and the format helpers rebuild text
 * from it.
 */
package app.doorlock;

import android.text.TextUtils;

import com.lib.FunSDK;

public class TimeUtils {

    /**
     * 校验时间字符串："1970-01-01 00:00:00"
     */
    public static boolean isValidDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        // Checks digit counts and separators only, so "9999-99-99 99:99:99" passes; field ranges
        // are not checked.
        String regex = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";
        return date.matches(regex);
    }

    /**
     * 将日期字段打包成一个int值
     */
    public static int packDateFields(int[] date) {
        // Example: year 1, month 2, day 3 gives (12 + 2) * 40 + 3 = 563. With months 1–12 and days
        // under 40, a later date always packs to a larger number.
        return (date[0] * 12 + date[1]) * 40 + date[2];
    }

    /**
     * 将时分转换成总秒数
     */
    public static int hourMinuteToSeconds(int[] time) {
        // Reads indices 3 and 4, so pass the full six-field array, not a two-field one; seconds
        // are ignored.
        return time[3] * 3600 + time[4] * 60;
    }

    public static int hmsToSeconds(int[] hms) {
        // Example: hour 1, minute 30, second 15 gives 3600 + 1800 + 15 = 5415.
        return hms[3] * 3600 + hms[4] * 60 + hms[5];
    }

    /**
     * 根据存储int数组的一个字符串格式 {year,month,day,hour,minute,second} 格式化时间字符串
     *
     * @param values 所有的时间值必须按照这里的格式传
     */
    public static String formatDateTimeFromInts(boolean hyphen, int... values) {
        StringBuilder builder = new StringBuilder();
        // Fields below 10 get one leading zero; at least five values are needed.
        builder.append(values[0] < 10 ? ("0" + values[0]) : values[0])
                .append(hyphen ? "-" : FunSDK.TS("sYear"))
                .append(values[1] < 10 ? ("0" + values[1]) : values[1])
                .append(hyphen ? "-" : FunSDK.TS("sMonth"))
                .append(values[2] < 10 ? ("0" + values[2]) : values[2])
                .append(hyphen ? " " : FunSDK.TS("sDay"))
                .append(values[3] < 10 ? ("0" + values[3]) : values[3])
                .append(":")
                .append(values[4] < 10 ? ("0" + values[4]) : values[4]);
        // Seconds appear only in the hyphen form: "00" for five values, the sixth value for six,
        // and nothing for any other length. Example: the five values (5, 7, 9, 8, 3) give
        // "05-07-09 08:03:00".
        if (hyphen) {
            if (values.length == 5) {
                builder.append(":")
                        .append("00");
            } else if (values.length == 6) {
                builder.append(":")
                        .append(values[5] < 10 ? ("0" + values[5]) : values[5]);
            }
        }

        return builder.toString();
    }

    /**
     * 根据存储String数组的一个字符串格式 {year,month,day,hour,minute,second} 格式化时间字符串
     *
     * @param values 所有的时间值必须按照这里的格式传
     */
    public static String formatDateTimeFromStrings(boolean hyphen, String... values) {
        StringBuilder builder = new StringBuilder();
        // Values are inserted as given, with no padding.
        builder.append(values[0])
                .append(hyphen ? "-" : FunSDK.TS("sYear"))
                .append(values[1])
                .append(!hyphen ? FunSDK.TS("sMonth") : "-")
                .append(values[2])
                .append(hyphen ? " " : FunSDK.TS("sDay"))
                .append(values[3])
                .append(":")
                .append(values[4]);
        if (hyphen) {
            if (values.length == 5) {
                builder.append(":")
                        .append("00");
            } else if (values.length == 6) {
                builder.append(":")
                        .append(values[5]);
            }
        }

        return builder.toString();
    }

    /**
     * 一个时间字符串拆分成一个int数组：yyyy-MM-dd HH:mm:ss
     *
     * @return {year, month, day, hour, minute, second}
     */
    public static int[] parseDateTime(String date) {
        if (!isValidDateTime(date)) {
            // Throws instead of returning partial data, so callers must pass text that passes
            // isValidDateTime.
            throw new RuntimeException("时间字符串= " + date + "；格式不是1970-01-01 00:00:00");
        }
        int[] dateArray = new int[6];
        String[] splitTime = date.split(" ");
        String[] dates = splitTime[0].split("-");
        String[] times = splitTime[1].split(":");
        dateArray[0] = Integer.parseInt(dates[0]);
        dateArray[1] = Integer.parseInt(dates[1]);
        dateArray[2] = Integer.parseInt(dates[2]);
        dateArray[3] = Integer.parseInt(times[0]);
        dateArray[4] = Integer.parseInt(times[1]);
        dateArray[5] = Integer.parseInt(times[2]);
        return dateArray;
    }

    /**
     * A number below 10 gets one leading zero: 7 gives "07".
     */
    public static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * "HH:mm", as the light panel's start and end time rows show and read back.
     */
    public static String formatTime(int hour, int minute) {
        return twoDigits(hour) + ":" + twoDigits(minute);
    }
}
