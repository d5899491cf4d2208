/*
 * Banner view that feeds its inherited dataList into LooperAdapter and lets the inherited pager
 * page only on single-finger gestures.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class LooperImageView extends BaseBannerView<LooperAdapter.LooperItem> {

    public LooperImageView(Context context) {
        super(context);
    }

    public LooperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LooperImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RecyclerView.Adapter<LooperAdapter.LooperItem> createAdapter() {
        return new LooperAdapter(dataList);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pager input is re-enabled on every new touch, kept only while exactly one pointer moves,
        // and cut off as soon as another finger lands, so multi-finger gestures never turn pages.
        // The event is always passed on to super.
        int count = ev.getPointerCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                viewPager.setUserInputEnabled(true); // 当手指按下的时候
                break;
            case MotionEvent.ACTION_MOVE:
                // count => 多指操作
                viewPager.setUserInputEnabled(count == 1); // 当手指滑动的时候
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                viewPager.setUserInputEnabled(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
