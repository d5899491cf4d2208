/*
 * Shows a dialog with a device's name, its formatted ID and a QR code that encodes the device's
 * login details. onCreateView finds the views, wires the close and copy clicks, then calls
 * bindDeviceInfo. Only when DataCenter returns a device for devId does bindDeviceInfo fill the
 * texts and start subscribeQrCode. generateQrCode builds the payload and bitmap and passes the
 * result to its emitter, and the accept callback puts the bitmap into qrImageView. devId and
 * permissions must be set before the view is created, because both are read along that path.
 */
package com.sydevia.dialog;

import app.common.MaskUtils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.CharacterSetECI;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseDialogFragment;
import com.mobile.main.DataCenter;

import java.util.Hashtable;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import chat.ChatboxLauncher;
import app.util.AppUtils;

/**
 * 分享设备二维码
 *
 */
public class DevQrCodeDlg extends BaseDialogFragment {
    public ImageView qrImageView;
    public ImageView closeView;
    public TextView devNameText;
    /**
     * Key for every lookup here: the DataCenter calls, the FunSDK credential calls and the
     * clipboard copy. Set it with setDevId before the view is created.
     */
    public String devId;
    public Disposable disposable;
    public TextView devSnText;
    /**
     * Optional value copied into the share payload; it is left out whenever
     * StringUtils.isStringNULL reports it empty.
     */
    public String permissions;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_dev_qr_code, null);
        findViews();
        bindClickListeners();
        bindDeviceInfo();
        return rootView;
    }

    /**
     * Builds the stream from generateQrCode and keeps its handle in disposable. On the first item
     * the callback calls dispose on that handle and clears it, then shows the item only if it is a
     * Bitmap that is not recycled. The -1 emitted on an encoding failure is not a Bitmap, so the
     * image stays as it was.
     */
    public final void subscribeQrCode() {
        disposable = Observable.create((ObservableEmitter<Object> emitter) -> generateQrCode(emitter))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        if (disposable != null) {
                            disposable.dispose();
                            disposable = null;
                        }
                        if (object instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) object;
                            if (bitmap == null) {
                                qrImageView.setImageBitmap(null);
                            } else if (!bitmap.isRecycled()) {
                                qrImageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
    }

    public final void bindDeviceInfo() {
        try {
            // When getDeviceByMac returns null, no text is filled and no QR code is built; any
            // exception thrown here is printed and swallowed.
            SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceByMac(devId);
            if (null != devInfo) {
                devSnText.setText(MaskUtils.maskMiddle(this.devId));
                // The underline marks the ID as tappable. A tap copies the raw devId, not the
                // formatted text shown here.
                devSnText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                devSnText.getPaint().setAntiAlias(true);
                devNameText.setText(devInfo.getDevName());
                subscribeQrCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void bindClickListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        devSnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != clipboard) {
                    // Copies the unformatted devId, so the clipboard holds the value the SDK calls
                    // use rather than the formatDevId display form.
                    clipboard.setText(DevQrCodeDlg.this.devId);
                    Toast.makeText(getActivity(), FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void generateQrCode(ObservableEmitter<Object> emitter) throws Exception {
        String password = FunSDK.DevGetLocalPwd(devId);
        String username = FunSDK.DevGetLocalUserName(devId);
        int devType = DataCenter.getInstance().getDeviceType(devId);
        String encInfo = "";
        // When logged in, the payload is DevShareQrCodeInfo serialized to JSON, passed through
        // EncGeneralDevInfo and placed into the share link. Otherwise EncDevInfo takes the ID,
        // user name, password and type directly.
        if (DataCenter.getInstance().isLoggedIn(getActivity())) {
            String userId = FunSDK.GetFunStrAttr(12);
            DevShareQrCodeInfo galviLixQrCodeInfo = new DevShareQrCodeInfo();
            galviLixQrCodeInfo.setDevType(devType);
            galviLixQrCodeInfo.setUserId(userId);
            // The fallback to "admin" applies only in the logged-in branch; the else branch passes
            // username exactly as read.
            if (TextUtils.isEmpty(username)) {
                username = "admin";
            }
            galviLixQrCodeInfo.setLoginName(username);
            galviLixQrCodeInfo.setPwd(password);
            galviLixQrCodeInfo.setDevId(devId);
            // Share time is in whole seconds, e.g. 1700000000123 ms becomes 1700000000.
            galviLixQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);
            if (!StringUtils.isStringNULL(permissions)) {
                galviLixQrCodeInfo.setPermissions(permissions);
            }
            String encToken = FunSDK.DevGetLocalEncToken(devId);
            // dt is set only when the SDK returns a non-empty token; otherwise it stays unset on
            // the info object.
            if (!TextUtils.isEmpty(encToken)) {
                galviLixQrCodeInfo.setDt(encToken);
            }
            String encStr = FunSDK.EncGeneralDevInfo(JSON.toJSONString(galviLixQrCodeInfo));
            encInfo = String.format("https://share.example/app?shareInfo=%s", encStr);
        } else {
            encInfo = FunSDK.EncDevInfo(devId, username, password, devType);
        }
        Bitmap mBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.logo);
        try {
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8);
            hst.put(EncodeHintType.MARGIN, 1);// 二维码生成图片白边大小
            int screenWidth = AppUtils.getScreenWidth(getActivity());
            // The QR side is 80% of the screen width, truncated by the int cast, e.g. 1081 px
            // gives 864.8, which becomes 864.
            int qrWidth = (int) (screenWidth * 0.8);
            Bitmap bitmap = AppUtils.createQrCode(encInfo, mBitmap, BarcodeFormat.QR_CODE, qrWidth, hst);
            // On success the bitmap is emitted; if encoding throws WriterException, the integer -1 is
            // emitted instead. In both cases emitter.onComplete() runs afterwards.
            emitter.onNext(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    public final void findViews() {
        qrImageView = (ImageView) rootView.findViewById(R.id.iv_dev_sn_qr_code);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        devNameText = (TextView) rootView.findViewById(R.id.tv_dev_name);
        devSnText = (TextView) rootView.findViewById(R.id.tv_dev_sn);
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    @Override
    @JavascriptInterface
    public void openChatbox(String data) {
        ChatboxLauncher.openChatbox(this, data);
    }
}
