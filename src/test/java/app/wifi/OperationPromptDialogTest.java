/*
 * The prompt reports its right button by view id and keeps its content text. The app_update_enable
 * preference is false while the prompt shows and true after it is dismissed.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.app.fxw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import utils.PreferenceHelper;

import static org.robolectric.Shadows.shadowOf;

/** The firmware prompt: its buttons report by id, and closing it re-enables update checks. */
@RunWith(RobolectricTestRunner.class)
public class OperationPromptDialogTest {

    @Test
    public void closingThePromptSetsTheUpdateFlag() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        OperationPromptDialog prompt = new OperationPromptDialog(activity);
        // Recording view ids lets the check name which button fired.
        prompt.setButtonClickListener(v -> clicks.add(v.getId()));
        prompt.setLeftButtonText("later");
        prompt.setRightButtonText("now");
        prompt.setContentText("firmware");
        prompt.show();
        // Read with a default of false, so an unset flag also passes here.
        assertFalse(PreferenceHelper.getInstance(activity).getBoolean("app_update_enable", false));

        prompt.frame.findViewById(R.id.right_btn).performClick();
        prompt.dismiss();
        // The dismissal is idled so that its work has run before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of(R.id.right_btn), clicks);
        assertEquals("firmware", prompt.contentText.getText().toString());
        assertTrue(PreferenceHelper.getInstance(activity).getBoolean("app_update_enable", false));
    }
}
