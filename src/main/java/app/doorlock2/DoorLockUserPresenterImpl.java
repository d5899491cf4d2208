/*
 * Loads a device's door lock users through the shared DoorLockManager and passes them to the view,
 * showing a waiting state meanwhile. Only the first bean of the returned list is kept. getData
 * returns it, or null before any load has succeeded.
 */
package app.doorlock2;

import android.os.Message;

import app.base.ResultCallback;
import app.doorlock.DoorLockManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

public class DoorLockUserPresenterImpl implements DoorLockUserPresenter {


    public DoorLockAuthManageBean bean;
    public DoorLockUserView view;
    public DoorLockManager model;

    public DoorLockUserPresenterImpl(DoorLockUserView view) {
        this.view = view;
        this.model = DoorLockManager.getInstance();
    }

    @Override
    public void release() {
        model.release();
    }

    @Override
    public void loadUsers(String devId) {
        view.showResultState(true, FunSDK.TS("Waiting2"));
        model.getUserInfo(devId, new ResultCallback<List<DoorLockAuthManageBean>>() {
            @Override
            public void onSuccess(List<DoorLockAuthManageBean> data) {

                // A null or empty result keeps the previous bean. A null first element clears the
                // bean without updating the view. Loading is dismissed in every case.
                if (data != null && !data.isEmpty()) {
                    bean = data.get(0);
                    if (bean != null) {
                        view.showUsers(bean.getAllUserInfo());
                    }
                }

                view.dismissLoading();
            }

            @Override
            public void handleError(Message msg, MsgContent ex, String interfaceName) {
                // Errors dismiss the loading state first, then hand the message to the view's
                // result handler.
                view.dismissLoading();
                view.handleResult(msg, ex, interfaceName);
            }
        });
    }

    @Override
    public DoorLockAuthManageBean getData() {
        return bean;
    }
}
