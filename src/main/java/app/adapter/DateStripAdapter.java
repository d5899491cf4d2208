/*
 * Binds a list of TimeBean days to fixed-width cells that show the weekday and day number, and
 * lets the user pick one. Only positions from validStart up to size minus trailingCount are
 * active; the rest are greyed and ignore clicks. The selected cell gets the highlighted background
 * and white text, and a click on an active cell reports it to the listener and then redraws the
 * old and new cells.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.sydevia.data.TimeBean;

import java.util.List;

public class DateStripAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 星期几
    public List<TimeBean> timeBeans;
    public int itemWidth;
    public Context context;
    // 选择回调
    public OnPositionSelectedListener listener;
    /**
     * With 42 days, validStart 3 and trailingCount 5, positions 3 to 36 are active.
     */
    public int validStart;
    public int trailingCount;
    public int todayNum = 0;

    /**
     * -1 means nothing is selected; previousSelected keeps the last value so its cell can be
     * redrawn.
     */
    public int selectedPosition = -1;
    public int previousSelected = -1;

    public int getSelected() {
        return this.selectedPosition;
    }

    public void setSelected(int position) {
        // Only stores the value; nothing is notified here, so cells show it after their next bind.
        this.selectedPosition = position;
    }

    public DateStripAdapter(Context context, int validStart, int trailingCount, int todayNum,
                            List<TimeBean> timeBeans, int itemWidth, OnPositionSelectedListener listener) {
        this.context = context;
        this.timeBeans = timeBeans;
        this.itemWidth = itemWidth;
        this.listener = listener;
        this.validStart = validStart;
        this.trailingCount = trailingCount;
        this.todayNum = todayNum;
    }

    @Override
    public int getItemCount() {
        return timeBeans.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_layout, parent, false);

        return new DayViewHolder(view);
    }

    public class DayViewHolder extends RecyclerView.ViewHolder {

        public TextView dayText;
        public TextView weekText;
        public ConstraintLayout container;

        public DayViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.week_num_tv);
            container = itemView.findViewById(R.id.layout);
            dayText = itemView.findViewById(R.id.day_num_tv);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DayViewHolder dayHolder = (DayViewHolder) holder;
        TimeBean timeBean = timeBeans.get(position);
        // 设置item的宽度
        // Setup item width
        ViewGroup.LayoutParams layoutParams = dayHolder.container.getLayoutParams();
        // Width is forced on every bind so recycled cells keep the strip's item width.
        layoutParams.width = itemWidth;
        dayHolder.container.setLayoutParams(layoutParams);
        final int end = timeBeans.size() - trailingCount;
        // 设置星期的文本
        // Setup day text
        if (position >= validStart && position < end) {
            dayHolder.dayText.setTextColor(Color.parseColor("#000000"));
            // Today is matched by day number alone, and only inside the active range.
            if (todayNum == timeBean.getDayNum()) {
                dayHolder.dayText.setTextColor(Color.parseColor("#FD413F"));
            }
        } else {
            dayHolder.dayText.setTextColor(Color.parseColor("#B2B2B2"));
        }

        // Setup select background
        dayHolder.dayText.setBackground(null);
        // Applied after the range colouring, so selection overrides the today and inactive
        // colours.
        if (selectedPosition == position) {
            dayHolder.dayText.setTextColor(Color.parseColor("#ffffff"));
            dayHolder.dayText.setBackgroundResource(R.drawable.sel_date_red_bg);
        }
        // 设置显示的文本
        // Setup date text
        dayHolder.weekText.setText(timeBean.getWeekNum());
        // Concatenation turns the int into text; setText with a bare int would be read as a
        // resource id.
        dayHolder.dayText.setText("" + timeBean.getDayNum());

        dayHolder.dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // end - 1 is the same bound the colouring uses, and clicking the current selection
                // does nothing. The listener runs before selectedPosition changes, so getSelected
                // inside it still returns the old value.
                if (position >= validStart && position <= end - 1 && selectedPosition != position) {
                    if (listener != null) {
                        listener.onPositionSelected(position);
                    }
                    previousSelected = selectedPosition;
                    selectedPosition = position;
                    // Both cells rebind, so the old one loses the highlight and the new one gains
                    // it.
                    notifyItemChanged(previousSelected);
                    notifyItemChanged(selectedPosition);
                }
            }
        });
    }

    public interface OnPositionSelectedListener {
        void onPositionSelected(int position);
    }

}
