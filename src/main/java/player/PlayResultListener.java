/*
 * Hears the result of a play request (code, text, extra value) and play state changes.
 */
package player;

public interface PlayResultListener {
    void onResult(int result, String message, int extra);

    void onStateChanged(boolean state);
}
