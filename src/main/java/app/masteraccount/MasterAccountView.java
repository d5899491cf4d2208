package app.masteraccount;

import java.util.List;

import app.base.PresenterView;

/**
 * 告警联系人 PresenterView 契约
 */
public interface MasterAccountView extends PresenterView<MasterAccountContract> {
    /**
     * 显示用户列表
     *
     * @param users 用户列表
     */
    void showUserList(List<DeviceUser> users);

    /**
     * 完成
     */
    void onDone();
}
