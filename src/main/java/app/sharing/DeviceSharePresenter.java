/*
 * Presenter that gets the shared-user list from DevPlatformHelper and asks it to share the device
 * with those users. On success it closes the share UI through shareModel.
 */
package app.sharing;

import com.xm.activity.base.BasePresenter;

import platform.DevCallback;
import platform.DevPlatformHelper;

import app.item.ItemActionListener;

import java.util.List;

/**
 * 设备分享的
 */
public class DeviceSharePresenter extends BasePresenter<DevPlatformHelper> {

    public ItemActionListener shareModel;

    /**
     * shareModel must be non-null by the time a share succeeds, because onSuccess calls onDismiss
     * on it without a check.
     */
    public DeviceSharePresenter(ItemActionListener shareModel) {
        this.shareModel = shareModel;
    }

    public List<String> getUserList(){
        return model.getSharedUsers();
    }

    @Override
    public DevPlatformHelper createModel() {
        return DevPlatformHelper.getInstance();
    }

    public void requestShare(){
        // The user list is read again at call time, so the share goes to whatever getSharedUsers
        // returns now; only a success reaches shareModel.
        List<String> sharedUsers = model.getSharedUsers();
        model.shareDevice(sharedUsers, new DevCallback.Listener() {
            @Override
            public void onSuccess() {
                shareModel.onDismiss();
            }

            @Override
            public void onError(String message) {

            }
        });
    }

}
