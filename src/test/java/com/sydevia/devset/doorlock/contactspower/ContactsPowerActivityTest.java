package com.sydevia.devset.doorlock.contactspower;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.app.fxw.R;
import com.sydevia.devset.DevSettingActivityTest;
import com.app.fxw.Screenshots;
import com.app.fxw.SignedIn;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The door lock's contacts page, from the settings hub's row of a camera joined to a lock. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsPowerActivityTest {
    private static final String PORCH = "7f0d3b5a18c2e964"; // joined to door lock L1

    private static ContactsPowerActivity open() {
        return DevSettingActivityTest.openFromHub(PORCH, R.id.door_lock_power, ContactsPowerActivity.class);
    }

    private static ListSelectItem row(ContactsPowerActivity page, int i) {
        return (ListSelectItem) ((LinearLayout) page.findViewById(R.id.contacts_user_list)).getChildAt(i);
    }

    /** The page lists the accounts holding the device and makes a tapped one the master account; then only that one may pass it on. */
    @Test
    public void listsTheUsersAndSetsTheMasterAccount() throws Exception {
        SignedIn.logIn("13900000392", "13900000393");
        SignedIn.addDevice(PORCH, "");
        SignedIn.switchTo("13900000393");
        SignedIn.addDevice(PORCH, "");
        SignedIn.switchTo("13900000392");
        ContactsPowerActivity page = open();

        assertEquals(2, page.userRows.getChildCount());
        assertEquals("13900000393", row(page, 1).getTitleView().getText().toString());
        assertEquals(0, row(page, 1).getLeftValue());
        row(page, 1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("Save_Success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, row(page, 1).getLeftValue());
        assertEquals(0, row(page, 0).getLeftValue());
        assertEquals(0, FunSDK.SysDevIsMasterAccount(PORCH));
        Screenshots.save(page.getWindow().getDecorView(), "contacts_power.png");

        row(page, 0).performClick(); // no longer the master: the device keeps its master
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        SignedIn.switchTo("13900000393");
        assertEquals(1, FunSDK.SysDevIsMasterAccount(PORCH));
    }
}
