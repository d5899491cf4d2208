package app.masteraccount;

import app.base.Presenter;

/**
 * 告警联系人 Presenter 契约
 */
public interface MasterAccountContract extends Presenter {
    /**
     * 从设备中加载出设备可登录的账号名
     *
     * @param sn 设备SN码
     */
    void loadUserList(String sn);

    /**
     * 校验用户是否是主账号
     *
     * @param sn 设备 sn
     * @return true 如果是主账号; false 反之
     */
    boolean isMasterAccount(String sn);

    /**
     * 设置主账号
     *
     * @param sn   设备 sn
     * @param user 用户
     */
    void setMasterAccount(String sn, DeviceUser user);
}
