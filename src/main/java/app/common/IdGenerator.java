/*
 * Builds IDs from a seven-digit, zero-padded rolling counter followed directly by the current
 * epoch milliseconds.
 */
package app.common;

public class IdGenerator {
    public static long timestamp;
    public static long counter;

    public static synchronized String nextSequence() {
        counter++;
        // Counter 41 gives "0000041". When the counter reaches 10,000,000 it wraps to 1, so the
        // first ID and each wrapped ID both start with "0000001".
        if (counter < 10)
            return "000000" + String.valueOf(counter);
        else if (counter < 100)
            return "00000" + String.valueOf(counter);
        else if (counter < 1000)
            return "0000" + String.valueOf(counter);
        else if (counter < 10000)
            return "000" + String.valueOf(counter);
        else if (counter < 100000)
            return "00" + String.valueOf(counter);
        else if (counter < 1000000)
            return "0" + String.valueOf(counter);
        else if (counter < 10000000)
            return String.valueOf(counter);
        else {
            counter = 1;
            return "000000" + String.valueOf(counter);
        }
    }

    public static String generateId() {
        timestamp = System.currentTimeMillis();
        return nextSequence() + String.valueOf(timestamp);
    }
}
