package app.masteraccount;

/**
 * 设备用户
 *
 */
public class DeviceUser {
    //用户账号
    public String userId;
    //用户名称
    public String userName;
    //是否主账号
    public boolean isMaster;
}
