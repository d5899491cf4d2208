/*
 * Device ability screen that lists capability entries held by a DevAbilityPresenter. onCreate
 * inflates the layout. initView then sets up the title bar and a vertical RecyclerView and asks
 * the presenter to load the abilities while a wait dialog shows, and initAdapter attaches the
 * adapter. The data stays in the presenter: the adapter asks it for the count and for each
 * AbilityInfo whenever the list lays out. onAbilityLoaded, called back through DevAbilityView,
 * hides the dialog and refreshes the list on success.
 */
package com.xm.kotlin.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import abilitypresenter.DevAbilityPresenter;

import abilityview.DevAbilityView;

import base.XMBaseActivity;

import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

public final class XMDevAbilityActivity extends XMBaseActivity<DevAbilityPresenter> implements DevAbilityView {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public XMDevAbilityActivity.DevAbilityAdapter adapter;

    @Override
    public DevAbilityPresenter createPresenter() {
        return new DevAbilityPresenter((DevAbilityView)this);
    }

    public final void initAdapter() {
        this.adapter = new XMDevAbilityActivity.DevAbilityAdapter();
        RecyclerView view = this.recyclerView;

        view.setAdapter(this.adapter);
    }


    public final void initView() {
        this.titleBar = (XTitleBar)this.findViewById(R.id.xb_dev_ability_title);
        XTitleBar bar = this.titleBar;

        // The activity itself handles the title bar's left button.
        bar.setLeftClick(this);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.rv_dev_ability);
        RecyclerView view = this.recyclerView;

        view.setLayoutManager(new LinearLayoutManager(this));
        this.showWaitDialog();
        DevAbilityPresenter presenter = this.getPresenterInstance();

        presenter.requestDevAbility();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_dev_ability);
        this.initView();
        this.initAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DevAbilityPresenter presenter = this.getPresenterInstance();

        presenter.release();
    }

    @Override
    public void onAbilityLoaded(boolean isSuccess) {
        this.hideWaitDialog();
        // On failure the dialog is still hidden, but the list keeps whatever it showed before.
        if (isSuccess) {
            RecyclerView.Adapter<?> currentAdapter = this.adapter;

            currentAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Gives the presenter the Android Activity it works with through DevAbilityView.
     */
    @Override
    public Activity getActivity() {
        return (Activity)this;
    }

    public static final DevAbilityPresenter getPresenter(XMDevAbilityActivity activity) {
        return activity.getPresenterInstance();
    }

    /**
     * Declared as an inner, non-static class so it can reach the enclosing activity's presenter.
     */
    public final class DevAbilityAdapter extends RecyclerView.Adapter<XMDevAbilityActivity.DevAbilityAdapter.AbilityViewHolder> {
        @Override
        public XMDevAbilityActivity.DevAbilityAdapter.AbilityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.funsdk_xm_adapter_dev_ability, (ViewGroup)null);
            return new XMDevAbilityActivity.DevAbilityAdapter.AbilityViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // The count comes from the presenter on every call, so it reflects the latest load.
            DevAbilityPresenter presenter = XMDevAbilityActivity.getPresenter(XMDevAbilityActivity.this);

            return presenter.getAbilityCount();
        }

        @Override
        public void onBindViewHolder(XMDevAbilityActivity.DevAbilityAdapter.AbilityViewHolder holder, int position) {
            DevAbilityPresenter presenter = XMDevAbilityActivity.getPresenter(XMDevAbilityActivity.this);

            AbilityInfo info = presenter.getAbilityInfo(position);
            ListSelectItem item = holder.getItem();

            item.setTitle(info.getChildName());
            item = holder.getItem();
            // Turns the boolean into text, so the right side reads "true" or "false".
            StringBuilder text = new StringBuilder();
            text.append("");
            text.append(info.isEnable());
            item.setRightText(text.toString());
            // Each row shows the child name as its title, the enabled flag on the right and the
            // parent name as its tip.
            holder.getItem().setTip(info.getParentName());
        }

        public final class AbilityViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem item;

            public final ListSelectItem getItem() {
                return this.item;
            }

            /**
             * Each row layout must contain a ListSelectItem with id list_dev_ability. The holder
             * keeps it so that binding needs no further lookups.
             */
            public AbilityViewHolder(View itemView) {
                super(itemView);
                View view = itemView.findViewById(R.id.list_dev_ability);
                this.item = (ListSelectItem)view;
            }
        }
    }
}
