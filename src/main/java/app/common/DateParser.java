/*
 * Parses a date string with a caller-given SimpleDateFormat pattern into epoch milliseconds. The
 * outer catch extends the zero result to failures other than parse errors.
 */
package app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class DateParser {

    /**
     * Parses the given date string to milliseconds using the specified date
     * format.
     *
     * @param dateTime   The date string to parse.
     * @param dateFormat The format of the date string.
     * @return The parsed date in milliseconds, or 0 if it cannot be parsed.
     */
    public static long parseMillis(String dateTime, String dateFormat) {
        try {
            long millis = 0L;
            // An invalid pattern throws here and is caught by the outer block; a null dateTime
            // also ends there.
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

            try {
                millis = formatter.parse(dateTime).getTime();
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            // A result of 0 cannot be told apart from a real epoch instant.
            return millis;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 0;
    }
}
