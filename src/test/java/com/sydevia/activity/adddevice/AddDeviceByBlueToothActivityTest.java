package com.sydevia.activity.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.fxw.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import com.sydevia.data.DevicePojo;

/** Wi-Fi over Bluetooth; a camera that never answers ends in the timeout tip after 180 s. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByBlueToothActivityTest {

    @Test
    public void aCameraOutOfReachTimesOut() {
        SignedIn.logIn("13800000022");
        DevicePojo camera = new DevicePojo("", "Garden", "00:12:31:7A:10:21", "34567", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceByBlueToothActivity.class)
                .putExtra("WifiName", "Home").putExtra("password", "home-pass").putExtra("isBle", true).putExtra("devicePojo", camera);
        AddDeviceByBlueToothActivity a = Robolectric.buildActivity(AddDeviceByBlueToothActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("TR_Device_Connect_Timeout", ((TextView) tip.findViewById(android.R.id.message)).getText().toString());
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("com.sydevia.MainActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
