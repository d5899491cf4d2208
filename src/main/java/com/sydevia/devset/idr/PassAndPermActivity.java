/*
 * Password and permission page of a door lock or doorbell, opened from the settings hub, the doorbell
 * settings and the door lock's settings.
 * TempPasswordPresenterImpl loads the device's door locks (listed by DoorLockListAdapter)
 * and the first lock's temporary password, which the rows show and change and the title's Save
 * sends; DoorLockUserPresenterImpl loads the lock's users into DoorLockUserAdapter. Both load once
 * the device is awake.
 */
package com.sydevia.devset.idr;

import android.app.AlertDialog;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.DoorLockBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.base.PresenterActivity;
import app.doorlock.DoorLockListAdapter;
import app.doorlock.TimeUtils;
import app.doorlock.temppwd.TempPasswordPresenter;
import app.doorlock.temppwd.TempPasswordPresenterImpl;
import app.doorlock.temppwd.TempPasswordView;
import app.doorlock2.DoorLockUserAdapter;
import app.doorlock2.DoorLockUserPresenter;
import app.doorlock2.DoorLockUserPresenterImpl;
import app.doorlock2.DoorLockUserView;

/**
 * Two presenters run side by side: the page's own TempPasswordPresenter for the password rows and
 * lock list, and userPresenter, created in initViews through userView, for the user list.
 */
public class PassAndPermActivity extends PresenterActivity<TempPasswordPresenter> implements TempPasswordView {

    public ListSelectItem passwordItem, startItem, endItem;
    public ListView lockList, userList;
    public DoorLockUserAdapter userAdapter;
    /** The temporary password as shown and edited; Save sends it. */
    public DoorLockBean.TempPasswdBean tempPassword = new DoorLockBean.TempPasswdBean();
    /**
     * Null until initViews has run; it is released in onDestroy.
     */
    public DoorLockUserPresenter userPresenter;

    /** The users' view: the page's loading and error handling with the user list. */
    public final DoorLockUserView userView = new DoorLockUserView() {
        @Override
        public void showUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
            userAdapter.setUsers(users);
            userAdapter.notifyDataSetChanged();
        }

        @Override
        public DoorLockUserPresenter createPresenter() {
            // The presenter is built on this view, so its results land in these methods rather
            // than in the page's TempPasswordView methods.
            return new DoorLockUserPresenterImpl(this);
        }

        @Override
        public void handleResult(Message msg, MsgContent msgContent, String errorMessage) {
            // Errors and loading of the user list reuse the page's own handling.
            PassAndPermActivity.this.handleResult(msg, msgContent, errorMessage);
        }

        @Override
        public void showResultState(boolean resultSuccess, String errorTip) {
            PassAndPermActivity.this.showResultState(resultSuccess, errorTip);
        }

        @Override
        public void dismissLoading() {
            PassAndPermActivity.this.dismissLoading();
        }
    };

    @Override
    public void initViews() {
        setContentView(R.layout.pass_and_perm);
        XTitleBar title = findViewById(R.id.pass_perm_title);
        title.setLeftClick(this::finish);
        title.setRightIvClick(this::save);
        passwordItem = findViewById(R.id.lsi_temp_pwd);
        startItem = findViewById(R.id.lsi_temp_pwd_start);
        endItem = findViewById(R.id.lsi_temp_pwd_end);
        passwordItem.setOnClickListener(this);
        startItem.setOnClickListener(this);
        endItem.setOnClickListener(this);
        lockList = findViewById(R.id.door_lock_list);
        userList = findViewById(R.id.door_lock_users);
        // The adapter starts with null as its user list and gets its users only through showUsers,
        // which replaces them and redraws the list.
        userAdapter = new DoorLockUserAdapter(this, null);
        userList.setAdapter(userAdapter);
        super.initViews();
        userPresenter = userView.createPresenter();
    }

    @Override
    public void onDeviceReady(boolean ready) {
        // A device that is not ready loads nothing; both loads start only on true.
        if (ready) {
            // save passes this same 0 with the edited password.
            presenter.loadTempPasswords(getDevId(), 0);
            userPresenter.loadUsers(getDevId());
        }
    }

    @Override
    public TempPasswordPresenter createPresenter() {
        return new TempPasswordPresenterImpl(this, this);
    }

    @Override
    public void showTempPassword(DoorLockBean.TempPasswdBean password) {
        // A null password becomes an empty bean, so the rows, the dialogs and save always have an
        // object to read and write.
        tempPassword = password == null ? new DoorLockBean.TempPasswdBean() : password;
        passwordItem.setRightText(tempPassword.Passwd);
        startItem.setRightText(tempPassword.StartTime);
        endItem.setRightText(tempPassword.EndTime);
        // The cast holds because createPresenter builds a TempPasswordPresenterImpl; the lock list
        // gets a new adapter each time a password is shown.
        lockList.setAdapter(new DoorLockListAdapter(((TempPasswordPresenterImpl) presenter).doorLocks));
    }

    /** Sends the password with its two times, once both are times. */
    public void save() {
        // Both times must pass TimeUtils.isValidDateTime; the password is sent unchecked, and with
        // a bad time nothing is sent and only the toast shows.
        if (TimeUtils.isValidDateTime(tempPassword.StartTime) && TimeUtils.isValidDateTime(tempPassword.EndTime)) {
            presenter.saveTempPassword(getDevId(), 0, tempPassword);
        } else {
            Toast.makeText(this, FunSDK.TS("Time_Format_Error"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    /** A row asks for its value: the password, or a time written as 2026-01-31 08:00:00. */
    @Override
    public void onViewClick(int id) {
        // The clicked row is looked up again by its id; its current text fills the field.
        ListSelectItem item = findViewById(id);
        EditText edit = new EditText(this);
        edit.setSingleLine(true);
        edit.setText(item.getRightText());
        // The title picks by id: the password row, the start row, and any other id is taken as the
        // end time.
        new AlertDialog.Builder(this)
                .setTitle(FunSDK.TS(id == R.id.lsi_temp_pwd ? "Temp_Password" : id == R.id.lsi_temp_pwd_start ? "Start_Time" : "End_Time"))
                .setView(edit)
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("ok"), (dialog, which) -> {
                    // The text is trimmed first, so " 2026-01-31 08:00:00 " is checked and stored
                    // as 2026-01-31 08:00:00.
                    String value = edit.getText().toString().trim();
                    // Times are checked, the password is not; a bad time leaves the bean and the
                    // row unchanged.
                    if (id != R.id.lsi_temp_pwd && !TimeUtils.isValidDateTime(value)) {
                        Toast.makeText(this, FunSDK.TS("Time_Format_Error"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (id == R.id.lsi_temp_pwd) {
                        tempPassword.Passwd = value;
                    } else if (id == R.id.lsi_temp_pwd_start) {
                        tempPassword.StartTime = value;
                    } else {
                        tempPassword.EndTime = value;
                    }
                    // The row is updated only after the bean, so the shown text and what save
                    // sends stay the same.
                    item.setRightText(value);
                }).show();
    }

    @Override
    public void onDestroy() {
        // The user presenter is released here, before the base class's teardown.
        userPresenter.release();
        super.onDestroy();
    }
}
