/*
 * The logged-in account's user info (id, name, bound phone and mail, WeChat binding), asked from
 * the SDK (SysGetUerInfo, answer 5049), kept in DataCenter for the screens that read it and
 * handed to one callback.
 */
package transfer;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.XMUserInfoBean;
import com.mobile.main.DataCenter;

import utils.PreferenceHelper;

public class TransferHelper implements IFunSDKResult {
    private static TransferHelper instance;

    private final Context context;
    private int handle;
    private UserInfoCallback callback;

    public interface UserInfoCallback {
        /** The user info, or null when it could not be loaded. */
        void onUserInfo(XMUserInfoBean userInfo);
    }

    private TransferHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized TransferHelper getInstance(Context context) {
        if (instance == null) {
            instance = new TransferHelper(context);
        }
        return instance;
    }

    public void setUserInfoCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    /** Sets the callback and asks for the user info. */
    public void load(UserInfoCallback callback) {
        setUserInfoCallback(callback);
        requestUserInfo();
    }

    public void requestUserInfo() {
        if (handle == 0) {
            handle = FunSDK.RegUser(this);
        }
        FunSDK.SysGetUerInfo(handle, 0);
    }

    /** Stops listening and forgets the helper, as at logout. */
    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
        synchronized (TransferHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5049) {
            return 0;
        }
        XMUserInfoBean userInfo = null;
        if (msg.arg1 >= 0 && ex.str != null && !ex.str.isEmpty()) {
            JSONObject reply = JSON.parseObject(ex.str);
            String data = reply == null ? null : reply.getString("data");
            userInfo = data == null ? null : JSON.parseObject(data, XMUserInfoBean.class);
        }
        if (userInfo != null) {
            DataCenter.getInstance().setXMUserInfo(userInfo);
        }
        if (callback != null) {
            callback.onUserInfo(userInfo);
        }
        return 0;
    }

    /** Whether this install was moved over from another app (pref "is_transfer"); false otherwise. */
    public static boolean isTransfer(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("is_transfer", false);
    }

    /** A name the user chose (4 to 32 letters, digits, "_", "@", "."), not one made up at a third-party login. */
    public static boolean isUsernameValid(String username) {
        return username != null && username.matches("[A-Za-z0-9_@.]{4,32}");
    }
}
