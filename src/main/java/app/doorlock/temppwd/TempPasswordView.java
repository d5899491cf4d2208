/*
 * View side of the temporary-password screen: it shows one password entry and is told when a save
 * succeeds.
 */
package app.doorlock.temppwd;

import com.lib.sdk.bean.doorlock.DoorLockBean;

import app.base.PresenterView;

public interface TempPasswordView extends PresenterView<TempPasswordPresenter> {

    /**
     * The presenter passes null here when a door lock is found but has no temporary password list.
     */
    void showTempPassword(DoorLockBean.TempPasswdBean doorLockQuickPasswordBean);

    void onSaveSuccess();
}
