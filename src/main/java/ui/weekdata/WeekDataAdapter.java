/*
 * Shows a list of day entries, each held in a Bundle, as RecyclerView rows whose text and circular
 * background come from that Bundle. Taps on a row's text are passed to one optional listener along
 * with the row's position.
 */
package ui.weekdata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;

import java.util.List;

public class WeekDataAdapter extends RecyclerView.Adapter<WeekDataAdapter.WeekDayHolder> {

    public List<Bundle> items;
    public Context context;

    public WeekDataAdapter(Context context, List<Bundle> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public WeekDayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_data_item, parent, false);
        return new WeekDayHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekDayHolder holder, final int position) {
        // A Bundle without "name" gives null text, and one without "selected" reads as false, so
        // that row gets the gray circle.
        Bundle bundle = items.get(position);
        String date = bundle.getString("name");
        boolean select = bundle.getBoolean("selected");
        holder.getDateView().setText(date);
        // Both branches set the background because holders are reused; setting it only when
        // selected would leave the theme circle on a recycled unselected row.
        if (select) {
            holder.getDateView().setBackground(context.getResources().getDrawable(R.drawable.circle_theme));
        } else {
            holder.getDateView().setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
        }
        // Each bind attaches a new listener, replacing the one left from the holder's previous
        // row. The listener field is read at click time, so a listener set after binding still
        // receives clicks.
        holder.getDateView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class WeekDayHolder extends RecyclerView.ViewHolder {
        public TextView dateView;

        public TextView getDateView() {
            return dateView;
        }

        public WeekDayHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * Receives the tapped date view and the position that was captured when the row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
