/*
 * Screen holding a single cloud-disk setting, shown as a selectable image. The view model loads
 * the value and publishes it through LiveData, and only that LiveData sets the image's selected
 * state. A tap forwards the current state to the view model, so the image changes only when the
 * view model emits again.
 */
package com.sydevia.activity.cloud_store;

import android.graphics.Color;

import androidx.lifecycle.LiveData;

import app.base.BaseActivity;

import com.lib.FunSDK;
import app.view.binding.CloudMoreSettingBinding;
import com.sydevia.activity.cloud_store.viewmodel.CloudMoreSettingViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CloudMoreSettingActivity extends BaseActivity<CloudMoreSettingBinding, CloudMoreSettingViewModel> {

    public CloudMoreSettingActivity() {
        // The inflater singleton and the view-model class let the base class build the binding and
        // the view model.
        super(CloudSettingBindingInflater.INSTANCE, CloudMoreSettingViewModel.class);
    }

    @Override
    public void initViews() {
        getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_More_Settings"));
        getBinding().titleBar.setTitleColor(Color.BLACK);
        getBinding().titleBar.setLeftClick(() -> finish());

        CloudMoreSettingViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadSwitch(this);
            LiveData<Boolean> liveData = viewModel.getSwitchState();
            if (liveData != null) {
                Function1<Boolean, Unit> observer = new Function1<Boolean, Unit>() {
                    @Override
                    public Unit invoke(Boolean state) {
                        getBinding().switchImage.setSelected(state);
                        return Unit.INSTANCE;
                    }
                };
                // Observing with the activity as owner stops updates once the activity is
                // destroyed.
                liveData.observe(this, data -> observer.invoke(data));
            }
        }

        getBinding().switchImage.setOnClickListener(v -> {
            CloudMoreSettingViewModel vm = getViewModel();
            if (vm != null) {
                // Passes the state shown before the tap, because the image is not toggled here.
                vm.updateSwitch(this, v.isSelected());
            }
        });
    }
}
