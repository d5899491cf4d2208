/*
 * Shows the app's About screen: the version line, the image and video save paths, and entries for
 * permissions, the privacy policy and the user agreement. onCreateView binds the views and
 * registers this activity as their click handler, then updateVersionInfo fills in the texts;
 * onClick routes each view id to its action. The path entries open FileManagerActivity for a
 * result and pass the shown path as cur_path. The two web links go through openWebPage. Repeated
 * logo taps are counted in the lastLogoClickTime and logoClickCount fields to reach
 * LoggingActivity.
 */
package com.sydevia.activity.localset;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ParseVersionUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.log.LoggingActivity;
import com.sydevia.activity.permissionalarm.PermissionListActivity;
import com.sydevia.dialog.WebViewDlg;

import app.common.NetworkUtils;
import app.common.PermissionHelper;
import loading.LoadingDialog;
import app.storage.StorageManager;

public class AboutAppActivity extends BaseActivity {
    public ListSelectItem imagePathItem, videoPathItem, permissionsItem;
    public MyApplication app;
    public XTitleBar titleBar;
    public TextView privacyPolicyView;
    public TextView userAgreementView;
    /**
     * Start of the current five-second logo tap window, in System.currentTimeMillis milliseconds.
     * It is reset only by a tap that arrives after the window has run out.
     */
    public long lastLogoClickTime = 0;
    public int logoClickCount = 0;

    private void closeActivity() {
        finish();
    }

    /**
     * 处理SDK返回消息
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any SDK result closes the loading dialog. The message content is not inspected, and 0 is
        // always returned.
        getLoadingDialog().dismiss();
        return 0;
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_app);

        findViewById(R.id.xm_logo).setOnClickListener(this);
        imagePathItem = ((ListSelectItem) findViewById(R.id.img_path));
        videoPathItem = ((ListSelectItem) findViewById(R.id.video_path));
        imagePathItem.setOnClickListener(this);
        videoPathItem.setOnClickListener(this);
        permissionsItem = (ListSelectItem) findViewById(R.id.lsi_permissions);
        permissionsItem.setOnClickListener(this);

        findViewById(R.id.xm_logo).setOnClickListener(this);

        titleBar = findViewById(R.id.about_app_title);
        titleBar.setLeftClick(this::closeActivity);

        privacyPolicyView = findViewById(R.id.privacy_policy);
        privacyPolicyView.setOnClickListener(this);
        userAgreementView = findViewById(R.id.user_agreement);
        userAgreementView.setOnClickListener(this);

        // Runtime permissions exist only from API 23, so on API 22 and below the permissions entry
        // is hidden.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissionsItem.setVisibility(View.GONE);
        }

        updateVersionInfo();
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.img_path: {
                Intent it = new Intent(this, FileManagerActivity.class);
                it.putExtra("cur_path", imagePathItem.getRightText().trim());
                // Request code 2 marks the image-path pick, and the video pick uses 1.
                // FileManagerActivity opens at cur_path and, on OK, returns the chosen path as
                // save_path.
                startActivityForResult(it, 2);
                break;
            }
            case R.id.video_path: {
                Intent it = new Intent(this, FileManagerActivity.class);
                it.putExtra("cur_path", videoPathItem.getRightText().trim());
                startActivityForResult(it, 1);
                break;
            }
            case R.id.xm_logo: {
                // The window is measured from the first tap, not the last. With taps at 0, 1, 2
                // and 3 seconds the count reaches 4 and LoggingActivity opens. If the fourth tap
                // comes at 6 seconds, it starts a new window with a count of 1.
                if (System.currentTimeMillis() - lastLogoClickTime > 5000) {
                    lastLogoClickTime = System.currentTimeMillis();
                    logoClickCount = 1;
                } else {
                    logoClickCount++;
                    if (logoClickCount == 4) {
                        Intent intent = new Intent();
                        intent.setClass(this, LoggingActivity.class);
                        startActivity(intent);
                        // After LoggingActivity opens, the count restarts from 0 but the window
                        // start is kept, so four more taps inside the same five seconds are needed
                        // to open it again.
                        logoClickCount = 0;
                    }
                }
                break;
            }
            case R.id.lsi_permissions: {
                startActivity(new Intent(this, PermissionListActivity.class));
                break;
            }
            case R.id.privacy_policy: {
                String privacyPolicyUrl = PermissionHelper.getPrivacyPolicyUrl(this);
                String title = FunSDK.TS("TR_Privacy_Policy");
                openWebPage(privacyPolicyUrl, title);
                break;
            }
            case R.id.user_agreement: {
                String termsUrl = PermissionHelper.getTermsUrl(this);
                String title = FunSDK.TS("TR_Service_Agreement");
                openWebPage(termsUrl, title);
                break;
            }
        }
    }

    /**
     * The folder chosen in FileManagerActivity ("save_path") becomes the image (request 2) or
     * video (request 1) save path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getStringExtra("save_path") == null) {
            return;
        }
        if (requestCode == 2) {
            StorageManager.getInstance(this).setImgSavePath(this, data.getStringExtra("save_path"));
        } else if (requestCode == 1) {
            StorageManager.getInstance(this).setVideoSavePath(this, data.getStringExtra("save_path"));
        }
        updateVersionInfo();
    }

    public void updateVersionInfo() {
        app = (MyApplication) getApplication();
        // Gives the translated prefix, then V, the version, and the version code in parentheses.
        // For example, version 1.2.3 with code 45 yields the prefix followed by V1.2.3(45).
        setTextById(R.id.version, String.format("%sV%s(%s)", FunSDK.TS("Version_With_Num"),
                ParseVersionUtils.getVersion(this), ParseVersionUtils.getVersionCode(this)));

        String imgPath = StorageManager.getInstance(this).getImgSavePath(this);
        String videoSavePath = StorageManager.getInstance(this).getVideoSavePath(this);

        imagePathItem.setRightText(imgPath);
        videoPathItem.setRightText(videoSavePath);
    }

    public final void openWebPage(String url, String title) {
        if (NetworkUtils.getNetworkType(this) == 0) {
            // 无网络状态提醒
            Toast.makeText(this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
        } else {
            WebViewDlg dlg = new WebViewDlg(url, title);
            dlg.show(getSupportFragmentManager(), "WebViewDlg");
        }
    }
}
