/*
 * Receives integer statuses keyed by string id, and JSON results keyed by message id.
 */
package app.listener;

public interface IntStringListener {
    void onStatus(String id, int status);

    void onResult(int msgId, String json);
}
