/*
 * Verifies that CoinTaskDialog, built from a task-finished bean parsed by Gson, shows the executed
 * and total task counts in its title and the awarded coins in its count line, and removes itself
 * when OK is clicked. The expected texts are built with FunSDK.TS, so the test follows whatever
 * that lookup returns.
 */
package com.sydevia.activity.coin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.app.fxw.R;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.sydevia.data.CoinTaskFinishBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoinTaskDialogTest {

    /** A coin task done 2 of 3 times shows its progress and the coins earned; OK closes it. */
    @Test
    public void showsProgressAndCoinsUntilConfirmed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With taskTimes 3 and execTimes 2, the title must end in " 2/3", executed count first;
        // awardCoins 10 puts "10 " before the points label.
        CoinTaskFinishBean data = new Gson().fromJson("{\"taskTimes\":3,\"execTimes\":2,\"awardCoins\":10}", CoinTaskFinishBean.class);
        CoinTaskDialog dialog = CoinTaskDialog.newInstance(data);
        dialog.show(activity.getSupportFragmentManager(), "CoinTaskDialog");
        // show commits the dialog fragment asynchronously; idling the main looper creates its view
        // so requireView does not throw.
        ShadowLooper.idleMainLooper();

        TextView title = dialog.requireView().findViewById(R.id.tvCoinDialogTitle);
        TextView coins = dialog.requireView().findViewById(R.id.tvCoinCount);
        assertEquals(FunSDK.TS("TR_CLOUD_Task_finished") + " 2/3", title.getText().toString());
        assertEquals("10 " + FunSDK.TS("TR_Cloud_Points"), coins.getText().toString());

        dialog.requireView().findViewById(R.id.tvCoinDialogOk).performClick();
        // The dismissal is also posted, so the looper is idled again before isAdded is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isAdded());
    }
}
