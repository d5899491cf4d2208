/*
 * Cloud tab of the main screen when the H5 cloud page is off, in its plainest form.
 */
package com.sydevia.activity.cloud.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

import com.mobile.base.BaseFragment;

public class LocalCloudServerFragment extends BaseFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_plain_page, container, false);
        ((XTitleBar) view.findViewById(R.id.plain_title)).setTitleText(FunSDK.TS("Cloud_Service"));
        ((TextView) view.findViewById(R.id.plain_text)).setText(FunSDK.TS("Cloud_Service"));
        return view;
    }
}
