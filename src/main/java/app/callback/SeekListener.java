/*
 * What PlayBackNewActivity takes besides its players' listeners: a new play speed, a zoom change of
 * a device's picture and a device's state. Its methods are the activity's
 * overrides.
 */
package app.callback;

public interface SeekListener {
    void setPlaySpeed(int speed);

    void onZoomChanged(String hDev, float factor, boolean zoomed);

    void onDeviceChanged(String hDev, boolean changed);
}
