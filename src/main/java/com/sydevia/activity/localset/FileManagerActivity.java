/*
 * Lets the user browse storage and pick a path, which is returned to the caller. The start folder
 * and an optional required suffix come from the cur_path and file_suffix extras. The
 * ItemClickListener adapter lists the entries and returns the path reached by opening an item or
 * going back. The title bar text doubles as the current path: every move writes it there, and onOk
 * returns it as the save_path extra. The OK button is enabled only when the current path meets the
 * suffix rule.
 */
package com.sydevia.activity.localset;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.sdk.bean.StringUtils;
import com.ui.controls.XTitleBar;

import app.common.StatusBarUtils;
import filelist.ItemClickListener;

import java.io.File;

public class FileManagerActivity extends ListActivity {
    public XTitleBar titleBar;
    public Button okButton;
    public String fileSuffix;
    public ItemClickListener adapter = null;
    public String currentPath = null;

    public final void updateState() {
        // 设置当前的路径
        String path = adapter.backToParent();
        if (!StringUtils.isStringNULL(path)) {
            File file = new File(path);
            titleBar.setTitleText( path);

            if (!StringUtils.isStringNULL(fileSuffix)) {
                // With a suffix, only a non-directory ending in it is accepted. For suffix .mp4,
                // the file /sdcard/a.mp4 enables OK while the folder /sdcard/DCIM disables it.
                // Without a suffix, any path is accepted. A null or empty path from the adapter
                // leaves both the title and the button unchanged.
                if (path.endsWith(fileSuffix) && file.isDirectory() == false) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            } else {
                okButton.setEnabled(true);
            }
        }
    }

    public final void initFromIntent() {
        Intent it = getIntent();
        currentPath = it.getStringExtra("cur_path");
        fileSuffix = it.getStringExtra("file_suffix");

        if (currentPath == null) {
            // Without a cur_path extra, browsing starts at the external storage root.
            currentPath = "" + Environment.getExternalStorageDirectory();
        }

        // 确定按钮可不可点击
        okButton.setEnabled(StringUtils.isStringNULL(fileSuffix));
        titleBar.setTitleText(currentPath);
        adapter = new ItemClickListener(this, currentPath);
    }

    public void applyStatusBarStyle() {
        // Failures in status bar styling are printed and ignored, so the screen still opens.
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                StatusBarUtils.setLightStatusBar(this, true);
                StatusBarUtils.setTransparentStatusBar(this);
            } else {
                StatusBarUtils.setStatusBarColor(this, R.color.black);
            }
            StatusBarUtils.setStatusBarPadding(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onCancel(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.xm_ui_lib_filemanager);

        applyStatusBarStyle();

        titleBar = (XTitleBar) findViewById(R.id.xb_file_manager);
        titleBar.setTitleText("" + Environment.getExternalStorageDirectory());
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                updateState();
            }
        });

        okButton = (Button) findViewById(R.id.xm_ui_lib_ok);
        // This call must come after okButton and titleBar are looked up, because initFromIntent
        // uses both. It must also come before setListAdapter, which needs the adapter it creates.
        initFromIntent();
        setListAdapter(adapter);
    }

    public void onOk(View v) {
        Intent it = new Intent();
        it.putExtra("save_path", titleBar.getTitleText());
        setResult(RESULT_OK, it);
        finish();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        String path = adapter.openItem(position);
        if (!StringUtils.isStringNULL(path)) {
            File file = new File(path);
            titleBar.setTitleText( path);

            if (!StringUtils.isStringNULL(fileSuffix)) {
                if (path.endsWith(fileSuffix) && file.isDirectory() == false) {
                    okButton.setEnabled(true);
                } else {
                    okButton.setEnabled(false);
                }
            } else {
                okButton.setEnabled(true);
            }
        }
    }
}
