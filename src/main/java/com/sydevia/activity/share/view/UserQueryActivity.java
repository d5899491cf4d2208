/*
 * Works in two modes chosen by the "shareType" extra. Type 1 renders a share-code QR card showing
 * the device name or online-device count, the sharer, the country and the expiry; the card can be
 * shared or saved as an image. Any other type shows an account search: the owner looks up a user
 * by name and shares one device, or all online devices. Once laid out, the QR card is captured
 * into qrBitmap, and both the share and save buttons write that bitmap to one fixed file under
 * MyApplication.snapshotDir. Search mode delegates to ShareUserSearchPresenter, which reports back
 * through the ShareSearchView callbacks.
 */
package com.sydevia.activity.share.view;

import app.common.MaskUtils;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.data.CountryItem;
import com.sydevia.dialog.DialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.common.CountryManager;
import app.common.ImageUtils;
import app.common.NoticeHelper;

import app.share.ShareUserSearchPresenter;

import app.share.ui.ShareSearchView;

import app.storage.StorageManager;

import utils.ActivityCounter;
import app.util.AppUtils;
import utils.PreferenceHelper;
import util.TimeFormatter;

import galvilix.ShareManager;

import com.tbruyelle.rxpermissions2.Permission;

import rh.SearchResultAdapter;
import rh.ShareUserAdapter;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
 * 共享设备人员查询，以及分享二维码显示
 *
 */
public class UserQueryActivity extends PermissionActivity implements ShareSearchView,
        rh.SearchResultAdapter.OnSearchUserClickListener, rh.ShareUserAdapter.OnShareUserClickListener {
    public String devId;
    /**
     * 1 selects QR-code sharing; any other value, including the default 0 when the extra is
     * missing, selects account search.
     */
    public int shareType;

    public XTitleBar titleBar;
    // 设备分享布局
    public LinearLayout shareLayout;
    // 设备名称
    public TextView devNameView;
    // 显示分享人名称
    public TextView shareFromView;
    // 显示分享时效
    public TextView expireTimeView;
    // 显示多个设备的个数
    public TextView devNumView;
    // 分享二维码背景
    public ImageView qrCodeBgView;
    // 分享二维码
    public ImageView qrCodeView;
    // 分享按钮
    public Button shareButton;
    // 保存分享二维码按钮
    public Button saveButton;

    // 设备名称2
    public TextView devNameView2;
    // 搜索用户名称
    public EditText searchInput;
    // 搜索按钮
    public TextView searchButton;
    // 搜索结果列表
    public RecyclerView searchList;
    // 搜索布局
    public LinearLayout searchLayout;
    //搜索错误提示
    public TextView searchErrorView;

    // 分享的二维码key
    public String shareKey;
    // 是否从多分享调用
    public boolean fromMultiShare;

    // 分享业务类
    public ShareUserSearchPresenter presenter;
    //当前用户的用户名
    public String selfUsername;

    /**
     * 查询的用户列表
     */
    public rh.SearchResultAdapter searchAdapter;

    /**
     * 已共享的用户列表
     */
    public rh.ShareUserAdapter shareUserAdapter;

    // 保存分享二维码
    public Bitmap qrBitmap;

    /**
     * 关闭自身
     */
    private void closeActivity() {
        // Used as the title bar's back action.
        finish();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        // The views for both modes come from the one layout. In search mode initData hides
        // sv_dev_share and shows searchLayout.
        titleBar = findViewById(R.id.xb_share_dev_title);
        shareLayout = findViewById(R.id.ll_dev_share);
        devNameView = findViewById(R.id.tv_dev_name);
        shareFromView = findViewById(R.id.tv_share_from);
        expireTimeView = findViewById(R.id.tv_expire_time);
        devNumView = findViewById(R.id.tv_dev_num);
        qrCodeBgView = findViewById(R.id.iv_dev_share_qr_code_bg);
        qrCodeView = findViewById(R.id.iv_dev_share_qr_code);
        shareButton = findViewById(R.id.btn_share);
        saveButton = findViewById(R.id.btn_save_share_pic);

        devNameView2 = findViewById(R.id.tv_dev_name2);
        searchInput = findViewById(R.id.et_search_user);
        searchButton = findViewById(R.id.tv_search_user);
        searchList = findViewById(R.id.rv_search_user_list);
        searchLayout = findViewById(R.id.ll_search_share);
        searchErrorView = findViewById(R.id.tv_search_error_tips);
    }

    /**
     * 相应事件绑定
     */
    public final void bindListeners() {
        // 标题栏事件绑定
        titleBar.setLeftClick(this::closeActivity);
        // Handled in onViewClick under R.id.tv_search_user.
        searchButton.setOnClickListener(this);
        // 分享按钮点击事件
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id are dropped, so one tap triggers only one
                // write and share.
                if (ActivityCounter.getInstance().isFastClick(v.getId())) {
                    return;
                }

                // qrBitmap stays null until the first global layout after the QR code is built. A
                // tap before then, or a failed file write, ends with the failure toast.
                if (qrBitmap != null) {
                    DataCenter.getInstance().setBitmap(qrBitmap);

                    // The same fixed path as the save handler, so the share file and the saved
                    // file are written to one location.
                    String thumbImagePath = MyApplication.snapshotDir + File.separator + "galviLixQrCode.png";

                    boolean isSuccess = ImageUtils.saveBitmapToFile(qrBitmap, thumbImagePath);
                    if (isSuccess) {
                        NoticeHelper.getInstance(UserQueryActivity.this).shareFile(thumbImagePath);
                        return;
                    }
                }

                Toast.makeText(UserQueryActivity.this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
            }
        });
        // 保存分享二维码按钮点击
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving only requests the permission here; the write itself happens in
                // onPermissionGranted.
                requestStoragePermission();
            }
        });
        // 搜索输入框相关事件
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit hides a previous not-found message.
                if (searchErrorView.getVisibility() == View.VISIBLE) {
                    searchErrorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search button shows only for non-blank input; for example, "  " trims to
                // length 0 and hides it.
                if (searchInput.getText().toString().trim().length() > 0) {
                    searchButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 截屏保存bitmap
     *
     * @return bitmap
     */
    public final Bitmap captureShareLayout() {
        // 参数值为图片的宽高
        Bitmap bitmap = Bitmap.createBitmap(shareLayout.getWidth(),
                shareLayout.getHeight(), Bitmap.Config.ARGB_8888);

        // Bitmap.createBitmap throws on a zero width or height, so shareLayout must already be
        // laid out when this runs; it is called from the global-layout listener. The white fill
        // makes areas the layout leaves transparent come out white in the ARGB_8888 image.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        shareLayout.draw(canvas);

        return bitmap;
    }

    /**
     * 请求sd卡存储权限
     */
    public final void requestStoragePermission() {
        String explanation = FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE");
        // On API 33 and above READ_MEDIA_IMAGES is requested; on older versions
        // WRITE_EXTERNAL_STORAGE is requested instead.
        checkPermissions(explanation,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? Manifest.permission.READ_MEDIA_IMAGES
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Order matters: initData reads and fills the views that initViews looks up, and
        // bindListeners needs them too.
        setContentView(R.layout.activity_user_queryl);
        initViews();
        bindListeners();
        initData();
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
            return;
        }

        // permissions is passed to the presenter as its share code. It is only used in search
        // mode.
        devId = intent.getStringExtra("devId");
        String permissions = intent.getStringExtra("permissions");
        shareType = intent.getIntExtra("shareType", 0);
        fromMultiShare = intent.getBooleanExtra("is_from_multi_share", false);

        // Used only for the device name in search mode; QR mode reads the device again in
        // onResume.
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceByMac(devId);

        if (shareType == 1) {
            // 分享码分享
            shareKey = intent.getStringExtra("shareKey");
            // Defaults to 0 when the extra is absent; the value is formatted as given.
            long endTime = intent.getLongExtra("expireTime", 0);

            // Multi-share shows a count in place of a name. For example, 3 online devices gives
            // the TR_Dev_Trans_DevCount text formatted with 3. With no online devices it falls
            // back to the name view.
            if (fromMultiShare) {
                ArrayList<SDBDeviceInfo> devices = DataCenter.getInstance().getOnlineDeviceList();

                if (devices != null && devices.size() > 0) {
                    devNumView.setVisibility(View.VISIBLE);
                    devNameView.setVisibility(View.GONE);
                    devNumView.setText(String.format(FunSDK.TS("TR_Dev_Trans_DevCount"), devices.size()));
                } else {
                    devNumView.setVisibility(View.GONE);
                    devNameView.setVisibility(View.VISIBLE);
                }
            } else {
                devNameView.setVisibility(View.VISIBLE);
                devNumView.setVisibility(View.GONE);
            }

            try {
                CountryItem country = CountryManager.companion.getCurrentCountry();

                // When a current country exists, a line of country name, a space, its index and a
                // newline comes before the expiry text; otherwise the prefix is empty.
                String countryString = (country != null ? (country.getName() + " " + country.getIndex() + "\n") : "");

                expireTimeView.setText(countryString + FunSDK.TS("TR_Share_Valid_Until") + " " + TimeFormatter.formatTime(endTime));

                Hashtable<com.google.zxing.EncodeHintType, Object> hints = new Hashtable<>();
                // 设置二维码的字符编码
                hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, com.google.zxing.common.CharacterSetECI.UTF8);
                // 设置空白边距的宽度
                hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
                // 设置容错级别
                hints.put(com.google.zxing.EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                // 生成二维码并显示
                String qrContent = "https://share.example/app?shareKey=" + shareKey;

                // The code is requested at size 350, but the bitmap width is read back below
                // rather than assumed.
                Bitmap codeBitmap = AppUtils.createQrCode(qrContent, BarcodeFormat.QR_CODE, 350, hints);

                qrCodeView.setImageBitmap(codeBitmap);

                int width = codeBitmap.getWidth();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) qrCodeBgView.getLayoutParams();

                // The background is a square 70 px larger than the code; for example, a 350 px
                // code gives a 420 x 420 background.
                params.width = width + 70;
                params.height = width + 70;

                // 布局完成后截取分享布局
                shareLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so every global layout pass replaces
                        // qrBitmap with a new capture. This keeps it matched to text set later,
                        // for example in onResume.
                        qrBitmap = captureShareLayout();
                    }
                });
            } catch (WriterException e) {
                // If building the code throws, the listener is never registered and qrBitmap stays
                // null. Share then shows the failure toast, and save writes nothing.
                e.printStackTrace();
            }
        } else {
            // 账户搜索共享
            findViewById(R.id.sv_dev_share).setVisibility(View.GONE);
            // Account-search mode: the QR section is hidden and the search section is shown.
            searchLayout.setVisibility(View.VISIBLE);

            if (fromMultiShare) {
                // In multi-share there is no single device, so the device-name row is hidden.
                findViewById(R.id.ll_dev_name).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_dev_name).setVisibility(View.VISIBLE);
            }

            // The presenter gets the device and share code before any search runs, because every
            // later share call depends on them.
            presenter = new ShareUserSearchPresenter(this);
            presenter.setDeviceSn(devId);
            presenter.setShareCode(permissions);

            if (deviceInfo != null) {
                devNameView2.setText(deviceInfo.getDevName());
            }

            searchAdapter = new rh.SearchResultAdapter(this);
            searchList.setLayoutManager(new LinearLayoutManager(this));
            searchList.setAdapter(searchAdapter);

            // Updated only by showProgress and onMyShareUsersLoaded.
            shareUserAdapter = new ShareUserAdapter(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // QR mode only: the device name and sharer lines are rebuilt on every resume.
        if (shareType == 1) {
            SDBDeviceInfo mSdbDevInfo = DataCenter.getInstance().getDeviceByMac(devId);

            if (mSdbDevInfo != null) {
                String devName = FunSDK.TS("set_dev_name") + ": ";
                SpannableString spanDevName = new SpannableString(devName + mSdbDevInfo.getDevName());
                // Only the name part is enlarged, to 17 dip. Example: with a 6-char prefix and the
                // name "Cam", the span covers characters 6 to 9.
                spanDevName.setSpan(new AbsoluteSizeSpan(17, true), devName.length(), devName.length()
                        + mSdbDevInfo.getDevName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                devNameView.setText(spanDevName);
            }

            XMUserInfoBean defUserInfoBean = DataCenter.getInstance().getXMUserInfo();

            if (defUserInfoBean != null) {
                String userName = String.format(FunSDK.TS("TR_Share_From_Account_Share"), MaskUtils.maskMiddle(defUserInfoBean.getUsername()));

                // The span position is found by searching for the formatted name, so it follows
                // the name wherever the translated template puts it.
                int pos = userName.indexOf(MaskUtils.maskMiddle(defUserInfoBean.getUsername()));
                SpannableString style = new SpannableString(userName);
                style.setSpan(new AbsoluteSizeSpan(17, true), pos,
                        pos + MaskUtils.maskMiddle(defUserInfoBean.getUsername()).length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                shareFromView.setText(style);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public void onViewClick(int resourceID) {
        switch (resourceID) {
            case R.id.tv_search_user:
                String username = searchInput.getText().toString().trim();

                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, FunSDK.TS("TR_Please_enter_user_name"), Toast.LENGTH_LONG).show();
                } else {
                    // The saved "user_username" value defaults to "". When it is empty the
                    // self-share check is skipped and the search runs straight away.
                    selfUsername =
                            PreferenceHelper.getInstance(this).getString("user_username", "");

                    if (TextUtils.isEmpty(selfUsername)) {
                        getLoadingDialog().show();
                        presenter.searchUsers(searchInput.getText().toString().trim());
                    } else {
                        // When StringUtils.contrast matches the input against the saved name, no
                        // search is sent and a cannot-share-to-self toast is shown.
                        if (StringUtils.contrast(username, selfUsername)) {
                            Toast.makeText(this, FunSDK.TS("TR_Unable_Share_To_Self"), Toast.LENGTH_LONG).show();
                        } else {
                            getLoadingDialog().show();
                            presenter.searchUsers(searchInput.getText().toString().trim());
                        }
                    }
                }

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter exists only in search mode, so in QR mode there is nothing to release.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void requestAddUser(boolean isOK, ShareManager.ShareErrorCode errorCode) {
        // On success the loading dialog is dismissed and the screen closes. On failure only
        // SHARED_DEV_REACH_MAX_TO_OTHER gets its own message; every other code shows the generic
        // failure toast.
        if (isOK) {
            getLoadingDialog().dismiss();
            Toast.makeText(this, FunSDK.TS("TR_Share_S"), Toast.LENGTH_LONG).show();
            finish();
        } else {
            getLoadingDialog().dismiss();
            if (ShareManager.ShareErrorCode.SHARED_DEV_REACH_MAX_TO_OTHER.equals(errorCode)) {
                Toast.makeText(this, FunSDK.TS("TR_Other_Party_Has_Reached_Share_Limit"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Share_F"), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showProgress(boolean isOK) {
        // isOK is treated as the outcome of a cancel. On success the shared-user list is reloaded
        // and the dialog stays until onMyShareUsersLoaded dismisses it. On failure the dialog is
        // dismissed here.
        if (isOK) {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_S"), Toast.LENGTH_LONG).show();

            presenter.loadMyShareUsers();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Cancel_Share_F"), Toast.LENGTH_LONG).show();

            getLoadingDialog().dismiss();
        }

        // Runs for both outcomes.
        shareUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSearchResults(List<SearchUserInfoBean> list) {
        getLoadingDialog().dismiss();

        // A null or empty result hides the list and shows the not-found message.
        if (list == null || list.isEmpty()) {
            searchList.setVisibility(View.GONE);

            searchErrorView.setVisibility(View.VISIBLE);
            searchErrorView.setText(FunSDK.TS("TR_Share_User_Not_Found"));
        } else {
            searchList.setVisibility(View.VISIBLE);
            searchErrorView.setVisibility(View.GONE);
        }

        // The adapter gets the list as passed, including null or empty.
        searchAdapter.setData(list);
    }

    @Override
    public void onMyShareUsersLoaded(List<MyShareUserInfoBean> list) {
        getLoadingDialog().dismiss();
        shareUserAdapter.setData(list);
    }

    @Override
    public void onShareToUserClick(int position, SearchUserInfoBean bean) {
        if (bean != null) {
            // Sharing to a user starts only after this confirmation; a null bean is ignored.
            DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Share"), v -> shareToUser(bean, v), null);
        }
    }

    private void shareToUser(SearchUserInfoBean bean, View v) {
        getLoadingDialog().show();

        if (fromMultiShare) {
            // Multi-share sends every device currently online. A single share uses the name shown
            // in devNameView2.
            presenter.shareMultipleDevices(bean, DataCenter.getInstance().getOnlineDeviceList());
        } else {
            presenter.shareDevice(bean, devNameView2.getText().toString());
        }
    }

    @Override
    public void onCancelShareClick(int resourceID, MyShareUserInfoBean bean) {
        if (bean != null) {
            // Cancelling happens only after confirmation; a null bean is ignored.
            DialogHelper.showConfirmDialog(this, FunSDK.TS("TR_Is_Sure_To_Cancel_Share"), v -> cancelShare(bean, v), null);
        }
    }

    private void cancelShare(MyShareUserInfoBean bean, View v) {
        // The presenter's answer arrives in showProgress.
        getLoadingDialog().show();

        presenter.cancelShare(bean);
    }

    @Override
    public void onPermissionGranted(Permission channelInfo) {
        // Creates the album directory before any image is written.
        StorageManager.createDir(this, AppUtils.getAlbumPath(this));

        // This is a no-op when no capture exists yet. Otherwise the bitmap is written to the fixed
        // picturePath file and then copied with saveImageToDcim. Only a non-empty returned value
        // gives the success toast; a failure shows no message.
        if (qrBitmap != null) {
            DataCenter.getInstance().setBitmap(qrBitmap);
            String thumbImagePath = MyApplication.snapshotDir + File.separator + "galviLixQrCode.png";

            boolean isSuccess = ImageUtils.saveBitmapToFile(qrBitmap, thumbImagePath);

            if (isSuccess) {
                String url = StorageManager.saveToAlbum(this, thumbImagePath);

                if (!StringUtils.isStringNULL(url)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * A denied permission is silently ignored; nothing is saved and no message is shown.
     */
    @Override
    public void onPermissionDenied(Permission channelInfo) {
    }

    @Override
    public void onPermissionResult(boolean isSuccess, Permission channelInfo) {
    }
}
