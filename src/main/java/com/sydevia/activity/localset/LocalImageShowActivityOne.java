/*
 * Shows one image file in a square DisplayImageView with zoom gestures through PhotoViewAttacher,
 * and offers either a save button or a bottom bar with share and delete. initActivity binds the
 * views, installs the listeners, then initIntentData checks the iamgePath extra, chooses which
 * controls to show, works out savePath once and displays the image. currentPath and savePath stay
 * fixed for the life of the screen, and the save, share and delete handlers all work from them.
 */
package com.sydevia.activity.localset;

import app.ui.PermissionActivity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.callback.ImageListener;
import app.common.FileUtils2;
import app.common.LinkManager;
import app.common.NoticeHelper;
import app.storage.StorageManager;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.widget.DisplayImageView;

import com.tbruyelle.rxpermissions2.Permission;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 本地显示图片查看
 *
 */
public class LocalImageShowActivityOne extends PermissionActivity {

	public XTitleBar titleBar;
	public DisplayImageView imageView;
	/**
	 * Created on the first successful showImage and reused after that.
	 */
	public PhotoViewAttacher photoViewAttacher;
	public ProgressBar progressBar;

	public LinearLayout bottomLayout;
	public ButtonCheck shareButton;
	public ButtonCheck deleteButton;

	public String currentPath;
	/**
	 * Album destination worked out once in initIntentData; both the save button's visibility and
	 * its handler check whether a file already exists there.
	 */
	public String savePath;

	@Override
	public void initLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_local_image_view_one);
		initViews();
		setListeners();
		// initIntentData touches progressBar, imageView and the save button, so it must run after
		// initViews.
		initIntentData();
	}

	/**
	 * 初始化view
	 */
	public final void initViews() {
		bottomLayout = findViewById(R.id.ll_bottom);
		imageView = findViewById(R.id.iv_qrcode);
		progressBar = findViewById(R.id.pb_qrcode);
		titleBar = findViewById(R.id.local_image_title);

		shareButton = findViewById(R.id.btn_share);
		deleteButton = findViewById(R.id.btn_delete);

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
				// READ_MEDIA_IMAGES from API 33, WRITE_EXTERNAL_STORAGE below it; a grant leads to
				// onPermissionGranted, which saves currentPath to the album.
				checkPermissions(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES:Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		});

		shareButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
				// The grant result returns to this listener instead of onPermissionGranted;
				// sharing happens only when info is non-null and granted.
				checkPermissionsWithCallback(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new ImageListener() {
					@Override
					public void onResult(Permission info) {
						if (info != null && info.granted) {
							NoticeHelper.getInstance(LocalImageShowActivityOne.this).shareFile(currentPath);
						}
					}
				}, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES:Manifest.permission.WRITE_EXTERNAL_STORAGE);
				return false;
			}
		});

		deleteButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
			@Override
			public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
				DialogHelper.showConfirmDialog(LocalImageShowActivityOne.this, FunSDK.TS("Be_Sure_To_Delete"), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FileUtils2.deleteFile(currentPath);
						finish();
					}
				}, null);
				return false;
			}
		});

		// Clicks go to onViewClick, which acts only on save_btn.
		imageView.setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onPermissionResult(boolean isSuccess, Permission info) {}

	@Override
	public void onPermissionDenied(Permission info) {}

	@Override
	public void onPermissionGranted(Permission info) {
		// The tip is shown only when saveToAlbum returns a non-empty string.
		if (!StringUtils.isStringNULL(StorageManager.saveToAlbum(this, currentPath))) {
			DialogHelper.showTipDialog(this, FunSDK.TS("TR_Save_File_To_Phone_Album"), null);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent ex) {
		return 0;
	}

	/**
	 * 获得传递的数据
	 */
	public final void initIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		String iamgePath = intent.getStringExtra("iamgePath");

		// The extra must name an existing file, otherwise the screen closes before anything is
		// shown.
		if (!FileUtils2.pathExists(iamgePath)) {
			finish();
			return;
		}

		File file = new File(MyApplication.getSnapshotDir());
		if (!file.exists())
			file.mkdirs();

		// isShowSave defaults to true, which offers only the save button and hides the share and
		// delete bar; false shows the bar instead.
		if (intent.getBooleanExtra("isShowSave", true)) {
			findViewById(R.id.save_btn).setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		} else {
			findViewById(R.id.save_btn).setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}

		currentPath = iamgePath;
		// Example: with imageCachePath /cache/ and a device id, /cache/a.jpg maps to the same name
		// under that device's album path; without a device id the general album is used.
		if (!StringUtils.isStringNULL(getDevId())) {
			savePath = iamgePath.replace(MyApplication.pushImgDir, MyApplication.getSnapshotDirFor(getDevId()));
		} else {
			savePath = iamgePath.replace(MyApplication.pushImgDir, MyApplication.getSnapshotDir());
		}

		// Stays visible if showImage fails, because only a successful showImage hides it.
		progressBar.setVisibility(View.VISIBLE);

		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// Forces a square view as wide as the screen, so a 1080-pixel-wide screen gives a 1080 by
		// 1080 view.
		params.height = params.width = AppUtils.getScreenWidth(this);
		imageView.setLayoutParams(params);

		showImage(iamgePath);

		// Runs last and overrides the isShowSave choice, so an image already in the album hides
		// the save button even when isShowSave is true.
		if (FileUtils2.pathExists(savePath)) {
			findViewById(R.id.save_btn).setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewClick(int nId) {
		if (nId == R.id.save_btn) {
			// No copy is attempted when the target exists; a successful copy refreshes the gallery
			// and closes the screen, a failed one keeps it open.
			if (FileUtils2.pathExists(savePath)) {
				Toast.makeText(this, FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"), Toast.LENGTH_SHORT).show();
			} else {
				if (FileUtils2.copyFile(currentPath, savePath)) {
					Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();

					// 刷新图库
					LinkManager.getInstance().notifyPrimary(0, savePath);
					finish();
				} else {
					Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 显示图片
	 *
	 * @param imagePath
	 *            图片路径
	 * @return true 显示成功，false 显示失败
	 */
	public final boolean showImage(String imagePath) {
		// Returns false without touching the views when the path is empty or the file is gone.
		if (!AppUtils.isNotEmpty(imagePath) || !new File(imagePath).exists()) {
			return false;
		}
		progressBar.setVisibility(View.GONE);

		imageView.setImagePath(imagePath);
		imageView.setHasGestureOperate(true);
		if (photoViewAttacher == null) {
			photoViewAttacher = new PhotoViewAttacher(imageView.getGeneralImageView());
		}
		return true;
	}

}
