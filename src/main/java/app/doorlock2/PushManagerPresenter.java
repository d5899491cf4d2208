/*
 * Presenter contract that holds a push-permission bean, toggles its enable flag and saves it for a
 * device serial.
 */
package app.doorlock2;

import com.lib.sdk.bean.doorlock.MessagePushAuthBean;

import app.base.Presenter;

public interface PushManagerPresenter extends Presenter {
    void setPushAuth(MessagePushAuthBean  messagePushAuthBean);

    void setPushEnable(boolean isEnable);

    void savePushSettings(String sn);
}
