/*
 * The login page's presenter: it keeps the typed account, the remembered passwords and the chosen
 * country, sends the account, WeChat, Facebook and LINE logins to FunSDK and reports back to its
 * CountrySelectView: addCountry with the country list, dismissDialog when a login (or local mode)
 * succeeded, isSelected with the error code when one failed.
 */
package presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.account.CountryFlagBean;
import com.mobile.main.DataCenter;
import com.sydevia.data.CountryItem;
import com.sydevia.manager.countrycode.presenter.CountryCodeManager;

import app.alarm.LocalPasswordStore;
import app.common.CountryManager;
import app.country.CountrySelectView;
import app.ui.ErrorHandler;
import transfer.TransferHelper;
import utils.PreferenceHelper;

public class CountryPresenter implements IFunSDKResult {
    /**
     * Message id of every login reply (account, WeChat, Facebook, LINE).
     */
    public static final int MSG_LOGIN = 5000;

    private final CountrySelectView view;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int userId;
    private String username = "";
    private String password = "";
    private CountryFlagBean selectedFlag;
    private boolean loginError;
    private int loginType;

    public CountryPresenter(CountrySelectView view) {
        this.view = view;
        this.context = view.getContext();
        userId = FunSDK.GetId(userId, this);
        username = PreferenceHelper.getInstance(context).getString("user_username", "");
        password = LocalPasswordStore.getInstance(context).getPassword(context);
        // Delivered later on the main looper, as a server reply would be: the view reads the
        // presenter back while it handles the list.
        CountryCodeManager.getInstance(context).loadCountryList((countries, selected) ->
                handler.post(() -> view.addCountry(countries, selected)));
    }

    public void loginWithPassword(String username, String password, int seq) {
        this.username = username;
        this.password = password;
        loginType = 1;
        // A phone number is the account "areaCode:number" of the chosen country.
        String account = isPhoneAccount() ? selectedFlag.getCountryNum() + ":" + username : username;
        FunSDK.SysLoginToXM(userId, account, password, seq);
    }

    public void loginWeChat(String code, int seq) {
        loginType = 5;
        FunSDK.SysLoginByWeChat(userId, code, seq);
    }

    public void loginFacebook(String token, String unionId, int seq) {
        loginType = 7;
        FunSDK.SysLoginByFacebook(userId, token, unionId, seq);
    }

    public void loginLine(String token, int seq) {
        loginType = 8;
        FunSDK.SysLoginByLine(userId, token, seq);
    }

    /**
     * Starts the account login with the stored name and password when the user left automatic
     * login on, the password is remembered and the last session ended logged in; false when it
     * did not start.
     */
    public boolean tryAutoLogin(int seq) {
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        if (!prefs.getBoolean("user_is_auto_login", false) || !isRememberPwd() || !isPasswordRemembered()
                || prefs.getInt("last_login_type", 0) != 1
                || TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return false;
        }
        loginWithPassword(username, password, seq);
        return true;
    }

    /**
     * Local mode: the device list of this phone, no account.
     */
    public void enterLocal() {
        PreferenceHelper.getInstance(context).putInt("last_login_type", 0);
        DataCenter.getInstance().setLastLoginType(0);
        handler.post(view::dismissDialog);
    }

    /**
     * The user chose not to bind the third-party login: it is sent again, and the server lets it
     * in without an account.
     */
    public void skipBind() {
        FunSDK.SysLoginSkipBind(userId, 0);
    }

    public boolean isApConnected() {
        return getApSsid() != null;
    }

    /**
     * The SSID of the Wi-Fi network the phone is on when that network has no internet, as a
     * device's own access point has; null otherwise.
     */
    public String getApSsid() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm != null ? cm.getActiveNetwork() : null;
        NetworkCapabilities caps = network != null ? cm.getNetworkCapabilities(network) : null;
        if (caps == null || !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return null;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
        return info != null ? info.getSSID().replace("\"", "") : null;
    }

    public boolean hasLoginError() {
        return loginError;
    }

    /**
     * An account of digits only, with a country chosen, is a phone number.
     */
    public boolean isPhoneAccount() {
        return selectedFlag != null && !TextUtils.isEmpty(username) && TextUtils.isDigitsOnly(username);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The automatic-login box.
     */
    public boolean isRememberPwd() {
        return PreferenceHelper.getInstance(context).getBoolean("user_is_checked_auto_login", true);
    }

    public boolean isPasswordRemembered() {
        return PreferenceHelper.getInstance(context).getBoolean("user_is_remember_pwd", true);
    }

    public String[] getSavedUsernames() {
        return LocalPasswordStore.getInstance(context).getAllUserNames(context);
    }

    /**
     * The remembered password of a saved user name.
     */
    public String encryptPassword(String username) {
        return LocalPasswordStore.getInstance(context).getUserPassword(context, username);
    }

    public CountryFlagBean getSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(CountryFlagBean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    /**
     * The country chosen last (on this page or when registering), else the phone's own.
     */
    public CountryItem getSelectedCountry() {
        try {
            String json = PreferenceHelper.getInstance(context).getString("RegisterCountryItem", "");
            CountryItem saved = CountryManager.companion.fillCountryName(new Gson().fromJson(json, CountryItem.class));
            if (saved != null) {
                return saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CountryManager.companion.getCurrentCountry();
    }

    public void reset() {
        loginError = false;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        FunSDK.UnRegUser(userId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != MSG_LOGIN) {
            return 0;
        }
        if (msg.arg1 < 0) {
            loginError = true;
            if (!view.isSelected(msg.arg1)) {
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            }
            return 0;
        }
        loginError = false;
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        prefs.putBoolean("LOGIN_OUT_FLAG", false); // a session starts: its device list starts the push service again
        prefs.putInt("last_login_type", loginType);
        DataCenter.getInstance().setLastLoginType(loginType);
        if (loginType == 1) {
            prefs.putString("user_username", username);
            DataCenter.getInstance().setUserName(username);
            // The password is kept only when the user asked for it; automatic login needs it too.
            boolean remember = isPasswordRemembered();
            LocalPasswordStore.getInstance(context).saveAccountPassword(context, remember ? password : "");
            LocalPasswordStore.getInstance(context).saveUserPassword(context, username, remember ? password : "");
            prefs.putBoolean("user_is_auto_login", view.isEmpty());
        }
        // The main screen opens once the account's user info is in DataCenter: its device list
        // loads only then (DeviceFragment.scheduleDelayedRefresh).
        TransferHelper userInfoLoader = TransferHelper.getInstance(context);
        userInfoLoader.load(userInfo -> {
            userInfoLoader.setUserInfoCallback(null);
            view.dismissDialog();
        });
        return 0;
    }
}
