/*
 * Rows of the download screen: the file's name, its progress, a control that pauses, restarts or
 * opens the task (its picture level is the state + 1), and a delete button. Both buttons report
 * to the ViewIntListener with the row's position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.sydevia.data.DownloadInfo;

import java.io.File;
import java.util.ArrayList;

import app.callback.ViewIntListener;

public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.Holder> {
    public final Context context;
    /**
     * The caller's list, held by reference and read on every bind and count. The caller changes it
     * and then calls updateItem or a notify method.
     */
    public final ArrayList<DownloadInfo> list;
    public final RecyclerView recyclerView;
    public final LinearLayoutManager layoutManager;
    /**
     * May stay null, and clicks are then dropped.
     */
    public ViewIntListener listener;

    public DownloadTaskAdapter(Context context, ArrayList<DownloadInfo> list, RecyclerView recyclerView,
                               LinearLayoutManager layoutManager) {
        this.context = context;
        this.list = list;
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
    }

    public void setOnItemViewClickListener(ViewIntListener listener) {
        this.listener = listener;
    }

    /** Redraws one row from its task. */
    public void updateItem(int position) {
        // Positions outside the list are ignored rather than passed to notifyItemChanged.
        if (position >= 0 && position < list.size()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_download_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DownloadInfo info = list.get(position);
        // Only the last path segment is shown: /sdcard/Download/clip.mp4 shows clip.mp4. A null
        // file name shows an empty line.
        holder.name.setText(info.getFileName() == null ? "" : new File(info.getFileName()).getName());
        holder.progress.setProgress(info.getProgress());
        // The control's drawable level is the download state plus one, so state 0 draws level 1.
        holder.control.setImageLevel(info.getDownloadState() + 1);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView name;
        public final ProgressBar progress;
        public final ImageView control;

        public Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_download_name);
            progress = view.findViewById(R.id.pb_download);
            control = view.findViewById(R.id.iv_download_ctrl);
            control.setOnClickListener(this);
            // The holder listens to both the control and the delete button. The listener tells
            // them apart by the clicked view it is handed.
            view.findViewById(R.id.btDelete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the row reports its current place after
            // inserts or removals. It is NO_POSITION while the row is being removed or before the
            // next layout after a data change, and such clicks are dropped.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onViewChanged(v, getAdapterPosition());
            }
        }
    }
}
