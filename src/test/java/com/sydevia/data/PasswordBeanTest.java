/*
 * Reads a device's random account through the SDK's not-logged-in config call, decodes the
 * returned Info with the device serial, and parses user and password from it. `randomUserInfo`
 * captures the reply in a one-element array, because the lambda cannot assign a local variable. It
 * then idles the main looper so that the callback runs before the method returns.
 */
package com.sydevia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.util.AppUtils;

import static org.robolectric.Shadows.shadowOf;

/** The register chain's first step: the device's random account read from GetRandomUser. */
@RunWith(RobolectricTestRunner.class)
public class PasswordBeanTest {

    private static String randomUserInfo(String sn) {
        // The SDK must be given the application before a request is registered.
        FunSDK.SetApplication(RuntimeEnvironment.getApplication());
        String[] info = new String[1];
        IFunSDKResult result = (msg, ex) -> {
            // The reply bytes are parsed as UTF-8 JSON, and only `GetRandomUser.Info` is kept.
            info[0] = JSON.parseObject(new String(ex.pData, StandardCharsets.UTF_8))
                    .getJSONObject("GetRandomUser").getString("Info");
            return 0;
        };
        FunSDK.DevConfigJsonNotLogin(FunSDK.RegUser(result), sn, "GetRandomUser", "", 1660, -1, 0, 10000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return info[0];
    }

    @Test
    public void theDevicesAccountIsReadFromItsEncodedInfo() {
        String sn = "5c1e9b07a2d4f318";
        PasswordBean login = PasswordBean.decEncode(AppUtils.decodeDevInfo(sn, randomUserInfo(sn)));
        assertEquals("admin", login.getUser());
        assertEquals("garden123", login.getPwd());

        String open = "8d24458eb56a0df4";
        // For this second device, decoding succeeds but the password is an empty string, not null.
        assertEquals("", PasswordBean.decEncode(AppUtils.decodeDevInfo(open, randomUserInfo(open))).getPwd());
    }

    @Test
    public void infoUnderAnotherSerialOrWithoutUserGivesNothing() {
        String info = randomUserInfo("5c1e9b07a2d4f318");
        // Info decoded with a serial other than the one it was fetched for gives null.
        assertNull(PasswordBean.decEncode(AppUtils.decodeDevInfo("8d24458eb56a0df4", info)));
        // A string with no user entry also gives null.
        assertNull(PasswordBean.decEncode("p1:x p2:102"));
    }
}
