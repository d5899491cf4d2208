/*
 * "My shares" tab of the share manager: one row per device this account shares, with the number
 * of users it is shared with; tapping a row opens the users of that device (SharedUsersActivity).
 * refresh reloads the list from the share server.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import app.share.MyShareUserPresenter;
import app.share.ui.MyShareView;
import rh.SearchResultAdapter;

public class MyShareDevListFragment extends Fragment implements MyShareView {
    public MyShareUserPresenter presenter;
    public final List<MyShareUserInfoBean> devices = new ArrayList<>();
    public RecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is built in code, with no layout file.
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        // The adapter reads the devices field directly, so every change to devices needs a notify
        // call to reach the screen.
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
                MyShareUserInfoBean bean = devices.get(position);
                // The name comes from this account's device list; a device not found there shows
                // its raw id instead.
                SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(bean.getDevId());
                holder.name.setText(device != null ? device.getDevName() : bean.getDevId());
                // The action column shows the number of users the device is shared with.
                holder.action.setText(String.valueOf(bean.sameDevUserCount));
                // The row's device id goes to SharedUsersActivity as "devId".
                holder.itemView.setOnClickListener(v -> startActivity(
                        new Intent(getContext(), SharedUsersActivity.class).putExtra("devId", bean.getDevId())));
            }
        });
        // The presenter is created after the adapter exists, so its callbacks can notify it.
        presenter = new MyShareUserPresenter(this);
        refresh();
        return listView;
    }

    /**
     * Before onCreateView has created the presenter, refresh does nothing.
     */
    public void refresh() {
        if (presenter != null) {
            presenter.clearResults();
        }
    }

    @Override
    public void onUserListLoaded(List<MyShareUserInfoBean> list) {
        // The whole list is replaced; a null list leaves it empty.
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onUserUpdated(int position, MyShareUserInfoBean info) {
        // Only the row is redrawn; the passed info is not stored in devices, so the row shows the
        // bean already held at that position.
        listView.getAdapter().notifyItemChanged(position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released once the view is gone; its callbacks touch listView.
        presenter.release();
    }
}
