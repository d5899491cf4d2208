/*
 * Receives integer progress updates and text messages.
 */
package app.listener;

public interface StringListener {
    void onProgress(int progress);

    void onMessage(String message);
}
