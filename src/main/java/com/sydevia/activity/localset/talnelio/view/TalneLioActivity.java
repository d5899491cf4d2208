/*
 * First screen of a device transfer (from the personal tools' "device transfer" item): lists the
 * account's own devices (shared ones left out) in TransferDevAdapter rows, a
 * tap picking or dropping one, with a counter. Transfer asks the server whether the picked devices
 * are already in a transfer: one that is opens its transfer QR code (dev_trans_key); otherwise the
 * pick is saved (saveTransDevList) and the account is verified by SMS code next.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;
import com.sydevia.activity.localset.talnelio.viewmodel.TalneLioViewModel;

import java.util.ArrayList;

import kotlin.Unit;

import app.common.ViewExtensionsKt;
import app.transfer.TransferDevAdapter;
import app.view.binding.TalneLioBinding;
import base.BaseActivity;

public final class TalneLioActivity extends BaseActivity<TalneLioBinding, TalneLioViewModel> {
    public final ArrayList<SDBDeviceInfo> devList = new ArrayList<>();

    public TalneLioActivity() {
        super(TalneLioBinding::inflate, TalneLioViewModel.class);
    }

    @Override
    public void initContent() {
        for (SDBDeviceInfo device : DataCenter.getInstance().getDeviceList()) {
            if (!device.isSharedDev()) {
                devList.add(device);
            }
        }
        getBinding().deleteDevTitle.setLeftClick(this::finish);
        getBinding().devRecycle.setLayoutManager(new LinearLayoutManager(this));
        TransferDevAdapter adapter = new TransferDevAdapter(devList, device -> {
            if (!getViewModel().getSelectedDevs().remove(device)) {
                getViewModel().getSelectedDevs().add(device);
            }
            showSelectedCount();
            return Unit.INSTANCE;
        });
        // A tap picks or drops the row's device; its check box shows the pick until the row is
        // bound again (the adapter hides it on each bind).
        adapter.setOnItemClickListener((a, row, position) -> {
            adapter.onItemClick.invoke(devList.get(position));
            CheckBox check = row.findViewById(R.id.devCheck);
            check.setChecked(getViewModel().getSelectedDevs().contains(devList.get(position)));
            ViewExtensionsKt.setVisibleOrGone(check, check.isChecked());
        });
        getBinding().devRecycle.setAdapter(adapter);
        boolean empty = devList.isEmpty();
        ViewExtensionsKt.setVisibleOrGone(getBinding().devRecycle, !empty);
        ViewExtensionsKt.setVisibleOrGone(getBinding().clBottomMenuTip, !empty);
        ViewExtensionsKt.setVisibleOrGone(getBinding().rlEmptyDevtrans, empty);
        showSelectedCount();
        getBinding().btnTransfer.setOnClickListener(v -> {
            ArrayList<SDBDeviceInfo> selected = getViewModel().getSelectedDevs();
            if (selected.isEmpty()) {
                return;
            }
            StringBuilder sns = new StringBuilder();
            for (SDBDeviceInfo device : selected) {
                sns.append(sns.length() > 0 ? "," : "").append(device.getSN());
            }
            getViewModel().hasDevTrans(sns.toString());
        });
        getViewModel().busy().observe(this, busy -> {
            if (Boolean.TRUE.equals(busy)) {
                getLoadingDialog().show();
            } else {
                getLoadingDialog().dismiss();
            }
        });
        getViewModel().getCanTransLive().observe(this, beans -> {
            for (DevCanTransBean bean : beans) {
                if (!TextUtils.isEmpty(bean.transKey)) {
                    startActivity(new Intent(this, DevTransQrCodeActivity.class).putExtra("dev_trans_key", bean.transKey));
                    return;
                }
            }
            getViewModel().saveTransDevList();
            startActivity(new Intent(this, DevTransVerifyAccountActivity.class));
        });
        getViewModel().getErrorCode().observe(this, code -> app.common.ToastUtil.showToast(
                code != null && code == -1 ? FunSDK.TS("request_data_error") : app.ui.ErrorHandler.DevTransError.getMessageByCode(code == null ? -1 : code)));
    }

    public final void showSelectedCount() {
        int count = getViewModel().getSelectedDevs().size();
        getBinding().tvSelectNum.setText(String.valueOf(count));
        getBinding().btnTransfer.setEnabled(count > 0);
    }
}
