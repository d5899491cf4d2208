package com.app.fxw;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import convert.ByteConverter;
import utils.PreferenceHelper;

/** Test helper: an account registered and logged in at the SDK stand-in, as the login page leaves it. */
public final class SignedIn {
    private SignedIn() {
    }

    /** The code the stand-in "sent" to target, read from the log as the user reads an SMS. */
    public static String sentCode(String target) {
        Matcher m = Pattern.compile("verification code for " + Pattern.quote(target) + " \\(.*\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Registers (once) and logs in the phone account name with the password Passw0rd!. */
    public static void logIn(String name) {
        Context ctx = RuntimeEnvironment.getApplication();
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        IFunSDKResult none = (msg, ex) -> 0;
        int h = FunSDK.RegUser(none);
        FunSDK.SysSendGlobalPhoneCode(h, name, "re", 0);
        FunSDK.SysRegUserToXM(h, name, "Passw0rd!", sentCode(name), name, 0);
        FunSDK.SysLoginToXM(h, name, "Passw0rd!", 0);
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceHelper.getInstance(ctx).putInt("last_login_type", 1);
        PreferenceHelper.getInstance(ctx).putString("user_username", name);
        DataCenter.getInstance().setLastLoginType(1);
    }

    /** Adds a simulated device to the logged-in account (device login admin with pwd) and to the app's list. */
    public static SDBDeviceInfo addDevice(String sn, String pwd) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, sn);
        ByteConverter.setString(info.st_4_loginName, "admin");
        ByteConverter.setString(info.st_5_loginPsw, pwd);
        FunSDK.SysAddDevice(FunSDK.RegUser((msg, ex) -> 0), ByteConverter.structToBytes(info), "", "", 0);
        FunSDK.DevSetLocalPwd(sn, "admin", pwd);
        shadowOf(Looper.getMainLooper()).idle();
        DataCenter.getInstance().addDevice(info);
        return info;
    }
}
