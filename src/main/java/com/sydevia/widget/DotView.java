/*
 * A row of page dots under a ViewPager: one dot per page, the current page's dot selected.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.app.fxw.R;

public class DotView extends LinearLayout {

    /**
     * The pager this row follows; kept so a later setupWithViewPager can unhook pageListener from
     * it.
     */
    private ViewPager viewPager;
    /**
     * A single listener instance, so the very object added to one pager can later be removed from
     * it.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setupWithViewPager(ViewPager pager) {
        // Before following a new pager, the old one is detached; otherwise both pagers would keep
        // moving the dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        // A pager without an adapter gets no dots; the page count is read only here, so a changed
        // count needs another setup call.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        // 6 dp in pixels: at density 2 each dot is 12 px square with 6 px margins, giving 12 px
        // between neighbouring dots.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.selector_page_dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        pager.addOnPageChangeListener(pageListener);
        // Marks the starting page, since onPageSelected reports only later page changes.
        select(pager.getCurrentItem());
    }

    /**
     * A position with no matching dot leaves every dot unselected.
     */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
