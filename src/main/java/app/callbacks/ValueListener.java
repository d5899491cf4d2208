/*
 * Callback contract for passing a float value, an offset, a reset and a mute state to a listener.
 */
package app.callbacks;

public interface ValueListener {
    void setValue(float value);

    void reset();

    void setOffset(float offset);

    void setMuted(boolean needMute);
}
