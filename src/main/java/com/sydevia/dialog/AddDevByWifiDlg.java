/*
 * Guides adding a device over Wi-Fi as two pages in one inflated view, with only one visible at a
 * time. Next moves from page one to page two, and from page two it opens RouteSettingActivity. The
 * title bar's left button returns from page two, or calls dismiss() on page one. onCreateView looks up
 * the views and hands both tip drawables to Glide, and onResume colours the first tip line up
 * to its first comma.
 */
package com.sydevia.dialog;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;

import app.ui.JsBridge;
import app.common.NetworkHelper;

public class AddDevByWifiDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public RelativeLayout wifiLayoutOne;
    public RelativeLayout wifiLayoutTwo;

    public XTitleBar titleBar;

    public BtnColorBK nextButton;

    public ImageView tipImage1;
    public ImageView tipImage2;

    public NetworkHelper sdkHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // DialogFragment reads the style when it builds its dialog, so the no-title style is set
        // before the base onCreate runs.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        sdkHelper = NetworkHelper.getInstance(getContext());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which finds every child view in it.
        rootView = inflater.inflate(R.layout.dlg_add_dev_wifi, container, false);

        initViews();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_next) {
            goNext();
        }
    }


    /**
     * Colours the tip up to and including its first comma, trying the full-width comma first.
     * Example: "Turn on Wi-Fi，keep the phone near" has a full-width comma, so the piece "Turn on
     * Wi-Fi" gives 13 + 1 = 14 coloured characters and the ASCII test is skipped. Text with no
     * comma of either kind leaves highlightLength at 0 and gets an empty span.
     */
    public final void highlightTip(View itr) {
        TextView tv = itr.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = tv.getText().toString();
        int highlightLength = 0;
        if(content.split("，").length > 1) {
            highlightLength = content.split("，")[0].length() + 1; //包含一个逗号
        }
        if(highlightLength == 0) {
            if(content.split(",").length > 1) {
                highlightLength = content.split(",")[0].length() + 1;
            }
        }

        // Built from tv.getText(), so any spans already on the text are kept beneath the new one.
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
        ForegroundColorSpan allSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.theme_color));
        builder.setSpan(allSpan, 0, highlightLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }


    public final void initViews() {
        wifiLayoutOne = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        wifiLayoutTwo = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.remind_title);

        // On page one, back calls dismiss(). On page two, it shows page one again, resets the left
        // button and restores the first title.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // 从布局一返回时隐藏对话框
                if (wifiLayoutOne != null
                        && wifiLayoutOne.getVisibility() == View.VISIBLE
                        && wifiLayoutTwo.getVisibility() == View.GONE) {
                    dismiss();
                } else if (wifiLayoutTwo != null
                        && wifiLayoutTwo.getVisibility() == View.VISIBLE
                        && wifiLayoutOne.getVisibility() == View.GONE) {
                    wifiLayoutOne.setVisibility(View.VISIBLE);
                    wifiLayoutTwo.setVisibility(View.GONE);

                    titleBar.setLeftBtnValue(0);
                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Wifi_Title_1"));
                }
            }
        });

        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_wifi_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_wifi_ll_2);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_wifi_rl_tips_1)
                .into(tipImage1);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_wifi_rl_tips_2)
                .into(tipImage2);
    }

    public final void goNext() {
        // If either page was never found, the click does nothing.
        if (wifiLayoutOne == null || wifiLayoutTwo == null) {
            return;
        }

        // VISIBLE/GONE means page one and GONE/VISIBLE means page two; any other mix takes no
        // action.
        if (wifiLayoutOne.getVisibility() == View.VISIBLE
                && wifiLayoutTwo.getVisibility() == View.GONE) {
            // 在布局一，去布局二
            wifiLayoutOne.setVisibility(View.GONE);
            wifiLayoutTwo.setVisibility(View.VISIBLE);

            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        } else if (wifiLayoutOne.getVisibility() == View.GONE
                && wifiLayoutTwo.getVisibility() == View.VISIBLE) {
            // 在布局二，去设置路由器
            Intent intent = new Intent();
            intent.setClass(getContext(), RouteSettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on rootView having been inflated in onCreateView, because highlightTip reads the
        // tip line from it.
        highlightTip(rootView);
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String questionWay) {
        // Forwards questionWay to JsBridge.injectJs together with this fragment, for script calls
        // through the JavaScript interface.
        JsBridge.injectJs(this,questionWay);
    }
}
