/*
 * Main screen with four tab buttons over a shared content area. onCreate binds the buttons and
 * title bar, and initFragmentManager then opens the device-list tab through switchTab. switchTab
 * is the one place where tab state changes: it unchecks all buttons, checks the chosen one,
 * records currentIndex and runs a single fragment transaction that slides in the direction of
 * travel. Only the device-list tab is backed by a fragment, which is created once and then hidden
 * or shown as the user moves between tabs.
 */
package com.xm.kotlin.main;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.XMBaseActivity;

import com.xm.kotlin.main.devlist.view.XMDeviceListFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import com.xm.kotlin.base.DeviceManagerProvider;

public final class XMMainActivity extends XMBaseActivity<DeviceManagerProvider> {
    public Fragment currentFragment;
    /**
     * Never assigned, so it keeps Java's default of 0. The device-list tab therefore sits at index
     * 0, before mediaTab 1, cloudTab 2 and personalTab 3.
     */
    public int defaultTab;
    public ButtonCheck deviceListButton;
    public ButtonCheck mediaButton;
    public ButtonCheck cloudButton;
    public ButtonCheck personalButton;
    public XTitleBar titleBar;
    public FragmentManager fragmentManager;
    /**
     * Starts at 0, the same value as defaultTab.
     */
    public int currentIndex;
    public final int mediaTab;
    public final int cloudTab;
    public final int personalTab;


    public final void initView() {
        this.deviceListButton = this.findViewById(R.id.devicelist);             //Обращение к xml
        this.mediaButton = this.findViewById(R.id.media);
        this.cloudButton = this.findViewById(R.id.cloudserver);
        this.personalButton = this.findViewById(R.id.personal);
        this.titleBar = this.findViewById(R.id.xb_main_title);
        XTitleBar bar = this.titleBar;

        bar.setLeftClick(this);
    }

    public final void initFragmentManager() {
        // The manager must be set before switchTab runs, because switchTab needs it to begin a
        // transaction.
        this.fragmentManager = this.getSupportFragmentManager();
        this.switchTab(this.defaultTab);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_main);
        this.initView();
        this.initFragmentManager();
    }

    public final void resetButtons() {
        ButtonCheck check = this.deviceListButton;

        check.setBtnValue(0);
        check = this.mediaButton;

        check.setBtnValue(0);
        check = this.cloudButton;

        check.setBtnValue(0);
        check = this.personalButton;

        check.setBtnValue(0);
    }

    @Override
    public DeviceManagerProvider createPresenter() {
        return new DeviceManagerProvider();
    }

    // Slides in from the side of the newly selected tab
    public final FragmentTransaction beginTabTransaction(int lastIndex, int newIndex) {
        FragmentManager manager = this.fragmentManager;

        FragmentTransaction transaction = manager.beginTransaction();
        // For example, going from 0 to 2 plays right-in/left-out. Going from 2 to 1, or the first
        // call where both indexes are 0, plays left-in/right-out.
        if (lastIndex < newIndex) {
            transaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_left_out);
        } else {
            transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_right_out);
        }

        return transaction;
    }

    public final void hideCurrentFragment(FragmentTransaction transaction) {
        Fragment fragment = this.currentFragment;
        if (fragment != null) {
            transaction.hide(fragment);
        }

    }

    public final void switchTab(int newIndex) {
        // A button value of 1 marks its tab as selected, so choosing the tab already showing
        // returns before any transaction starts.
        if (newIndex == this.defaultTab) {
            ButtonCheck check = this.deviceListButton;

            if (check.getBtnValue() == 1) {
                return;
            }
        }

        if (newIndex == this.mediaTab) {
            ButtonCheck check = this.mediaButton;

            if (check.getBtnValue() == 1) {
                return;
            }
        }

        if (newIndex == this.cloudTab) {
            ButtonCheck check = this.cloudButton;

            if (check.getBtnValue() == 1) {
                return;
            }
        }

        if (newIndex == this.personalTab) {
            ButtonCheck check = this.personalButton;

            if (check.getBtnValue() == 1) {
                return;
            }
        }

        // All four buttons are cleared first, so exactly one ends up checked below.
        this.resetButtons();

        FragmentTransaction transaction = this.beginTabTransaction(this.currentIndex, newIndex);

        // currentFragment only ever holds the device-list fragment, so leaving that tab hides it.
        this.hideCurrentFragment(transaction);
        this.currentIndex = newIndex;
        if (newIndex == this.defaultTab) {
            ButtonCheck check = this.deviceListButton;

            check.setBtnValue(1);
            // The fragment is created and added to R.id.content only the first time; later visits
            // show the same instance.
            if (this.currentFragment == null) {
                XMDeviceListFragment deviceListFragment = new XMDeviceListFragment();

                this.currentFragment = (Fragment)deviceListFragment;
                int contentId = R.id.content;
                XMDeviceListFragment addedFragment = (XMDeviceListFragment)this.currentFragment;
                transaction.add(contentId, (Fragment)(XMDeviceListFragment)this.currentFragment);
            } else {
                Fragment fragment = this.currentFragment;

                transaction.show(fragment);
            }
        } else if (newIndex == this.mediaTab) {
            ButtonCheck check = this.mediaButton;

            check.setBtnValue(1);
        } else if (newIndex == this.cloudTab) {
            ButtonCheck check = this.cloudButton;

            check.setBtnValue(1);
        } else if (newIndex == this.personalTab) {
            ButtonCheck check = this.personalButton;

            check.setBtnValue(1);
        }

        // The hide, add or show and the animations all take effect together in this one commit.
        transaction.commit();
    }

    public XMMainActivity() {
        // Fixed indexes for the other three tabs; beginTabTransaction compares their order to pick
        // the slide direction.
        this.mediaTab = 1;
        this.cloudTab = 2;
        this.personalTab = 3;
    }
}
