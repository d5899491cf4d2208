/*
 * Binds a list of AlarmPicVideoInfo entries to horizontal RecyclerView items, each showing a
 * thumbnail, a time text and a play or pause icon. Thumbnails come from AlarmPicLoader.loadPic
 * during binding. The adapter registers itself as the loader's callback, but onPicLoaded is empty,
 * so a picture appears only when loadPic returns a bitmap at bind time. One selected position is
 * tracked: a tap records it, notifies the ItemClickListener and rebinds every item, so the
 * selected one shows the pause icon and is scrolled into view.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;

import app.alarm.AlarmPicLoader;
import listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 报警图片适配器
 * 用于展示报警图片和视频的列表，支持图片加载和回调显示
 */
public class AlarmPicAdapter extends RecyclerView.Adapter<AlarmPicAdapter.AlarmViewHolder> implements AlarmPicLoader.PicLoadCallback {

    public Context context;
    public List<AlarmPicVideoInfo> items = new ArrayList<>(); // 报警项目列表
    /**
     * Starts at 0, so the first item is treated as selected until a tap changes it.
     */
    public int selectedPos;
    public RecyclerView recyclerView;
    public ItemClickListener clickListener;
    public AlarmPicLoader picLoader;

    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView timeText;
        public ImageView playButton;
        public ImageView plusButton;
        public ImageView addButton;
        public RelativeLayout rootLayout;
        public AlarmViewHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.iv_thumb);
            playButton = (ImageView) view.findViewById(R.id.iv_play);
            plusButton = (ImageView) view.findViewById(R.id.iv_plus);
            addButton = (ImageView) view.findViewById(R.id.iv_add);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_layout_root);

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition returns -1 (NO_POSITION) while the holder is not bound or
                    // during layout changes, and the range check ignores such taps.
                    int pos = getAdapterPosition();
                    // clickListener is used without a null check, so setClickListener must be
                    // called before any item can be tapped.
                    if (pos >= 0 && pos < items.size()) {//防止角标越界
                        selectedPos = pos;
                        clickListener.onItemClick(view, 1, selectedPos);
                        // A full refresh is needed so the previously selected item also switches
                        // back to the play icon.
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 构造方法
     * @param context 上下文对象
     * @param items 报警图片信息列表
     * @param recyclerView RecyclerView对象
     */
    public AlarmPicAdapter(Context context, List<AlarmPicVideoInfo> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
        picLoader = new AlarmPicLoader(context);
        picLoader.setCallback(this);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public void onBindViewHolder(AlarmViewHolder holder, int position) {
        if (position >= 0 && position < items.size()) {
            AlarmPicVideoInfo alarmInfo = items.get(position);
            if (alarmInfo == null) {
                return;
            }
            // A null or recycled result falls back to the default monitor background below.
            Bitmap bitmap = picLoader.loadThumb(alarmInfo.getAlarmInfo(), 1, position, 96, 54, true);

            holder.timeText.setText(alarmInfo.getAlarmTime());
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.thumb.setImageBitmap(bitmap);
            } else {
                holder.thumb.setImageResource(R.drawable.monitor_bg);
            }

            // Every bind of the selected item, including the one after each tap's
            // notifyDataSetChanged, starts a smooth scroll to it.
            if (selectedPos == position) {
                holder.playButton.setImageResource(R.drawable.horizontal_item_pause);
                //滚动到选中项
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, new RecyclerView.State(), position);
            } else {
                holder.playButton.setImageResource(R.drawable.hori_item_play);
            }
        }
    }

    /**
     * 将字符串参数交给图片加载器处理
     */
    public void onPause(String key) {
        AlarmPicLoader picLoader = this.picLoader;
        if (picLoader != null) {
            // Only forwards the key to the loader's cache clearing; selection and items are
            // unchanged.
            picLoader.clearCache(key);
        }
    }

    // create new views
    @Override
    public AlarmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(context).inflate(R.layout.item_horizontal_rv, parent, false);
        BaseActivity.initViewGroup((ViewGroup) v);
        AlarmViewHolder vh = new AlarmViewHolder(v);
        return vh;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    /**
     * 报警图片加载回调
     */
    @Override
    public void onThumbResult(boolean success, String reqId, Bitmap bmp, int seq, int serial) {
    }

    /**
     * 自定义监听器，用于列表项的点击事件处理
     */
    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
