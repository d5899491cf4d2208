/* The album's two pages (pictures, recordings) as views of a ViewPager. */
package com.sydevia.fragment.mediafragment.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Each page's key object is its own view, so isViewFromObject can compare by identity and
 * destroyItem can cast the key back to a View.
 */
public class MediaPagerAdapter extends PagerAdapter {
    public final List<View> pages;

    public MediaPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /** The indicator's labels: the pictures page, then the recordings page. */
    @Override
    public CharSequence getPageTitle(int position) {
        return com.lib.FunSDK.TS(position == 0 ? "Pictures" : "Records");
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can have only one parent, so a page must have been removed by destroyItem before
        // the pager instantiates its position again.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view leaves the container but stays in pages, so reopening that position reuses the
        // same view and whatever it still shows.
        container.removeView((View) object);
    }
}
