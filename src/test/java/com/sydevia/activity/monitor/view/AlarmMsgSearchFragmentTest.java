/*
 * Logs in through the login page to the account the simulated devices use and opens the alarm
 * picture and video page for the front door camera. It then runs keyword searches through a helper
 * that opens the search fragment, types the words and sends the keyboard's search action. The test
 * checks that a match fills the fragment's list and result panel, that a time narrows the result,
 * and that a word with no match hides the list. It also checks that the history keeps the three
 * latest keywords, newest first, and can be loaded again after the in-memory list is cleared.
 */
package com.sydevia.activity.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.app.fxw.R;
import com.app.fxw.Screenshots;
import com.mobile.main.DataCenter;
import com.sydevia.activity.account.LoginPageActivityTest;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;


/** Keyword search of a device's alarm messages from the alarm page after a login on the login page, with a three-entry history per user. */
@RunWith(RobolectricTestRunner.class)
public class AlarmMsgSearchFragmentTest {

    /**
     * The first idle lets pending page work run before the search icon is tapped. The last idle
     * runs the search started by the editor action, so results are in place when the fragment is
     * returned; each call reuses the page's searchFragment.
     */
    private AlarmMsgSearchFragment search(AlarmPicVideoShowActivity activity, String words) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.ivSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlarmMsgSearchFragment fragment = activity.searchFragment;
        fragment.searchEdit.setText(words);
        fragment.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void keywordFindsTheDevicesAlarmsAndIsRemembered() throws java.io.IOException {
        SimulatedDevices.logIn();
        // The stored user info is cleared so the login below starts from no signed-in user.
        DataCenter.getInstance().clearXMUserInfo();
        LoginPageActivityTest.logIn("13900000000", "Passw0rd!"); // the account SimulatedDevices registered
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        DataCenter.getInstance().getDeviceByMac(SimulatedDevices.FRONT_DOOR).isOnline = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmPicVideoShowActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        AlarmPicVideoShowActivity activity = Robolectric.buildActivity(AlarmPicVideoShowActivity.class, intent).setup().get();
        // The page is told it has window focus and is given five seconds of main-looper time to
        // load its alarms before the first search.
        activity.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        AlarmMsgSearchFragment fragment = search(activity, "motion");
        int found = fragment.alarmPicVideoInfos.size();
        assertTrue(found > 0);
        assertEquals(View.VISIBLE, fragment.resultRecycler.getVisibility());
        assertEquals(View.VISIBLE, fragment.msgNumLayout.getVisibility());
        // the rows found show in the panel, which lies over the page in a container of its own
        assertEquals(found, fragment.resultAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        Screenshots.save(activity.getWindow().getDecorView(), "alarm-search.png");
        assertTrue(fragment.resultRecycler.getChildCount() > 0 && fragment.resultRecycler.getChildAt(0).isShown());
        // A lookup only searches the parent's subtree, so a null result shows that the page's
        // alarm list is not inside the panel's container.
        assertNull(((View) fragment.getView().getParent()).findViewById(R.id.rv_alarm_pic_video));
        search(activity, "08:00");
        // "08:00" finds at least one row but fewer than "motion" found, and the first row's alarm
        // time contains the keyword.
        assertTrue(fragment.resultAdapter.getItemCount() > 0 && fragment.resultAdapter.getItemCount() < found);
        assertTrue(fragment.resultAdapter.getAlarmInfoAt(0).getAlarmTime().contains("08:00"));

        search(activity, "person");
        // "person" matches nothing; the empty result hides the result list.
        assertEquals(0, fragment.alarmPicVideoInfos.size());
        assertEquals(View.GONE, fragment.resultRecycler.getVisibility());

        search(activity, "car");
        search(activity, "dog");
        search(activity, "person");
        // The searches ran in the order motion, 08:00, person, car, dog, person; only the last
        // three distinct words remain, newest first, so "motion" and "08:00" have dropped out.
        assertEquals(Arrays.asList("person", "dog", "car"), fragment.searchHistory);
        fragment.searchHistory.clear();
        // Reloading after the in-memory list is cleared gives back the same three words, so the
        // history is kept outside this field.
        fragment.loadSearchHistory();
        assertEquals(Arrays.asList("person", "dog", "car"), fragment.searchHistory);
    }
}
