/*
 * Live view screen for one device, driven by a MonitorPresenter. onCreate binds the title bar and
 * the surface container, sizes the container, passes it to the presenter's initMonitor and shows
 * the presenter's device title. Playback then follows the lifecycle: it starts in onResume, stops
 * in onPause and is torn down in onDestroy. onPlayResult is the presenter's callback that ends the
 * wait dialog.
 */
package com.xm.kotlin.device.monitor.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import base.XMBaseActivity;

import com.ui.controls.XTitleBar;

import demo.xm.com.libxmfunsdk.R;

import monitorpresenter.MonitorPresenter;

import monitorview.MonitorView;

public final class XMMonitorActivity extends XMBaseActivity<MonitorPresenter> implements MonitorView {
    public XTitleBar titleBar;
    public ViewGroup surfaceContainer;

    @Override
    public MonitorPresenter createPresenter() {
        return new MonitorPresenter((MonitorView)this);
    }

    public final void setupSurface() {
        ViewGroup container = this.surfaceContainer;

        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

        // 16:9 surface sized to the screen width
        if (layoutParams != null) {
            // Uses integer math; for example, a screen width of 1080 gives 1080 * 9 / 16 = 607.
            layoutParams.height = this.getScreenWidth() * 9 / 16;

        }

        MonitorPresenter presenter = this.getPresenterInstance();

        container = this.surfaceContainer;

        // initMonitor runs in onCreate, so the container is ready before onResume first calls
        // startPlay.
        presenter.initMonitor(container);
        XTitleBar bar = this.titleBar;

        presenter = this.getPresenterInstance();

        bar.setTitleText(presenter.getDeviceTitle());
    }

    public final void initView() {
        this.titleBar = (XTitleBar)this.findViewById(R.id.xb_monitor_title);
        this.surfaceContainer = (ViewGroup)this.findViewById(R.id.fl_monitor_surface);
        XTitleBar bar = this.titleBar;

        bar.setLeftClick(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.funsdk_xm_activity_monitor);
        this.initView();
        this.setupSurface();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MonitorPresenter presenter = this.getPresenterInstance();

        presenter.destroyMonitor();
    }

    @Override
    public void onPause() {
        super.onPause();
        MonitorPresenter presenter = this.getPresenterInstance();

        presenter.stopPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wait dialog stays up until the presenter calls onPlayResult.
        this.showWaitDialog();
        MonitorPresenter presenter = this.getPresenterInstance();

        presenter.startPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPlayResult(int errorId) {
        // The dialog closes for every result; errorId is not checked here.
        this.hideWaitDialog();
    }

    @Override
    public Activity getActivity() {
        return (Activity)this;
    }
}
