/*
 * The file browser's list adapter: one row per entry of the folder it shows, folders first, then
 * files, each sorted by name. openItem enters a tapped folder (or names a tapped file) and
 * backToParent climbs one level; both return the path the caller shows in its title.
 */
package filelist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ItemClickListener extends BaseAdapter {
    public final Context context;
    public File currentDir;
    public final List<File> items = new ArrayList<>();
    public int selectedItem = -1;

    public ItemClickListener(Context context, String path) {
        this.context = context;
        load(new File(path == null ? "/" : path));
    }

    public final void load(File dir) {
        currentDir = dir;
        items.clear();
        selectedItem = -1;
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                    ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
            items.addAll(Arrays.asList(files));
        }
        notifyDataSetChanged();
    }

    /** The tapped entry's path; a folder is entered first. Null for a position out of range. */
    public String openItem(int position) {
        String path = getItemPath(position);
        if (path != null && items.get(position).isDirectory()) {
            load(items.get(position));
        }
        return path;
    }

    /** Climbs to the parent folder and returns its path; null at the top. */
    public String backToParent() {
        File parent = currentDir.getParentFile();
        if (parent == null) {
            return null;
        }
        load(parent);
        return parent.getPath();
    }

    public String getItemPath(int position) {
        return position >= 0 && position < items.size() ? items.get(position).getPath() : null;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        File file = items.get(position);
        view.setText(file.isDirectory() ? file.getName() + "/" : file.getName());
        view.setBackgroundColor(position == selectedItem ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}
