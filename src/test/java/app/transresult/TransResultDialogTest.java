/*
 * Shows the transfer-result dialog in an activity with three device results and lays out its list
 * so that the rows exist as views. It then checks each row's name and outcome text. Clicking
 * confirm must call the listener and close the dialog.
 */
package app.transresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.activity.localset.talnelio.data.DevTransResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Receiving a transfer: the result dialog lists each device with its outcome. */
@RunWith(RobolectricTestRunner.class)
public class TransResultDialogTest {
    /**
     * Sets only the name and status that this test checks; every other field keeps its default.
     */
    private static DevTransResultBean result(String name, int status) {
        DevTransResultBean bean = new DevTransResultBean();
        bean.deviceName = name;
        bean.transInStatus = status;
        return bean;
    }

    @Test
    public void listsEachDeviceWithItsOutcomeAndConfirms() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DevTransResultBean> results = new ArrayList<>();
        // This name is cut to its first 28 characters plus three dots, as the check on the first
        // row expects.
        results.add(result("Front door camera in the garden by the gate", 1));
        results.add(result("Hall", 0));
        results.add(result("Garage", 2));
        TransResultDialog dialog = new TransResultDialog(activity, results);
        // A one-element array lets the lambda set a flag, because captured locals must be
        // effectively final.
        boolean[] confirmed = {false};
        dialog.setOnConfirmListener(() -> confirmed[0] = true);
        dialog.show();
        // Idling the paused main looper runs whatever the show queued before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = dialog.findViewById(R.id.rv_dev_trans_result);
        // The RecyclerView binds its rows as child views only after it is measured and laid out;
        // without this, getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(3, list.getChildCount());
        TextView name = list.getChildAt(0).findViewById(R.id.tv_devname);
        assertEquals("Front door camera in the gar...", name.getText().toString());
        // Status 1 reads as success, while both 0 and 2 read as failure.
        assertEquals(FunSDK.TS("TR_Successed"), ((TextView) list.getChildAt(0).findViewById(R.id.tv_result)).getText().toString());
        assertEquals(FunSDK.TS("TR_Failure"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_result)).getText().toString());
        assertEquals(FunSDK.TS("TR_Failure"), ((TextView) list.getChildAt(2).findViewById(R.id.tv_result)).getText().toString());

        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dismissal from the click is run through the looper before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}
