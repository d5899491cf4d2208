/*
 * Binds one upload task to each row of item_upload_record. Each row shows a thumbnail and file
 * name from the record's path, uploaded versus total size, a percent or paused label, and a
 * progress bar. A row's look depends only on the record's progress and state, which UploadFragment
 * changes before notifying.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.common.ViewExtensionsKt;
import app.state.UploadState;
import app.util.AppUtils;

import com.app.fxw.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.sydevia.data.LocalUploadRecord;

import java.io.File;
import java.util.ArrayList;

public final class UploadRecordAdapter extends BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> {

    public UploadRecordAdapter(ArrayList<LocalUploadRecord> modelList) {
        // Uses the given list as its data, so the caller's later changes to that list show after a
        // notify.
        super(R.layout.item_upload_record, modelList);
    }

    @Override
    public void convert(BaseViewHolder holder, LocalUploadRecord item) {
        TextView tvTitle = holder.getView(R.id.tvTitle);
        TextView tvSizeProgress = holder.getView(R.id.tvSizeProgress);
        TextView tvProgress = holder.getView(R.id.tvProgress);
        ImageView ivUploadSwitch = holder.getView(R.id.ivUploadSwitch);
        ProgressBar progress = holder.getView(R.id.progress);
        ImageView ivImage = holder.getView(R.id.ivImage);

        File file = new File(item.getPath());
        // The thumbnail loads from the file path with the helper's default options.
        ViewExtensionsKt.loadImage$default(ivImage, item.getPath(), 0, false, null, 14, null);
        tvTitle.setText(file.getName());


        //双进度同步
        if (item.getProgress() == 0) {
            // Zero progress shows a fixed zero. File.length() is also 0 for a missing file, so the
            // total then reads as zero as well.
            tvSizeProgress.setText("0kb / " + AppUtils.formatFileSize(file.length()));
        } else {
            // Progress is a percentage of the local file length. For example, 2,000,000 bytes at
            // 25 gives 500,000 uploaded, and the integer division rounds down.
            tvSizeProgress.setText(AppUtils.formatFileSize(file.length() * item.getProgress() / 100) + " / " + AppUtils.formatFileSize(file.length()));
        }

        //判断当前列表状态
        if (item.getState() == UploadState.STATE_UPLOAD.getValue()) {
            tvProgress.setText(item.getProgress() + "%");
            ivUploadSwitch.setSelected(false);
        } else {
            tvProgress.setText(FunSDK.TS("TR_CLOUD_Paused"));
            ivUploadSwitch.setSelected(true);
        }

        // The same percentage drives the bar.
        progress.setProgress(item.getProgress());
    }

}
