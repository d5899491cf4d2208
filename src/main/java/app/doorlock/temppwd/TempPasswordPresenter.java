/*
 * Contract for loading a device's temporary door-lock password and saving a new one for a device
 * and channel.
 */
package app.doorlock.temppwd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.base.Presenter;

public interface TempPasswordPresenter extends Presenter {
    void loadTempPasswords(String devId, int channel);
    void saveTempPassword(String devId, int channel, DoorLockBean.TempPasswdBean doorLockPasswordBean);
}
