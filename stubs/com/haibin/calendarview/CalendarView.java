/*
 * Stand-in for the calendar view library's CalendarView (com.haibin.calendarview), which no
 * registry serves: one month as a grid of days under a header with the month and buttons for the
 * previous and next month. Days with a scheme carry its colour. A tap on a day asks the intercept
 * listener first; a day it does not intercept becomes the selection and goes to the select
 * listener. Changing the month goes to the month listener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarSelectListener {
        /**
         * Never called by this stub, which has no date range. The library calls it when a day
         * outside its configured range is tapped.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final java.util.Calendar today = java.util.Calendar.getInstance();
    private final TextView title;
    private final GridLayout grid;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private int shownYear;
    private int shownMonth;
    private Calendar selected;
    private OnCalendarInterceptListener interceptListener;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        TextView previous = new TextView(context);
        previous.setText("<");
        previous.setPadding(24, 8, 24, 8);
        previous.setOnClickListener(v -> showMonth(shownYear, shownMonth - 1, true));
        title = new TextView(context);
        TextView next = new TextView(context);
        next.setText(">");
        next.setPadding(24, 8, 24, 8);
        next.setOnClickListener(v -> showMonth(shownYear, shownMonth + 1, true));
        header.addView(previous);
        header.addView(title);
        header.addView(next);
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        showMonth(getCurYear(), getCurMonth(), false);
    }

    public int getCurYear() {
        return today.get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return today.get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return today.get(java.util.Calendar.DAY_OF_MONTH);
    }

    /** Day of the week of today, 1 for Sunday to 7 for Saturday. */
    public int getCurWeek() {
        return today.get(java.util.Calendar.DAY_OF_WEEK);
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
        showMonth(shownYear, shownMonth, false);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthListener = listener;
    }

    /** Replaces the marked days; the map is keyed by each day's text form. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        schemes.putAll(schemeDates);
        showMonth(shownYear, shownMonth, false);
    }

    public void clearSchemeDate() {
        schemes.clear();
        showMonth(shownYear, shownMonth, false);
    }

    public void clearSingleSelect() {
        selected = null;
        showMonth(shownYear, shownMonth, false);
    }

    /** Shows the month of the given day and selects it, without telling the listeners. */
    public void scrollToCalendar(int year, int month, int day) {
        selected = day(year, month, day);
        showMonth(year, month, false);
    }

    private Calendar day(int year, int month, int day) {
        Calendar scheme = schemes.get(String.format(java.util.Locale.US, "%04d%02d%02d", year, month, day));
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        if (scheme != null) {
            calendar.setScheme(scheme.getScheme());
            calendar.setSchemeColor(scheme.getSchemeColor());
        }
        return calendar;
    }

    private void showMonth(int year, int month, boolean tell) {
        GregorianCalendar first = new GregorianCalendar(year, month - 1, 1);
        shownYear = first.get(java.util.Calendar.YEAR);
        shownMonth = first.get(java.util.Calendar.MONTH) + 1;
        title.setText(shownYear + "-" + shownMonth);
        grid.removeAllViews();
        // These blank cells put day 1 under its weekday, and weeks here always start on Sunday.
        // The library's week-start setting, such as starting on Monday, has no counterpart in this
        // stub.
        for (int i = 1; i < first.get(java.util.Calendar.DAY_OF_WEEK); i++) {
            grid.addView(new TextView(getContext()));
        }
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            Calendar calendar = day(shownYear, shownMonth, d);
            TextView cell = new TextView(getContext());
            cell.setText(String.valueOf(d));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(16, 12, 16, 12);
            boolean isSelected = selected != null && selected.toString().equals(calendar.toString());
            boolean intercepted = interceptListener != null && interceptListener.onCalendarIntercept(calendar);
            cell.setTextColor(isSelected ? Color.WHITE : intercepted ? Color.LTGRAY
                    : calendar.hasScheme() ? calendar.getSchemeColor() : Color.DKGRAY);
            if (isSelected) {
                cell.setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
            }
            cell.setOnClickListener(v -> onDayClick(calendar));
            grid.addView(cell);
        }
        if (tell && monthListener != null) {
            monthListener.onMonthChange(shownYear, shownMonth);
        }
    }

    private void onDayClick(Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        selected = calendar;
        showMonth(shownYear, shownMonth, false);
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, true);
        }
    }
}
