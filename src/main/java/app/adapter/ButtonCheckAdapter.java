/*
 * Shows a grid of ButtonCheck controls, one for each ButtonItem, where the item's own position
 * code (0 to 6) picks the icon and label and its checked flag sets the control's state. Clicks are
 * passed to OnButtonSelectListener with that code rather than with the adapter index, so the list
 * may be in any order. GridSpacingDecoration spreads a fixed gap evenly across the columns of a
 * GridLayoutManager and adds a larger gap above every row after the first.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;

import java.util.List;

import app.util.AppUtils;

public class ButtonCheckAdapter extends RecyclerView.Adapter<ButtonCheckAdapter.ButtonViewHolder> {
    public Context context;
    public List<ButtonItem> items;
    public OnButtonSelectListener listener;



    public ButtonCheckAdapter(Context context, List<ButtonItem> items) {
        this.items = items;
        this.context = context;
    }

    public static OnButtonSelectListener getListener(ButtonCheckAdapter buttonCheckAdapter) {
        return buttonCheckAdapter.listener;
    }

    /**
     * Searches by the item's code, not by list index; returns null when there is no list or no
     * match.
     */
    public ButtonCheckAdapter.ButtonItem getItem(int position) {
        if (items == null) {
            return null;
        }

        for (ButtonItem item : items) {
            if (item.position == position) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // items must be non-null here, unlike in getItem.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ButtonViewHolder holder, final int position) {
        final ButtonItem item = items.get(position);
        // index is the item's code, which can differ from the adapter position when the list is
        // reordered or has gaps.
        final int index = item.position;
        setButtonContent(ButtonViewHolder.getButton(holder), index, item);

        holder.button.setBtnValue(items.get(position).checked ? 1 : 0);
        holder.button.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {

            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
                if (ButtonCheckAdapter.getListener(ButtonCheckAdapter.this) != null) {
                    // Passes the code captured at bind time, so a rebound holder reports the code
                    // of its new item.
                    ButtonCheckAdapter.getListener(ButtonCheckAdapter.this).onItemButtonClick(index); // index是当前按钮的位置
                }
                return false;
            }

        });
    }




    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.buttoncheck_item,null,false);
        ButtonViewHolder buttonViewHolder = new ButtonViewHolder(view);
        return buttonViewHolder;
    }


    /**
     * Codes outside 0 to 6 change nothing, so a recycled button keeps its previous icon and label;
     * only code 5 uses a different image when selected.
     */
    public final void setButtonContent(ButtonCheck button, int position, ButtonItem item) {
        switch (position) {
            case 0: // 检测追踪
                button.setNormalBg(R.drawable.ic_detect_track_nor);
                button.setSelectedBg(R.drawable.ic_detect_track_nor);
                button.setBottomText(FunSDK.TS("Detect_Track"));
                break;
            case 1: // 常看
                button.setNormalBg(R.drawable.ic_look_nor);
                button.setSelectedBg(R.drawable.ic_look_nor);
                button.setBottomText(FunSDK.TS("TR_Look_Often"));
                break;
            case 2: // 巡航
                button.setNormalBg(R.drawable.ic_tour_nor);
                button.setSelectedBg(R.drawable.ic_tour_nor);
                button.setBottomText(FunSDK.TS("TR_Cruise_Ctrl"));
                break;
            case 3: // 云台反转
                button.setNormalBg(R.drawable.ic_ptz_nor);
                button.setSelectedBg(R.drawable.ic_ptz_nor);
                button.setBottomText(FunSDK.TS("TR_Device_PTZ_Reverse"));
                break;
            case 4: // 智能追踪
                button.setNormalBg(R.drawable.ic_smart_detect_track_nor);
                button.setSelectedBg(R.drawable.ic_smart_detect_track_nor);
                button.setBottomText(FunSDK.TS("TR_Smart_Detect_Track"));
                break;
            case 5: // 联动
                button.setNormalBg(R.drawable.often_icon_linkage_no);
                button.setSelectedBg(R.drawable.often_icon_linkage);
                button.setBottomText(FunSDK.TS("TR_Camera_Linkage"));
                break;
            case 6: // 云台校正
                button.setNormalBg(R.drawable.ptz_icon_correct);
                button.setSelectedBg(R.drawable.ptz_icon_correct);
                button.setBottomText(FunSDK.TS("TR_Preview_PTZ_Correction"));
                break;
            default:
                break;
        }
    }


    /**
     * Replaces the list by reference and redraws every cell.
     */
    public void setItems(List<ButtonItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setListener(ButtonCheckAdapter.OnButtonSelectListener lis){
        this.listener = lis;
    }


    public interface OnButtonSelectListener {
        void onItemButtonClick(int position);
    }

    /**
     * position is the code given to setButtonContent and the listener; checked defaults to false
     * with the one-argument constructor.
     */
    public static class ButtonItem {
        public int position;
        public boolean checked;

        public ButtonItem(int pos){
            this.position = pos;
        }
        public ButtonItem(int pos, boolean checked){
            this.position = pos;
            this.checked = checked;
        }
    }


    public class ButtonViewHolder extends RecyclerView.ViewHolder{
        public ButtonCheck button;
        public ButtonViewHolder(View itemView){
            super(itemView);
            button = (ButtonCheck) itemView.findViewById(R.id.btn_item);
        }

        public static ButtonCheck getButton(ButtonViewHolder buttonViewHolder) {
            return buttonViewHolder.button;
        }
    }

    public static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;


        public GridSpacingDecoration(int dpSpacing, Context context) {
            // Converts the dp value to pixels once; every offset below is in pixels.
            spacing = AppUtils.dp2px(context, dpSpacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // The layout manager must be a GridLayoutManager, otherwise this cast fails.
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;


            // Every row after the first gets a top gap of twice the spacing.
            if (position >= spanCount) {
                outRect.top = spacing * 2;
            }

            // 每列平均分配左右空隙
            outRect.left = column * spacing / spanCount;
            // With 3 spans and 30px of spacing, columns get left/right offsets of 0/20, 10/10 and
            // 20/0, so every gap between neighbours is 30px and the outer edges get none.
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
    }


}
