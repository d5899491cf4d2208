/*
 * "Shared with me" tab of the share manager: the devices other accounts shared with this one.
 * A share not yet answered can be accepted (tap the row) or rejected; an accepted one can be
 * removed. Every answer from the server shows its outcome and reloads the list.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.ArrayList;
import java.util.List;

import app.share.OtherShareDevPresenter;
import app.share.ui.OtherShareView;
import galvilix.ShareManager;
import rh.SearchResultAdapter;

public class OtherShareDevListFragment extends Fragment implements OtherShareView {
    public OtherShareDevPresenter presenter;
    public final List<OtherShareDevUserBean> devices = new ArrayList<>();
    public RecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // Rows read the devices field directly; any change to it needs a notify call.
        listView.setAdapter(new RecyclerView.Adapter<SearchResultAdapter.Holder>() {
            @Override
            public int getItemCount() {
                return devices.size();
            }

            @Override
            public SearchResultAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SearchResultAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_user, parent, false));
            }

            @Override
            public void onBindViewHolder(SearchResultAdapter.Holder holder, int position) {
                OtherShareDevUserBean bean = devices.get(position);
                // The row shows the device name, or the device id when the name is empty, then two
                // spaces and the account that shared it.
                holder.name.setText((TextUtils.isEmpty(bean.devName) ? bean.getDevId() : bean.devName) + "  " + bean.account);
                // Only share state 1 counts as accepted; null or any other value is treated as not
                // yet answered.
                boolean accepted = bean.getShareState() != null && bean.getShareState() == 1;
                holder.action.setText(FunSDK.TS(accepted ? "TR_Delete" : "TR_Reject"));
                // Reject and Delete go through the same presenter call; only the label differs.
                holder.action.setOnClickListener(v -> presenter.removeOrUnlinkShare(bean));
                // Accepted rows get a null listener, so a recycled holder drops the accept tap it
                // may carry from an earlier pending row.
                holder.itemView.setOnClickListener(accepted ? null : v -> presenter.acceptShare(bean));
            }
        });
        presenter = new OtherShareDevPresenter(this);
        // The list loads as soon as the view is created.
        presenter.loadShareUsers();
        return listView;
    }

    /**
     * Every answer, failed or successful, shows a toast and reloads the whole list from the
     * server.
     */
    private void answered(boolean success) {
        Toast.makeText(getContext(), FunSDK.TS(success ? "TR_Successed" : "TR_Failure"), Toast.LENGTH_SHORT).show();
        presenter.loadShareUsers();
    }

    @Override
    public void onOtherUsersLoaded(List<OtherShareDevUserBean> userList) {
        // The whole list is replaced; a null list leaves it empty.
        devices.clear();
        if (userList != null) {
            devices.addAll(userList);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    /** The presenter reports a reject here. */
    @Override
    public void showLoading(boolean success) {
        answered(success);
    }

    /** The presenter reports an accept here. */
    @Override
    public void deleteShareUser(boolean success, ShareManager.ShareErrorCode error) {
        answered(success);
    }

    /** The presenter reports an add from a share QR code here. */
    @Override
    public void queryShareUsers(boolean success, ShareManager.ShareErrorCode errorCode) {
        answered(success);
    }

    /** The presenter reports a rename here. */
    @Override
    public void showNoDataTip(boolean success) {
        answered(success);
    }

    /**
     * This report gets the same toast and reload as the others.
     */
    @Override
    public void setShareEnabled(boolean success, ShareManager.ShareErrorCode errorCode) {
        answered(success);
    }

    @Override
    public void onOtherUserUpdated(int position, OtherShareDevUserBean info) {
        // Only that row is redrawn; info is not copied into devices.
        listView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released after the view is torn down, since its callbacks use listView.
        presenter.release();
    }
}
