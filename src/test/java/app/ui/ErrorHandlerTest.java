/*
 * Checks how ErrorHandler turns SDK error codes into alert dialogs once LoadingDialog holds an
 * open activity. A code it skips shows nothing, a known code shows its message keys, and an
 * unknown code ends with the code itself. Confirming the token-error dialog posts a MessageEvent
 * on the default EventBus.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.lib.EFUN_ERROR;
import com.sydevia.activity.localset.AboutAppActivity;
import com.sydevia.data.MessageEvent;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialog;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {
    /**
     * Message ids of the events posted while this test is registered on the default bus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getMessageId());
    }

    /**
     * Idles the looper first so that queued dialog work runs, then returns the latest dialog's
     * message, or null if no dialog has appeared.
     */
    private static String shown() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void sdkErrorsBecomeMessagesOverTheOpenScreen() {
        // An open activity is handed to LoadingDialog before any error is shown.
        LoadingDialog.getInstance(Robolectric.buildActivity(AboutAppActivity.class).setup().get());
        ErrorHandler errors = ErrorHandler.getInstance();

        errors.showError(5000, -11406, "", false);
        assertNull(shown());

        errors.showError(5000, EFUN_ERROR.EE_ACCOUNT_PWD_ERROR, "", false);
        // The message joins the content key and the error's own key with a colon.
        assertEquals("TR_Error_Content:TR_Phone_Number_Or_Password_Error", shown());

        errors.showError(5000, -999999, "", false);
        assertTrue(shown().endsWith("TR_Error_Code:-999999"));

        // Registered only for the token case, so that events records just that click; the finally
        // block unregisters the test even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            errors.showError(5000, -619052, "", false);
            assertEquals("TR_Login_token_error_tips", shown());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button posted exactly one event, with id 15.
            assertEquals(List.of(15), events);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
