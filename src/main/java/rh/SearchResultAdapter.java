/*
 * The accounts a user search found (UserQueryActivity): one row each; tapping "Share" hands the
 * account to the listener.
 */
package rh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder is also the view holder of ShareUserAdapter and SharedUsersAdapter, which inflate the
 * same item_share_user row, so its two views serve all three lists.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.Holder> {
    public interface OnSearchUserClickListener {
        /**
         * position is read with getBindingAdapterPosition when the button is tapped, so it can be
         * RecyclerView.NO_POSITION (-1) if the row is being removed; bean is the one captured when
         * the row was bound.
         */
        void onShareToUserClick(int position, SearchUserInfoBean bean);
    }

    private final OnSearchUserClickListener listener;
    private List<SearchUserInfoBean> data = new ArrayList<>();

    public SearchResultAdapter(OnSearchUserClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<SearchUserInfoBean> data) {
        // A null list becomes an empty one so getItemCount never dereferences null; a non-null
        // list is kept as given, so later changes to it by the caller show only after another
        // notify.
        this.data = data != null ? data : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        SearchUserInfoBean bean = data.get(position);
        holder.name.setText(bean.getId());
        holder.action.setText(FunSDK.TS("TR_Share"));
        // The listener is set again on each bind so a recycled holder reports the bean of the row
        // it now shows.
        holder.action.setOnClickListener(v -> listener.onShareToUserClick(holder.getBindingAdapterPosition(), bean));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView action;

        public Holder(View view) {
            super(view);
            // Both views are looked up once per inflated row and kept, so binding does no lookups.
            name = view.findViewById(R.id.tv_share_user);
            action = view.findViewById(R.id.tv_share_user_action);
        }
    }
}
