/*
 * Work mode page of a battery doorbell, opened from the doorbell settings (IDRMainSetActivity, row
 * work_mode). It is the screen of
 * devicemode.WorkModeView: WorkModePresenter loads the device's LPDev.WorkMode and marks
 * its mode (type 1 smart power, any other type super power, as the settings row reads it); a tapped
 * mode is sent to the device.
 */
package com.sydevia.devset.idr.workmode;

import com.app.fxw.R;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import app.base.PresenterActivity;
import devicemode.WorkModeController;
import devicemode.WorkModePresenter;
import devicemode.WorkModeView;

public class WorkModeActivity extends PresenterActivity<WorkModeController> implements WorkModeView {

    public ListSelectItem smartPowerItem, superPowerItem;

    @Override
    public WorkModeController createPresenter() {
        return new WorkModePresenter(getDevId(), getChnId(), this);
    }

    @Override
    public void initViews() {
        super.initViews();
        setContentView(R.layout.idr_work_mode_act);
        XTitleBar title = findViewById(R.id.work_mode_title);
        title.setLeftClick(this::finish);
        smartPowerItem = findViewById(R.id.work_mode_smart_power);
        superPowerItem = findViewById(R.id.work_mode_super_power);
        smartPowerItem.setOnClickListener(this);
        superPowerItem.setOnClickListener(this);
    }

    @Override
    public void onDeviceReady(boolean successful) {
        presenter.loadMode();
    }

    @Override
    public void onViewClick(int id) {
        presenter.updateModeType(id == R.id.work_mode_smart_power ? 1 : 0);
    }

    @Override
    public void onModeLoaded(WorkModeBean mode) {
        smartPowerItem.setRightImage(mode.getModeType() == 1 ? 1 : 0);
        superPowerItem.setRightImage(mode.getModeType() == 1 ? 0 : 1);
    }
}
