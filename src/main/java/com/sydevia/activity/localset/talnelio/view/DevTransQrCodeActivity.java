/*
 * Shows the QR code for a device-transfer key, with who the transfer is to, when it expires and
 * how many devices it holds, and lets the user share the code image or cancel the transfer.
 * initView reads the key and user id from the intent and either shows the code at once or asks
 * TalneLioViewModel to create a key. bindViews wires the click handlers and observes the view
 * model's LiveData. The view model's results return through those observers, which fill in
 * transKey, selectedDevices and selectedSns. The cancel and share actions later read those fields.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import app.view.binding.DevTransQrcodeBinding;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;
import com.sydevia.activity.localset.talnelio.viewmodel.TalneLioViewModel;
import com.sydevia.data.CountryItem;
import com.sydevia.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.CountryManager;
import app.common.ImageUtils;
import app.common.NoticeHelper;
import app.common.ToastUtil;

import app.ui.ErrorHandler;

import kotlin.Unit;

import unnamed.ListBottomSheetDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.common.CharacterSetECI;

import app.util.AppUtils;
import util.TimeFormatter;

import base.BaseActivity;

/**
 * 设备转移二维码页面
 */
public final class DevTransQrCodeActivity extends BaseActivity<DevTransQrcodeBinding, TalneLioViewModel> {
    /**
     * Read from the intent extra "dev_trans_user_id" and used to request a new transfer code when
     * no key was passed in.
     */
    public String userId = "";
    /**
     * Set from the intent or from qrCodeLive, and sent back to the view model when cancelling.
     */
    public String transKey = "";
    public android.graphics.Bitmap qrCodeBitmap;
    public android.graphics.Bitmap shareBitmap;
    public java.util.ArrayList<com.lib.sdk.struct.SDBDeviceInfo> selectedDevices = new java.util.ArrayList<>();
    /**
     * The account's own devices with shared devices removed; transInfo serial numbers are matched
     * against this list.
     */
    public java.util.ArrayList<com.lib.sdk.struct.SDBDeviceInfo> allDevices = new java.util.ArrayList<>();
    /**
     * Comma-joined serial numbers of selectedDevices, passed to cancelDevsTrans.
     */
    public String selectedSns = "";
    public String sharePath = "";

    public DevTransQrCodeActivity() {
        super(DevTransQrcodeBinding::inflate, TalneLioViewModel.class);
    }

    @Override
    public void initContent() {
        // Must run before bindViews so allDevices is filled before any transInfo result is matched
        // against it.
        initTransData();
        bindViews();
    }

    public final void showQrCode(String transKey) {
        try {
            // The transfer key is the only variable part of the encoded URL.
            String url = "https://qr.galvilix.example/FXW?transKey=" + transKey;
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
            hints.put(EncodeHintType.MARGIN, 1);
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
            int w = 350;

            // A null bitmap leaves the image view unchanged, but the layout capture below is still
            // registered.
            qrCodeBitmap = AppUtils.createQrCode(url, BarcodeFormat.QR_CODE, w, hints);
            if (qrCodeBitmap != null) {
                getBinding().ivGalviLixQrCode.setImageBitmap(qrCodeBitmap);
            }

            // The listener is never removed, so shareBitmap is captured again on every layout pass
            // of qrcodeLayout. It therefore picks up text that showTransInfo fills in later, not
            // just the first frame.
            getBinding().srlQrcode.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                shareBitmap = captureBitmap();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders qrcodeLayout onto a white ARGB_8888 bitmap of its current size. It is called from
     * the global layout listener because the view only has a width and height after layout.
     */
    public final android.graphics.Bitmap captureBitmap() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(getBinding().srlQrcode.getWidth(), getBinding().srlQrcode.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        getBinding().srlQrcode.draw(canvas);
        return bitmap;
    }

    /**
     * The result is delivered through transInfoLive, which fills selectedDevices, selectedSns and
     * the info texts.
     */
    public final void fetchTransInfo(String transKey) {
        TalneLioViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.getTransInfo(transKey);
        }
    }

    public final void initTransData() {
        try {
            userId = getIntent().getStringExtra("dev_trans_user_id");
            transKey = getIntent().getStringExtra("dev_trans_key");
            allDevices.clear();
            allDevices.addAll(DataCenter.getInstance().getDeviceList());
            // Shared devices are dropped, so only devices the account owns can be matched into the
            // transfer list.
            Iterator<com.lib.sdk.struct.SDBDeviceInfo> iterator = allDevices.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isSharedDev()) {
                    iterator.remove();
                }
            }
            // With no key passed in, a new code is requested for userId, and the qrCodeLive
            // observer then follows the same path as the else branch.
            if (TextUtils.isEmpty(transKey)) {
                TalneLioViewModel viewModel = getViewModel();
                if (viewModel != null) {
                    viewModel.getTransQrCode(userId);
                }
            } else {
                fetchTransInfo(transKey);
                showQrCode(transKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindViews() {
        getBinding().devtransQrcodeTitle.setLeftClick(this::finish);
        getBinding().tvCancelTrans.setOnClickListener(v -> {
            String title = com.lib.FunSDK.TS("tips");
            String tsFormat = com.lib.FunSDK.TS("TR_Dev_Trans_Cancel_Tip");
            Object[] objArr = new Object[1];
            ArrayList<SDBDeviceInfo> arrayList = selectedDevices;
            Integer valueOf = arrayList != null ? Integer.valueOf(arrayList.size()) : null;

            objArr[0] = valueOf;
            // The dialog text contains the number of devices in the transfer, or null when there
            // is no list.
            String tip = String.format(tsFormat, Arrays.copyOf(objArr, 1));

            DialogHelper.showConfirmDialog(this, title, tip,
                    com.lib.FunSDK.TS("TR_Close_Dlg"),
                    com.lib.FunSDK.TS("TR_Confirm_pl"),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TalneLioViewModel viewModel = getViewModel();
                            if (viewModel != null) {
                                // Uses transKey and selectedSns as they stand at click time. Both
                                // stay at their initial values until the view model results
                                // arrive.
                                viewModel.cancelDevsTrans(transKey, selectedSns);
                            }
                        }
                    }, true);
        });

        getBinding().tvTransDevNum.setOnClickListener(v -> {
            try {
                ArrayList<SDBDeviceInfo> arrayList = selectedDevices;
                // The bottom sheet opens only when at least one device matched, and its selection
                // callback does nothing.
                if ((arrayList != null) && !(arrayList == null || arrayList.isEmpty())) {
                    ListBottomSheetDialog listBottomSheetDialog = ListBottomSheetDialog.Companion.newInstance(selectedDevices,
                            selectedItem -> Unit.INSTANCE);
                    listBottomSheetDialog.show(getSupportFragmentManager(), "ListBottomSheetDialog");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        getBinding().tvShare.setOnClickListener(v -> {
            // Quick repeated taps are ignored so the file is not written and shared twice.
            if (AppUtils.isFastClick()) {
                return;
            }

            // The captured image is also stored in DataCenter, then written as a PNG under
            // MyApplication.rootDir and shared through NoticeHelper. A missing capture or a failed
            // save ends in the failure toast instead.
            if (shareBitmap != null) {
                DataCenter.getInstance().setBitmap(shareBitmap);
                sharePath = MyApplication.rootDir + java.io.File.separator + "galviLixQrCode.png";
                boolean result = ImageUtils.saveBitmapToFile(shareBitmap, sharePath);
                if (result) {
                    NoticeHelper.getInstance(DevTransQrCodeActivity.this).shareFile(sharePath);
                    return;
                }
            }
            ToastUtil.showToast(com.lib.FunSDK.TS("TR_Share_F"));
        });

        TalneLioViewModel viewModel = getViewModel();
        if (viewModel != null) {
            if ((viewModel != null) && (viewModel.getCancelTransList() != null)) {
                viewModel.getCancelTransList().observe(this, (list) -> {
                    // Only entries whose cancel flag is true count. For example, three results
                    // with two cancelled give a success toast formatted with 2, while zero
                    // successes give the failure toast and no navigation.
                    int cancelSuccessCount = 0;
                    for (DevTransCancelBean bean : list) {
                        if (bean.cancel) {
                            cancelSuccessCount++;
                        }
                    }
                    if (cancelSuccessCount <= 0) {
                        ToastUtil.showToast(com.lib.FunSDK.TS("TR_Dev_Trans_Cancel_failure_tip"));
                        return;
                    }
                    String tsFormat = com.lib.FunSDK.TS("TR_Dev_Trans_Cancel_successed_tip");
                    String tip = String.format(tsFormat, Arrays.copyOf(new Object[]{cancelSuccessCount}, 1));

                    ToastUtil.showToast(tip);
                    // After any success, the running TalneLioActivity is brought back with
                    // CLEAR_TOP and SINGLE_TOP. This closes the activities stacked above it,
                    // including this page.
                    if (MyApplication.getInstance().isActivityOpen(TalneLioActivity.class)) {
                        Activity topActivity = MyApplication.getInstance().getActivity(TalneLioActivity.class);
                        if (topActivity != null) {
                            Intent intent = new Intent(topActivity, topActivity.getClass());
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            topActivity.startActivity(intent);
                        }
                    }
                });
            }

            if ((viewModel != null) && (viewModel.getErrorCode() != null)) {
                viewModel.getErrorCode().observe(this, errorCode -> {
                    // An error code of -1 gets a generic request-error toast, and every other
                    // value is passed to the device-transfer error handler.
                    if ((errorCode == null) || (errorCode != -1)) {
                        ErrorHandler.DevTransError.showToast(errorCode);
                    } else {
                        ToastUtil.showToast(com.lib.FunSDK.TS("request_data_error"));
                    }
                });
            }

            if ((viewModel != null) && (viewModel.getQrCodeLive() != null)) {
                viewModel.getQrCodeLive().observe(this, transQr -> {
                    if (transQr != null) {
                        // The new key is stored so a later cancel uses it, then info is fetched
                        // and the code is drawn, as in initTransData.
                        transKey = transQr.transKey;
                        fetchTransInfo(transQr.transKey);
                        showQrCode(transQr.transKey);
                    }
                });
            }

            if ((viewModel != null) && viewModel.getTransInfoLive() != null) {
                viewModel.getTransInfoLive().observe(this, transInfo -> {
                    try {
                        ArrayList<String> uuids = transInfo.uuids;
                        // Index the own devices by serial number
                        Map<String, SDBDeviceInfo> devMap = new LinkedHashMap<>();
                        for (SDBDeviceInfo dev : allDevices) {
                            devMap.put(dev.getSN(), dev);
                        }
                        ArrayList<SDBDeviceInfo> list = new ArrayList<>();
                        // Keeps the order of uuids and skips serial numbers not in allDevices. For
                        // example, uuids [A,B,C] with own devices A and C gives selectedDevices
                        // [A,C] and selectedSns "A,C".
                        for (String key : uuids) {
                            SDBDeviceInfo sDBDeviceInfo = devMap.get(key);
                            if (sDBDeviceInfo != null) {
                                list.add(sDBDeviceInfo);
                            }
                        }
                        selectedDevices = list;
                        if (selectedDevices != null) {
                            StringBuilder sns = new StringBuilder();
                            int count = 0;
                            for (SDBDeviceInfo dev : selectedDevices) {
                                // The post-increment adds a comma before every element except the
                                // first.
                                if (count++ > 0) {
                                    sns.append(",");
                                }
                                sns.append(dev.getSN());
                            }
                            selectedSns = sns.toString();
                        } else {
                            selectedSns = null;
                        }
                        String phone = transInfo.phone;
                        // The count shown is the matched list size. In the example above it
                        // reads 2, the same as the sheet lists.
                        showTransInfo(phone, transInfo.expireMillis, list.size());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                });
            }
        }
    }

    public final void showTransInfo(String phone, long expireTime, Integer devCount) {
        // The account line is only updated when a phone number is present, and the number is shown
        // after a " +86 " prefix.
        if (!TextUtils.isEmpty(phone)) {
            TextView textView = getBinding().tvQrcodeAccount;
            String tsFormat = com.lib.FunSDK.TS("TR_Dev_Transfering_Tip");
            Object[] objArr = {" +86 " + phone};
            String tip = String.format(tsFormat, Arrays.copyOf(objArr, 1));
            textView.setText(tip);
        }
        TextView textView2 = getBinding().tvExpireTime;
        String tsFormat2 = com.lib.FunSDK.TS("TR_Dev_Trans_Valid_Until");
        Object[] objArr2 = new Object[1];
        // expireMillis from transInfo is turned into display text by TimeFormatter.
        String format = TimeFormatter.formatTime(Long.valueOf(expireTime));
        objArr2[0] = format;
        String validTip = String.format(tsFormat2, Arrays.copyOf(objArr2, 1));
        textView2.setText(validTip);
        String tsFormat3 = com.lib.FunSDK.TS("TR_Dev_Trans_DevCount");
        Object[] objArr3 = {devCount};
        String tip2 = String.format(tsFormat3, Arrays.copyOf(objArr3, 1));
        // Text before ':' stays dark, the count after it is red and underlined
        int idx = tip2.indexOf(":");
        int len = tip2.length();
        SpannableString str = new SpannableString(tip2);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#070707")), 0, idx, 33);
        int size = idx + 1;
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#FD413F")), size, len, 33);
        str.setSpan(new android.text.style.UnderlineSpan(), size, len, 33);
        getBinding().tvTransDevNum.setText(str);
        CountryManager.Companion countryManager = CountryManager.companion;
        CountryItem currentCoutry = countryManager.getCurrentCountry();
        if (currentCoutry != null) {
            // The country line is the current country's name followed by its index, and it is left
            // unchanged when no country is set.
            getBinding().tvCountry.setText(currentCoutry.getName() + " " + currentCoutry.getIndex());
        }
    }
}
