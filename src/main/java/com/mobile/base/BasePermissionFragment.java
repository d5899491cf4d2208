/*
 * Requests runtime permissions for a fragment and reports the outcome through an ImageListener.
 * ensurePermissions first checks what is already granted. It then either shows PermissionDialog
 * listing the missing permissions and defers the request to that dialog's button, or requests at
 * once through requestWithSettings. requestWithSettings hands a PermissionResultHandler to the RxPermissions
 * helper, which is created in onCreateView, so these methods need that to have run first.
 */
package com.mobile.base;

import app.common.CameraPermissions;
import common.FeatureSwitch;
import app.common.PermissionRequester;
import app.callback.ImageListener;
import app.ui.PermissionDialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

public abstract class BasePermissionFragment extends BaseFragment {
    public RxPermissions permissionHelper;

    @SuppressLint("CheckResult")
    public boolean ensurePermissions(String deniedMessage, ImageListener listener, String... permission) {
        try {
            // 权限都已经获取到了
            if (CameraPermissions.checkCameraPermission(getActivity(), permission)) {
                return false;
            }
            ArrayList permissions = PermissionRequester.filterUngrantedPermissions(getActivity(), permission);
            // 我们自己实现的这个弹窗,显示那些权限需要申请权限
            if (permissions.size() > 0&&!FeatureSwitch.isEnabled(getActivity(),"SUPPORT_GOOGLE_AD")) {
                PermissionDialog.getInstance(getActivity())
                        .showPermissions(permissions)
                        .showDialog((view) -> retryRequest(deniedMessage, listener, permission, view));
                return false;
            }
            // 请求没有授权的权限,并且显示一个弹窗,点击确定之后进入app详情
            return requestWithSettings(deniedMessage, listener, permission)[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean[] requestWithSettings(String message, ImageListener listener, String[] permission) {
        // A one-slot array lets the handler and its dialog listeners write the outcome later. The
        // returned value holds only what was written before subscribe returned.
        final boolean[] result = new boolean[]{false};
        //权限申请成功后进入正常流程，失败后弹窗提示，点击弹窗进入有个详情页面
        permissionHelper.requestEach(permission).subscribe(new PermissionResultHandler(this, result, message, listener));
        return result;
    }
    /**
     * The clicked view is ignored and the returned array is dropped, so the outcome reaches the
     * caller only through listener.
     */
    private void retryRequest(String message, ImageListener listener, String[] permission, View view) {
        requestWithSettings(message, listener, permission);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        permissionHelper = new RxPermissions(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
