/*
 * Told when a device request should be sent again (after the user typed the device's login in
 * the dialog that a login error opened), with the id of the message that failed.
 */
package app.alarm;

public interface ConfigListener {
    void onSendMsg(int msgId);
}
