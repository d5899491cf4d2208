/*
 * What PlayBackActivity takes besides its players' listeners: a new play speed (codes -2 to 2),
 * a device's temperature and state, and the clip recording state. Its methods are
 * the activity's overrides.
 */
package app.callback;

public interface OnProgressChangeListener {
    void changePlaySpeed(int speed);

    void onTemperatureChanged(String devId, float tempValue, boolean isFahrenheit);

    void onDevStateChanged(String devId, boolean state);

    void onRecordStateChanged(boolean isRecording);
}
