/*
 * Live square tab page, in its plainest form; the main screen lets it take the back key.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.ui.controls.XTitleBar;

import com.mobile.base.BaseFragment;

public class SquareLiveFragment extends BaseFragment {
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_plain_page, container, false);
        ((XTitleBar) view.findViewById(R.id.plain_title)).setTitleText(FunSDK.TS("Live_Square"));
        ((TextView) view.findViewById(R.id.plain_text)).setText(FunSDK.TS("Live_Square"));
        return view;
    }

    /**
     * The back key closes the screen that holds the square.
     */
    public void handleBackPress() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
