/*
 * Feeds an effectively endless pager: it reports Integer.MAX_VALUE pages and maps each raw
 * position to an offset from the middle, so the provider builds page 0 at the centre and can go
 * negative in either direction. Views are added to and removed from the container directly.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import app.callback.ViewProvider;
import androidx.viewpager.widget.PagerAdapter;

public class PreviewPagerAdapter extends PagerAdapter {
	public ViewProvider viewProvider;
	
	public PreviewPagerAdapter(ViewProvider provider) {
		this.viewProvider = provider;
	}
	
	// page count
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	// creates the page view for the position, counted from the middle
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Example: position 1073741825 minus 1073741823 (MAX_VALUE / 2) gives page 2, and one
		// below the middle gives -1.
		int pos = position - (Integer.MAX_VALUE / 2);
		View view = viewProvider.getView(pos);
		System.out.println("ItemInstantiate-->" + (Integer.MAX_VALUE / 2) + "," + position);
		container.addView(view, 0);
		return view;
	}
	
	// removes the page view
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
		System.out.println("Itemdestroy-->" + (Integer.MAX_VALUE / 2) + "," + position);
	}
	
	// item position: always recreated
	@Override
	public int getItemPosition(Object object) {
		return -2;
	}
	
	// whether the page view belongs to the object
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
