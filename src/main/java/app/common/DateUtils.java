/*
 * Converts date strings in fixed patterns to Date or millisecond values and back. Answers calendar
 * questions such as days in a month, weekday and leap year, and also holds a dp-to-pixel helper.
 * Parse failures mostly return null, 0, an empty string or the current time rather than throwing,
 * so callers must check results.
 */
package app.common;

import android.content.Context;

import com.lib.FunSDK;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Shared instance used by parseDate(String), which isLeapYear(String) and getDaysInMonth rely
     * on.
     */
    public final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static String datePattern = "yyyy-MM-dd";

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.75 gives 28px.
        return (int) (dp * scale + 0.5f);
    }

    public static String padTwoDigits(int value) {
        // Pads one-digit values: 7 becomes "07", while 12 stays "12".
        return value >= 10 ? (value + "") : ("0" + value);
    }

    /**
     * 月份转换成中文
     *
     * @param month 1 为一月
     */
    public static String getChineseMonth(int month) {
        // month must be 1–12. Any other value indexes outside the array and throws.
        return chineseMonthNames[month - 1] + FunSDK.TS("sMonth");
    }
    public static String[] chineseMonthNames = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};


    public static int getDaysInMonth(String dateString) {
        int month = 0;
        int days = 0;
        try {
            // For "yyyy-MM-dd" input, characters 5–6 are the month field.
            month = Integer.parseInt(dateString.substring(5, 7));
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    days = 31;
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    days = 30;
                    break;
                default:
                    // Month 2 and any out-of-range month land here. The leap check parses the full
                    // string with the shared format.
                    days = isLeapYear(dateString) ? 29 : 28;
                    break;
            }
        } catch (Exception e) {
            // Any exception, such as a short string or an unparsable month, leaves days at 0.
            e.printStackTrace();
        }
        return days;
    }

    /**
     * 1代表昨天，2代表前天，返回该天的日(dd)
     */
    public static String getDayBeforeDefault(String date, int befor) {
        return getDayBefore(date, datePattern, befor);
    }

    /**
     * 1代表昨天，2代表前天，返回该天的日(dd)
     */
    public static String getDayBefore(String date, String pattern, int befor) {
        try {
            Date d = parseDateWithPattern(date, pattern);
            // Drops the milliseconds and steps back whole 86400-second days. For befor 1 on the
            // first of March, the result is "28" or "29".
            long difference = (d.getTime() / 1000L - (befor * 24 * 60 * 60)) * 1000L;
            d.setTime(difference);
            return new SimpleDateFormat("dd").format(d);
        } catch (Exception e) {
            // A parse failure leaves d null, and the resulting exception lands here, giving "".
            return "";
        }
    }



    public static SimpleDateFormat createDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    public static long toMillis(String dateString) {
        return parseTime(dateString, "yyyy-MM-dd");
    }

    public static long parseTime(String date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date outDate = new Date();
        try {
            outDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // After a ParseException outDate keeps its initial value, so the current time is returned.
        return outDate.getTime();
    }

    public static int getWeekDay(String dateStr) {
        //日期格式:yyyy-MM-dd
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, cal keeps the current time, so today's weekday is returned; 7 is
        // Saturday.
        Calendar cal = Calendar.getInstance();
        try {
            Date date = sdf.parse(dateStr);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        //1=周日，2-6对应周一至周五
        return cal.get(Calendar.DAY_OF_WEEK);

    }


    public static boolean isLeapYear(int year) {
        boolean isLeap;
        // Gregorian rule: 1900 is not a leap year, while 2000 is.
        if ((year % 4 == 0 && year % 100 != 0)
                || (year % 400 == 0)) {
            isLeap = true;
        } else {
            isLeap = false;
        }
        return isLeap;
    }

    public static boolean isLeapYear(String dateString) {
        return isLeapYear(parseDate(dateString));
    }

    public static boolean isLeapYear(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return isLeapYear(c.get(Calendar.YEAR));
    }

    public static Date parseDate(String dateString) {
        return parseDate(dateString, dateFormat);
    }

    public static Date parseDateWithPattern(String dateString, String pattern) {
        try {
            SimpleDateFormat sf = createDateFormat(pattern);
            return sf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException, so callers get null for unparsable input.
        return null;

    }

    public static Date parseDate(String dateString, DateFormat dateFormat) {
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

}
