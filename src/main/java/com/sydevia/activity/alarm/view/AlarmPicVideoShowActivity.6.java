/*
 * Shows a device's alarm pictures and videos in a pull-to-refresh list, backed by a presenter and
 * adapter, with edit-mode selection and an image view that plays the selected media. initLayout
 * sets the layout and window flags, registers with EventHub, reads devId and builds views and
 * listeners, but data only loads on the first window-focus gain. onStop stops the presenter,
 * onRestart reloads it when DataCenter asks, and onDestroy releases the adapter and presenter,
 * cancels both tasks and unregisters. A global-layout listener shifts a view up while the soft
 * keyboard would cover the history area, and resetPicVideoView returns the screen to its query
 * state.
 */
package com.sydevia.activity.alarm.view;

import alarmadapter.AlarmPicVideoAdapter;
import alarmcontract.AlarmPicVideoContract;
import alarmcontract.ItemClickListener;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import cancellation.Cancellable;
import com.app.fxw.R;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.ui.media.image.XMVrImageView;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.monitor.view.AlarmMsgSearchFragment;
import com.sydevia.activity.playback.PlayBackByTimeNewFragment;
import events.EventHub;
import java.util.HashMap;
import listadapter.BaseListAdapter;
import tasks.CancellableTask;

public class AlarmPicVideoShowActivity extends BaseActivity implements AlarmPicVideoContract, ItemClickListener, ButtonCheck.OnButtonClickListener, AlarmMsgSearchFragment.OnSearchItemListener {

    public TextView tipText;
    public XTitleBar titleBar;
    public ImageView filterIcon;
    public LinearLayout bottomLayout2;

    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public AlarmPicVideoAdapter adapter;
    public AlarmPicVideoShowPresenter presenter;
    public String devId;
    /**
     * Set after initData has run once in onWindowFocusChanged, so later focus changes do not load
     * the data again.
     */
    public boolean hasInitialized;
    public boolean downloading;
    public boolean hasCloudVideo;
    public boolean isCloudEmptyShown;

    /**
     * Cleared together with allSelected and selectedItems by resetPicVideoView.
     */
    public boolean editMode; //消息浏览是否处于编辑模式
    public boolean allSelected; //是否全选
    public HashMap<Integer, AlarmPicVideoInfo> selectedItems; //已选中项
    public ButtonCheck checkButton;
    public XMVrImageView vrImageView;
    /**
     * Both tasks are cancelled in onDestroy if they are still running.
     */
    public CancellableTask firstTask;
    public CancellableTask secondTask;
    /**
     * Tracks whether the keyboard is treated as open, so the shift animation runs once per show
     * and once per hide rather than on every layout pass.
     */
    public boolean keyboardShown = false;
    public PlayBackByTimeNewFragment.OnStateListener playbackStateListener = new PlayBackByTimeNewFragment.OnStateListener() {
        @Override
        public void onStateChanged(boolean state) {
            // Stores the new playback state first, then refreshes the UI from it, so the refresh
            // sees the updated value.
            AlarmPicVideoShowActivity.accessSetPlaybackState(AlarmPicVideoShowActivity.this, state);
            AlarmPicVideoShowActivity.accessUpdatePlaybackState(AlarmPicVideoShowActivity.this);
        }
    };

    // Moves the view up while the soft keyboard would cover the history area, and back when it hides
    public void observeKeyboard() {
        View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Starts from "hidden" so the first large keyboard height counts as a show transition.
        keyboardShown = false;
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int height = contentView.getRootView().getHeight();
                // Height of the screen hidden below the visible frame; with a root height of 2000
                // and a visible bottom of 1200 this gives 800.
                int keyboardHeight = height - rect.bottom;
                Log.d("Keyboard Height", String.valueOf(keyboardHeight));
                // Only a gap larger than 15% counts as a keyboard; for a 2000 root the limit is
                // 300, so a small gap such as a navigation bar is ignored.
                if (keyboardHeight > height * 0.15) {
                    if (!AlarmPicVideoShowActivity.accessKeyboardShown(AlarmPicVideoShowActivity.this)) {
                        int historyTop = AlarmPicVideoShowActivity.this.getHistoryTop();
                        int historyBottom = AlarmPicVideoShowActivity.this.getHistoryHeight() + historyTop;
                        Log.d("Keyboard Height", "historyBottom:" + historyBottom);
                        // Where the history area's bottom would land if pushed down by the
                        // keyboard; with historyTop 900 and height 500 the bottom is 1400, plus
                        // 800 gives 2200, so the view must move up 2200 - 2000 = 200.
                        int coveredBottom = historyBottom + keyboardHeight;
                        if (coveredBottom > height) {
                            AlarmPicVideoShowActivity.accessSetTranslateY(AlarmPicVideoShowActivity.this, coveredBottom - height);
                            Log.d("Keyboard Height",
                                    "tranY:" + AlarmPicVideoShowActivity.accessTranslateY(AlarmPicVideoShowActivity.this));
                            AlarmPicVideoShowActivity activity = AlarmPicVideoShowActivity.this;
                            // Records the moving view's height plus the shift, so the extra space
                            // taken by the move is kept alongside the offset.
                            AlarmPicVideoShowActivity.accessSetMovedHeight(activity,
                                    AlarmPicVideoShowActivity.accessMovingView(activity).getHeight()
                                    + AlarmPicVideoShowActivity.accessTranslateY(AlarmPicVideoShowActivity.this));
                            // Animates topMargin from 0 to the negative shift over 200 ms, which
                            // slides the view up rather than resizing it.
                            ValueAnimator animator = ValueAnimator.ofInt(0,
                                    -AlarmPicVideoShowActivity.accessTranslateY(AlarmPicVideoShowActivity.this));
                            animator.setDuration(200L);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animator) {
                                    int intValue = (Integer) animator.getAnimatedValue();
                                    // The cast requires the moving view to sit inside a
                                    // RelativeLayout; any other parent's params would throw
                                    // ClassCastException.
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) AlarmPicVideoShowActivity.accessMovingView(AlarmPicVideoShowActivity.this)
                                            .getLayoutParams();
                                    layoutParams.topMargin = intValue;
                                    AlarmPicVideoShowActivity.accessMovingView(AlarmPicVideoShowActivity.this)
                                            .setLayoutParams(layoutParams);
                                }
                            });
                            animator.start();
                        }
                        // Marked shown even when no shift was needed, so repeated layout passes
                        // with the keyboard open do nothing further.
                        AlarmPicVideoShowActivity.accessSetKeyboardShown(AlarmPicVideoShowActivity.this, true);
                    }
                } else if (AlarmPicVideoShowActivity.accessKeyboardShown(AlarmPicVideoShowActivity.this)) {
                    // The listener removes itself on the first hide, so later keyboard shows are
                    // not tracked until observeKeyboard is called again.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Reverses the show animation, bringing topMargin from the negative shift back
                    // to 0.
                    ValueAnimator animator = ValueAnimator.ofInt(-AlarmPicVideoShowActivity.accessTranslateY(AlarmPicVideoShowActivity.this),
                            0);
                    animator.setDuration(200L);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator) {
                            int intValue = (Integer) animator.getAnimatedValue();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) AlarmPicVideoShowActivity.accessMovingView(AlarmPicVideoShowActivity.this)
                                    .getLayoutParams();
                            layoutParams.topMargin = intValue;
                            AlarmPicVideoShowActivity.accessMovingView(AlarmPicVideoShowActivity.this).setLayoutParams(layoutParams);
                        }
                    });
                    animator.start();
                    AlarmPicVideoShowActivity.accessSetKeyboardShown(AlarmPicVideoShowActivity.this, false);
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Only landscape and portrait are handled; an undefined orientation changes nothing here
        // before super runs.
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switchToPortrait();
        }
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each member is copied to a local and null-checked, because onDestroy can run before
        // initViews or the presenter setup has filled them.
        AlarmPicVideoAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.release();
        }
        AlarmPicVideoShowPresenter presenter = this.presenter;
        if (presenter != null) {
            presenter.release();
        }
        Cancellable firstTask = this.firstTask;
        // A task is cancelled only if it exists and is not already cancelled.
        if (firstTask != null && !firstTask.isCancelled()) {
            this.firstTask.cancel();
        }
        Cancellable secondTask = this.secondTask;
        if (secondTask != null && !secondTask.isCancelled()) {
            this.secondTask.cancel();
        }
        // Matches the register call in initLayout.
        EventHub.getDefault().unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Lets an already running instance process the extras of a new launch instead of ignoring
        // them.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        XMVrImageView view = vrImageView;
        if (view != null) {
            view.pause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads only when DataCenter reports stale data for this device's serial, which avoids
        // refetching on every return from the background.
        if (presenter != null && DataCenter.getInstance().needReload(this, presenter.getDeviceSn())) {
            presenter.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XMVrImageView view = vrImageView;
        if (view != null) {
            view.resume();
            // Clears the image path, then sets it again in a message posted to the main looper, so
            // the view gets its image on a later loop pass after resume rather than during it.
            vrImageView.setImagePath(null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlarmPicVideoShowActivity.accessVrImageView(AlarmPicVideoShowActivity.this)
                            .setImagePath(AlarmPicVideoShowActivity.accessImagePath(AlarmPicVideoShowActivity.this));
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        AlarmPicVideoShowPresenter presenter = this.presenter;
        if (presenter != null) {
            // Stops presenter work while hidden; onRestart decides whether a reload is needed on
            // return.
            presenter.stop();
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_video_show);
        // Keeps the screen on, turns it on, dismisses the keyguard and shows the window over the
        // lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        EventHub.getDefault().register(this);

        // devId is read before initViews and initListeners run.
        devId = getIntent().getStringExtra("devId");
        initViews();
        initListeners();
    }

    @Override
    public void updateSelectAllButton(boolean selected) {
        BaseListAdapter listAdapter = adapter;
        // 1 only when the adapter exists and holds at least one item.
        int hasItems = listAdapter != null && listAdapter.getData().size() > 0 ? 1 : 0;
        // The select-all button is checked only when there are items and selected is true, so an
        // empty list always shows it unchecked.
        checkButton.setBtnValue(hasItems == 0 || !selected ? 0 : 1);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Data is loaded on the first focus gain, after the window is laid out, not in initLayout.
        if (hasFocus && !hasInitialized) {
            initData();
            hasInitialized = true;
        }
    }

    //恢复查询时的UI
    public final void resetPicVideoView(boolean t) {
        // The second bottom layout is shown only while the cloud-empty state is shown.
        bottomLayout2.setVisibility(isCloudEmptyShown ? View.VISIBLE : View.GONE);

        setViewVisibility(R.id.layout_wnd, View.VISIBLE);

        setViewVisibility(R.id.ll_alarm_pic_video_turn_to, View.GONE);

        setViewVisibility(R.id.media_edit_bottom, View.GONE);
        // Leaves edit mode entirely: the title button, adapter mode, flags and selection are all
        // reset together so they cannot disagree.
        titleBar.setRightBtnValue(0);
        adapter.setEditMode(false);
        allSelected = false;
        editMode = false;
        // selectedItems becomes null rather than an empty map.
        selectedItems = null;
        adapter.clearSelection();
        // Clears the search-stopped state in the presenter.
        presenter.setSearchStopped(false);

        recyclerView.l1(0);
        swipeRefreshLayout.setEnabled(true);
        // When t is true the playing position goes back to the first item; otherwise it is kept.
        if (t) adapter.setPlayingPosition(0);

        if (hasCloudVideo) tipText.setVisibility(View.VISIBLE);
        // Runs after the tip text visibility is set.
        adjustBottomLayout();

        // The filter icon is made visible for three-screen-in-one devices or multi-channel split;
        // in other cases its visibility is left unchanged, not hidden.
        boolean threeScreenInOne = supportsThreeScreenInOne(presenter.getDeviceSn());
        boolean found = threeScreenInOne || presenter.isMultiChannelSplit();
        if (found) {
            filterIcon.setVisibility(View.VISIBLE);
        }
    }

}
