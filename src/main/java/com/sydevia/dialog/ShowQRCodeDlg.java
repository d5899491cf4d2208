/*
 * Builds a text payload of KEY:value lines, renders it as a QR code for a device to scan during
 * network setup, then swaps to a connecting panel. Callers must fill qrContent before the view is
 * created: buildQrContent does it for Wi-Fi and set4GConfig for cellular. onCreateView then draws it through
 * showQrCode. In 4G mode the QR panel is hidden from the start and the cancel button removed;
 * otherwise Next moves to the connecting panel and notifies the EventListener. The title bar's
 * left click, the back key and a confirmed cancel all finish the activity returned by getActivity.
 */
package com.sydevia.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.callback.EventListener;
import app.ui.JsBridge;
import convert.ByteConverter;
import app.common.LogUtils;
import app.util.AppUtils;

import com.app.fxw.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionDialogFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.adddevice.RouteSettingActivity;
import com.sydevia.activity.adddevice.VoicePrompt;
import com.sydevia.data.ApnSettingBean;

public class ShowQRCodeDlg extends BasePermissionDialogFragment implements View.OnClickListener {
    public TextView tipsText;
    public RelativeLayout qrCodeContainer;
    public RelativeLayout networkingContainer;
    public TextView counterText;
    public BtnColorBK nextButton;
    public ImageView qrCodeImage;
    public ImageView backgroundImage;
    public BtnColorBK cancelButton;
    public XTitleBar titleBar;
    /**
     * Each entry ends in a newline. showQrCode reads it from onCreateView, so a null value there only ends
     * in a caught exception and no image.
     */
    public String qrContent;
    /**
     * Set only by set4GConfig; onCreateView and onResume read it to choose between the 4G layout and the Wi-Fi QR
     * layout.
     */
    public boolean is4GMode;
    public String ssid;
    /**
     * Gets onCancelConfig on a confirmed cancel, and onConnecting then onConnected when the panels
     * switch; every call is null-checked, so it may stay unset.
     */
    public EventListener callback;
    public LinearLayout rootLayout;
    /**
     * May be null, in which case set4GConfig encodes only the B: serial line.
     */
    public ApnSettingBean apnSetting;

    public ShowQRCodeDlg() {

    }

    @Override
    public void onAttachFragment(Fragment rootFragment) {
        super.onAttachFragment(rootFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(1, R.style.DialogFragment_style);
        super.onCreate(savedInstanceState);
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_show_qr_code, container, false);

        // 二维码
        qrCodeContainer = rootView.findViewById(R.id.rl_show_qr_code_1);
        // 正在联网
        networkingContainer = rootView.findViewById(R.id.rl_show_qr_code_2);
        nextButton = rootView.findViewById(R.id.btn_next);
        qrCodeImage = rootView.findViewById(R.id.iv_qr_code_config);
        backgroundImage = rootView.findViewById(R.id.iv_bg);
        cancelButton = rootView.findViewById(R.id.btn_cancel);
        counterText = rootView.findViewById(R.id.tv_counter);
        titleBar = rootView.findViewById(R.id.show_qr_code_title);
        tipsText = rootView.findViewById(R.id.tv_show_qrcode_tips_2);

        cancelButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // The cast assumes layoutRoot in dlg_show_qr_code is a LinearLayout.
        rootLayout = (LinearLayout) rootView.findViewById(R.id.layoutRoot);

        BaseActivity.initViewGroup(rootLayout);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // Sends RouteSettingActivity.RESULT_CODE with isFromQuick set to true back to the
                // starter of the host activity, then finishes it.
                Intent intent = new Intent();
                intent.putExtra("isFromQuick", true);
                getActivity().setResult(RouteSettingActivity.RESULT_CODE, intent);
                getActivity().finish();
            }
        });

        // The background is requested as a square the width of the screen on both axes, so a
        // 1080-pixel-wide screen asks Glide for 1080x1080.
        RequestOptions requestOptions = new RequestOptions().override(AppUtils.getScreenWidth(getActivity()), AppUtils.getScreenWidth(getActivity()));
        Glide.with(getContext()).load(R.drawable.qr_code_bg).apply(requestOptions).into(backgroundImage);

        // Must come after qrCodeImage is bound above, because showQrCode writes the bitmap into
        // it.
        showQrCode();

        // Because this shows the connecting panel right away, a later switchToConnecting call
        // fails its visibility check and does nothing.
        if (is4GMode) {
            titleBar.setTitleText(FunSDK.TS("TR_Title_Add_Dev_By_4G"));
            qrCodeContainer.setVisibility(View.GONE);
            networkingContainer.setVisibility(View.VISIBLE);

            tipsText.setText(FunSDK.TS("TR_Scan_Code_To_Bind_And_Make_Sure_Network_Connected"));
            cancelButton.setVisibility(View.GONE);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Replaces any earlier payload with the serial line B:<SN>, then appends APN lines only when
     * present. Text fields are added when StringUtils.isStringNULL is false, and agreement and
     * auth type only when non-zero. For SN ABC, apn net and auth type 2 the result is
     * B:ABC\nAA:net\nAH:2\n.
     */
    public void set4GConfig(String SN, ApnSettingBean apnSettingBean) {
        is4GMode = true;
        qrContent = "B:" + SN + "\n";
        apnSetting = apnSettingBean;
        if (apnSetting != null) {
            // APN Name
            if (!StringUtils.isStringNULL(apnSetting.getApn())) {
                qrContent += "AA:" + apnSetting.getApn() + "\n";
            }
            // 用户名
            if (!StringUtils.isStringNULL(apnSetting.getUserName())) {
                qrContent += "AU:" + apnSetting.getUserName() + "\n";
            }
            // 密码
            if (!StringUtils.isStringNULL(apnSetting.getPassWord())) {
                qrContent += "AP:" + apnSetting.getPassWord() + "\n";
            }
            // Agreement and auth type are ints, and a value of 0 leaves the line out entirely.
            if (apnSetting.getAgreement() != 0) {
                qrContent += "AT:" + apnSetting.getAgreement() + "\n";
            }
            // 验证方式
            if (apnSetting.getAuthType() != 0) {
                qrContent += "AH:" + apnSetting.getAuthType() + "\n";
            }

            // the APN password is masked before logging
            LogUtils.printError("init4GQRCodeInfo", qrContent.replaceAll("AP:[^\n]*\n", "AP:***\n"));
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_cancel) {
            // Only the confirm listener acts: it notifies callback, calls dismiss, and finishes the
            // host activity if getActivity returns non-null. The second listener is empty, so declining
            // leaves setup running.
            DialogHelper.showConfirmDialog(getContext(), FunSDK.TS("TR_Stop_Network_Distribution_Tip"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onEventCancel();
                    }
                    dismiss();
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else if (vId == R.id.btn_next) {
            switchToConnecting();
        }

    }

    public void buildQrContent(String ssid, String pwd, int encryptType, String bindKey, String ip, String deviceID) {
        try {
            this.ssid = ssid;
            /*
                S:ssid\n
                P:pwd\n
                E:encryptType(number)\n
                M:bindKey\n
                I:last segment of ip\n
                B:deviceID\n
             */
            if (encryptType == 3 && ((pwd.length() == 10 || pwd.length() == 26))) {
                pwd = AppUtils.encryptWifiPassword(pwd);
            }
            String[] split = ip.split("\\.");
            qrContent = "S:" + ssid + "\n";
            qrContent += "P:" + pwd + "\n";
            qrContent += "E:" + encryptType + "\n";
            qrContent += "M:" + bindKey + "\n";
            qrContent += "I:" + split[split.length - 1] + "\n";
            qrContent += "B:" + deviceID + "\n";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns qrContent into UTF-8 bytes, passes them through ByteConverter with ISO-8859-1, encodes
     * them with BaseActivity.encodeQrCode at size 800, and makes a bitmap with
     * AppUtils.createQrBitmap. A null bitmap clears the image view, and a recycled one leaves the
     * previous image. Any failure is caught and printed.
     */
    public final void showQrCode() {
        try {

            Bitmap bvMain = BitmapFactory.decodeResource(getResources(), R.drawable.icon_wifi);

            byte[] format_data_array = qrContent.getBytes("UTF-8");
            Bitmap bitmap = AppUtils.createQrBitmap(AppUtils.encodeQrCode(ByteConverter.bytesToString(format_data_array, "ISO-8859-1"), 800, null));
            if (null == bitmap) {
                qrCodeImage.setImageBitmap(null);
            } else {
                if (!bitmap.isRecycled()) {
                    qrCodeImage.setImageBitmap(bitmap);
                }
            }

            bvMain.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the QR panel is visible and the connecting panel is gone, so callbacks and
     * the sound fire at most once. It swaps the panels, changes the title, and calls onEventStart
     * and onEventEnd back to back. The prompt sound is picked by VoicePrompt.isVita, then
     * VoicePrompt.isJapanese, then the default clip.
     */
    public final void switchToConnecting() {
        if (qrCodeContainer != null && networkingContainer != null) {
            if (qrCodeContainer.getVisibility() == View.VISIBLE && networkingContainer.getVisibility() == View.GONE) {
                qrCodeContainer.setVisibility(View.GONE);
                networkingContainer.setVisibility(View.VISIBLE);
                titleBar.setTitleText(FunSDK.TS("TR_Add_Dev_By_QrCode_Title_1"));
                if (callback != null) {
                    callback.onEventStart();
                    callback.onEventEnd();
                }
                if (VoicePrompt.isVita(getContext())) {
                    playAlertSound(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
                } else if (VoicePrompt.isJapanese()) {
                    playAlertSound(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
                } else {
                    playAlertSound(R.raw.connectting, FunSDK.TS("connecting_en"), "Network is connecting, please wait a moment");
                }
            }
        }
    }

    /**
     * Shows the count with an apostrophe, so 30 becomes 30', and also calls dismissAllowingStateLoss once it reaches 0
     * or below. Nothing happens before onCreateView has bound counterText.
     */
    public void updateCountdown(int count) {
        if (counterText != null) {
            counterText.setText(count + "\'");
            if (count <= 0) {
                dismissAllowingStateLoss();
            }
        }
    }

    public void setCallback(EventListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view from getView is made focusable and focused so its key listener sees key events. Only
        // ACTION_DOWN of KEYCODE_BACK is consumed, finishing the host activity; all other keys
        // return false.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();

                        return true;
                    }
                }

                return false;
            }
        });

        // Only in Wi-Fi mode, and only when the tip contains either of the two listed phrases,
        // characters 0 to 4 and 5 to 9 are colored theme_color. These indices are fixed, so they
        // rely on where the phrases sit in the localized text.
        if (!is4GMode) {
            String info = tipsText.getText().toString();
            if (info.contains("快速配网") || info.contains("快速配網")) {
                SpannableStringBuilder textSpan = new SpannableStringBuilder(info);
                textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipsText.setText(textSpan);
            }
        }
    }

    @JavascriptInterface
    @Override
    public void openChatbox(String topic) {
        // Exposed to page JavaScript; the topic goes unchanged to JsBridge.injectJs with this
        // dialog.
        JsBridge.injectJs(this, topic);
    }
}
