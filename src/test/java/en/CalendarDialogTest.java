/*
 * Shows CalendarDialog for the month before the current one and checks the text color of the day
 * cell labelled "1". It should be blue for the camera id that has records and dark gray for the
 * offline one. Tapping a marked day is expected to pass that date and channel to the listener and
 * close the dialog. An unmarked calendar stays open.
 */
package en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CalendarDialogTest {

    /**
     * Depth-first over the view tree, returning the first TextView whose text equals day, or null.
     * Any earlier TextView with the same text, such as a trailing day of another month, would be
     * returned instead.
     */
    private static TextView dayCell(View view, String day) {
        if (view instanceof TextView && day.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView cell = dayCell(((ViewGroup) view).getChildAt(i), day);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** The calendar marks the camera's record days, and a tapped day goes to the playback screen. */
    @Test
    public void recordDaysAreMarkedAndATappedDayIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Date[] picked = new Date[1];
        int[] channel = new int[1];
        Calendar lastMonth = Calendar.getInstance();
        // Day 15 is set before stepping back a month, so the dialog opens mid-month in the
        // previous month whatever today's date.
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        CalendarDialog dialog = new CalendarDialog(activity, lastMonth, "8d3f2a91c4e7b650", "h264", 0, 0, false);
        dialog.setChannel(0);
        // The lambda cannot assign locals, so the date and channel go into one-element arrays. The
        // listener returns true, and the dialog is expected to be closed after the tap.
        dialog.setOnDateSelectListener((event, date, sn, chn) -> {
            picked[0] = date;
            channel[0] = chn;
            return true;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        TextView first = dayCell(dialog.calendarView, "1");
        assertEquals(Color.BLUE, first.getCurrentTextColor());
        first.performClick();
        Calendar day = Calendar.getInstance();
        day.setTime(picked[0]);
        // Month and day of the reported date are compared; the year is not.
        assertEquals(lastMonth.get(Calendar.MONTH), day.get(Calendar.MONTH));
        assertEquals(1, day.get(Calendar.DAY_OF_MONTH));
        assertEquals(0, channel[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anOfflineCameraMarksNoDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        lastMonth.add(Calendar.MONTH, -1);
        CalendarDialog dialog = new CalendarDialog(activity, lastMonth, "e47a0c6d93b1528f", "h264", 0, 0, false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // With no record days, the dialog stays open and day 1 keeps the unmarked DKGRAY color.
        assertTrue(dialog.isShowing());
        assertEquals(Color.DKGRAY, dayCell(dialog.calendarView, "1").getCurrentTextColor());
    }
}
