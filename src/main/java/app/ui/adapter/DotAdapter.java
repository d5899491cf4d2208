/*
 * Feeds a RecyclerView a row of dot indicators. Each boolean becomes one item_new_wnd_page view
 * whose iv_dot image is marked selected when that entry is true. Swapping the whole array through
 * setSelections redraws every item.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;

public class DotAdapter extends RecyclerView.Adapter<DotAdapter.DotHolder> {

    /**
     * The caller's array is held by reference, so edits made in place appear only after the
     * adapter is notified, for example through setSelections.
     */
    public boolean[] selections;

    public DotAdapter(boolean[] selections) {
        this.selections = selections;
    }

    @Override
    public int getItemCount() {
        // A null array gives an empty list instead of failing.
        return selections == null ? 0 : selections.length;
    }

    @Override
    public void onBindViewHolder(DotHolder holder, int position) {
        holder.dot.setSelected(selections[position]);
    }

    @Override
    public DotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_wnd_page, parent, false);
        return new DotHolder(view);
    }

    /**
     * A full data-set refresh follows, so every dot rebinds even if only one flag changed.
     */
    public void setSelections(boolean[] selections) {
        this.selections = selections;
        notifyDataSetChanged();
    }

    public class DotHolder extends RecyclerView.ViewHolder {
        public ImageView dot;

        public DotHolder(View itemView) {
            super(itemView);
            dot = itemView.findViewById(R.id.iv_dot);
        }
    }
}
