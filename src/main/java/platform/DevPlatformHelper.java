/*
 * The share platform's record of the device being set up or shared: updateDevice makes a device
 * the current one, shareDevice shares it through ShareManager with the given accounts (user ids),
 * with the login the phone keeps for it, and getSharedUsers lists the accounts it was shared with
 * so far, so that they can be given it again after its login changed. DeviceSharePresenter
 * and the Bluetooth add screen call it.
 */
package platform;

import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galvilix.ShareManager;

public final class DevPlatformHelper {
    private static DevPlatformHelper instance;

    private final Map<String, List<String>> sharedUsers = new HashMap<>();
    private String devId;

    public static synchronized DevPlatformHelper getInstance() {
        if (instance == null) {
            instance = new DevPlatformHelper();
        }
        return instance;
    }

    /** Makes devId the current device; the listener, when given, hears that it was taken. */
    public void updateDevice(DevCallback.Listener listener, String devId) {
        this.devId = devId;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** The accounts the current device was shared with. */
    public List<String> getSharedUsers() {
        List<String> users = sharedUsers.get(devId);
        return users == null ? new ArrayList<>() : new ArrayList<>(users);
    }

    /** Shares the current device with each account; the listener hears once all have answered. */
    public void shareDevice(List<String> users, DevCallback.Listener listener) {
        if (devId == null || users == null || users.isEmpty()) {
            listener.onError("no device or account");
            return;
        }
        String sn = devId;
        int[] left = {users.size()};
        boolean[] failed = {false};
        String[] error = {null};
        ShareManager[] manager = new ShareManager[1];
        manager[0] = new ShareManager(MyApplication.getInstance(), response -> {
            if (response.getRequestType() != ShareManager.ShareRequestType.SHARE_DEV || left[0] == 0) {
                return;
            }
            failed[0] |= !response.isSuccess();
            if (!response.isSuccess() && error[0] == null) {
                error[0] = String.valueOf(response.getErrorCode());
            }
            if (--left[0] == 0) {
                manager[0].unregister();
                if (failed[0]) {
                    listener.onError(error[0]);
                } else {
                    List<String> shared = sharedUsers.computeIfAbsent(sn, k -> new ArrayList<>());
                    for (String user : users) {
                        if (!shared.contains(user)) {
                            shared.add(user);
                        }
                    }
                    listener.onSuccess();
                }
            }
        });
        if (manager[0].api == null) {
            manager[0].unregister();
            listener.onError("not logged in");
            return;
        }
        String loginName = FunSDK.DevGetLocalUserName(sn);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(sn);
        for (String user : users) {
            manager[0].shareDevice(sn, user, TextUtils.isEmpty(loginName) ? "admin" : loginName,
                    FunSDK.DevGetLocalPwd(sn), info == null ? sn : info.getDevName(), null);
        }
    }
}
