/*
 * Handles a file shared or opened into the app and lists the files already stored in the receive
 * directory. On Android 10 and later, a forwarded send or view intent is resolved to a real path,
 * and the user is told whether receiving worked. Every dialog leads on to the login page or the
 * main screen. The directory is then scanned into a list where each file can be deleted from disk.
 * Older Android versions only get a tip that the feature is unavailable.
 */
package com.sydevia.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.adapter.ReceiveFileAdapter;
import app.callback.IntListener;
import app.common.FileUtils2;
import app.storage.StorageManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.RecelveFile;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.dialog.DialogHelper;

import loading.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ReceiveFileActivity extends BaseActivity{
    public String receiveDir;
    public ListView listView;
    public ArrayList<RecelveFile> files;
    public XTitleBar titleBar;
    public ImageView emptyView;
    public ReceiveFileAdapter adapter;
    public Context context;
    public String receivedFilePath;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because loadReceivedFiles reads getIntent(); without it the first
        // intent would be handled again.
        setIntent(intent);
        loadReceivedFiles();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receive_file);
        receiveDir = MyApplication.receiveFilesDir;
        context = this;
        initViews();
        loadReceivedFiles();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onViewClick(int nId) {

    }

    /**
     * Lists only regular files directly inside the directory, not subdirectories, in whatever
     * order listFiles returns them. Any exception, including listFiles giving null for a missing
     * or unreadable directory, is printed, and the files collected so far are returned. The caller
     * therefore always gets a list, possibly empty.
     */
    public final ArrayList<RecelveFile> scanFiles(String downloadsPath){
        ArrayList<RecelveFile> recelveFiles = new ArrayList<>();
        File targeFile;
        String fileName;
        long fileSize;
        File[] files;
        String filePath;

        try {
            targeFile = new File(downloadsPath);

            files = targeFile.listFiles();
            for(int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    RecelveFile file = new RecelveFile();
                    fileName = files[i].getName();
                    filePath = files[i].getPath();
                    fileSize = files[i].length();
                    file.setFilePath(filePath);
                    file.setFileName(fileName);
                    file.setFileSize(fileSize);
                    recelveFiles.add(file);
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        return recelveFiles;
    }

    public final void loadReceivedFiles() {
        Intent intent = getIntent();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // A jump-from extra of 0, which is also the default when the extra is absent, means
            // the activity was opened to receive a file. Any other value skips straight to
            // listing.
            if(intent != null && intent.getIntExtra("receive_file_jump_from", 0) == 0) {
                receivedFilePath = null;
                // The original share or view intent travels nested inside this one as a Parcelable
                // extra.
                Intent receiveIntent = intent.getParcelableExtra("receive_file_intent");
                if(receiveIntent != null) {
                    String action = receiveIntent.getAction();
                    if (!StringUtils.isStringNULL(action)) {
                        if (Intent.ACTION_SEND.equals(action)) {
                            // ACTION_SEND puts the file in EXTRA_STREAM, while ACTION_VIEW carries
                            // it as the data URI.
                            Uri uri = receiveIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                            receivedFilePath = StorageManager.getRealPath(this, uri);
                        } else if (Intent.ACTION_VIEW.equals(action)) {
                            Uri uri = receiveIntent.getData();
                            String scheme = receiveIntent.getScheme();
                            // A file URI is refused: the user gets a permission tip that leads
                            // away from this screen, and the return skips both the result dialog
                            // and the list.
                            if ("file".equalsIgnoreCase(scheme)) {
                                DialogHelper.showTipDialog(this, FunSDK.TS("TR_Receive_File_No_Permission_Tip"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        goToMainOrLogin();
                                    }
                                }, false);
                                return;
                            } else if ("content".equals(scheme)) {
                                receivedFilePath = StorageManager.getRealPath(this, uri);
                            }

                        }
                    }
                }
                // Success is judged only by whether a path was resolved; the failure dialog
                // differs from the success one in its message and its last argument.
                if (!TextUtils.isEmpty(receivedFilePath)){
                    DialogHelper.showTipDialog(this, FunSDK.TS("TR_Receive_File_Success_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToMainOrLogin();
                        }
                    }, false);
                }else {
                    DialogHelper.showTipDialog(this, FunSDK.TS("TR_Receive_File_Failed_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToMainOrLogin();
                        }
                    }, true);
                }
            }

            // The list is rebuilt from disk here, so it shows files received earlier as well as
            // the one just resolved.
            files = scanFiles(receiveDir);

            if(files.size() == 0){
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
            adapter = new ReceiveFileAdapter(this, files);
            listView.setAdapter(adapter);
            // Action 0 deletes the file from disk and then drops it from files, the list the
            // adapter was built with, before refreshing the view. The loading dialog is shown and
            // then closed by a Timer after 1000 ms.
            adapter.setOnItemActionListener(new IntListener() {
                @Override
                public void onIntChanged(int id, int p) {
                    // action 0 deletes the file at position p
                    if(id == 0){
                        RecelveFile file = files.get(p);
                        if(file != null) {
                            FileUtils2.deleteFile(file.getFilePath());
                            files.remove(file);

                            final LoadingDialog loadingDialog = LoadingDialog.getInstance(ReceiveFileActivity.this);
                            loadingDialog.show(FunSDK.TS("Waiting"));

                            adapter.notifyDataSetChanged();

                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {

                                    loadingDialog.dismiss();
                                    timer.cancel();
                                }
                            }, 1000);
                            // When the last file goes, the list is hidden and the empty image
                            // shown, matching the check made when the list was built.
                            if(files.size() == 0){
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }

                        }
                    }

                }
            });
        }
        else{
            // Below Android 10 nothing is scanned or listed, and the dialog simply sends the user
            // on.
            DialogHelper.showTipDialog(this, FunSDK.TS("TR_Receive_File_Android_Version_Failed_Tips"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToMainOrLogin();
                }
            }, true);
        }

    }

    public final void initViews() {
        listView = findViewById(R.id.lv_receive_list);
        emptyView = findViewById(R.id.iv_empty);
        titleBar = findViewById(R.id.xtb_receive_file);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                ReceiveFileActivity.this.finish();
            }
        });
    }

    public final void goToMainOrLogin() {
        // A last login type of 0 sends the user to the login page and any other value to the main
        // screen. This activity finishes either way, so back does not return here.
        if(DataCenter.getInstance().getLastLoginType(this) == 0){
            startActivity(new Intent(this, LoginPageActivity.class));
        }
        else {
            startActivity(new Intent(this, MainActivity.class));
        }
        this.finish();
    }
}
