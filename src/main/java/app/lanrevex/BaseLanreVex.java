/*
 * Base for SDK-driven settings panels: it holds the context, config holder, device id and flags
 * that subclasses use, and supplies helpers for spinners, list-item styling and placing the
 * panel's content view into a container. init must run first, because it stores the context and
 * registers the panel with FunSDK so that SDK results arrive in OnFunSDKResult. OnFunSDKResult
 * reacts only to a negative arg1, by notifying the callback and showing a toast for two message
 * types. The registration id is released when an activity destroy is reported to the panel.
 * Subclasses build contentView in buildContent and take a picked time in onTimeSet.
 */
package app.lanrevex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.ui.controls.ListSelectItem;

/**
 * UI 面板基类
 */
public abstract class BaseLanreVex implements Application.ActivityLifecycleCallbacks, IFunSDKResult {
    public View contentView;
    public Context context;
    public boolean active;
    public HandleConfigData configData;
    public IotAlarmListener controller;
    public PanelCallback callback;
    /**
     * Holds the id returned by FunSDK.RegUser in init, so onActivityDestroyed can unregister the
     * same receiver.
     */
    public int sdkUserId;
    public boolean enabled;
    public boolean visible;
    public String devId;

    public BaseLanreVex() {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // A non-negative arg1 is taken as success and nothing happens; only negative values reach
        // the error path.
        if (msg.arg1 >= 0) {
            return 0;
        }
        // The callback hears of every failure, whatever the message type, before any toast is
        // shown.
        if (null != callback) {
            callback.onResultError();
        }

        // Only messages 5129 and 5128 get a toast, and other failing types only notify the
        // callback; the toast uses the context from init, so init must have run.
        if (msg.what == 5129) {
            Toast.makeText(context.getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 5128) {
            Toast.makeText(context.getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }

    /**
     * 设置下拉框
     */
    public int setupSpinner(int spinnerId, String[] titles, int[] values) {
        ArrayAdapter<String> adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, titles);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = contentView.findViewById(spinnerId);
        spinner.setAdapter(adapter);
        // Without explicit values, the positions themselves become the values: three titles give
        // {0, 1, 2}. The array is stored as the spinner's tag so a selected position can be mapped
        // back to a value, which means titles and values should line up by index.
        if (values == null) {
            values = new int[titles.length];
            for (int i = 0; i < titles.length; i++) {
                values[i] = i;
            }
        }
        spinner.setTag(values);
        return 0;
    }

    public void init(Context context) {
        this.context = context;
        configData = new HandleConfigData();
        // Registers this panel as the receiver of FunSDK results; the returned id is needed to
        // unregister later.
        sdkUserId = FunSDK.RegUser(this);
    }

    public void refresh() {
        if (callback != null) {
            callback.onRefreshRequested();
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void applyDarkStyle(ListSelectItem item) {
        if (item != null) {
            // Clears the item's background and sets white and light grey text; applyLightStyle
            // resets the colors but leaves the background as it is.
            item.setBackground(null);
            item.setTitleColor(context.getResources().getColor(R.color.white));
            item.setTipColor(context.getResources().getColor(R.color.lighter_grey));
            item.setRightTextColor(context.getResources().getColor(R.color.white));
        }
    }

    public void applyLightStyle(ListSelectItem item) {
        if (item != null) {
            item.setTitleColor(context.getResources().getColor(R.color.item_text_color));
            item.setTipColor(context.getResources().getColor(R.color.item_bottom_tip_text_color));
            item.setRightTextColor(context.getResources().getColor(R.color.item_right_cap_text_color));
        }
    }

    public void setCallback(PanelCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d("abc------", "FunSDK.UnRegUser :" + sdkUserId);
        FunSDK.UnRegUser(sdkUserId);
    }

    /** The live view's full-screen light dialog shows the panel night-styled (true), its popup day-styled (false). */
    public void setVisible(boolean visible) {
        this.visible = visible;
        setDarkMode(visible);
    }

    /** Takes the panel out of its container. */
    public void release() {
        if (contentView != null && contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public void setController(IotAlarmListener controller) {
        this.controller = controller;
    }

    public void buildContent() {
    }

    /**
     * Night (live view in full screen) or day styling; subclasses restyle their rows.
     */
    public void setDarkMode(boolean isNight) {
    }

    /**
     * Closes the panel's open pickers.
     */
    public void collapseAll() {
    }

    /**
     * 添加到容器中
     */
    public void showForDevice(ViewGroup container, ViewGroup.LayoutParams params) {
        if (container == null) {
            new RuntimeException("Container not be null");
        }
        if (params == null) {
            // Without params, the panel fills the container in both directions.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        // contentView must already exist here, because its parent is read before buildContent
        // runs. If it sits in another parent, all of that parent's children are removed to free
        // it, and then the target container is emptied so the panel becomes its only child.
        ViewParent viewParent = contentView.getParent();
        if (viewParent != null) {
            ViewGroup vg = (ViewGroup) viewParent;
            if (vg != null) {
                vg.removeAllViews();
            }
        }
        if (container != null) {
            container.removeAllViews();
        }
        buildContent();
        container.addView(contentView, params);
    }

    /**
     * Takes the same steps as showForDevice: detach from any old parent, empty the container, build,
     * then add.
     */
    public void showForChannel(ViewGroup container, ViewGroup.LayoutParams params, int index) {
        if (container == null) {
            new RuntimeException("Container not be null");
        }
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        ViewParent viewParent = contentView.getParent();
        if (viewParent != null) {
            ViewGroup vg = (ViewGroup) viewParent;
            if (vg != null) {
                vg.removeAllViews();
            }
        }
        if (container != null) {
            container.removeAllViews();
        }
        buildContent();
        container.addView(contentView, params);
    }

    public abstract boolean onTimeSet(int hour, int minute, boolean isStartTime);

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
