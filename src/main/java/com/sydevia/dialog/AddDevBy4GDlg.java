/*
 * Walks the user through adding a device over a mobile network as a two-page dialog, where two
 * RelativeLayouts sit in one inflated view and only one is visible at a time. The Next button
 * moves from page one to page two, and from page two it opens SnAddDevActivity with Add_Dev_Type
 * 2. The title bar's left button walks back from page two, or calls dismiss() on page one. onCreateView
 * looks up the views and colours the first tip line, and onResume later recolours that line up to its
 * first comma. A successful result for request code 2 also opens SnAddDevActivity, carrying the
 * scanned text.
 */
package com.sydevia.dialog;

import com.bumptech.glide.Glide;
import android.app.Activity;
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
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import app.ui.JsBridge;

public class AddDevBy4GDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public RelativeLayout wifiLayoutOne;
    public RelativeLayout wifiLayoutTwo;

    public XTitleBar titleBar;

    public BtnColorBK nextButton;

    public ImageView tipImage1;
    public ImageView tipImage2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // DialogFragment reads the style when it builds its dialog, so the no-title style is set
        // before the base onCreate runs.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which finds every child view in it. The
        // method then returns whatever super.onCreateView yields.
        rootView = inflater.inflate(R.layout.dlg_add_dev_4g, container, false);

        initViews();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Only the Next button is acted on here; a click from any other view that shares this
        // listener is ignored.
        if(v.getId() == R.id.btn_next) {
            goNext();
        }
    }


    /**
     * Colours the tip text up to and including its first comma, trying the full-width comma before
     * the ASCII one. Example: "Power on, then wait" splits on "," into "Power on" and " then
     * wait", so highlightLength is 8 + 1 = 9 and "Power on," is coloured. With no comma, or with a
     * single comma at the very end (split drops the trailing empty piece), the length stays 0 and
     * the span covers nothing.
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

        // The builder is made from tv.getText() rather than content, so spans already on the text,
        // such as the ones set in initViews, are kept and the new span is laid over them.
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

        // Back handling mirrors goNext. On page one it calls dismiss(); on page two it returns to page
        // one, resets the left button and restores the first title. If neither visibility pattern
        // matches, nothing happens.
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

        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_4g_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_4g_2);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_4g_rl_tips_1)
                .into(tipImage1);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_4g_rl_tips_2)
                .into(tipImage2);

        TextView tv1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content1 = tv1.getText().toString();
        // Text is coloured only when it is not empty. The first six characters get the theme
        // colour and the rest get black; highlightTip later paints the theme colour over the
        // start, up to the comma.
        if(!StringUtils.isStringNULL(content1)) {
            SpannableStringBuilder builder1 = new SpannableStringBuilder(content1);
            ForegroundColorSpan defaultSpan = new ForegroundColorSpan(
                    getActivity().getResources().getColor(R.color.black));

            // 前6个字符使用主题色，其余为黑色
            ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
                    getActivity().getResources().getColor(R.color.theme_color));
            builder1.setSpan(highlightSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder1.setSpan(defaultSpan, 6, content1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv1.setText(builder1);
        }
    }

    public final void goNext() {
        // If either page was never found, the click does nothing.
        if (wifiLayoutOne == null || wifiLayoutTwo == null) {
            return;
        }

        // Page state is read from visibility alone: VISIBLE/GONE means page one, GONE/VISIBLE
        // means page two, and any other mix falls through with no action.
        if (wifiLayoutOne.getVisibility() == View.VISIBLE
                && wifiLayoutTwo.getVisibility() == View.GONE) {
            // 在布局一，去布局二
            wifiLayoutOne.setVisibility(View.GONE);
            wifiLayoutTwo.setVisibility(View.VISIBLE);

            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_Title_1"));
        } else if (wifiLayoutOne.getVisibility() == View.GONE
                && wifiLayoutTwo.getVisibility() == View.VISIBLE) {
            // 在布局二，去添加设备
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            // The next screen receives Add_Dev_Type 2, the same value used for the scan result
            // below.
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Relies on rootView already being inflated by onCreateView, because highlightTip reads
        // the tip line from it.
        highlightTip(rootView);
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String questionWay) {
        // Forwards questionWay to JsBridge.injectJs together with this fragment. The annotation
        // lets page script call this method when the object is exposed to a WebView.
        JsBridge.injectJs(this,questionWay);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 二维码扫描结果
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String digest = data.getStringExtra("Scan_QrCode_Result");

            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            intent.putExtra("Scan_QrCode_Result", digest);
            intent.putExtra("Add_Dev_Type", 2);
            startActivity(intent);
        }
    }

}
