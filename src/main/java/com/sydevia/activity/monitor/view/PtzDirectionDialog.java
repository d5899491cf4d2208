/*
 * Builds a bottom dialog with flip and mirror switch rows and a cancel label; the constructor
 * inflates and wires it once through initViews. A caller syncs the switches with setSwitchStates,
 * attaches a SwitchChangeListener to each row, and then calls showDialog. Tapping a row toggles
 * that row's state first and then reports the new value, while tapping the root layout or cancel
 * only dismisses. The switch state lives only in the ListSelectItem views, and isFlipChecked and
 * isMirrorChecked read it back.
 */
package com.sydevia.activity.monitor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.BaseWifiDlg;

/**
 * 云台方向 Dialog。
 *
 * * 负责弹窗 UI 的初始化、展示和隐藏。
 * * 提供“翻转”和“镜像”两个开关，支持外部监听状态变化。
 * * 支持通过 {@link SwitchChangeListener} 回调通知调用方当前开关状态。
 * * 支持外部主动更新开关状态显示，但不会自动触发回调。
 */
public class PtzDirectionDialog extends BaseWifiDlg {
    /** 翻转开关项。 */
    public ListSelectItem flipItem;

    /** 镜像开关项。 */
    public ListSelectItem mirrorItem;

    /** 取消按钮。 */
    public TextView cancelText;
    /** 外部宿主 Activity / Context，供创建弹窗使用。 */
    public Context context;
    /** 弹窗根布局。 */
    public View rootView;

    /**
     * 创建方向设置弹窗。
     *
     * 初始化完成后会立即完成来自 setContentView 的布局加载，
     * 但不会自动显示 Dialog。
     *
     * @param context 当前页面 Context
     */
    public PtzDirectionDialog(Context context) {
        this.context = context;
        initViews();
    }

    /**
     * 初始化方向设置弹窗 UI。
     *
     * 负责加载 XML、绑定布局中的控件，
     * 并给取消按钮和根布局注册点击回调。
     */
    public final void initViews() {
        // dialog is inherited from BaseWifiDlg and assigned here, so showDialog, hideDialog and
        // isDialogShowing all act on this instance.
        dialog = new Dialog(context, R.style.MyBottomDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_ptz_direction_set, null);
        flipItem = rootView.findViewById(R.id.lsi_flip);
        mirrorItem =  rootView.findViewById(R.id.lsi_mirror);
        cancelText = rootView.findViewById(R.id.tv_cancel);

        BaseActivity.initViewGroup(findRootLayout(rootView));
        dialog.setContentView(rootView);
        setupWindow((ViewGroup) rootView);

        // Neither handler saves anything, so dismissing by either path keeps whatever switch
        // states are shown.
        rootView.findViewById(R.id.layoutRoot).setOnClickListener(v -> onRootClick(v));
        cancelText.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * 点击空白处关闭弹窗。
     *
     * @param v 当前点击的根布局
     */
    private void onRootClick(View v) {
        hideDialog();
    }

    /**
     * 点击“取消”按钮时触发。
     *
     * @param v 当前点击的视图
     */
    private void onCancelClick(View v) {
        hideDialog();
    }
    /**
     * 翻转开关点击回调。
     *
     * 点击后切换 flipItem 的本地状态，并把最新的翻转开关值
     * 通过 {@link SwitchChangeListener#onSwitchChanged(boolean)} 传回调用方。
     *
     * @param listener 开关状态监听器
     * @param v 当前点击的开关项
     */
    private void onFlipClick(SwitchChangeListener listener, View v) {
        // Any state other than 1 counts as off, so 0 or any other value becomes 1 and reports
        // true, while 1 becomes 0 and reports false; the reported value is read back after the
        // write.
        boolean open = flipItem.getSwitchState() == 1;
        flipItem.setSwitchState(open ? 0 : 1);
        if (listener != null) {
            listener.onSwitchChanged(flipItem.getSwitchState() == 1);
        }
    }

    /**
     * 镜像开关点击回调。
     *
     * 点击后切换 mirrorItem 的本地状态，并把最新的镜像开关值
     * 通过 {@link SwitchChangeListener#onSwitchChanged(boolean)} 传回调用方。
     *
     * @param listener 开关状态监听器
     * @param v 当前点击的开关项
     */
    private void onMirrorClick(SwitchChangeListener listener, View v) {
        // Same toggle and report as onFlipClick, applied to the mirror row.
        boolean open = mirrorItem.getSwitchState() == 1;
        mirrorItem.setSwitchState(open ? 0 : 1);
        if (listener != null) {
            listener.onSwitchChanged(mirrorItem.getSwitchState() == 1);
        }
    }

    public void showDialog() {
        // Switch states are not reloaded here, so call setSwitchStates first if they may be stale.
        dialog.show();
    }

    public void hideDialog() {
        dialog.dismiss();
    }

    // ==========================================
    //               对外暴露方法
    // ==========================================

    /**
     * 设置翻转和镜像开关的显示状态。
     *
     * 直接更新两个开关项的 UI 状态，不会触发 {@link SwitchChangeListener} 回调。
     * 适合外部根据设备状态首次显示弹窗或同步当前状态。
     *
     * @param flipOpen  翻转开关状态，true 表示开启，false 表示关闭
     * @param mirrorOpen 镜像开关状态，true 表示开启，false 表示关闭
     */
    public void setSwitchStates(boolean flipOpen, boolean mirrorOpen) {
        flipItem.setSwitchState(flipOpen ? 1 : 0);
        mirrorItem.setSwitchState(mirrorOpen ? 1 : 0);
    }

    /**
     * 设置翻转开关变化监听器。
     *
     * 当用户点击翻转开关项时，内部会先切换显示状态，
     * 随后把最新状态回调给调用方。
     *
     * @param listener 开关变化监听器
     */
    public void setFlipListener(SwitchChangeListener listener) {
        // Each call replaces the row's click listener. Until one is set, tapping the row does
        // nothing; with a null listener the row still toggles but reports nothing.
        flipItem.setOnClickListener(v -> {
            onFlipClick(listener, v);
        });
    }

    /**
     * 设置镜像开关变化监听器。
     *
     * 当用户点击镜像开关项时，内部会先切换显示状态，
     * 随后把最新状态回调给调用方。
     *
     * @param listener 开关变化监听器
     */
    public void setMirrorListener(SwitchChangeListener listener) {
        mirrorItem.setOnClickListener(v -> {
            onMirrorClick(listener, v);
        });
    }

    /**
     * 开关状态变化回调接口。
     *
     * 当翻转或镜像开关被点击切换后，内部会把最新状态通过该接口返回。
     */
    public interface SwitchChangeListener {
        /**
         * The value carries no row identity, so one listener given to both rows cannot tell flip
         * from mirror.
         */
        void onSwitchChanged(boolean isOpen);
    }

    public boolean isFlipChecked(){
        // Returns false rather than failing if the row was never bound.
        return flipItem != null && flipItem.getSwitchState() == 1;
    }

    public boolean isMirrorChecked(){
        return mirrorItem != null && mirrorItem.getSwitchState() == 1;
    }

    public boolean isDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent content) {
        // No SDK messages are handled, and view clicks are wired with lambdas in initViews, so
        // both overrides are empty.
        return 0;
    }

    @Override
    public void onClick(View view) {
    }
}
