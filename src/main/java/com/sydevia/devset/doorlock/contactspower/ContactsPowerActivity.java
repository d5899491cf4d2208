/*
 * Contacts power page of a door lock, opened from the settings hub for the master account.
 * Its logic lies in MasterAccountPresenter: the page lists
 * the accounts that hold the device (the master account's row marked), and a tapped account becomes
 * the master account, after which the list is loaded again.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.base.PresenterActivity;
import app.masteraccount.DeviceUser;
import app.masteraccount.MasterAccountContract;
import app.masteraccount.MasterAccountPresenter;
import app.masteraccount.MasterAccountView;

public class ContactsPowerActivity extends PresenterActivity<MasterAccountContract> implements MasterAccountView {

    public LinearLayout userRows;

    @Override
    public void initViews() {
        setContentView(R.layout.contacts_power);
        ((XTitleBar) findViewById(R.id.contacts_power_title)).setLeftClick(this::finish);
        userRows = findViewById(R.id.contacts_user_list);
        super.initViews();
        presenter.loadUserList(getDevId());
    }

    @Override
    public void onDeviceReady(boolean ready) {
    }

    @Override
    public MasterAccountContract createPresenter() {
        return new MasterAccountPresenter(this, this);
    }

    @Override
    public void showUserList(List<DeviceUser> users) {
        userRows.removeAllViews();
        for (DeviceUser user : users) {
            ListSelectItem row = new ListSelectItem(this);
            row.setTitle(user.userName);
            row.setTip(user.isMaster ? FunSDK.TS("Master_Account") : "");
            row.setLeftImage(user.isMaster ? 1 : 0);
            row.setOnClickListener(v -> {
                if (!user.isMaster) {
                    presenter.setMasterAccount(getDevId(), user);
                }
            });
            userRows.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDone() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        presenter.loadUserList(getDevId());
    }

    @Override
    public void onViewClick(int id) {
    }
}
