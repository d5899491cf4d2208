/*
 * Channel pager inside a device list row; it remembers which row it belongs to, so a tapped
 * channel window can be reported with the row position.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ListViewPager extends ViewPager {
    private int position;

    public ListViewPager(Context context) {
        super(context);
    }

    public ListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
