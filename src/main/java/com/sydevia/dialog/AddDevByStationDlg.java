/*
 * Guides adding either a base station or a DVR/NVR, chosen by isStation, through pages held in one
 * inflated view. goNext moves forward by reading which pages are visible, and the title bar's left
 * button walks back the same way, calling dismiss() from the first page. For a station, a choice page
 * offers wired or wireless through two check boxes that are kept mutually exclusive, with one
 * always ticked. Wired continues to layoutTwo, and wireless shows a dialog that leads to
 * RouteSettingActivity. The last page opens SnAddDevActivity.
 */
package com.sydevia.dialog;

import com.bumptech.glide.Glide;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.base.BaseDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;

import app.ui.JsBridge;
import app.common.NetworkHelper;
import app.util.AppUtils;

public class AddDevByStationDlg extends BaseDialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public RelativeLayout layoutOne;
    public RelativeLayout layoutTwo;
    public LinearLayout connectChooseLayout;

    public XTitleBar titleBar;

    public BtnColorBK nextButton;

    public TextView stationTipText;
    public TextView tipTextLine1;
    public TextView tipTextLine2;

    public ImageView tipImage1;
    public ImageView tipImage2;

    public ImageView wiredImage;
    public ImageView wirelessImage;
    public CheckBox wiredCheck;
    public CheckBox wirelessCheck;

    /**
     * Defaults to true. refreshContent reads it once during onCreateView, while goNext and the
     * back handling read it on every click.
     */
    public boolean isStation = true;

    public NetworkHelper sdkHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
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
        rootView = inflater.inflate(R.layout.dlg_add_dev_station, container, false);

        // initViews must run before refreshContent, because refreshContent writes into titleBar,
        // the tip text views and the images that initViews looks up.
        initViews();
        refreshContent();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_base_station_wired_connect) {
            if (isChecked) {
                wiredImage.setSelected(true);
                wirelessCheck.setChecked(false);
                wirelessImage.setSelected(false);
            }

            if (!wirelessCheck.isChecked()) {
                wiredCheck.setChecked(true);
            }
        } else if (buttonView.getId() == R.id.cb_base_station_wireless_connect) {
            if (isChecked) {
                wirelessImage.setSelected(true);
                wiredCheck.setChecked(false);
                wiredImage.setSelected(false);
            }

            if (!wiredCheck.isChecked()) {
                wirelessCheck.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the Next button triggers a step here.
        if(v.getId() == R.id.btn_next) {
            goNext();
        }
    }

    /**
     * Chooses the title and both tip lines from the station or DVR/NVR string keys according to
     * isStation. It then hands four drawables to Glide, and wiredImage reuses the
     * second tip drawable.
     */
    public final void refreshContent() {
        if (isStation) {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));

            tipTextLine1.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_1"));
            tipTextLine2.setText(FunSDK.TS("TR_Add_Dev_By_Station_Tips_2"));
        } else {
            titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));

            tipTextLine1.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_1"));
            tipTextLine2.setText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Tips_2"));
        }

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_1)
                .into(tipImage1);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_2)
                .into(tipImage2);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_2)
                .into(wiredImage);

        Glide.with(getContext())
                .load(R.drawable.add_dev_by_station_rl_tips_3)
                .into(wirelessImage);
    }

    /**
     * Tapping either picture only ticks its check box, so onCheckedChanged does the selection work
     * for both the images and the boxes.
     */
    private void selectWiredConnect(View v) {
        wiredCheck.setChecked(true);
    }

    private void selectWirelessConnect(View v) {
        wirelessCheck.setChecked(true);
    }

    /**
     * Colours each of the two tip lines up to and including its first comma, trying the full-width
     * comma first. Example: a line reading "Power the NVR, then connect" gives 13 + 1 = 14
     * coloured characters. A line with no comma gets an empty span.
     */
    public final void highlightTips(View itr) {
        TextView tv = itr.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        String content = tv.getText().toString();
        int highlightLength = 0;
        if (content.split("，").length > 1) {
            highlightLength = content.split("，")[0].length() + 1; //包含一个逗号
        }
        if (highlightLength == 0) {
            if (content.split(",").length > 1) {
                highlightLength = content.split(",")[0].length() + 1;
            }
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
        ForegroundColorSpan allSpan = new ForegroundColorSpan(
                getResources().getColor(R.color.theme_color));
        builder.setSpan(allSpan, 0, highlightLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);

        // The same comma rule is applied to the second tip line, whose text refreshContent set
        // from the station or DVR/NVR keys.
        TextView tv2 = itr.findViewById(R.id.tv_add_dev_by_wifi_ll_2);
        String content2 = tv2.getText().toString();
        int highlightLength2 = 0;
        if (content2.split("，").length > 1) {
            highlightLength2 = content2.split("，")[0].length() + 1; //包含一个逗号
        }

        if (highlightLength2 == 0) {
            if (content2.split(",").length > 1) {
                highlightLength2 = content2.split(",")[0].length() + 1;
            }
        }

        SpannableStringBuilder builder2 = new SpannableStringBuilder(tv2.getText());
        ForegroundColorSpan builder2Span = new ForegroundColorSpan(
                getResources().getColor(R.color.theme_color));
        builder2.setSpan(builder2Span, 0, highlightLength2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv2.setText(builder2);
    }


    public final void initViews() {
        tipTextLine1 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_1);
        tipTextLine2 = rootView.findViewById(R.id.tv_add_dev_by_wifi_ll_2);

        layoutOne = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_1);
        layoutTwo = rootView.findViewById(R.id.rl_dlg_add_dev_wifi_2);

        nextButton = rootView.findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.remind_title);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back steps through goNext's states in reverse. From the choice page it returns
                // to layoutOne with the station title. From layoutTwo, a station returns to the
                // choice page and a DVR/NVR returns to layoutOne.
                if (layoutOne != null && layoutOne.getVisibility() == View.VISIBLE
                        && layoutTwo.getVisibility() == View.GONE) {
                    // 从布局一返回时隐藏对话框
                    dismiss();
                } else if (connectChooseLayout.getVisibility() == View.VISIBLE) {
                    // 从连接选择页，返回布局一
                    layoutOne.setVisibility(View.VISIBLE);
                    connectChooseLayout.setVisibility(View.GONE);

                    titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_1"));
                    titleBar.setLeftBtnValue(0);
                } else if (layoutTwo != null
                        && layoutTwo.getVisibility() == View.VISIBLE
                        && layoutOne.getVisibility() == View.GONE) {
                    if (isStation) {
                        layoutOne.setVisibility(View.GONE);
                        layoutTwo.setVisibility(View.GONE);
                        connectChooseLayout.setVisibility(View.VISIBLE);
                        titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                    } else {
                        layoutOne.setVisibility(View.VISIBLE);
                        layoutTwo.setVisibility(View.GONE);
                        titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_1"));
                    }
                    titleBar.setLeftBtnValue(0);
                }
            }
        });

        stationTipText = rootView.findViewById(R.id.tv_add_dev_by_station_tip);
        stationTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        stationTipText.setOnClickListener(this);

        tipImage1 = rootView.findViewById(R.id.iv_add_dev_by_station_1);
        tipImage2 = rootView.findViewById(R.id.iv_add_dev_by_station_2);


        // The choice page and its two images and boxes are looked up here, so back handling and
        // goNext can switch to that page.
        connectChooseLayout = rootView.findViewById(R.id.ll_dlg_add_dev_wifi_choose_connect);
        wiredImage = rootView.findViewById(R.id.iv_add_dev_by_station_wired);
        wirelessImage = rootView.findViewById(R.id.iv_add_dev_by_station_wireless);
        wiredCheck = rootView.findViewById(R.id.cb_base_station_wired_connect);
        wirelessCheck = rootView.findViewById(R.id.cb_base_station_wireless_connect);

        // Both boxes share one listener, so onCheckedChanged sees every change and can keep the
        // pair in step.
        wiredCheck.setOnCheckedChangeListener(this);
        wirelessCheck.setOnCheckedChangeListener(this);

        wiredImage.setOnClickListener(v -> selectWiredConnect(v));
        wirelessImage.setOnClickListener(v -> selectWirelessConnect(v));
    }

    @Override
    public void onResume() {
        super.onResume();

        highlightTips(rootView);

        // Both choice images are sized to 40% of the screen height; for example, 2000 px gives 800
        // px. The same LayoutParams object taken from wiredImage is also handed to wirelessImage,
        // so both share that instance and its height.
        ViewGroup.LayoutParams params = wiredImage.getLayoutParams();
        params.height = (int) (AppUtils.getScreenHeight(getActivity()) * 0.4); //40%的屏幕高度
        wiredImage.setLayoutParams(params);
        wirelessImage.setLayoutParams(params);
    }

    /**
     * Reached from the dialog shown for the wireless choice; it opens RouteSettingActivity by
     * explicit class.
     */
    private void openRouteSettings(View v) {
        Intent intent = new Intent();
        intent.setClass(getContext(), RouteSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Page state comes only from visibility. When layoutOne is visible, a station goes to the
     * choice page with wired ticked, and a DVR/NVR goes straight to layoutTwo. The choice page
     * continues to layoutTwo for wired, or shows a dialog for wireless. When layoutTwo is visible,
     * SnAddDevActivity opens. Any other mix does nothing.
     */
    public final void goNext() {
        if (layoutOne == null || layoutTwo == null) {
            return;
        }

        if (layoutOne.getVisibility() == View.VISIBLE
                && layoutTwo.getVisibility() == View.GONE) {
            layoutOne.setVisibility(View.GONE);
            if (isStation) {
                titleBar.setTitleText(FunSDK.TS("TR_Base_Station_Select_Access_Network"));
                connectChooseLayout.setVisibility(View.VISIBLE);
                layoutTwo.setVisibility(View.GONE);
                // Ticking wired fires onCheckedChanged, which also unticks wireless and selects
                // wiredImage, so every visit to the choice page starts on wired.
                wiredCheck.setChecked(true);
            } else {
                connectChooseLayout.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_DVR_NVR_Title_2"));
            }
        } else if (layoutOne.getVisibility() == View.GONE
                && connectChooseLayout.getVisibility() == View.VISIBLE) {
            if (wiredCheck.isChecked()) {
                connectChooseLayout.setVisibility(View.GONE);
                layoutTwo.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_Station_Title_2"));
            } else if (wirelessCheck.isChecked()) {
                // The dialog shows the Tips_4 text, with openRouteSettings passed as one listener
                // and null as the other. The pages themselves stay as they are.
                DialogHelper.showConfirmDialog(getContext(),
                        FunSDK.TS("TR_Add_Dev_By_Station_Tips_4"),
                        v -> openRouteSettings(v),
                        null);
            }
        } else if (layoutOne.getVisibility() == View.GONE
                && layoutTwo.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(getContext(), SnAddDevActivity.class);
            // Add_Dev_Type is 6 for a station and 8 otherwise, compared with 2 in the 4G dialog.
            if (isStation) {
                intent.putExtra("Add_Dev_Type", 6);
            } else {
                intent.putExtra("Add_Dev_Type", 8);
            }
            startActivity(intent);
        }
    }

    /**
     * Call this before the view is created, because titles and tips are set only in refreshContent
     * during onCreateView. Navigation still reads the field on every click.
     */
    public void setStation(boolean station) {
        isStation = station;
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String questionWay) {
        // Forwards questionWay to JsBridge.injectJs together with this fragment, so script in an
        // exposed WebView can reach it.
        JsBridge.injectJs(this,questionWay);
    }
}
