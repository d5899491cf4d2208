/*
 * Lays a flat list of numbers out as grid rows, each `columns` wide, and shows every row as one
 * split-screen tile. A 4-column grid uses item_split_wnd; any other width uses
 * item_nine_split_wnd. getView fills each tile's labels with the stored numbers plus one. It then
 * colours the tile according to whether the tile covers currentIndex and which highlight flags are
 * set.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.fxw.R;

/**
 * 分割画面Adapter
 */
public class SplitGridAdapter extends BaseAdapter {
    /**
     * Used both to inflate layouts and to look up theme colours.
     */
    public Context context;
    /**
     * Rows of numbers, always `columns` wide; slots past the end of the input stay 0.
     */
    public int[][] cells;
    public int columns;
    /**
     * The number whose row gets the strong or half highlight; changes appear only once the adapter
     * is redrawn.
     */
    public int currentIndex;
    public boolean halfHighlight;
    public boolean fullHighlight;

    public SplitGridAdapter(Context context, int[] numbers, int columns) {
        this.context = context;
        this.columns = columns;
        // Row count is the ceiling of length / columns; for example, 10 numbers with 4 columns
        // give 2 + 1 = 3 rows, and cells[2][2] and cells[2][3] keep the value 0.
        int r = (numbers.length / columns) + (numbers.length % columns == 0 ? 0 : 1);

        this.cells = new int[r][columns];
        for (int i = 0; i < numbers.length; i++) {
            // Fills row-major, so number i lands in row i / columns at slot i % columns.
            cells[i / columns][i % columns] = numbers[i];
        }
    }

    /**
     * Either highlight flag switches the current row from half_theme_color to theme_color on the
     * next redraw.
     */
    public void setHalfHighlight(boolean halfHighlight) {
        this.halfHighlight = halfHighlight;
    }

    public void setFullHighlight(Boolean fullHighlight) {
        this.fullHighlight = fullHighlight;
    }

    @Override
    public int getCount() {
        // One grid item per row, not per number.
        return cells.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row array, or null for a position past the last row.
        return cells == null || cells.length <= position ? null : cells[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder;
        View view;

        // A fresh view binds its child views into a GridHolder stored as the tag; a recycled view
        // reuses that tag and skips the lookups.
        if (convertView == null) {
            holder = new GridHolder();

            if (columns == 4) {
                view = LayoutInflater.from(context).inflate(R.layout.item_split_wnd, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_nine_split_wnd, parent, false);
            }

            holder.line1 = view.findViewById(R.id.line1);
            holder.line2 = view.findViewById(R.id.line2);
            holder.line3 = view.findViewById(R.id.line3);
            holder.line4 = view.findViewById(R.id.line4);
            holder.line5 = view.findViewById(R.id.line5);
            holder.line6 = view.findViewById(R.id.line6);
            holder.lineTop = view.findViewById(R.id.line_top);
            holder.lineMid = view.findViewById(R.id.line_mid);
            holder.lineBottom = view.findViewById(R.id.line_bottom);
            holder.text1 = view.findViewById(R.id.text1);
            holder.text2 = view.findViewById(R.id.text2);
            holder.text3 = view.findViewById(R.id.text3);
            holder.text4 = view.findViewById(R.id.text4);
            // The fifth to ninth labels and the extra lines are looked up only when the width is
            // exactly 9; for any other width they stay null and are never touched.
            if (columns == 9) {
                holder.line7 = view.findViewById(R.id.line7);
                holder.line8 = view.findViewById(R.id.line8);
                holder.line9 = view.findViewById(R.id.line9);
                holder.line10 = view.findViewById(R.id.line10);
                holder.line11 = view.findViewById(R.id.line11);
                holder.line12 = view.findViewById(R.id.line12);
                holder.lineMid2 = view.findViewById(R.id.line_mid2);
                holder.text5 = view.findViewById(R.id.text5);
                holder.text6 = view.findViewById(R.id.text6);
                holder.text7 = view.findViewById(R.id.text7);
                holder.text8 = view.findViewById(R.id.text8);
                holder.text9 = view.findViewById(R.id.text9);
            }

            view.setTag(holder);

        } else {
            holder = (GridHolder) convertView.getTag();
            view = convertView;
        }

        int[] cell = cells[position];

        // The constructor makes every row `columns` long, so this check always holds.
        if (cell.length == columns) {
            // Labels show the stored number plus one, so a stored 0 reads as 1.
            holder.text1.setText(String.valueOf(cell[0] + 1));

            // A 0 in slots 2–4 is taken as an empty padding slot and left blank, except in row 0,
            // where 0 can be a real number. For example, 6 numbers in width 4 show row 1 as 5, 6
            // and two blanks.
            if (position == 0 || cell[1] > 0) {
                holder.text2.setText(String.valueOf(cell[1] + 1));
            } else {
                holder.text2.setText("");
            }

            if (position == 0 || cell[2] > 0) {
                holder.text3.setText(String.valueOf(cell[2] + 1));
            } else {
                holder.text3.setText("");
            }

            if (position == 0 || cell[3] > 0) {
                holder.text4.setText(String.valueOf(cell[3] + 1));
            } else {
                holder.text4.setText("");
            }

            if (columns == 9) {
                // Slots 5–9 have no row-0 exception, so any value of 0 or less there is left
                // blank.
                if (cell[4] > 0) {
                    holder.text5.setText(String.valueOf(cell[4] + 1));
                } else {
                    holder.text5.setText("");
                }

                if (cell[5] > 0) {
                    holder.text6.setText(String.valueOf(cell[5] + 1));
                } else {
                    holder.text6.setText("");
                }

                if (cell[6] > 0) {
                    holder.text7.setText(String.valueOf(cell[6] + 1));
                } else {
                    holder.text7.setText("");
                }

                if (cell[7] > 0) {
                    holder.text8.setText(String.valueOf(cell[7] + 1));
                } else {
                    holder.text8.setText("");
                }

                if (cell[8] > 0) {
                    holder.text9.setText(String.valueOf(cell[8] + 1));
                } else {
                    holder.text9.setText("");
                }
            }

        }


        // The row counts as current when currentIndex falls in [cell[0], cell[0] + columns). This
        // tests only the row's first number, not the numbers it actually holds. For example, with
        // width 4, a row starting at 4 is current for indices 4 to 7.
        if (cell[0] <= currentIndex && cell[0] + columns > currentIndex) {
            if (halfHighlight || fullHighlight) {
                applyColor(holder, context.getResources().getColor(R.color.theme_color));
            } else {
                applyColor(holder, context.getResources().getColor(R.color.half_theme_color));
            }

        } else {
            // Rows other than the current one always get the light colour, whatever the highlight
            // flags are.
            applyColor(holder, context.getResources().getColor(R.color.light_theme_color));
        }

        return view;
    }

    /**
     * Every line and label must be recoloured because recycled views keep the colour from their
     * last use. The nine-only views are touched only when the width is 9, matching where they were
     * bound.
     */
    public final void applyColor(GridHolder holder, int color) {
        holder.line1.setBackgroundColor(color);
        holder.line2.setBackgroundColor(color);
        holder.line3.setBackgroundColor(color);
        holder.line4.setBackgroundColor(color);
        holder.line5.setBackgroundColor(color);
        holder.line6.setBackgroundColor(color);
        holder.lineTop.setBackgroundColor(color);
        holder.lineMid.setBackgroundColor(color);
        holder.lineBottom.setBackgroundColor(color);
        holder.text1.setTextColor(color);
        holder.text2.setTextColor(color);
        holder.text3.setTextColor(color);
        holder.text4.setTextColor(color);

        if (columns == 9) {
            holder.line7.setBackgroundColor(color);
            holder.line8.setBackgroundColor(color);
            holder.line9.setBackgroundColor(color);
            holder.line10.setBackgroundColor(color);
            holder.line11.setBackgroundColor(color);
            holder.line12.setBackgroundColor(color);
            holder.lineMid2.setBackgroundColor(color);
            holder.text5.setTextColor(color);
            holder.text6.setTextColor(color);
            holder.text7.setTextColor(color);
            holder.text8.setTextColor(color);
            holder.text9.setTextColor(color);
        }
    }

    /**
     * The index is only stored; the caller must redraw the grid to see the change.
     */
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public class GridHolder {
        public View line1;
        public View line2;
        public View line3;
        public View line4;
        public View line5;
        public View line6;
        public View line7;
        public View line8;
        public View line9;
        public View line10;
        public View line11;
        public View line12;
        public View lineTop;
        public View lineMid;
        public View lineMid2;
        public View lineBottom;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public TextView text5;
        public TextView text6;
        public TextView text7;
        public TextView text8;
        public TextView text9;
    }
}
