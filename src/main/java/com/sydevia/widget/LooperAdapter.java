/*
 * Pages of the swipeable local picture viewer: one picture a page, loaded from its file path.
 */
package com.sydevia.widget;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

public class LooperAdapter extends RecyclerView.Adapter<LooperAdapter.LooperItem> {

    /**
     * Holder whose itemView is the picture itself, with no wrapping layout around it.
     */
    public static class LooperItem extends RecyclerView.ViewHolder {
        public final ImageView image;

        public LooperItem(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    /**
     * Paths are read by position at bind time; the adapter keeps the list it was given, so after
     * the caller changes that list a notify call is needed before the pages show it.
     */
    public final List<String> dataList;

    public LooperAdapter(List<String> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public LooperItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // Fills the page, so FIT_CENTER scales each picture to the page size and keeps its aspect
        // ratio.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new LooperItem(image);
    }

    @Override
    public void onBindViewHolder(@NonNull LooperItem holder, int position) {
        // Glide decodes the file away from the main thread; because the load is tied to this view,
        // rebinding the holder to another path replaces its earlier request.
        Glide.with(holder.image).load(dataList.get(position)).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
