/*
 * Logs in an account before each test, then drives DeviceConfigHandler with SDBDeviceInfo records
 * built from a serial and a name. Each listener callback is recorded as "add|change success msgId
 * errorCode". The main test adds a device, adds it again, then renames it, reading results by
 * index, so callback order matters. The other test shows an unknown serial is refused. logIn and
 * device are static package-level helpers.
 */
package devicepairing;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import com.lib.EFUN_ERROR;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import convert.ByteConverter;
import listener.DeviceConfigListener;

import static org.robolectric.Shadows.shadowOf;

/** Adding by serial with a login (AddDevByInputActivity's handler) against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigHandlerTest {
    private final List<String> results = new ArrayList<>();
    /**
     * Both callbacks append to results in arrival order. errorMessage is not recorded, so
     * assertions check only success, message id and error code.
     */
    private final DeviceConfigListener listener = new DeviceConfigListener() {
        @Override
        public void onAddDeviceResult(boolean success, int msgId, int errorCode, String errorMessage) {
            results.add("add " + success + " " + msgId + " " + errorCode);
        }

        @Override
        public void onChangeDeviceResult(boolean success, int msgId, int errorCode, String errorMessage) {
            results.add("change " + success + " " + msgId + " " + errorCode);
        }
    };

    /** Registers and logs in an account, reading the SMS code from the log as a user would. */
    static void logIn() {
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        // Clearing the log first keeps lines from earlier sends out of the code scan below.
        ShadowLog.clear();
        // The handler returns 0 and ignores every message; the handle is only needed to pass to
        // the Sys calls.
        int h = FunSDK.RegUser((msg, ex) -> 0);
        FunSDK.SysSendGlobalPhoneCode(h, "13800000000", "re", 0);
        // Matches the log line for the same number and "re" argument as the send. The loop keeps
        // the last match, so the newest code wins if several are logged.
        Matcher m = Pattern.compile("verification code for 13800000000 \\(re\\): (\\d+)").matcher("");
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (m.reset(item.msg).find()) {
                code = m.group(1);
            }
        }
        // Registers with the code read from the log, then logs in with the same number and
        // password. Idling afterwards lets the login finish before a test starts.
        FunSDK.SysRegUserToXM(h, "13800000000", "Passw0rd!", code, "13800000000", 0);
        FunSDK.SysLoginToXM(h, "13800000000", "Passw0rd!", 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a device record from the given serial and name plus a fixed admin login, with
     * ByteConverter.setString writing each string into the struct's byte field. The password set
     * here is what the first test reads back with DevGetLocalPwd.
     */
    static SDBDeviceInfo device(String sn, String name) {
        SDBDeviceInfo info = new SDBDeviceInfo();
        ByteConverter.setString(info.st_0_Devmac, sn);
        ByteConverter.setString(info.st_1_Devname, name);
        ByteConverter.setString(info.st_4_loginName, "admin");
        ByteConverter.setString(info.st_5_loginPsw, "garden123");
        return info;
    }

    @Before
    public void setUp() {
        logIn();
    }

    @Test
    public void addsByIdThenUpdatesWhenAlreadyAdded() {
        DeviceConfigHandler handler = new DeviceConfigHandler(listener);
        handler.addDevice(device("5c1e9b07a2d4f318", "Garden"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("add true 5004 0", results.get(0));
        // After a successful add, the record's login password is expected to be stored locally
        // under its serial.
        assertEquals("garden123", FunSDK.DevGetLocalPwd("5c1e9b07a2d4f318"));

        handler.addDevice(device("5c1e9b07a2d4f318", "Garden"));
        shadowOf(Looper.getMainLooper()).idle();
        // Adding the same serial again fails with EE_DEVICE_EXISTS under the same message id as
        // the first add.
        assertEquals("add false 5004 " + EFUN_ERROR.EE_DEVICE_EXISTS, results.get(1));

        // Only the name differs from the added record, and the change callback carries its own
        // message id.
        handler.changeDeviceInfo(device("5c1e9b07a2d4f318", "Back garden"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("change true 5005 0", results.get(2));
    }

    @Test
    public void unknownSerialIsRefused() {
        new DeviceConfigHandler(listener).addDevice(device("0000000000000000", "Nothing"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("add false 5004 " + EFUN_ERROR.EE_NO_DEVICE, results.get(0));
    }
}
