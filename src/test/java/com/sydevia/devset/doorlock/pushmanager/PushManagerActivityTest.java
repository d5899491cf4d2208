/*
 * Covers two outcomes of the lock push-permission screen. Each case builds the screen with a devId
 * and a new MessagePushAuthBean, clicks the message-push row and idles the looper so the save
 * reply arrives. One device accepts the save, and the screen finishes with RESULT_OK. The other is
 * an offline lock, so the screen stays open and the switch returns to 0.
 */
package com.sydevia.devset.doorlock.pushmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.app.fxw.R;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushManagerActivityTest {

    /** Lock push permission: turning the switch on saves it to the lock and closes with RESULT_OK. */
    @Test
    public void switchOnSavesAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushManagerActivity.class)
                .putExtra("devId", "8d3f2a91c4e7b650").putExtra("pushAuth", new MessagePushAuthBean());
        PushManagerActivity activity = Robolectric.buildActivity(PushManagerActivity.class, intent).setup().get();
        // One click turns the switch on and sends the permission to the lock.
        activity.findViewById(R.id.lsi_message_push).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // RESULT_OK is what the calling screen receives when the save succeeds.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }

    /** An offline lock keeps the screen open and puts the switch back. */
    @Test
    public void offlineLockRevertsTheSwitch() {
        // This device id is the offline lock, so the save cannot succeed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushManagerActivity.class)
                .putExtra("devId", "e47a0c6d93b1528f").putExtra("pushAuth", new MessagePushAuthBean());
        PushManagerActivity activity = Robolectric.buildActivity(PushManagerActivity.class, intent).setup().get();
        activity.findViewById(R.id.lsi_message_push).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        // The click flipped the switch, and reading 0 shows the failed save set it back.
        assertEquals(0, ((ListSelectItem) activity.findViewById(R.id.lsi_message_push)).getSwitchState());
    }
}
