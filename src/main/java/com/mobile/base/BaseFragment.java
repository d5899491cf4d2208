package com.mobile.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.app.fxw.R;

import app.common.StatusBarUtils;

import app.track.EventLogBuilder;
import app.track.TrackEvent;

/**
 * Abstract fragment that records its host activity and screen size in pixels on attach. It builds
 * its view from createContentView, applies status bar styling unless that is disabled, and
 * prepares a layout root through BaseActivity.initViewGroup. It registers itself as a touch
 * listener that consumes every touch on the root view, and it logs page entry and exit through
 * EventLogBuilder.
 */
public abstract class BaseFragment extends Fragment implements View.OnTouchListener {

    public Activity activity;
    public View rootView;
    public int screenWidth, screenHeight;
    /**
     * Read inside onCreateView, so setStatusBarEnabled must be called before the view is created
     * to take effect.
     */
    public boolean statusBarEnabled = true;

    private void applyStatusBar() {
        if (!statusBarEnabled) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new EventLogBuilder(TrackEvent.PAGE).addParam("pageName", getClass().getSimpleName()).addParam("action", "into").send();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // Measured once per attach, so the sizes reflect the orientation at attach time and are
        // not updated later in this class.
        DisplayMetrics metric = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // createContentView must be overridden to return a non-null view, because
        // setOnTouchListener is called on the result below.
        rootView = createContentView(inflater, container, savedInstanceState);
        applyStatusBar();
        ViewGroup root = findLayoutRoot(rootView);
        BaseActivity.initViewGroup(root);
        rootView.setOnTouchListener(this);
        return rootView;
    }

    /**
     * Returns the view with ID layoutRoot if present. Otherwise it walks up from the activity's
     * currently focused view to the topmost ViewGroup ancestor, or returns that focused view
     * itself if it has no parent. It returns null when nothing is focused. Requires activity,
     * which onAttach sets.
     */
    public ViewGroup findLayoutRoot(View view) {
        ViewGroup root = (ViewGroup) view.findViewById(R.id.layoutRoot);
        if (root == null) {
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                ViewParent parent = focus.getParent();
                if (parent != null) {
                    root = (ViewGroup) parent;
                    // the topmost parent of an attached view is not a ViewGroup, so stop at the last one
                    while ((parent = parent.getParent()) instanceof ViewGroup) {
                        root = (ViewGroup) parent;
                    }
                } else {
                    root = (ViewGroup) focus;
                }
            }
        }
        return root;
    }

    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch event delivered to the root view.
        return true;
    }

    public boolean isDestroyedOrDetached() {
        // True once the lifecycle reaches DESTROYED or when no activity is attached.
        return Lifecycle.State.DESTROYED == getLifecycle().getCurrentState() || getActivity() == null;
    }

    /**
     * Android 17以下（4.2）不支持isDestroyed方回
     *
     * @return true：正在销毁，false：
     */
    public boolean isFinishingOrDestroyed() {
        // Below API 17 the activity check is skipped, and the result depends only on isDetached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && null != getActivity() && getActivity().isDestroyed()) {
            return true;
        }
        return isDetached();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        new EventLogBuilder(TrackEvent.PAGE).addParam("pageName", getClass().getSimpleName()).addParam("action", "exit").send();
    }

    public void setStatusBarEnabled(boolean statusBarEnabled) {
        this.statusBarEnabled = statusBarEnabled;
    }
}
