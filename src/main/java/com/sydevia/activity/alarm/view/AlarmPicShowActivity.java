/*
 * Shows a three-column grid of alarm thumbnails for one device and lets the user select them to
 * download to local storage or delete from the cloud. initViews, initListeners and initData must
 * run in that order, because initData wires the adapter and presenter into views found earlier.
 * Bottom-bar presses go through onButtonChecked. Download runs presenter.loadPictures on a pool
 * thread behind a progress dialog fed by onDownloadProgress. Delete sends batches through the
 * presenter and waits for onDeleteResult, and when no alarms remain the screen finishes with a
 * result that says so.
 */
package com.sydevia.activity.alarm.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import am.AlarmAdapterBase;
import am.AlarmInfoItem;
import am.AlarmItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.AlarmPicViewActivity;
import com.sydevia.activity.alarm.presenter.AlarmPicPresenter;

import id.ProgressDialogHelper;

import java.util.List;

import executor.ThreadPoolManager;

import common.FeatureSwitch;

import alarm.ui.AlarmThumbAdapter;

import yg.AlarmPicView;

public class AlarmPicShowActivity extends BaseActivity implements AlarmPicView, ButtonCheck.OnButtonClickListener {
    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public AlarmThumbAdapter adapter;
    public View editBottomView;
    public ButtonCheck downloadButton;
    public ButtonCheck cancelButton;
    public ButtonCheck selectButton;
    public ButtonCheck deleteButton;
    public ButtonCheck shareButton;
    public AlarmPicPresenter presenter;
    /**
     * Holds the select-all toggle inside edit mode, not whether edit mode is on; setEditMode
     * always resets it to false.
     */
    public boolean isEditMode;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_show);

        initViews();
        initListeners();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        String name = intent.getStringExtra("devId");
        // A missing chnId extra defaults to channel 0.
        int channel = intent.getIntExtra("chnId", 0);

        if (FeatureSwitch.isDeleteSupported(this) && DataCenter.getInstance().hasDeleteAlarmPermission(name)) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
        }

        // Each cell is a third of the width left after twice the start padding: with screenWidth
        // 1080 and padding 12 that is (1080 - 24) / 3 = 352.
        int width = (screenWidth - recyclerView.getPaddingStart() * 2) / 3;
        adapter = new AlarmThumbAdapter(name, width, this);
        recyclerView.setAdapter(adapter);

        presenter = new AlarmPicPresenter(this);
        presenter.setDevId(name);
        presenter.setChannelId(channel);
        // The adapter is created first because loadAlarmInfos fills it directly.
        presenter.loadAlarmInfos(adapter);
        adapter.setOnItemClickListener(new AlarmAdapterBase.AdapterClickListener() {
            @Override
            public void onItemLongPress(View view, AlarmItem item, int position, boolean isEditMode) {
                // Long press flips edit mode and pre-selects the pressed item; the cast holds for
                // items built by loadAlarmInfos, which are all AlarmInfoItem.
                setEditMode(adapter, !isEditMode);
                ((AlarmInfoItem) item).selected = true;
                adapter.refreshItem(position);
            }

            @Override
            public void onItemClick(View view, List<AlarmItem> picAlarmList, int index, boolean isEditMode) {
                if (isEditMode) {
                    return;
                }
                if (picAlarmList == null) {
                    return;
                }

                if (index >= picAlarmList.size()) {
                    return;
                }

                AlarmInfo alarmInfo = (AlarmInfo) picAlarmList.get(index).getAlarmInfo();
                // The viewer opens only for alarms that carry a picture and an id; otherwise a
                // toast reports that no pushed picture exists.
                if (alarmInfo == null || !alarmInfo.isHavePic() || alarmInfo.getId() == null) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("No_Push_Pic"), Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent(AlarmPicShowActivity.this, AlarmPicViewActivity.class);
                intent.putExtra("alarm", alarmInfo);
                intent.putExtra("devId", name);
                intent.putExtra("chnId", channel);
                startActivity(intent);
            }
        });
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                setEditMode(adapter, !adapter.isEditMode());
            }
        });

        downloadButton.setOnButtonClick(this);
        cancelButton.setOnButtonClick(this);
        selectButton.setOnButtonClick(this);
        shareButton.setOnButtonClick(this);
        deleteButton.setOnButtonClick(this);
    }

    public final void initViews() {
        titleBar = findViewById(R.id.alarm_mess_pic_title);
        recyclerView = findViewById(R.id.rv_alarm_pic_show);
        editBottomView = findViewById(R.id.media_edit_bottom);
        downloadButton = findViewById(R.id.edit_download);
        cancelButton = findViewById(R.id.edit_cancle);
        selectButton = findViewById(R.id.edit_select);
        shareButton = findViewById(R.id.edit_share);
        // Share is hidden and, though registered below, has no case in onButtonChecked.
        shareButton.setVisibility(View.GONE);
        deleteButton = findViewById(R.id.edit_delete);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        // The permission check in initData runs later and sets delete's visibility again, so it
        // also checks the feature switch.
        if (!FeatureSwitch.isDeleteSupported(this)) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final void setEditMode(AlarmAdapterBase adapter, boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }

        // Entering edit mode slides in the bottom bar and sets the title icon to state 1; leaving
        // hides the bar and resets the title icon and select button to 0.
        if (editMode) {
            editBottomView.setVisibility(View.VISIBLE);
            Animation show_anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            editBottomView.startAnimation(show_anim);
            titleBar.setRightBtnValue(1);
        } else {
            editBottomView.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            selectButton.setBtnValue(0);
        }
        isEditMode = false;
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDownloadProgress(final boolean success, final int total, final int downloaded) {
        // Progress can arrive from loader threads, so all UI work is posted to the main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A total of 0 means nothing is being loaded, so only a tip is shown.
                if (total == 0) {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                int remain;
                // Completion needs exact equality, so each item has to report once; with total 5
                // and downloaded 3 the dialog shows remain 2.
                if (total == downloaded) {
                    ProgressDialogHelper.dismiss();
                    setEditMode(adapter, false);
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_completed"), Toast.LENGTH_SHORT)
                            .show();
                    adapter.refresh();
                } else {
                    remain = total - downloaded;
                    ProgressDialogHelper.setMessage(FunSDK.TS("remain") + ":" + remain);
                    // The dialog progress is set to the remaining count, counting down from the
                    // num given to show.
                    ProgressDialogHelper.setProgress(remain);
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return AlarmPicShowActivity.this;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.edit_cancle:
                setEditMode(adapter, false);
                break;
            case R.id.edit_delete:
                // The loading dialog stays up until onDeleteResult; a return of 0 means no request
                // was sent, so it closes at once.
                getLoadingDialog().show();
                if (presenter.deleteMediaFiles(adapter.getSelectedItems()) == 0) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("delete_pic_tip"), Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.edit_select:
                // isEditMode works as the select-all toggle: the first press selects all and sets
                // the button to 1, the next clears both.
                adapter.setAllSelected(!isEditMode);
                selectButton.setBtnValue(!isEditMode ? 1 : 0);
                isEditMode ^= true;
                break;
            case R.id.edit_download:
                // Download goes ahead only when adapter.isEditMode() is true, and the selection
                // is then checked for emptiness.
                if (adapter.isEditMode()) {
                    List<AlarmItem> lis = adapter.getSelectedItems();
                    if (lis == null || lis.isEmpty()) {
                        Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    int num = lis.size();
                    String msg = FunSDK.TS("wnd_download");
                    msg += ":" + num;
                    String surplus = FunSDK.TS("remain");
                    // Cancel only dismisses the dialog; the dismiss listener then pauses the
                    // presenter's loader, resumes thumbnail loading and refreshes the grid, which
                    // also happens after a completed download dismisses it.
                    ProgressDialogHelper.showDialog(
                            AlarmPicShowActivity.this, FunSDK.TS("wnd_download"),
                            msg, surplus + ":" + num,
                            FunSDK.TS("wnd_cancel"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProgressDialogHelper.dismiss();
                                }
                            },
                            new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    presenter.refreshPicList();
                                    adapter.resumeLoading();
                                    adapter.refresh();
                                }
                            }
                    );
                    ProgressDialogHelper.show(num);
                    // Loading runs off the main thread; the adapter's own thumbnail loading is
                    // paused first and the selection is read again on that thread.
                    ThreadPoolManager.getInstance().execute(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.pauseLoading();
                            presenter.loadPictures(adapter.getSelectedItems());
                        }
                    }));
                } else {
                    Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS("download_pic_tip"), Toast.LENGTH_SHORT).show();
                }
                break;
        }

        return false;
    }

    @Override
    public void onDeleteResult(boolean success) {
        getLoadingDialog().dismiss();
        if (success) {
            // The presenter's list is trimmed before the adapter drops the same items, and both
            // read the current selection.
            int remain = presenter.removeAlarmInfos(adapter.getSelectedItems());
            adapter.removeItems(adapter.getSelectedItems());
            // With no alarms left, the caller receives isDeleteAllMsg set to true and the screen
            // closes.
            if (remain == 0) {
                Intent intent = new Intent();
                intent.putExtra("isDeleteAllMsg", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
        // The toast and the edit-mode reset still run after finish(), since finish only schedules
        // the close.
        Toast.makeText(AlarmPicShowActivity.this, FunSDK.TS(success ? "Delete_S" : "Delete_F"), Toast.LENGTH_LONG).show();
        setEditMode(adapter, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses the presenter's loader so pending downloads stop once the screen is gone, and
        // resumes the adapter loading that onPause or a download paused.
        this.presenter.refreshPicList();
        adapter.resumeLoading();
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.pauseLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.resumeLoading();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The grid is refreshed on return only when no download dialog is showing, so a running
        // download isn't disturbed.
        if (!ProgressDialogHelper.isShowing()) {
            adapter.refresh();
        }
    }

}
