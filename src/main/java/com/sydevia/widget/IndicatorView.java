/*
 * A row of page titles above a ViewPager: the title of the page shown is marked, and a tap on a
 * title turns to its page.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorView extends LinearLayout {
    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter no titles are made; titles are read only here, so a changed adapter
        // needs another call.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of the loop index for the click lambda, since i itself keeps changing.
            final int page = i;
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            // The padding is in pixels, not dp, so the row's height depends on the screen density.
            title.setPadding(0, 24, 0, 24);
            title.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Zero width with weight 1 shares the row equally among all titles.
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the current page at once; the listener reports only later changes.
        mark(viewPager.getCurrentItem());
        // Keeps the marked title in step whether the page changes by swipe, by tap or by code.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
    }

    /**
     * The title at position turns blue and every other title dark grey; a position with no title
     * leaves all grey. Each child is cast to TextView, so only titles may be added to this row.
     */
    public final void mark(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.BLUE : Color.DKGRAY);
        }
    }
}
