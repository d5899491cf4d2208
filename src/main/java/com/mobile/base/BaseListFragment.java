/*
 * Replaces the default list layout with the subclass's createContentView result, then styles the
 * status bar and passes the layout's root group to BaseActivity.initViewGroup. Subclasses supply
 * only createContentView, while onCreateView fixes the order of these steps.
 */
package com.mobile.base;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.ListFragment;

import com.app.fxw.R;

import app.common.StatusBarUtils;

public abstract class BaseListFragment extends ListFragment {
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The default list view from super is built but then discarded for the view from
        // createContentView.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        rootView = createContentView(inflater, container, savedInstanceState);
        // Runs after rootView is set, because the padding step casts and reads it.
        applyStatusBarStyle();
        BaseActivity.initViewGroup(findRootGroup(rootView));
        return rootView;
    }

    /**
     * 配置状态栏
     */
    private void applyStatusBarStyle() {
        // API 23 and later get a light status bar over a transparent background, while older
        // versions use a black bar; any failure, such as a root that is not a ViewGroup, is caught
        // and printed.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(getActivity(), true);
                StatusBarUtils.setTransparentStatusBar(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
            StatusBarUtils.setStatusBarPadding((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到布局的根视图
     */
    public ViewGroup findRootGroup(View view) {
        // Prefers the view with id layoutRoot; otherwise climbs from the focused view to its
        // topmost ViewGroup ancestor, so a focused EditText inside a LinearLayout inside the
        // window's DecorView yields the DecorView, whose own parent is not a ViewGroup. A focused
        // view with no parent is returned itself, and no focus gives null.
        ViewGroup viewGroup = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (viewGroup == null) {
            View currentView = getActivity().getCurrentFocus();
            if (currentView != null) {
                ViewParent viewParent = currentView.getParent();
                if (viewParent != null) {
                    viewGroup = (ViewGroup) viewParent;
                    while (true) {
                        viewParent = viewParent.getParent();
                        if (!(viewParent instanceof ViewGroup)) {
                            return viewGroup;
                        }
                        viewGroup = (ViewGroup) viewParent;
                    }
                }
                viewGroup = (ViewGroup) currentView;
            }
        }
        return viewGroup;
    }

    /**
     * Subclasses build and return their whole layout here.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
