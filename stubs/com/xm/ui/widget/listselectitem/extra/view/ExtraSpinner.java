/*
 * Stand-in for the vendor UI library's ExtraSpinner (com.xm.ui.widget.listselectitem.extra.view),
 * which the project does not hold: a vertical list of name/value choices shown under a setting
 * item. Each row is inflated from the layout the caller passes (its first TextView shows the
 * name); a tap selects the row, marks it and reports position, name and value to the listener.
 */
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExtraSpinner<T> extends LinearLayout {

    public interface OnExtraSpinnerItemListener<T> {
        void onItemSelected(int position, String name, T value);
    }

    private String[] names = new String[0];
    private T[] values;
    private int selected = -1;
    private boolean darkMode;
    private OnExtraSpinnerItemListener<T> listener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Replaces the choices; names and values pair up by index. */
    public void initData(String[] names, T[] values, int itemLayoutId) {
        this.names = names != null ? names : new String[0];
        this.values = values;
        this.selected = -1;
        removeAllViews();
        for (int i = 0; i < this.names.length; i++) {
            View row = itemLayoutId != 0 ? LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false) : new TextView(getContext());
            TextView text = findText(row);
            if (text != null) {
                text.setText(this.names[i]);
            }
            final int position = i;
            row.setOnClickListener(v -> {
                select(position);
                if (listener != null) {
                    listener.onItemSelected(position, getSelectedName(), getSelectedValue());
                }
            });
            addView(row);
        }
        refresh();
    }

    public void setOnExtraSpinnerItemListener(OnExtraSpinnerItemListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the row whose value equals the given one; an unknown value clears the selection. */
    public void setValue(T value) {
        int found = -1;
        for (int i = 0; values != null && i < values.length; i++) {
            if (values[i] == null ? value == null : values[i].equals(value)) {
                found = i;
                break;
            }
        }
        select(found);
    }

    public T getSelectedValue() {
        return values != null && selected >= 0 && selected < values.length ? values[selected] : null;
    }

    public String getSelectedName() {
        return selected >= 0 && selected < names.length ? names[selected] : "";
    }

    public void setIsDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        refresh();
    }

    private void select(int position) {
        selected = position;
        refresh();
    }

    private void refresh() {
        setBackgroundColor(darkMode ? Color.TRANSPARENT : Color.WHITE); // readable where it opens over a page (a popup's list)
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            row.setSelected(i == selected);
            TextView text = findText(row);
            if (text != null) {
                text.setTextColor(i == selected ? Color.rgb(0x1E, 0x88, 0xE5) : darkMode ? Color.WHITE : Color.DKGRAY);
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
