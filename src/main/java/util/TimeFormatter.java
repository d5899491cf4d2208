/*
 * Times as the app shows and reads them: a moment as "yyyy-MM-dd HH:mm:ss", a length of time in
 * seconds as "mm:ss" (or "HH:mm:ss" from an hour on), and the device's "yyyy-MM-dd HH:mm:ss" and
 * "yyyy-MM-dd" texts as calendars.
 */
package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class TimeFormatter {
    private TimeFormatter() {
    }

    /** A moment in milliseconds as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    /** A length in seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatTime(int seconds) {
        int s = Math.max(seconds, 0);
        return s >= 3600
                ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** The time of day ("HH:mm:ss") of a "yyyy-MM-dd HH:mm:ss" text; another text as it is. */
    public static String formatTime(String time) {
        Calendar calendar = parse(time, "yyyy-MM-dd HH:mm:ss");
        return calendar == null ? time : new SimpleDateFormat("HH:mm:ss", Locale.US).format(calendar.getTime());
    }

    /** A number of seconds as "30s", "2min" or "2min30s". */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + "s";
        }
        return seconds % 60 == 0 ? seconds / 60 + "min" : seconds / 60 + "min" + seconds % 60 + "s";
    }

    /** Minutes of a day as "HH:mm". */
    public static String formatMinutes(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60 % 24, minutes % 60);
    }

    /** "yyyy-MM-dd HH:mm:ss" (or a day "yyyy-MM-dd", at its start) as a calendar, or null when the text is neither. */
    public static Calendar parseCalendar(String text) {
        Calendar time = parse(text, "yyyy-MM-dd HH:mm:ss");
        return time != null ? time : parseDay(text);
    }

    /** "yyyy-MM-dd" as a calendar at the day's start, or null when the text is not a day. */
    public static Calendar parseDay(String text) {
        return parse(text, "yyyy-MM-dd");
    }

    private static Calendar parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(text.trim()));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean isSameDay(Calendar a, Calendar b) {
        return a != null && b != null && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Hours, minutes and seconds (as texts) as seconds of the day. */
    public static int toSecondOfDay(String hours, String minutes, String seconds) {
        return Integer.parseInt(hours.trim()) * 3600 + Integer.parseInt(minutes.trim()) * 60
                + Integer.parseInt(seconds.trim());
    }
}
