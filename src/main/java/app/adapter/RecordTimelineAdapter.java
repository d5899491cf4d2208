/*
 * Feeds a horizontal RecyclerView of record timeline cells, one per entry in records plus one
 * trailing spacer item of fixed width. Each entry map supplies "data" as char[][] and "time" as a
 * String to an XMRecordNewView. Cells within columns / 2 of either end are bound hidden, which
 * leaves blank room at both ends of the strip. Holder clicks come back into this adapter as
 * AdapterView listener calls with a null parent and are forwarded to whatever listeners are set.
 * refreshData swaps the data, column count and time unit together and rebinds every item.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.ui.controls.XMRecordNewView;

import java.util.List;
import java.util.Map;

/**
 * 录像时间线适配器
 * 继承RecyclerView.Adapter并实现AdapterView的点击/长按监听器接口
 * 用于显示录像时间线，支持时间线的点击和长按事件处理
 */
public class RecordTimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

    /**
     * Used both for each cell's width (totalWidth / columns) and for the hidden end count (columns
     * / 2); values of 0 or less are replaced by 4, so the division never divides by zero.
     */
    public int columns;          // 时间线的列数
    public int totalWidth;       // 时间线的总宽度
    public Context context;
    public List<Map<String, Object>> records; // 录像数据列表
    public LayoutInflater inflater; // 布局填充器
    /**
     * Handed to XMRecordNewView multiplied by 60.
     */
    public int timeUnit; // 时间单位（分钟）
    /**
     * Applies only to the trailing spacer view, not to timeline cells.
     */
    public int itemWidth; // 每个时间单元的宽度
    public AdapterView.OnItemClickListener clickListener; // 点击事件监听器
    public AdapterView.OnItemLongClickListener longClickListener; // 长按事件监听器

    // 视图类型常量
    private static final int ITEM_TYPE_TIMELINE = 0; // 时间线项目视图类型
    public static final int ITEM_TYPE_ONEPAGE = 1;   // 单页视图类型

    /**
     * 构造函数
     * @param context 上下文对象
     * @param records 录像数据列表
     * @param columns 列数，不大于0时为4
     * @param totalWidth 总宽度
     * @param timeUnit 时间单位
     * @param itemWidth 每个项目的宽度
     */
    public RecordTimelineAdapter(Context context,
                                 List<Map<String, Object>> records, int columns, int totalWidth, int timeUnit, int itemWidth) {
        this.context = context;
        this.records = records;
        this.totalWidth = totalWidth;
        this.columns = columns > 0 ? columns : 4;
        this.timeUnit = timeUnit;
        this.itemWidth = itemWidth;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 刷新数据
     * @param list 新的数据列表
     * @param columns 新的列数
     * @param timeUnit 新的时间单位
     */
    public void refreshData(List<Map<String, Object>> list, int columns, int timeUnit) {
        this.columns = columns > 0 ? columns : 4;
        this.timeUnit = timeUnit;
        records = list;
        notifyDataSetChanged();
    }

    /**
     * 设置点击事件监听器
     * @param listener OnItemClickListener实例
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        clickListener = listener;
    }

    /**
     * 设置长按事件监听器
     * @param listener OnItemLongClickListener实例
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        longClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the spacer; a null list gives no items at all.
        return null != records ? records.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The index just past the last record is the spacer; for example 10 records give 11 items
        // and position 10 is the spacer.
        return position == records.size() ? ITEM_TYPE_ONEPAGE : ITEM_TYPE_TIMELINE;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickListener != null) {
            clickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(adapterView, view, i, l);
        }

        // Always returns false, whatever the forwarded listener returns.
        return false;
    }

    /**
     * 绑定视图持有者
     * 根据位置和录像数据设置时间线项目的显示内容
     * @param holder 视图持有者
     * @param i 位置索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if(holder instanceof RecordItemHolder) {
            ((RecordItemHolder) holder).container.getLayoutParams().width = totalWidth / columns;
            // Example with columns 4 and 10 records: 11 items, startIndex 2, and cells are hidden
            // when i < 2 or i >= 11 - 1 - 2 = 8, so positions 2 to 7 show data. Position 10 is the
            // spacer and is skipped by the instanceof check.
            int startIndex = (columns / 2);
            // 只处理中间位置的项目，跳过两侧的填充项
            if (i < startIndex || i >= (getItemCount() - 1 - columns / 2)) {
                ((RecordItemHolder)holder).recordView.setShow(false);
                ((RecordItemHolder)holder).recordView.requestLayout();
            } else {
                // 如果时间单元改变，重新设置录像视图
                if (((RecordItemHolder) holder).recordView.getTimeUnit() != timeUnit * 60) {
                    ((RecordItemHolder) holder).recordView.setTimeUnit(timeUnit * 60);
                }
                // 设置录像数据、显示时间等
                ((RecordItemHolder) holder).recordView.setData((char[][]) records.get(i).get("data"));
                ((RecordItemHolder) holder).recordView.setShowTime((String) records.get(i).get("time"));
                ((RecordItemHolder) holder).recordView.requestLayout();
                ((RecordItemHolder) holder).recordView.setShow(true);

                // 标记最后一个项目
                ((RecordItemHolder) holder).recordView.setLastTime(i + 1 == getItemCount() - 1 - columns / 2);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // 根据视图类型创建不同的视图持有者
        if (i == ITEM_TYPE_TIMELINE) {
            // 创建时间线项目视图
            View view = inflater.inflate(R.layout.match_league_round_item, viewGroup, false);

            // The adapter passes itself as both listeners, so holder events go through onItemClick
            // and onItemLongClick. External listeners can therefore be set or replaced after
            // holders exist.
            RecordItemHolder holder = new RecordItemHolder(view, this, this);

            holder.container = (LinearLayout) view.findViewById(R.id.match_league_roung_item_ll);
            holder.recordView = (XMRecordNewView) view.findViewById(R.id.imageView);
            holder.timeLabel = (TextView) view.findViewById(R.id.textView);

            // Cells split totalWidth evenly by integer division; for example 1080 across 4 columns
            // gives 270 each.
            holder.container.getLayoutParams().width = totalWidth / columns;

            return holder;
        }

        // 创建单页视图（填充项）
        View view = new View(viewGroup.getContext());
        // The spacer is itemWidth wide and fills the parent's height.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return new SpacerViewHolder(view);
    }

    /**
     * 时间线项目视图持有者
     */
    public static class RecordItemHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener{
        public LinearLayout container;     // 容器布局
        public XMRecordNewView recordView; // 录像视图
        public TextView timeLabel;         // 时间标签
        public AdapterView.OnItemClickListener clickListener;         // 点击事件监听器
        public AdapterView.OnItemLongClickListener longClickListener; // 长按事件监听器

        public RecordItemHolder(View itemView,
                                AdapterView.OnItemClickListener listener,
                                AdapterView.OnItemLongClickListener longClickListener) {
            super(itemView);
            this.clickListener = listener;
            this.longClickListener = longClickListener;

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The parent argument is always null here, so listeners must not rely on it; the
                // id is the holder's item id, which comes from RecyclerView's default because this
                // adapter does not override getItemId.
                clickListener.onItemClick(null, v, getPosition(), getItemId());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(null, view, getPosition(), getItemId());
            }

            // Returning false leaves the long press unconsumed, so the view may also deliver a
            // normal click for the same touch.
            return false;
        }
    }

    /**
     * 单页视图持有者（空视图持有者）
     */
    public static class SpacerViewHolder extends RecyclerView.ViewHolder {
        public SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
