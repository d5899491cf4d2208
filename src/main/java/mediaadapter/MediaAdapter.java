/*
 * The album grid of one page (pictures or recordings): square cells of the files' thumbnails, a
 * tap opens the file or, in edit mode, selects it, and a long press enters edit mode.
 * MediaFragment fills and edits it.
 */
package mediaadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Works on the list it was given: setData, addEntry, removeItems and the selection methods change
 * that same list in place, so the caller's list follows the adapter.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.Holder> implements EditableAdapter {
    /**
     * Receives the taps the adapter does not handle itself: plain clicks outside edit mode, and
     * long presses, each with the adapter and the tapped position.
     */
    public interface OnItemActionListener {
        void onItemClick(MediaAdapter adapter, int position);

        void onItemLongClick(MediaAdapter adapter, int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;

        public Holder(FrameLayout cell, ImageView image) {
            super(cell);
            this.image = image;
        }
    }

    public final Context context;
    public final List<MediaItem> items;
    public final int cellWidth;
    /**
     * Read at bind and click time. While true, a click toggles the item's selected flag instead of
     * reaching the listener, and selected cells get a blue background.
     */
    public boolean editMode;
    public OnItemActionListener listener;

    public MediaAdapter(Context context, List<MediaItem> items, int cellWidth) {
        this.context = context;
        this.items = items;
        this.cellWidth = cellWidth;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<MediaItem> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addEntry(MediaEntry entry) {
        // A new entry goes to position 0, ahead of the newest-first files.
        items.add(0, entry);
        notifyDataSetChanged();
    }

    public List<MediaItem> getItems() {
        return items;
    }

    @Override
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears every selection, so the next edit session starts empty. The
        // refresh that follows also redraws cells when entering edit mode, so their highlight
        // matches the flags.
        if (!editMode) {
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    public void selectAll(boolean selected) {
        for (MediaItem item : items) {
            item.selected = selected;
        }
        notifyDataSetChanged();
    }

    public List<MediaItem> getSelectedItems() {
        // Builds a new list in adapter order; changing it leaves the adapter untouched, and
        // removeItems accepts it to drop those items.
        List<MediaItem> selected = new ArrayList<>();
        for (MediaItem item : items) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void removeItems(List<MediaItem> removed) {
        items.removeAll(removed);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(context);
        // Square cells with width and height both cellWidth. The 2-pixel padding lets the
        // background colour show as a frame around the picture.
        cell.setLayoutParams(new RecyclerView.LayoutParams(cellWidth, cellWidth));
        cell.setPadding(2, 2, 2, 2);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(cell, image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaItem item = items.get(position);
        // Uses the thumbnail when it is set and exists on disk; otherwise it loads the file
        // itself.
        String thumb = item.thumbPath != null && new File(item.thumbPath).exists() ? item.thumbPath : item.path;
        Glide.with(context).load(new File(thumb)).into(holder.image);
        holder.itemView.setBackgroundColor(editMode && item.selected ? Color.BLUE : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the click happens, so the item the cell shows now is used.
            // NO_POSITION, while the cell is detached or pending removal, is ignored.
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) {
                return;
            }
            if (editMode) {
                items.get(at).selected = !items.get(at).selected;
                notifyItemChanged(at);
            } else if (listener != null) {
                listener.onItemClick(this, at);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Long presses reach the listener only outside edit mode. They are always consumed, so
            // no click follows.
            if (listener != null && !editMode) {
                listener.onItemLongClick(this, holder.getAdapterPosition());
            }
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
