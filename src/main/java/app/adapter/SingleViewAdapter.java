/*
 * Wraps one prebuilt view as a one-row list: every position returns that same view and convertView
 * is ignored, so nothing is inflated or recycled.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SingleViewAdapter extends BaseAdapter {
	
	public View view;
	public SingleViewAdapter(View v) {
		this.view  = v;
	}
	
	
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return view;
	}

}
