/*
 * Shows a dialog where the user types a door-lock password and sends it to DoorLockManager for a
 * remote unlock. The caller sets the target with setDeviceInfo; without it, unlock does nothing.
 * The password listener enables the confirm button at six or more characters. Once entry
 * completes, the listener calls unlock itself, and the confirm button can call it too. unlock
 * shows the shared LoadingDialog, and the result callback hides it and turns the returned code
 * into a toast. onResume focuses the field and raises the keyboard, and onDestroy releases the
 * DoorLockManager instance.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import app.base.ResultCallback;
import app.ui.ErrorHandler;
import app.ui.JsBridge;
import app.doorlock.DoorLockManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.widget.PasswordView;

import loading.LoadingDialog;

/**
 * desc 门锁输入密码开门的弹框
 */
public class DoorlockUnlockDialog extends BaseDialogFragment {

    public PasswordView passwordView;
    public BtnColorBK sureButton;

    public String deviceId;
    public String userId;

    public PasswordView.PasswordListener passwordListener = new PasswordView.PasswordListener() {
        @Override
        public void onPasswordInput(String input) {

        }

        @Override
        public void onPasswordChanged(String password, boolean isValid) {
            // Reads the view's current password rather than the argument; six characters is the
            // threshold, so five typed leaves confirm disabled.
            sureButton.setEnabled(passwordView.getPassword().length() >= 6);
        }

        @Override
        public void onPasswordComplete(String password, boolean isValid) {
            // A completed entry of six or more characters unlocks without pressing the button, so
            // unlock is reached from two paths.
            if (password.length() >= 6) {
                unlock();
            }
        }

        @Override
        public void onCancel() {
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doorlock_remote_unlock, container, false);

        XTitleBar title = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Hides the soft keyboard attached to this window before the dialog goes away.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(title.getApplicationWindowToken(), 0);
                dismiss();
            }
        });

        passwordView = (PasswordView) rootView.findViewById(R.id.psd_view);
        sureButton = (BtnColorBK) rootView.findViewById(R.id.btn_sure);
        // Starts disabled because the password is cleared just below; onPasswordChanged enables it
        // later.
        sureButton.setEnabled(false);

        passwordView.setPassword("");
        passwordView.setPasswordListener(passwordListener);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(passwordView.getApplicationWindowToken(), 0);
                unlock();
            }
        });

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the DoorLockManager singleton when the dialog is destroyed.
        DoorLockManager.getInstance().release();
        super.onDestroy();
    }

    public final void unlock() {
        // With no device id set through setDeviceInfo, nothing happens: no loading dialog and no
        // request.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        LoadingDialog.getInstance(getActivity()).show();
        DoorLockManager.getInstance().remoteUnlock(deviceId, userId, passwordView.getPassword(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                // The result can arrive after the fragment is detached; it then returns without
                // hiding the loading dialog or showing a toast.
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.getInstance(getActivity()).dismiss();
                // Only code 100 closes this dialog. Codes 103, 108 and 120 share the failure
                // toast, and 116 shows the no-device text. Any other code just hides the loading
                // dialog.
                if (data == 100) {
                    Toast.makeText(getActivity(), FunSDK.TS("Unlock_Succeed"), Toast.LENGTH_LONG).show();
                    dismiss();
                } else if (data == 103 || data == 108 || data == 120) {
                    Toast.makeText(getActivity(), FunSDK.TS("Unlock_Failed"), Toast.LENGTH_LONG).show();
                } else if (data == 116) {
                    Toast.makeText(getActivity(), FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void handleError(Message msg, MsgContent msgContent, String message) {
                if (getActivity() == null) {
                    return;
                }
                LoadingDialog.getInstance(getActivity()).dismiss();
                // Passes the message's what and arg1 plus the SDK content string to ErrorHandler,
                // with false as the last flag.
                ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
            }
        });
    }

    public void setDeviceInfo(String deviceId, String userId) {
        this.deviceId = deviceId;
        this.userId = userId;
        // The view exists only after onCreateView, so an earlier call just stores the ids.
        if (passwordView != null) {
            passwordView.setPassword("");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted so focus and showSoftInput run after the view is attached to its window.
        passwordView.post(new Runnable() {
            @Override
            public void run() {
                passwordView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordView, 0);
            }
        });
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String chatboxInfo) {
        // Hands the string received from JavaScript to JsBridge.injectJs together with this
        // fragment.
        JsBridge.injectJs(this, chatboxInfo);
    }
}
