/*
 * Opens the ringtone dialog from the dynamic-alarm screen's ringtone row. Checking the buzz option
 * stores flag 2 and a resource URI and relabels the row. The more button starts the system
 * ringtone picker, and its result is stored as flag 4 with the picked URI.
 */
package app.wifi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.fxw.R;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import utils.PreferenceHelper;

/** The alarm ringtone: a bundled sound or one from the system picker is kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingtoneDialogTest {

    @Test
    public void bundledOrPickedRingIsKept() {
        DevDyncAlarmActivity activity = Robolectric.buildActivity(DevDyncAlarmActivity.class).setup().get();
        TextView row = activity.findViewById(R.id.dync_alarm_ringtone);
        // Clicking the row creates the dialog that the activity keeps in ringtoneDialog.
        row.performClick();
        AlarmRingtoneDialog dialog = activity.ringtoneDialog;

        ((RadioButton) dialog.contentView.findViewById(R.id.ring_buzz)).setChecked(true);
        PreferenceHelper prefs = PreferenceHelper.getInstance(activity);
        // The reads use defaults of 0 and empty, so a missing write fails the check instead of
        // throwing.
        assertEquals(2, prefs.getInt("ring_selcet_flag", 0));
        // A bundled sound is stored as an android.resource URI made of this package and a resource
        // id.
        assertEquals("android.resource://" + activity.getPackageName() + "/2131689473", prefs.getString("RingTongUri", ""));
        assertEquals("蜂鸣声", row.getText().toString());

        dialog.moreButton.performClick();
        // The picker is started for a result, and the shadow returns the intent it was started
        // with.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri picked = Uri.parse("content://media/internal/audio/media/12");
        // receiveResult delivers the picked URI with RESULT_OK, as the picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, picked));
        assertEquals(4, prefs.getInt("ring_selcet_flag", 0));
        assertEquals(picked.toString(), prefs.getString("RingTongUri", ""));
    }
}
