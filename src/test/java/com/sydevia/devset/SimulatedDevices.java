package com.sydevia.devset;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import convert.ByteConverter;

/** Test support: a logged-in account holding simulated devices of the SDK stand-in, listed as the app lists them. */
public final class SimulatedDevices {
    /** "Front door": one channel, online, login admin with an empty password, three records a day. */
    public static final String FRONT_DOOR = "8d3f2a91c4e7b650";
    /** "Garden": login admin / garden123. */
    public static final String GARDEN = "5c1e9b07a2d4f318";

    private SimulatedDevices() {
    }

    /** Registers (reading the SMS code from the log) and logs in an account, then adds Front door and Garden. */
    public static void logIn() {
        ((MyApplication) RuntimeEnvironment.getApplication()).initPaths();
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        ShadowLog.clear();
        int h = FunSDK.RegUser((msg, ex) -> 0);
        FunSDK.SysSendGlobalPhoneCode(h, "13900000000", "re", 0);
        Matcher m = Pattern.compile("verification code for 13900000000 \\(re\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        FunSDK.SysRegUserToXM(h, "13900000000", "Passw0rd!", code, "13900000000", 0);
        FunSDK.SysLoginToXM(h, "13900000000", "Passw0rd!", 0);
        DataCenter.getInstance().getDeviceList().clear();
        add(h, FRONT_DOOR, "Front door", "");
        add(h, GARDEN, "Garden", "garden123");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void add(int h, String sn, String name, String pwd) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, name);
        ByteConverter.setString(info.st_4_loginName, "admin");
        ByteConverter.setString(info.st_5_loginPsw, pwd);
        FunSDK.SysAddDevice(h, ByteConverter.structToBytes(info), "", "", 0);
        DataCenter.getInstance().getDeviceList().add(info);
    }
}
