/*
 * Covers changing a device's user name and password from the modify page. A weak password is
 * rejected and leaves the stored password as it was. An accepted change updates the local
 * credentials and the page result, and a config read still succeeds afterwards. The test then
 * reuses the same intent to open the about page and checks that its password row leads back to the
 * modify page.
 */
package com.sydevia.devset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutDevModifyPwdActivityTest {

    /** A weak password is refused; a valid user name and password are set on the device, kept for its login, and the page returns OK; the about page then offers the change again for the new user. */
    @Test
    public void changesTheDeviceUserNameAndPassword() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.GARDEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutDevModifyPwdActivity.class)
                .putExtra("devId", SimulatedDevices.GARDEN);
        AboutDevModifyPwdActivity activity = Robolectric.buildActivity(AboutDevModifyPwdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The page loads the current user name, "admin", before anything is typed.
        assertEquals("admin", activity.userName);

        activity.et_modify_new_username.setEditText("keeper1");
        // "12345678" is refused. The check below shows the stored password is still "garden123".
        activity.et_modify_new_pwd.setEditText("12345678");
        activity.findViewById(R.id.btn_sure_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("garden123", FunSDK.DevGetLocalPwd(SimulatedDevices.GARDEN));

        // The user name "keeper1" stays in its field, so only the password changes before the
        // second submit.
        activity.et_modify_new_pwd.setEditText("Gx7kq2mz");
        activity.findViewById(R.id.btn_sure_enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("keeper1", FunSDK.DevGetLocalUserName(SimulatedDevices.GARDEN));
        assertEquals("Gx7kq2mz", FunSDK.DevGetLocalPwd(SimulatedDevices.GARDEN));
        int[] answer = new int[1];
        // The `SystemInfo` read runs with the newly stored credentials. A positive `arg1` is taken
        // as the device accepting them.
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> answer[0] = msg.arg1), SimulatedDevices.GARDEN, "SystemInfo", 1024, -1, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer[0] > 0);

        // A local token is set before the about page is built. With it set, the test expects the
        // password row to be visible.
        FunSDK.DevSetLocalEncToken(SimulatedDevices.GARDEN, "token");
        // `setClass` changes the same intent, so the `devId` extra carries over to the about page.
        DevAboutSettingActivity about = Robolectric.buildActivity(DevAboutSettingActivity.class, intent.setClass(activity, DevAboutSettingActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, about.findViewById(R.id.dev_pwd).getVisibility());
        about.findViewById(R.id.dev_pwd).performClick();
        // The row starts the modify page for a result, so the for-result queue is checked.
        assertEquals(AboutDevModifyPwdActivity.class.getName(), shadowOf(about).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
