/*
 * The list of files received into the app (ReceiveFileActivity): one row per file with its name,
 * its size and a delete button that reports action 0 with the row's position.
 */
package app.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.callback.IntListener;

import com.app.fxw.R;
import com.lib.sdk.entity.RecelveFile;

import java.util.List;

public class ReceiveFileAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and may be null. getCount then reports no rows, so getView and getItem are
     * never asked for one.
     */
    private final List<RecelveFile> files;
    /**
     * Optional. Without it, the delete button does nothing.
     */
    private IntListener listener;

    public ReceiveFileAdapter(Context context, List<RecelveFile> files) {
        this.context = context;
        this.files = files;
    }

    public void setOnItemActionListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_receive_file, parent, false);
        // fileSize is handed to Formatter.formatFileSize, which shows a byte count with units such
        // as kB or MB.
        RecelveFile file = files.get(position);
        ((TextView) view.findViewById(R.id.tv_file_name)).setText(file.fileName);
        ((TextView) view.findViewById(R.id.tv_file_size)).setText(Formatter.formatFileSize(context, file.fileSize));
        // The click listener is set again on every bind, so a recycled row reports the position it
        // now shows, not the one it was inflated for.
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> {
            if (listener != null) {
                // The position is captured at bind time. It matches the file list only while the
                // list is unchanged since the last redraw.
                listener.onIntChanged(0, position);
            }
        });
        return view;
    }
}
