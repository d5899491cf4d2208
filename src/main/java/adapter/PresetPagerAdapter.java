/*
 * Pages of PresetFragment's preset pager: one prepared grid view per page.
 */
package adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PresetPagerAdapter extends PagerAdapter {

    /**
     * The page views are built by the caller beforehand. The count follows this list's size.
     */
    private final List<View> pages;

    public PresetPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages.get(position);
        // Each view is attached when paged in and detached in destroyItem. It must have no other
        // parent when added, or addView throws.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
