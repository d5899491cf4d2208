package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarView extends android.widget.FrameLayout {
    public CalendarView(Context context) { this(context, null); }
    public CalendarView(Context context, AttributeSet attrs) { super(context, attrs); }
}
