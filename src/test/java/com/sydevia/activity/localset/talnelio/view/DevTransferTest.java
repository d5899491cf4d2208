package com.sydevia.activity.localset.talnelio.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.activity.adddevice.SnAddDevShareCodeTest;
import com.sydevia.activity.localset.PersonalToolsActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;

import app.transresult.TransResultDialog;
import app.view.binding.DevTransInputReceiveAccountBinding;
import app.view.binding.DevTransVerifyAccountBinding;

/** A device moves to another account: picked, the owner's code, the receiver found, the transfer code scanned there. */
@RunWith(RobolectricTestRunner.class)
public class DevTransferTest {
    private static final String OWNER = "2025550171";
    private static final String RECEIVER = "2025550172";

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The code the cloud "sent" to the owner's phone for this check, read from the log as an SMS. */
    private static String codeSent() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("verification code for " + OWNER + " (common): ")) {
                code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    /** The owner's steps up to the receiver found; the screen then starts the transfer code's screen. */
    private static DevTransInputReceiverAccountActivity receiverFound() {
        SignedIn.logIn(OWNER, RECEIVER);
        SignedIn.addDevice(SimulatedDevices.GARDEN, "garden123");

        // the tools page's transfer row: the device picked
        PersonalToolsActivity tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup().get();
        tools.findViewById(R.id.lsi_device_transfer).performClick();
        TalneLioActivity pick = next(tools, TalneLioActivity.class);
        RecyclerView list = pick.getBinding().devRecycle;
        SignedIn.layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        pick.getBinding().btnTransfer.performClick();
        SignedIn.await(() -> shadowOf(pick).peekNextStartedActivity() != null);

        // the owner proves the account with the code sent to its phone
        DevTransVerifyAccountActivity verify = next(pick, DevTransVerifyAccountActivity.class);
        DevTransVerifyAccountBinding code = verify.getBinding();
        code.bindingGetCaptchaBtn.performClick();
        SignedIn.await(() -> codeSent() != null);
        code.etInputCode.setText(codeSent());
        code.btnNext.performClick();
        SignedIn.await(() -> shadowOf(verify).peekNextStartedActivity() != null);

        // the receiver's number is looked up; the transfer code is made for the account found
        DevTransInputReceiverAccountActivity receiver = next(verify, DevTransInputReceiverAccountActivity.class);
        DevTransInputReceiveAccountBinding to = receiver.getBinding();
        to.inputEditText.setText(RECEIVER);
        to.nextButton.performClick();
        SignedIn.await(() -> shadowOf(receiver).peekNextStartedActivity() != null);
        return receiver;
    }

    @Test
    public void aDeviceIsTransferredWithItsCodeAndArrives() {
        DevTransQrCodeActivity qr = next(receiverFound(), DevTransQrCodeActivity.class);
        SignedIn.await(() -> qr.transKey != null && !qr.transKey.isEmpty());
        String key = qr.transKey;
        assertFalse(key.isEmpty());

        // the receiver scans the code on the add screen: the device is now its own
        SignedIn.switchTo(RECEIVER);
        DataCenter.getInstance().setDeviceList(new ArrayList<>());
        SnAddDevShareCodeTest.scanned("https://qr.galvilix.example/FXW?transKey=" + key);
        SignedIn.await(() -> ShadowDialog.getLatestDialog() instanceof TransResultDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TransResultDialog);
        assertEquals(SimulatedDevices.GARDEN, FunSDK.SysGetDevInfoByField(SimulatedDevices.GARDEN, "devName")); // under the name its owner gave it
        SignedIn.switchTo(OWNER);
        assertEquals("", FunSDK.SysGetDevInfoByField(SimulatedDevices.GARDEN, "devName"));
    }

    /** The sheet of the devices in transfer, open while the screen is recreated (turned), closes rather than come back empty. */
    @Test
    public void theDeviceSheetClosesWhenTheScreenIsRecreated() {
        Intent intent = shadowOf(receiverFound()).getNextStartedActivity();
        ActivityController<DevTransQrCodeActivity> screen = Robolectric.buildActivity(DevTransQrCodeActivity.class, intent).setup();
        SignedIn.await(() -> !screen.get().selectedDevices.isEmpty());
        screen.get().getBinding().tvTransDevNum.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("ListBottomSheetDialog"));
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("ListBottomSheetDialog"));
    }
}
