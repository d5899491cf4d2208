/*
 * Tests DateStripAdapter under Robolectric. It creates and binds view holders by hand, clicks
 * their day text, and checks what is shown, what the pick callback got and the adapter's
 * selection.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;


import com.sydevia.data.TimeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DateStripAdapterTest {

    /** The media tab's date strip: a day in the month is picked, the padding days around it are not. */
    @Test
    public void onlyDaysInsideTheActiveRangeCanBePicked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<TimeBean> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            days.add(new TimeBean("W" + i, 28 + i));
        }
        List<Integer> picked = new ArrayList<>();
        // The days carry numbers 28 to 34 and labels W0 to W6, and picked::add records every
        // position the adapter reports as chosen.
        DateStripAdapter adapter = new DateStripAdapter(activity, 2, 2, 31, days, 40, picked::add);
        FrameLayout parent = new FrameLayout(activity);

        DateStripAdapter.DayViewHolder padding = (DateStripAdapter.DayViewHolder) adapter.onCreateViewHolder(parent, 0);
        // Position 1 is a padding day, so its click must add nothing to picked.
        adapter.onBindViewHolder(padding, 1);
        padding.dayText.performClick();
        DateStripAdapter.DayViewHolder day = (DateStripAdapter.DayViewHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(day, 3);
        day.dayText.performClick();

        // The bean at i = 3 holds 28 + 3 = 31 and label W3, so both texts come straight from the
        // list entry at that position.
        assertEquals("31", day.dayText.getText().toString());
        assertEquals("W3", day.weekText.getText().toString());
        assertEquals(List.of(3), picked);
        // Only the click at position 3 counted, and it also became the adapter's selection.
        assertEquals(3, adapter.getSelected());
    }
}
