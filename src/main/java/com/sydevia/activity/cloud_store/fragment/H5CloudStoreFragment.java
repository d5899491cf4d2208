/*
 * Web-page cloud store screen that adds two native hooks to the base H5 fragment. One is a
 * JavaScript-callable method that opens the upload-record screen. The other is a title-bar icon,
 * shown when the page reports an expired cloud plan, whose tap calls back into the page.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.app.fxw.R;
import com.lib.sdk.entity.H5TitleBean;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.base.BaseH5Fragment;

public final class H5CloudStoreFragment extends BaseH5Fragment {

    @JavascriptInterface
    public final void toUploadRecord() {
        Activity activity = getActivity();
        if (activity != null) {
            // JavaScript interface methods run off the UI thread, so the activity start is posted
            // to it. A detached fragment has no activity, and then nothing happens.
            activity.runOnUiThread(() -> {
                startActivity(new Intent(getActivity(), UploadRecordActivity.class));
            });
        }
    }

    @Override
    public void updateMoreButton(H5TitleBean bean) {
        super.updateMoreButton(bean);
        // A null bean counts as not expired.
        boolean isCloudExpired = bean != null && true == bean.cloudExpired;
        if (isCloudExpired) {
            titleBar.setSecondRightImageVisible(R.drawable.ic_dev_permission_alarm);
            titleBar.setSecondRightIvVisible(View.VISIBLE);
            titleBar.setSecondRightValue(0);
            ImageView ivRight = titleBar.getSecondRightBtn();
            if (ivRight != null) {
                ivRight.setOnClickListener(v -> {
                    // Lets the page handle the expired-state tap; the script result is ignored.
                    webView.evaluateJavascript("javascript:XmAppJsSDK.cloudExpired()", null);
                });
            }
        } else {
            titleBar.setSecondRightIvVisible(View.GONE);
        }
    }
}
