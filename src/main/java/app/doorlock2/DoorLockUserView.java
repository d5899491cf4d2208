/*
 * View contract in the door lock user MVP pair; it receives the list of users to display.
 */
package app.doorlock2;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import app.base.PresenterView;

/**
 * mvp 的 view
 */
public interface DoorLockUserView extends PresenterView<DoorLockUserPresenter> {
    void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users);
}
