/*
 * Drives the step-by-step registration (RegisterAccountActivity): it tells the screen whether phone
 * numbers can be registered (setRefreshing), sends the registration code to a phone number
 * ("areaCode:number") or an e-mail address and, once the code is sent, moves the screen to the code
 * step (showToast); a complete code moves it to the password step (showDialog).
 */
package mg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;

import app.settings.SettingsView;
import app.ui.ErrorHandler;
import convert.ByteConverter;

public class RegisterPresenter implements IFunSDKResult {
    public static final int CODE_LENGTH = 6;
    private final SettingsView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    private String account;

    public RegisterPresenter(SettingsView view) {
        this.view = view;
        userId = FunSDK.GetId(userId, this);
        handler.post(() -> view.setRefreshing(CountryCodeManager.getInstance(MyApplication.getInstance()).isSupportCountryCode()));
    }

    /**
     * Sends the registration code to the account: a phone number with its area code, or an e-mail
     * address.
     */
    public void sendCode(String account) {
        this.account = account;
        FunSDK.SysSendGlobalPhoneCode(userId, ByteConverter.encode(account), "re", 0);
    }

    public boolean verifyCode(String code) {
        if (TextUtils.isEmpty(code) || code.length() < CODE_LENGTH) {
            return false;
        }
        view.showDialog(account, code);
        return true;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        if (msg.what == 5015) {
            view.showToast(account);
        }
        return 0;
    }
}
