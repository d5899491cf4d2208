/*
 * Shows a swipeable list of image files in a LooperImageView and lets the user save the shown
 * image into the photo album or share it; a delete action is also wired up. initActivity binds the
 * views, installs the listeners, then parses the intent, which fills imageList and position and
 * hands them to the image view. The view's select callback drives updateForPosition, which keeps
 * currentPath, the title counter and the save and share buttons in step with the shown image. The
 * save-to-album, share and delete handlers all act on currentPath, and the isUrl and isLocal
 * extras decide which buttons are offered.
 */
package com.sydevia.activity.localset;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.callback.ImageListener;
import app.common.FileUtils2;
import app.common.LinkManager;
import app.common.NoticeHelper;
import app.storage.StorageManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.LooperImageView;

import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地显示图片查看
 *
 */
public class LocalImageShowActivity extends PermissionActivity {

    public XTitleBar titleBar;
    public LooperImageView imageView;
    public ProgressBar progressBar;

    public LinearLayout bottomLayout;
    public ButtonCheck shareButton;
    public ButtonCheck deleteButton;

    /**
     * Paths to page through; filled once in parseIntentData and indexed by position and by the
     * view's select callback.
     */
    public ArrayList<String> imageList;
    /**
     * Assigned only in updateForPosition, so the share, delete and save-to-album handlers act on
     * whichever image the select callback last reported.
     */
    public String currentPath;
    /** 显示图片所在的位置 */
    public int position = 0;

    /**
     * Both modes come from intent extras (isUrl, isLocal) and are read in updateForPosition to
     * choose which buttons are visible.
     */
    public boolean isUrlMode;
    public boolean isLocalMode = false;

    /**
     * The list is created here, so it is empty but never null before parseIntentData adds to it.
     */
    public LocalImageShowActivity() {
        imageList = new ArrayList<>();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // Order matters: parseIntentData uses progressBar and imageView, which exist only after
        // initViews, and setListeners registers the select callback before the list reaches the
        // view.
        setContentView(R.layout.activity_local_image_view);
        initViews();
        setListeners();
        parseIntentData();
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        bottomLayout = findViewById(R.id.ll_bottom);
        imageView = findViewById(R.id.looperImageView);
        progressBar = findViewById(R.id.pb_qrcode);
        titleBar = findViewById(R.id.local_image_title);
        shareButton = findViewById(R.id.btn_share);
        deleteButton = findViewById(R.id.btn_delete);

        // The bottom bar is shown in every mode; updateForPosition decides per image which of its
        // buttons appear.
        bottomLayout.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * 设置监听
     */
    public final void setListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        //分享图片
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Picks READ_MEDIA_IMAGES from API 33 and WRITE_EXTERNAL_STORAGE below it; when
                // granted, onPermissionGranted saves currentPath to the album.
                checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"),Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES: Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });

        shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
                // Uses the callback form of the permission check, so the result comes back to this
                // listener rather than onPermissionGranted; the image is shared only when info is
                // non-null and granted.
                checkPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new ImageListener() {
                    @Override
                    public void onResult(Permission info) {
                        if (info != null && info.granted) {
                            NoticeHelper.getInstance(LocalImageShowActivity.this).shareFile(currentPath);
                        }
                    }
                },Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES: Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return false;
            }
        });

        //删除
        deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
                DialogHelper.showConfirmDialog(LocalImageShowActivity.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs only after the user confirms the dialog; the file is deleted and
                        // the screen closes.
                        FileUtils2.deleteFile(currentPath);
                        finish();
                    }
                }, null);
                return false;
            }
        });

        // The click is routed to onViewClick, which compares the id against save_btn.
        findViewById(R.id.save_btn).setOnClickListener(this);
        imageView.setSelectCallBack(position -> updateForPosition(position));
    }

    /**
     * Example: with three images and position 1, currentPath becomes imageList.get(1) and the
     * title reads 2/3.
     */
    private void updateForPosition(int position) {
        this.position = position;
        currentPath = imageList.get(position);
        // URL mode is tested first, so if both extras are true share and save stay hidden.
        if (isUrlMode) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (isLocalMode) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
            findViewById(R.id.btn_share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_share).setVisibility(View.GONE);
        }
        titleBar.setTitleText((position + 1) + "/" + imageList.size());
    }

    @Override
    public void onPermissionResult(boolean isSuccess, Permission info) {}

    @Override
    public void onPermissionDenied(Permission info) {}

    @Override
    public void onPermissionGranted(Permission info) {
        // A tip dialog appears only when saveToAlbum returns a non-empty string.
        if (!StringUtils.isStringNULL(StorageManager.saveToAlbum(this, currentPath))) {
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    /**
     * 解析传递的数据
     */
    public final void parseIntentData() {
        Intent intent = getIntent();
        // With no intent there is nothing to show, so the screen closes.
        if (intent == null) {
            finish();
            return;
        }

        isUrlMode = intent.getBooleanExtra("isUrl", false);
        isLocalMode = intent.getBooleanExtra("isLocal", false);
        String iamgePath = intent.getStringExtra("iamgePath");
        // A single iamgePath extra takes priority over the list: the file must exist or the screen
        // closes, and viewing starts at index 0.
        if (!TextUtils.isEmpty(iamgePath)) {
            if (!FileUtils2.pathExists(iamgePath)) {
                finish();
                return;
            }
            imageList.add(iamgePath);
            position = 0;
        } else {
            // Otherwise the list and start index come from the imageList and position extras, with
            // position defaulting to 0.
            imageList.addAll(intent.getStringArrayListExtra("imageList"));
            position = intent.getIntExtra("position", 0);
        }

        // Guards the start index: two paths with position 2 close the screen, as does an empty
        // list.
        if (imageList.size() <= position) {
            finish();
            return;
        }
        progressBar.setVisibility(View.GONE);

        // Creates the album directory before any save copies a file into it.
        File file = new File(MyApplication.getSnapshotDir());
        if (!file.exists())
            file.mkdirs();

        imageView.setImageList(imageList, position);
    }

    @Override
    public void onViewClick(int nId) {
        if (nId == R.id.save_btn) {
            String newFilePath = getSaveFilePath();

            // If the target already exists, only a tip is shown and no copy is attempted, so
            // repeated saves do not overwrite.
            if (FileUtils2.pathExists(newFilePath)) {
                Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
            } else {
                // On success the gallery is told about the new file and the screen closes; on
                // failure it stays open.
                if (FileUtils2.copyFile(currentPath, newFilePath)) {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();

                    // 刷新图库
                    LinkManager.getInstance().notifyPrimary(0, newFilePath);
                    finish();
                } else {
                    Toast.makeText(LocalImageShowActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 获取保存的文件地址
     *
     * @return 保存文件地址
     */
    public final String getSaveFilePath() {
        // Reads imageList at position and turns the cache path into an album path by replacing
        // imageCachePath, using the device album when getDevId is non-empty. A path that does not
        // contain imageCachePath comes back unchanged, so the save handler then finds the source
        // itself and reports it as already saved.
        String oldPath = imageList.get(position);

        if (!StringUtils.isStringNULL(getDevId())) {
            return oldPath.replace(MyApplication.pushImgDir, MyApplication.getSnapshotDirFor(getDevId()));
        } else {
            return oldPath.replace(MyApplication.pushImgDir, MyApplication.getSnapshotDir());
        }
    }

}
