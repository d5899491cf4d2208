/*
 * A grid of square alarm cells (size in pixels) that the subclass fills with a thumbnail. In edit
 * mode a tap selects or clears a cell and its check mark shows; the listener hears taps and long
 * presses with the edit state.
 */
package am;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Only AlarmInfoItem entries carry a selected flag. Other AlarmItem kinds still show the check
 * mark in edit mode, but it is never selected, and taps on them reach the listener without
 * toggling.
 */
public abstract class AlarmAdapterBase extends RecyclerView.Adapter<AlarmAdapterBase.CellHolder> {

    public interface AdapterClickListener {
        void onItemLongPress(View view, AlarmItem item, int position, boolean isEditMode);

        void onItemClick(View view, List<AlarmItem> picAlarmList, int index, boolean isEditMode);
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public ImageView check;

        public CellHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_alarm_thumb);
            check = itemView.findViewById(R.id.iv_alarm_thumb_check);
        }
    }

    public Context context;
    /**
     * The list passed in is used directly. addItem and removeItems change the caller's list.
     */
    public List<AlarmItem> dataList;
    public int cellSize;
    public boolean editMode;
    public AdapterClickListener listener;

    public AlarmAdapterBase(Context context, List<AlarmItem> dataList, int cellSize) {
        this.context = context;
        this.dataList = dataList;
        this.cellSize = cellSize;
    }

    public abstract void loadThumbnail(ImageView imageView, int position);

    public void setOnItemClickListener(AdapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_pic_thumb, parent, false);
        // Forces each cell to cellSize by cellSize pixels, whatever the inflated layout asks for.
        view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new CellHolder(view);
    }

    @Override
    public void onBindViewHolder(CellHolder holder, int position) {
        AlarmItem item = dataList.get(position);
        loadThumbnail(holder.thumb, position);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(item instanceof AlarmInfoItem && ((AlarmInfoItem) item).selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than bind time, because removals shift
            // items. NO_POSITION means the holder is being removed, so the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The selection toggles and redraws before the listener runs, so the listener sees the
            // new state.
            if (editMode && dataList.get(pos) instanceof AlarmInfoItem) {
                AlarmInfoItem info = (AlarmInfoItem) dataList.get(pos);
                info.selected = !info.selected;
                refreshItem(pos);
            }
            if (listener != null) {
                listener.onItemClick(v, dataList, pos, editMode);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            if (listener != null) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    // Returning true consumes the long press even with no listener or no position,
                    // so no click follows it.
                    return true;
                }
                listener.onItemLongPress(v, dataList.get(pos), pos, editMode);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Does not notify. Add a batch of items, then call notifyItemsLoaded once to redraw.
     */
    public void addItem(AlarmItem item) {
        dataList.add(item);
    }

    public void notifyItemsLoaded() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Entering or leaving edit mode clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // The selection is cleared on every switch. setAllSelected then redraws all cells, so the
        // check marks appear or hide.
        setAllSelected(false);
    }

    public void setAllSelected(boolean selected) {
        for (AlarmItem item : dataList) {
            if (item instanceof AlarmInfoItem) {
                ((AlarmInfoItem) item).selected = selected;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the selected items in list order. Non-AlarmInfoItem entries are never included.
     */
    public List<AlarmItem> getSelectedItems() {
        List<AlarmItem> selected = new ArrayList<>();
        for (AlarmItem item : dataList) {
            if (item instanceof AlarmInfoItem && ((AlarmInfoItem) item).selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void removeItems(List<AlarmItem> items) {
        // removeAll drops every element equal to one in items, then redraws the whole grid.
        dataList.removeAll(items);
        notifyDataSetChanged();
    }
}
