/*
 * The shares of one device (UserQueryActivity): one row each; "Cancel share" hands the share to
 * the listener.
 */
package rh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses SearchResultAdapter.Holder and its row layout, so the layout must keep the ids
 * tv_share_user and tv_share_user_action that Holder looks up.
 */
public class ShareUserAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    public interface OnShareUserClickListener {
        /**
         * resourceID carries the id of the tapped view, not a list position; onBindViewHolder
         * always passes R.id.tv_share_user_action.
         */
        void onCancelShareClick(int resourceID, MyShareUserInfoBean bean);
    }

    private final OnShareUserClickListener listener;
    private List<MyShareUserInfoBean> data = new ArrayList<>();

    public ShareUserAdapter(OnShareUserClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> data) {
        // A null list becomes empty so getItemCount stays valid; notifyDataSetChanged then rebinds
        // every row.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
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
        // Rows are labelled with the share id, where SearchResultAdapter shows the searched user's
        // id.
        holder.name.setText(bean.getShareId());
        holder.action.setText(FunSDK.TS("TR_Cancel_Share"));
        // Rebound on every bind, with the bean captured for this row, so recycled holders never
        // report a stale share.
        holder.action.setOnClickListener(v -> listener.onCancelShareClick(R.id.tv_share_user_action, bean));
    }
}
