/*
 * Holds the state shared by device list adapters: the device list, the menu, alarm and signal
 * collaborators, a one-shot selected row and the item click listener. Subclasses read these fields
 * while binding rows. setDevices swaps the list, then expires the cached signal, alarm and tip
 * requests, so the rebinding that follows asks for them again.
 */
package app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.fragment.device.AlarmPresenter;
import com.sydevia.fragment.device.ChannelHelper;
import com.sydevia.fragment.device.SignalInfoManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import app.devicelist2.ChannelStateProvider;
import app.callback.ValueListener;

public abstract class DeviceListAdapterBase extends BaseAdapter {
    // 数据
    public List<SDBDeviceInfo> devices;

    public Activity activity;

    public ChannelStateProvider callback;

    public ListView listView;

    public ChannelHelper deviceMenu;
    public AlarmPresenter devFragment;

    public SignalInfoManager menuController;

    /**
     * -1 means no row is selected; any other value makes the matching row play the selection
     * animation once, the next time it is bound.
     */
    public int selectedPosition = -1; // 选中项
    // Listener
    public ValueListener     itemClickListener = null;

    /**
     * 设置Item点击事件监听
     *
     * @param listener Listener
     */
    public void setItemClickListener(ValueListener listener) {
        itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    /**
     * Loads the alpha-scale animation and starts it on the given row.
     */
    public void animateSelection(View convertView) {
        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.alpha_scale_animation);
        convertView.startAnimation(anim);
        // Resetting to -1 makes the highlight a one-shot effect, so scrolling the row back into
        // view does not replay it.
        this.selectedPosition = -1; // 清除了选中位置状态
    }

    /**
     * 使用软引用devices
     */
    public void setDevices(List<SDBDeviceInfo> devices) {
        // 在设置新数据之前，先通知视图，数据是无效的。
        notifyDataSetInvalidated();

        // 检查参数非空
        if (devices != null) {
            // 创建一个 SoftReference 来包装数据
            SoftReference<List<SDBDeviceInfo>> softRefDevices = new SoftReference<>(devices);
            // 从 SoftReference 中获取数据；如果数据已被回收，这里会返回 null
            this.devices = softRefDevices.get(); // 这里是赋值操作
            if (this.devices == null) {
                // 数据已被回收，创建一个新的实例
                this.devices = new ArrayList<SDBDeviceInfo>();
                this.devices.addAll(devices);
            }
        }
        // 请求刷新
        menuController.resetRequestCache();
        // menuController, devFragment and deviceMenu must all be set before setDevices is called.
        // A null list still runs this refresh and keeps the previous list.
        devFragment.expireAlarmInfoRequests();
        devFragment.expireLocalTipRequests();
        deviceMenu.refresh();
        notifyDataSetChanged(); // 通知数据已更新
    }


}
