/*
 * ListView adapter for door lock users. Each row shows the user's nickname and, when the user bean
 * asks for it, a header naming the open-door method. Rows reuse inflated views through a
 * ViewHolder stored in the view's tag. setUsers only swaps the list and does not notify, so the
 * list redraws only when notifyDataSetChanged is called elsewhere.
 */
package app.doorlock2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 * 门锁用户列表的适配器
 */
public class DoorLockUserAdapter extends BaseAdapter {

    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;
    public LayoutInflater inflater;

    public DoorLockUserAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        inflater = LayoutInflater.from(context);
        this.users = users;
    }

    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;

        // A new view is inflated only when the ListView has none to recycle. Otherwise the holder
        // in the recycled view's tag is reused, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.doorlock_msg_statistics_item, parent, false);
            holder.layout = view.findViewById(R.id.open_door_type_ll);
            holder.typeText = view.findViewById(R.id.open_door_type_tv);
            holder.userInfo = view.findViewById(R.id.doorlock_msg_user_info);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // users is read here without a null check. getView only runs for positions below getCount,
        // and getCount is zero when users is null.
        DoorLockAuthManageBean.UserListBean.UserBean bean = users.get(position);

        if (bean != null) {
            if (bean.isDoorTpyeShow()) {
                // The type string must match one of these cases exactly. Any other value, or a
                // false show flag, hides the header so a recycled row does not show a stale one.
                switch (bean.getOpenDoorType()) {
                    case "CardManger":
                        holder.layout.setVisibility(View.VISIBLE);
                        holder.typeText.setText(FunSDK.TS("OpenDoorByCard"));
                        break;
                    case "PassWdManger":
                        holder.layout.setVisibility(View.VISIBLE);
                        holder.typeText.setText(FunSDK.TS("OpenDoorByPassword"));
                        break;
                    case "FingerManger":
                        holder.layout.setVisibility(View.VISIBLE);
                        holder.typeText.setText(FunSDK.TS("OpenDoorByFingerPrint"));
                        break;
                    default:
                        holder.layout.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.layout.setVisibility(View.GONE);
            }
            // A null bean leaves the recycled row's previous header and title in place.
            holder.userInfo.setTitle(bean.NickName);
        }
        return view;
    }

    public class ViewHolder {
        public LinearLayout layout;
        public TextView typeText;
        public ListSelectItem userInfo;
    }
}
