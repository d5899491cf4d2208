/*
 * Callback that gives a boolean outcome together with a message id.
 */
package app.settings;

public interface ResultListener {
    void onResult(boolean value, int msgId);
}
