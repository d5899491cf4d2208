/*
 * List adapter for the device transfer screen. Each row shows a device's name, its formatted
 * serial and a thumbnail loaded in the background. The same devices list goes to the base adapter
 * and into a field, so both refer to one list.
 */
package app.transfer;

import app.common.MaskUtils;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.DeviceListAdapter;

import app.common.ViewExtensionsKt;

import app.util.AppUtils;

import com.app.fxw.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.ui.controls.XCRoundRectImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;

public final class TransferDevAdapter extends BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> {
    public final ArrayList<SDBDeviceInfo> devices;
    public final Function1<SDBDeviceInfo, Unit> onItemClick;

    /**
     * @param devices     展示设备
     * @param onItemClick 条目点击接口
     */
    public TransferDevAdapter(ArrayList<SDBDeviceInfo> devices, Function1<? super SDBDeviceInfo, Unit> onItemClick) {
        super(R.layout.dev_transfer_item, devices);
        this.devices = devices;
        // The cast narrows the wildcard type so the callback can be stored as a function taking
        // SDBDeviceInfo.
        this.onItemClick = (Function1<SDBDeviceInfo, Unit>) onItemClick;
    }

    @Override
    public void convert(BaseViewHolder holder, SDBDeviceInfo item) {
        CheckBox checkBox = holder.getView(R.id.devCheck);
        XCRoundRectImageView img = holder.getView(R.id.iv_dev);
        ConstraintLayout layoutRoot = holder.getView(R.id.layoutRoot);
        TextView tv_devName = holder.getView(R.id.tv_devName);
        TextView tv_devSn = holder.getView(R.id.tv_devSn);
        ImageView iv_trans_states_no = holder.getView(R.id.iv_trans_states_no);
        LinearLayout ll_transing = holder.getView(R.id.ll_transing);

        BaseActivity.initViewGroup(layoutRoot);

        // On every bind the checkbox, the no-transfer icon and the in-progress row start hidden.
        // Rows are recycled, so without this a row could keep another device's state.
        ViewExtensionsKt.setVisibleOrGone(iv_trans_states_no, false);
        ViewExtensionsKt.setVisibleOrGone(checkBox, false);
        ViewExtensionsKt.setVisibleOrGone(ll_transing, false);
        img.setForeground(null);

        tv_devName.setText(item.getDevName());
        tv_devSn.setText(MaskUtils.maskMiddle(item.getSN()));

        // Only types 9, 10 and 17 switch to center-crop. Other types get the layout's fit-center
        // back, so a recycled row does not keep the crop of an earlier bind.
        if (item.st_7_nType == 9 || item.st_7_nType == 10 || item.st_7_nType == 17) {
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The thumbnail path is the directory in MyApplication.captureDir, then the serial, then "_0.jpg".
        // For serial ABC that gives <dir>/ABC_0.jpg. The loader also receives the online flag.
        String path = MyApplication.captureDir + File.separator + item.getSN() + "_0.jpg";
        DeviceListAdapter.ImageLoadTask imageLoadTask = new DeviceListAdapter.ImageLoadTask(getContext(), img, path, item.isOnline);
        // Each bind creates a new cached thread pool to run the load task off the UI thread.
        imageLoadTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        img.setImageRadius(AppUtils.dp2px(getContext(), 10.0F));
    }
}
