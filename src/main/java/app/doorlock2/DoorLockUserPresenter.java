/*
 * Presenter contract that loads a device's door lock users and returns the last loaded data.
 */
package app.doorlock2;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import app.base.Presenter;

/**
 * mvp 的 presenter
 */
public interface DoorLockUserPresenter extends Presenter {

    void loadUsers(String devId);

    DoorLockAuthManageBean getData();
}
