/*
 * Logs the SDK sample's user in with account and password and tells the LoginView the result
 * (the SDK's error code when it failed).
 */
package loginpresenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import loginview.LoginView;

public class LoginPresenter implements IFunSDKResult {
    private final LoginView view;
    private int userId;

    public LoginPresenter(LoginView view) {
        this.view = view;
        userId = FunSDK.GetId(userId, this);
    }

    public void login(String userName, String password) {
        FunSDK.SysLoginToXM(userId, userName, password, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5000) {
            view.onLoginResult(msg.arg1 >= 0, msg.arg1);
        }
        return 0;
    }
}
