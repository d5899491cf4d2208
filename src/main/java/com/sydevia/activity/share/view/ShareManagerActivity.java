/*
 * Hosts two device-list fragments in a single container and switches between them with two tab
 * TextViews. Each helper creates its fragment on first use and adds it under its class-name tag.
 * After that, the helper only shows or hides the fragment. The tab of the visible list is disabled
 * and the other tab is enabled, so a tab cannot be clicked while its list is showing. initViews
 * must run before bindListeners, because the listeners go on the views it looks up; initViews also
 * opens the my-share list first.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

/**
 * 分享管理主界面
 *
 */
public class ShareManagerActivity extends BaseActivity {
    public XTitleBar titleBar;
    public TextView myShareView, otherShareView;

    /**
     * Created lazily by the show helpers and reused for every later transaction; it is non-null
     * once initViews has run showMyShareFragment.
     */
    public MyShareDevListFragment myShareFragment;
    public OtherShareDevListFragment otherShareFragment;


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int resourceID) {
        switch (resourceID) {
            // Example: the first click on the other tab adds OtherShareDevListFragment, which is
            // visible because it was just added. showMyShareFragmentWithRefresh then finds the
            // my-share fragment by its tag, sees it is not hidden and hides it. Clicking my-share
            // afterwards reverses this with show and hide.
            case R.id.tv_share_manager_my_share:
                showMyShareFragment();
                showOtherShareFragmentWithRefresh();
                break;
            case R.id.tv_share_manager_other_share:
                showOtherShareFragment();
                showMyShareFragmentWithRefresh();
                break;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads the my-share list each time the stopped activity comes back to the foreground.
        myShareFragment.refresh();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_mananger);
        initViews();
        bindListeners();
    }

    /**
     * Despite the name, this adds the my-share fragment when nothing is registered under its tag,
     * and otherwise hides it if it is visible. When the fragment is already hidden, the
     * transaction that was begun is never committed. In every case the tab is re-enabled so it can
     * be clicked again.
     */
    public final void showMyShareFragmentWithRefresh() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The animations apply only to the add or hide committed by this transaction.
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }
        // The tag lookup, not the field, decides between adding and toggling, so a fragment
        // already attached under this tag is never added a second time.
        Fragment myDev = fragmentManager
                .findFragmentByTag(MyShareDevListFragment.class.getName());
        if (myDev == null) {
            transaction
                    .add(R.id.fl_share_manager_dev_list, myShareFragment,
                            MyShareDevListFragment.class.getName()).commit();
        } else {
            myShareFragment = (MyShareDevListFragment) myDev;
            if (!myShareFragment.isHidden()) {
                transaction.hide(myShareFragment).commit();
            }
        }
        myShareView.setEnabled(true);
    }

    /**
     * Mirror of showMyShareFragmentWithRefresh for the other-share list: it adds the fragment if
     * its tag is absent, otherwise hides it if visible, then enables its tab.
     */
    public final void showOtherShareFragmentWithRefresh() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }
        Fragment otherDev = fragmentManager
                .findFragmentByTag(OtherShareDevListFragment.class.getName());
        if (otherDev == null) {
            transaction
                    .add(R.id.fl_share_manager_dev_list, otherShareFragment,
                            OtherShareDevListFragment.class.getName()).commit();
        } else {
            otherShareFragment = (OtherShareDevListFragment) otherDev;
            if (!otherShareFragment.isHidden()) {
                transaction.hide(otherShareFragment).commit();
            }
        }
        otherShareView.setEnabled(true);
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // The activity is the click listener for both tabs; onViewClick handles their two ids.
        myShareView.setOnClickListener(this);
        otherShareView.setOnClickListener(this);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_share_manager);
        myShareView = findViewById(R.id.tv_share_manager_my_share);
        otherShareView = findViewById(R.id.tv_share_manager_other_share);
        // Shows the my-share list at start-up, so myShareFragment is set before onRestart can use
        // it.
        showMyShareFragment();
        if (getSupportFragmentManager()
                .findFragmentByTag(OtherShareDevListFragment.class.getName()) != null) {
            showOtherShareFragmentWithRefresh();
        }
    }

    /**
     * Adds the fragment if its tag is absent; a newly added fragment is visible. Otherwise it
     * shows the fragment only if it is hidden. The tab is then disabled, so clicking the visible
     * list again does nothing.
     */
    public final void showMyShareFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (myShareFragment == null) {
            myShareFragment = new MyShareDevListFragment();
        }
        Fragment myDev = fragmentManager
                .findFragmentByTag(MyShareDevListFragment.class.getName());
        if (myDev == null) {
            transaction
                    .add(R.id.fl_share_manager_dev_list, myShareFragment,
                            MyShareDevListFragment.class.getName()).commit();
        } else {
            myShareFragment = (MyShareDevListFragment) myDev;
            if (myShareFragment.isHidden()) {
                transaction.show(myShareFragment).commit();
            }
        }
        myShareView.setEnabled(false);
    }

    /**
     * Same steps as showMyShareFragment, applied to the other-share fragment and its tab.
     */
    public final void showOtherShareFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (otherShareFragment == null) {
            otherShareFragment = new OtherShareDevListFragment();
        }
        Fragment otherDev = fragmentManager
                .findFragmentByTag(OtherShareDevListFragment.class.getName());
        if (otherDev == null) {
            transaction
                    .add(R.id.fl_share_manager_dev_list, otherShareFragment,
                            OtherShareDevListFragment.class.getName()).commit();
        } else {
            otherShareFragment = (OtherShareDevListFragment) otherDev;
            if (otherShareFragment.isHidden()) {
                transaction.show(otherShareFragment).commit();
            }
        }
        otherShareView.setEnabled(false);
    }
}
