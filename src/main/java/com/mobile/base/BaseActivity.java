/*
 * Base of the app's screens: the SDK result handler (it registers with FunSDK and gets its
 * handle), the current device and channel (from the "devId"/"chnId" extras, kept for the screens
 * opened after it until the app selects a device in DataCenter or clearBaseStates; without them,
 * DataCenter's selected device and channel), the loading dialog, one create hook and one click hook
 * by view id, and the helpers the screens share: view texts translated with FunSDK.TS and the
 * config name of a channel.
 */
package com.mobile.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;

import loading.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity implements IFunSDKResult, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {
    public static final String TAG = "BaseActivity";

    private static String lastDevId;
    private static int lastChnId;

    private int userId;
    private String devId;
    private int chnId;
    public int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metric = getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
        userId = FunSDK.GetId(userId, this);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("devId")) {
            lastDevId = intent.getStringExtra("devId");
            lastChnId = intent.getIntExtra("chnId", 0);
        }
        devId = lastDevId != null ? lastDevId : DataCenter.getInstance().getDeviceId();
        chnId = lastDevId != null ? lastChnId : DataCenter.getInstance().getCurChnId();
        initLayout(savedInstanceState);
    }

    /** The screen's own start: set the content view and read what it needs. */
    public abstract void initLayout(Bundle savedInstanceState);

    /** A click on a view whose listener is this activity, by view id. */
    public abstract void onViewClick(int id);

    @Override
    public abstract int OnFunSDKResult(Message msg, MsgContent ex);

    @Override
    public void onClick(View v) {
        onViewClick(v.getId());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.getInstance(this).dismiss();
        FunSDK.UnRegUser(userId);
        userId = 0;
        super.onDestroy();
    }

    /** The handle that FunSDK gave this screen; its results come back to OnFunSDKResult. */
    public int getUserId() {
        return userId;
    }

    public String getDevId() {
        return devId;
    }

    public int getChnId() {
        return chnId;
    }

    public Context getContext() {
        return this;
    }

    public LoadingDialog getLoadingDialog() {
        return LoadingDialog.getInstance(this);
    }

    public FragmentManager getDialogFragmentManager() {
        return getSupportFragmentManager();
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void setViewVisibility(int id, int visibility) {
        View view = findViewById(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public int getViewVisibility(int id) {
        View view = findViewById(id);
        return view == null ? View.GONE : view.getVisibility();
    }

    public void setTextById(int id, String text) {
        View view = findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    public String getTextById(int id) {
        View view = findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : "";
    }

    /** The account's login state changed; true when the screen took care of it (none does here). */
    public boolean onLoginStateChanged(boolean isLogin) {
        return false;
    }

    /** Forgets the device and channel that later screens would inherit (on logout, or the app selected another). */
    public static void clearBaseStates() {
        lastDevId = null;
        lastChnId = 0;
    }

    /** Replaces the text (and hint) of every TextView under the group by its FunSDK.TS translation. */
    public static void initViewGroup(ViewGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                initViewGroup((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView text = (TextView) child;
                if (text.getText() != null && text.getText().length() > 0) {
                    text.setText(FunSDK.TS(text.getText().toString()));
                }
                if (text instanceof EditText && text.getHint() != null && text.getHint().length() > 0) {
                    text.setHint(FunSDK.TS(text.getHint().toString()));
                }
            }
        }
    }

    /** The config name of a device: the name alone. */
    public static String getConfigName(String name) {
        return getConfigName(name, -1);
    }

    /** The config name of a channel: "Name.[chn]"; a negative channel means the device itself. */
    public static String getConfigName(String name, int chn) {
        return chn < 0 ? name : name + ".[" + chn + "]";
    }
}
