/*
 * The users one device is shared with (SharedUsersActivity): one row each, named by the account, with "Permissions"
 * (edit them) and "Cancel share", both handed to the listener.
 */
package rh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares SearchResultAdapter.Holder, but its row layout must also contain tv_share_user_edit,
 * which onBindViewHolder looks up and uses without a null check.
 */
public class SharedUsersAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    public interface OnSharedUserActionListener {
        /**
         * resId tells the two buttons apart: tv_share_user_action for cancelling,
         * tv_share_user_edit for editing permissions.
         */
        void onCancelShare(int resId, MyShareUserInfoBean bean);

        void onEditPermission(int resId, MyShareUserInfoBean bean);
    }

    private final OnSharedUserActionListener listener;
    private List<MyShareUserInfoBean> data = new ArrayList<>();

    public SharedUsersAdapter(OnSharedUserActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> data) {
        // No notify is sent here, so the caller must call notifyDataSetChanged after setData for
        // the list to redraw; null still becomes an empty list.
        this.data = data != null ? data : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public SearchResultAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchResultAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user, parent, false));
    }

    @Override
    public void onBindViewHolder(SearchResultAdapter.Holder holder, int position) {
        MyShareUserInfoBean bean = data.get(position);
        // Rows are labelled with the account the device is shared with.
        holder.name.setText(bean.getAccount());
        holder.action.setText(FunSDK.TS("TR_Cancel_Share"));
        holder.action.setOnClickListener(v -> listener.onCancelShare(R.id.tv_share_user_action, bean));
        // The edit view is looked up on each bind because Holder keeps only the name and action
        // views.
        View edit = holder.itemView.findViewById(R.id.tv_share_user_edit);
        // Made visible on every bind, since the same row layout serves the other two adapters,
        // which never touch this view.
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(v -> listener.onEditPermission(R.id.tv_share_user_edit, bean));
    }
}
