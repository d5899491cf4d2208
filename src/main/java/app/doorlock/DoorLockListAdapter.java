/*
 * List adapter that shows door locks with an icon, a name and an on/off switch. It forwards row
 * clicks, long clicks, delete taps and switch taps to one optional listener by position. Rows
 * reuse a holder stored in the view's tag, and every bind sets fresh listeners so the captured
 * position and bean match the row now shown. The list is held by reference, so getCount and
 * getView always read its current contents.
 */
package app.doorlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.swipemenulib.SwipeMenuLayout;

import app.adapter.ItemActions;

import java.util.List;

public class DoorLockListAdapter extends BaseAdapter {
    /**
     * Must be non-null, because getCount and getView read it directly.
     */
    public List<DoorLockBean> doorLocks;
    /**
     * May be null; every callback checks it before use.
     */
    public ItemActions.OnItemActionListener listener;

    public DoorLockListAdapter(List<DoorLockBean> messageDoorLockBeans) {
        this.doorLocks = messageDoorLockBeans;
    }

    public void setListener(ItemActions.OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return doorLocks.size();
    }

    @Override
    public Object getItem(int position) {
        return doorLocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        // Inflates the layout and looks up child views once per new row; recycled rows take their
        // holder from the tag.
        if (null == view) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_doorlock_list, parent, false);
            viewHolder.swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.swipe_menu_l);
            viewHolder.leftIcon = (ImageView) view.findViewById(R.id.item_left_iv);
            viewHolder.rightIcon = (ImageView) view.findViewById(R.id.item_right_iv);
            viewHolder.leftTitle = (TextView) view.findViewById(R.id.item_left_title);
            viewHolder.itemContainer = (LinearLayout) view.findViewById(R.id.item_ll);
            viewHolder.deleteButton = (LinearLayout) view.findViewById(R.id.slide_delete);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final DoorLockBean bean = doorLocks.get(position);
        // DevType 0 shows the remote-machine icon and cannot be swiped to delete; other types show
        // a lock icon that is on only when LockStatus is 1.
        if (0 == bean.DevType) {
            viewHolder.swipeLayout.setSwipeEnable(false);
            viewHolder.leftIcon.setImageResource(R.drawable.dev_remote_machine_on);
        } else {
            viewHolder.leftIcon.setImageResource(1 == bean.LockStatus ? R.drawable.doorlock_on : R.drawable.doorlock_off);
            viewHolder.swipeLayout.setSwipeEnable(true);
        }
        // String concatenation turns a null name into the text "null".
        viewHolder.leftTitle.setText(bean.DoorLockName + "");
        viewHolder.rightIcon.setImageResource(bean.Enable ? R.drawable.icon_open : R.drawable.icon_off);
        // The delete label is looked up and translated on every bind.
        TextView deleteTextView = (TextView) viewHolder.deleteButton.findViewById(R.id.slide_delete_tv);
        deleteTextView.setText(FunSDK.TS("Delete"));
        viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        viewHolder.itemContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(v, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onDeleteClick(v, position);
                // Called after the listener, even when no listener is set.
                viewHolder.swipeLayout.closeMenu();
            }
        });
        viewHolder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the current state, 1 for enabled and 0 otherwise, not the state to
                    // switch to.
                    listener.onSwitchClick(v, position, bean.Enable ? 1 : 0);
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        public SwipeMenuLayout swipeLayout;
        public ImageView leftIcon;
        public ImageView rightIcon;
        public TextView leftTitle;
        public LinearLayout itemContainer;
        public LinearLayout deleteButton;
    }
}
