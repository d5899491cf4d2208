/*
 * Drives a RecyclerView page indicator from a boolean array. Each entry inflates one item_wnd_page
 * view, and its iv_dot image is selected when the entry is true. setSelections replaces the array
 * and rebinds all items.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {

    /**
     * The array is the caller's own, not a copy; in-place changes stay invisible until the adapter
     * is notified.
     */
    public boolean[] selections;

    public PageAdapter(boolean[] selections) {
        this.selections = selections;
    }

    @Override
    public int getItemCount() {
        // With no array the list shows no items.
        return selections == null ? 0 : selections.length;
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.dot.setSelected(selections[position]);
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wnd_page, parent, false);
        return new PageHolder(view);
    }

    /**
     * notifyDataSetChanged rebinds every item rather than only the changed positions.
     */
    public void setSelections(boolean[] selections) {
        this.selections = selections;
        notifyDataSetChanged();
    }

    public class PageHolder extends RecyclerView.ViewHolder {
        public ImageView dot;

        public PageHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.iv_dot);
        }
    }
}
