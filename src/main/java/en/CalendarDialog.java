/*
 * Picks the day to play back: a month calendar whose days with recordings of the device channel
 * are marked (a RecordMonthQuery a month). A tapped day, or one chosen with selectDate, goes to
 * the OnDateSelectListener; the dialog then closes.
 */
package en;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.haibin.calendarview.CalendarView;
import com.sydevia.activity.playback.RecordMonthQuery;
import com.sydevia.dialog.BaseDialog2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.callback.SimpleListener;

public class CalendarDialog extends BaseDialog2 {
    /**
     * A copy of the caller's Calendar, made in the constructor, so selectDate moving it to the
     * picked day leaves the caller's instance unchanged.
     */
    public final Calendar calendar;
    public final String devId;
    public final String fileType;
    public final int searchType;
    public final int streamType;
    public final boolean showMediaType;
    /**
     * Stays 0 until setChannel is called; onCreate's first month query reads it, so setChannel
     * must come before the dialog is shown for that query to use the right channel.
     */
    public int channel;
    public CalendarView calendarView;
    public OnDateSelectListener listener;

    public CalendarDialog(Context context, Calendar calendar, String devId, String fileType, int searchType,
                          int streamType, boolean showMediaType) {
        super(context);
        this.calendar = (Calendar) calendar.clone();
        this.devId = devId;
        this.fileType = fileType;
        this.searchType = searchType;
        this.streamType = streamType;
        this.showMediaType = showMediaType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendarView = new CalendarView(getContext());
        setContentView(calendarView);
        // java.util.Calendar months run 0..11 and CalendarView's run 1..12, hence the +1 here and
        // in the markMonth call below, and the -1 in onCalendarSelect and markMonth.
        calendarView.scrollToCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // Each month the user scrolls to gets its own query.
        calendarView.setOnMonthChangeListener((year, month) -> markMonth(year, month));
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(com.haibin.calendarview.Calendar day) {
            }

            @Override
            public void onCalendarSelect(com.haibin.calendarview.Calendar day, boolean isClick) {
                // Only a user tap picks a day; a selection reported with isClick false does
                // nothing.
                if (isClick) {
                    Calendar picked = Calendar.getInstance();
                    // clear() zeroes the time fields, so the picked Calendar holds midnight of
                    // that day.
                    picked.clear();
                    picked.set(day.getYear(), day.getMonth() - 1, day.getDay());
                    selectDate(picked);
                }
            }
        });
        markMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /** Marks the days of the month on which the channel recorded. */
    public final void markMonth(int year, int month) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        RecordMonthQuery query = new RecordMonthQuery(devId, channel);
        // The callback captures year and month, so the marks from a reply always carry the month
        // that was queried, even if the user has scrolled on since.
        query.setListener((ok, result) -> {
            Map<String, com.haibin.calendarview.Calendar> marks = new HashMap<>();
            // Bit d-1 of the mask stands for day d: a mask of 5 (binary 101) marks days 1 and 3.
            // All 31 bits are tested whatever the month's length.
            for (int d = 1; d <= 31; d++) {
                if ((result.getMask() & (1 << (d - 1))) != 0) {
                    com.haibin.calendarview.Calendar mark = new com.haibin.calendarview.Calendar();
                    mark.setYear(year);
                    mark.setMonth(month);
                    mark.setDay(d);
                    mark.setSchemeColor(Color.BLUE);
                    mark.setScheme(" ");
                    marks.put(mark.toString(), mark);
                }
            }
            calendarView.setSchemeDate(marks);
        });
        query.query(day, 0, streamType);
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    /** Runs when the dialog closes. */
    public void setOnDismissListener(SimpleListener listener) {
        // Adapts a SimpleListener to the Dialog's own dismiss listener; since a Dialog holds one
        // dismiss listener, a later call to either form replaces the earlier one.
        setOnDismissListener(dialog -> listener.onTriggered());
    }

    /** Takes day as the picked day: the listener gets it and the dialog closes. */
    public void selectDate(Calendar day) {
        // Keeps the dialog's own copy on the picked day before the listener runs.
        calendar.setTimeInMillis(day.getTimeInMillis());
        // With no listener set, the dialog still closes and the pick is kept only in calendar.
        if (listener != null) {
            listener.onDateSelected(0, day.getTime(), devId, channel);
        }
        dismiss();
    }
}
