/*
 * Keeps a message push permission bean, lets the switch edit its enable flag, and saves it through
 * the shared DoorLockManager. setPushAuth must be called first, because setPushEnable does nothing
 * while no bean is set. On success the activity returns RESULT_OK and closes. On failure the
 * switch is flipped back and the error is shown.
 */
package app.doorlock2;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import app.base.ResultCallback;
import app.doorlock.DoorLockManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.sydevia.devset.doorlock.pushmanager.PushManagerActivity;

/**
 * 消息的推送管理的实现
 */
public class PushManagerPresenterImpl implements PushManagerPresenter {

    public MessagePushAuthBean pushAuth;
    public PushManagerView view;
    public Activity activity;
    public DoorLockManager model;

    public PushManagerPresenterImpl(Activity activity, PushManagerView view) {
        this.view = view;
        this.activity = activity;
        model = DoorLockManager.getInstance();
    }

    @Override
    public void release() {
        // release is forwarded to the shared manager instance, which other presenters also get
        // from getInstance.
        model.release();
    }

    @Override
    public void setPushAuth(MessagePushAuthBean BEAN) {
        this.pushAuth = BEAN;
    }

    @Override
    public void setPushEnable(boolean isEnable) {
        if (pushAuth != null)
            pushAuth.setMessagePushEnable(isEnable);
    }

    @Override
    public void savePushSettings(String sn) {
        view.showResultState(true, FunSDK.TS("Saving"));
        model.changeMessagePushAuth(sn, "", pushAuth, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // The view is updated to the saved enable value before the result goes back to the
                // calling screen.
                view.setPushEnableState(pushAuth.isMessagePushEnable());
                view.dismissLoading();
                Intent intent = new Intent(activity, PushManagerActivity.class);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String interfaceName) {
                // On failure the view shows the opposite of the bean's flag, undoing the switch
                // the user just moved. The bean itself keeps the unsaved value.
                view.setPushEnableState(!pushAuth.isMessagePushEnable());
                view.dismissLoading();
                view.handleResult(msg, ex, interfaceName);
            }
        });
    }

}
