/*
 * View contract bound to a DevConfigListener presenter, with setters that push door-lock values
 * (index, level, mode, timings, LED, audio, motion) into the screen, plus a reset.
 */
package devconfig;

import app.base.PresenterView;

public interface AdvancedDoorLockView extends PresenterView<DevConfigListener> {
    void setIndex(int index);
    void setLevel(int level);

    void setMode(int mode);
    void setTimeout(int timeout);
    void setDelay(int delay);

    void setLedEnabled(boolean enabled);
    void setDuration(int duration);
    void setVolume(int volume);

    void setMuted(boolean muted);
    void setMotionEnabled(boolean enabled);
    void setSensitivity(int sensitivity);
    void reset();
}
