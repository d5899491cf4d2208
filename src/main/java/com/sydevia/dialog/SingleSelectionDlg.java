/*
 * Shows a list of strings as a single-choice dialog. Tapping a row stores its text in
 * selectedValue and redraws the list, so rows matching it get the theme color and the selected
 * check icon. The sure button reports selectedValue to the SelectionListener and calls dismiss, while
 * cancel only calls dismiss. The options come from the constructor, with two localized defaults when
 * null, and updateSelection can preselect a value before or after the view exists.
 */
package com.sydevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.JsBridge;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseDialogFragment;

import java.util.ArrayList;

public class SingleSelectionDlg extends BaseDialogFragment implements View.OnClickListener {
    public ListView listView;
    public ArrayList<String> options;
    /**
     * Shared by the click handler, updateSelection and the adapter. It stays null until one of
     * them sets it, and sure then reports null.
     */
    public String selectedValue;
    public SelectionAdapter adapter;
    public SelectionListener listener;

    public SingleSelectionDlg() {
    }

    public SingleSelectionDlg(ArrayList<String> options) {
        this.options = options;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(1, R.style.SimpleDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_single_selection, container, false);

        listView = rootView.findViewById(R.id.option_lv);

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);

        initList();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public final void initList() {
        // Only a null list gets the two defaults; an empty non-null list is kept and shows no
        // rows.
        if (options == null) {
            options = new ArrayList<>();
            options.add(FunSDK.TS("every_day"));
            options.add(FunSDK.TS("Only"));
        }
        adapter = new SelectionAdapter(getContext(), options);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the row's text, not its position, so rows holding the same string are
                // always drawn alike.
                selectedValue = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Safe to call before onCreateView: the value is kept and applied when the adapter is built, and
     * afterwards the list redraws at once.
     */
    public void updateSelection(String selectValue) {
        this.selectedValue = selectValue;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_cancel) {
            dismiss();
        } else if (vId == R.id.tv_sure) {
            if (listener != null) {
                listener.onSelected(selectedValue);
            }
            dismiss();
        }
    }

    @JavascriptInterface
    @Override
    public void openChatbox(String topic) {
        JsBridge.injectJs(this, topic);
    }

    public class SelectionAdapter extends BaseAdapter {
        public ArrayList<String> items;
        public LayoutInflater inflater;

        public SelectionAdapter(Context context, ArrayList<String> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            // A null item list gives zero rows instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handler uses the position instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row and its tagged holder, but still looks up both child views on
            // each call. It then sets the label, color and icon from StringUtils.contrast of the
            // row text against selectedValue.
            SelectionViewHolder holder = null;
            if (view == null) {
                holder = new SelectionViewHolder();
                view = inflater.inflate(R.layout.item_single_selection, viewGroup, false);
                view.setTag(holder);
            } else {
                holder = (SelectionViewHolder) view.getTag();
            }
            holder.icon = view.findViewById(R.id.iv_left);
            holder.label = view.findViewById(R.id.tv_right);
            String selectItem = (String) getItem(i);
            holder.label.setText(selectItem);
            if (StringUtils.contrast(selectItem, selectedValue)) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.correct_sel);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.login_page_color));
                holder.icon.setImageResource(R.drawable.correct_nor);
            }
            return view;
        }

        public class SelectionViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    /**
     * Called only from the sure button, with whatever selectedValue holds then.
     */
    public interface SelectionListener {
        void onSelected(String selectValue);
    }
}
