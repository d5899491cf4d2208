/*
 * Banner of the device list: one picture a page, loaded from its URL.
 */
package com.sydevia.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Banner whose adapter shows each entry of the base class's dataList as one full-page picture
 * loaded by Glide, and reports taps through itemClickListener.
 */
public class XMBannerView extends BaseBannerView<XMBannerView.PictureHolder> {

    public static class PictureHolder extends RecyclerView.ViewHolder {
        public final ImageView picture;

        public PictureHolder(ImageView picture) {
            super(picture);
            this.picture = picture;
        }
    }

    public XMBannerView(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.Adapter<PictureHolder> createAdapter() {
        return new RecyclerView.Adapter<PictureHolder>() {
            @NonNull
            @Override
            public PictureHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView picture = new ImageView(parent.getContext());
                picture.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Centre-crop keeps the picture's aspect ratio and fills the page, cutting off
                // edges rather than leaving bars.
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new PictureHolder(picture);
            }

            @Override
            public void onBindViewHolder(@NonNull PictureHolder holder, int position) {
                // Glide loads asynchronously and ties the request to the image view, so a recycled
                // holder's earlier load is replaced by this one.
                Glide.with(holder.picture).load(dataList.get(position)).into(holder.picture);
                holder.picture.setOnClickListener(v -> {
                    if (itemClickListener != null) {
                        // The position is read at tap time rather than the bound position, so it
                        // reflects later moves; it can be RecyclerView.NO_POSITION (-1) if the
                        // holder is no longer bound to an item.
                        itemClickListener.onClick(holder.getAdapterPosition());
                    }
                });
            }

            @Override
            public int getItemCount() {
                // The page count follows dataList directly, so it changes as soon as that list
                // does.
                return dataList.size();
            }
        };
    }
}
