/*
 * Pager of pictures that turns to the next page by itself every interval and starts again after
 * the last one. Subclasses make the page adapter from dataList, the picture list; taps on a page
 * go to the item click listener, each page shown goes to the select callback.
 */
package com.sydevia.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerView<VH extends RecyclerView.ViewHolder> extends FrameLayout {

    public interface BannerClickListener {
        void onClick(int position);
    }

    /**
     * The subclass adapter reads this list, which is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    public final List<String> dataList = new ArrayList<>();
    public final ViewPager2 viewPager;
    public BannerClickListener itemClickListener;
    public BannerClickListener selectCallBack;
    public int interval = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task posts itself again on each run, so after the first post it turns the page every
     * interval until destroy removes it. With 0 or 1 picture it only waits.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            int count = dataList.size();
            if (count > 1) {
                // The modulo wraps past the end: with 3 pictures, page 2 goes to (2 + 1) % 3 = 0,
                // which is animated back to the first.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            // The interval is read on each run, so setInterval takes effect from the next turn
            // without a restart.
            handler.postDelayed(this, interval);
        }
    };

    public BaseBannerView(Context context) {
        this(context, null);
    }

    public BaseBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (selectCallBack != null) {
                    // This callback reuses the click interface, but it reports the page that
                    // became selected, whether by a swipe or by a timed turn.
                    selectCallBack.onClick(position);
                }
            }
        });
    }

    public abstract RecyclerView.Adapter<VH> createAdapter();

    public void setImageUrls(List<String> urls) {
        setImageList(urls, 0);
    }

    public void setImageList(List<String> list, int position) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        // The adapter is made once, and later lists only notify it, so it has to read dataList
        // when binding for a new list to show.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(createAdapter());
        } else {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // The pager jumps straight to the requested page, without animation.
        viewPager.setCurrentItem(position, false);
        // Removing before posting keeps repeated calls from stacking timers that would turn pages
        // several times per interval.
        handler.removeCallbacks(turnPage);
        handler.postDelayed(turnPage, interval);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setOnItemClickListener(BannerClickListener listener) {
        itemClickListener = listener;
    }

    public void setSelectCallBack(BannerClickListener callBack) {
        selectCallBack = callBack;
    }

    /**
     * Only the timed turning stops; the next setImageList starts it again.
     */
    public void destroy() {
        handler.removeCallbacks(turnPage);
    }
}
