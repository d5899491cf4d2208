/*
 * Lists the users one device is shared with, and lets the owner cancel a share or change a user's
 * permissions. The device comes from the "devId" extra. ShareManager issues the requests and
 * answers through onShareResult with a ShareResponse tagged by request type. A successful cancel
 * or permission change re-runs the user search. The refreshed list then arrives through the
 * GET_MY_SHARE_DEV_USER_LIST branch, which is also where the loading dialog is dismissed.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.DialogHelper;

import java.util.List;

import rh.SharedUsersAdapter;
import galvilix.ShareManager;
import sharing.ShareResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 共享用户列表
 */
public class SharedUsersActivity extends BaseActivity implements ShareManager.ShareEventListener, SharedUsersAdapter.OnSharedUserActionListener {
    /**
     * 共享的设备的Id
     */
    public String devId;

    /**
     * 共享用户信息列表
     */
    public RecyclerView userList;
    public SharedUsersAdapter adapter;

    /**
     * Keeps the last parsed list; a response with null data leaves the previous rows in place.
     */
    public List<MyShareUserInfoBean> shareUsers;

    /**
     * 业务类
     */
    public ShareManager presenter = null;

    /**
     * 当前选择的用户
     */
    public MyShareUserInfoBean selectedUser;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int resourceID) {

    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shared_users);
        initViews();
        initData();
        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
    }

    public final void initData() {
        Intent intent = getIntent();

        // With no intent there is no device id, so the screen closes before any request is made or
        // the presenter is created.
        if (intent == null) {
            finish();
            return;
        }

        devId = intent.getStringExtra("devId");

        // The dialog stays up until the GET_MY_SHARE_DEV_USER_LIST result arrives, or until a
        // failure branch dismisses it.
        getLoadingDialog().show();
        presenter = new ShareManager(this, this);
        presenter.searchMyShareDevUsers(devId);

        // The adapter is given this activity, which implements OnSharedUserActionListener, so row
        // actions come back as onCancelShare and onEditPermission.
        adapter = new SharedUsersAdapter(this);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(adapter);
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.xb_shared_users_title);

        titleBar.setLeftClick(() -> {
            finish();
        });

        userList = findViewById(R.id.rv_shared_user_list);
    }

    @Override
    public void onShareResult(ShareResponse response) {
        // A null response is ignored and leaves any loading dialog showing.
        if (null == response) {
            return;
        }

        if (response.getRequestType() == ShareManager.ShareRequestType.GET_MY_SHARE_DEV_USER_LIST) {
            getLoadingDialog().dismiss();

            if (response.getData() != null) {
                // The data is parsed as a JSON array of MyShareUserInfoBean.
                shareUsers = JSON.parseArray(response.getData(), MyShareUserInfoBean.class);
            }

            // The empty-state image is shown for both a null list and an empty list.
            if (shareUsers == null || shareUsers.isEmpty()) {
                setViewVisibility(R.id.iv_shared_user_list_empty,View.VISIBLE);
            } else {
                setViewVisibility(R.id.iv_shared_user_list_empty,View.GONE);
            }

            if (adapter != null) {
                adapter.setData(shareUsers);
                adapter.notifyDataSetChanged();
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.CANCEL_SHARE) {
            // When the adapter is null, this branch does nothing at all, including no toast. On
            // success the loading dialog stays up until the re-run search delivers the new list.
            if (adapter != null) {
                if (response.isSuccess()) {
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();

                    presenter.searchMyShareDevUsers(devId);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();

                    getLoadingDialog().dismiss();
                }

                adapter.notifyDataSetChanged();
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.SET_DEVICE_SHARE_PERMISSION) {
            // Same pattern as cancel: success re-queries and leaves the dialog for the list branch
            // to dismiss; failure dismisses it here.
            if (response.isSuccess()) {
                Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_LONG).show();

                presenter.searchMyShareDevUsers(devId);
            } else {
                getLoadingDialog().dismiss();
                Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCancelShare(int rsrId, MyShareUserInfoBean bean) {
        // A null bean is reported as a failed cancel, and any open loading dialog is dismissed.
        if (bean == null) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();
            getLoadingDialog().dismiss();

        } else {
            // The share is cancelled only after the user confirms in this dialog.
            DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                    v -> cancelShare(bean, v), null);
        }
    }

    private void cancelShare(MyShareUserInfoBean bean, View v) {
        getLoadingDialog().show();

        // The share is identified by its shareId, not by devId.
        presenter.cancelShare(bean.getShareId());
    }

    @Override
    public void onEditPermission(int resource, MyShareUserInfoBean bean) {
        if (bean == null) {
            return;
        }

        // Remembered so that the permission value returned later can be applied to this user's
        // shareId.
        this.selectedUser = bean;

        // Share type 3 is the only value shareDevSetPermission acts on.
        ShareDevSetPermissionActivity.launch(this, devId, bean.getDevPermissions(),
                3, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // presenter is still null if initData returned early because the intent was missing.
        if (presenter != null) {
            presenter.unregister();
        }

        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void shareDevSetPermission(ShareDevPermission shareDevPermission) {
        if (null == shareDevPermission) {
            return;
        }

        // Only a result for this device with share type 3 is applied, and only while a user is
        // selected; all other results are ignored.
        if (devId.equals(shareDevPermission.getDevId())) {
            if (selectedUser == null) {
                return;
            }
            if (shareDevPermission.getShareType() == 3) {
                presenter.setSharePermission(selectedUser.getShareId(),
                        shareDevPermission.getPermission());
            }
        }
    }
}
