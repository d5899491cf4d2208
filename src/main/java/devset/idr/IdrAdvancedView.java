/*
 * View contract that a presenter fills with a device's advanced alarm settings one value at a
 * time. It covers levels, timings, switches and mode, and uses showProgress while work is pending.
 */
package devset.idr;

import app.base.PresenterView;

public interface IdrAdvancedView extends PresenterView<IdrAdvancedPresenter> {

    void setAlarmLevel(int alarmLevel);

    void setEnabled(boolean enable);

    void setMotionEnabled(boolean enable);

    void setSensitivity(int sensitivity);

    void setDelay(int delay);

    void setDuration(int duration);

    void setInterval(int interval);

    void showProgress();

    void setMode(int mode);

    void setVoiceEnabled(boolean enable);

    void setLightEnabled(boolean enable);

    void setLevel(int level);

    void setIndex(int index);

    void setPeriod(int period);

    void setRecordEnabled(boolean enable);
}
