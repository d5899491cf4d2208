/*
 * Lets the user pick up to 50 devices from the device list to share in one batch, then hands the
 * selection on to a permission screen. loadDevices copies the device list from DataCenter into
 * devList, drops shared devices and shows either the list or an empty-state view. The selection is
 * kept in the ViewModel's devices collection, not in the rows. Both the checkbox and the row click
 * change that collection, enforce the limit and call showSelectedCount, which updates the
 * highlighted counter text and whether the share button is clickable. onResume reloads user info,
 * the list and the counter each time the screen returns.
 */
package com.sydevia.activity.localset.talnelio.view;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import transfer.TransferHelper;

import com.app.fxw.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import app.view.binding.DevMultiShareBinding;
import com.ui.controls.XCRoundRectImageView;
import com.sydevia.dialog.DialogHelper;

import app.adapter.DeviceListAdapter;

import com.sydevia.activity.localset.talnelio.viewmodel.TalneLioViewModel;

import base.BaseActivity;

import app.common.ViewExtensionsKt;

import app.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executors;

public final class DevMultiShareActivity
        extends BaseActivity<DevMultiShareBinding, TalneLioViewModel> {

    /**
     * Set only by the user-info callback in initUserInfo, and empty until that callback runs.
     */
    public String phone = "";
    public XMUserInfoBean userInfo;
    public TransferHelper userInfoLoader;
    /**
     * The same list instance is handed to the adapter below, so loadDevices changes it in place
     * instead of replacing it.
     */
    public ArrayList<SDBDeviceInfo> devList = new ArrayList<>();

    /**
     * This must be declared after devList, because field initializers run in order and devList has
     * to exist when it is passed here.
     */
    public final DevMultiShareAdapter adapter =
            new DevMultiShareAdapter(R.layout.dev_multi_share_item, devList);

    public DevMultiShareActivity() {
        // Passes the binding inflater singleton and the ViewModel class to BaseActivity, which
        // uses them to build the binding and the ViewModel.
        super(DevMultiShareInflater.INSTANCE, TalneLioViewModel.class);
    }

    /* ================= Adapter ================= */

    public final class DevMultiShareAdapter
            extends BaseQuickAdapter<SDBDeviceInfo, BaseViewHolder> {

        DevMultiShareAdapter(int layoutRes, ArrayList<SDBDeviceInfo> data) {
            super(layoutRes, data);
        }

        @Override
        public void convert(BaseViewHolder holder, SDBDeviceInfo item) {

            CheckBox checkView = holder.getView(R.id.devCheck);
            XCRoundRectImageView imageView = holder.getView(R.id.iv_dev);
            ConstraintLayout rootLayout = holder.getView(R.id.layoutRoot);
            TextView nameText = holder.getView(R.id.tv_devName);
            TextView snText = holder.getView(R.id.tv_devSn);

            com.mobile.base.BaseActivity.initViewGroup(rootLayout);

            // When the click listener runs, the CheckBox has already flipped itself, so
            // isChecked() is the new state.
            checkView.setOnClickListener(v -> {
                if (checkView.isChecked()) {
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().add(item);
                } else {
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().remove(item);
                }

                // At most 50 devices can be selected
                Integer count = (getViewModel() != null && getViewModel().getDevices() != null)
                        ? getViewModel().getDevices().size() : null;
                // Example: with 50 devices already selected, checking one more makes the size 51,
                // so that item is removed again and its box unchecked, which leaves 50.
                if (50 < count) {
                    DialogHelper.showTipDialog(
                            getContext(),
                            FunSDK.TS("TR_Multi_Share_Device_Limit"),
                            null
                    );
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().remove(item);
                    checkView.setChecked(false);
                }

                // Runs after any rollback, so the counter always shows the final size of the
                // selection.
                DevMultiShareActivity.this.showSelectedCount(
                        (getViewModel() != null && getViewModel().getDevices() != null)
                                ? getViewModel().getDevices().size() : null
                );
            });

            // Calling setChecked in code does not fire the checkbox's click listener, so this
            // handler repeats the add, limit and counter logic itself.
            rootLayout.setOnClickListener(v -> {
                checkView.setChecked(!checkView.isChecked());

                if (checkView.isChecked()) {
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().add(item);
                } else {
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().remove(item);
                }

                // At most 50 devices can be selected
                Integer count = (getViewModel() != null && getViewModel().getDevices() != null)
                        ? getViewModel().getDevices().size() : null;
                if (50 < count) {
                    DialogHelper.showTipDialog(
                            getContext(),
                            FunSDK.TS("TR_Multi_Share_Device_Limit"),
                            null
                    );
                    TalneLioViewModel vm = getViewModel();
                    if (vm != null && vm.getDevices() != null) vm.getDevices().remove(item);
                    checkView.setChecked(false);
                }

                DevMultiShareActivity.this.showSelectedCount(
                        (getViewModel() != null && getViewModel().getDevices() != null)
                                ? getViewModel().getDevices().size() : null
                );
            });

            // Restores the check mark from the shared selection so a recycled row does not show
            // the previous item's state.
            TalneLioViewModel vm = getViewModel();
            checkView.setChecked(
                    vm != null && vm.getDevices() != null && vm.getDevices().contains(item)
            );

            nameText.setText(item.getDevName());
            snText.setText(AppUtils.formatDevSn(item.getSN()));

            // Only these three type values switch to center-crop. Other types get fit-center back,
            // so a recycled row does not keep the crop of an earlier bind.
            if (item.st_7_nType == 9
                    || item.st_7_nType == 10
                    || item.st_7_nType == 17) {
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Cached thumbnail path, e.g. SN "ABC" gives imagePath + "/ABC_0.jpg".
            String cachePath =
                    MyApplication.snapshotDir
                            + File.separator
                            + item.getSN()
                            + "_0.jpg";

            // Loads the thumbnail off the main thread from the cache path, and also passes the
            // device's online flag.
            new DeviceListAdapter.ImageLoadTask(
                    getContext(),
                    imageView,
                    cachePath,
                    item.isOnline
            ).executeOnExecutor(
                    Executors.newCachedThreadPool()
            );

            imageView.setImageRadius(
                    AppUtils.dp2px(getContext(), 10.0F)
            );
        }
    }

    // Number of decimal digits of the value, used for the highlighted span
    public final int digitCount(int value) {
        // Negative numbers are flipped so the division loop counts their digits the same way as
        // positive ones.
        if (value < 0) value *= -1;

        int count = 0;
        // Example: 123 → 12 → 1 → 0 takes three passes, so the result is 3.
        while (value != 0) {
            value /= 10;
            count++;
        }
        // Zero never enters the loop, but "0" is still one character wide, so the result is 1.
        return count == 0 ? 1 : count;
    }

    public final void initUserInfo() {
        // The dialog stays up until the user-info listener below dismisses it.
        getLoadingDialog().show();

        userInfoLoader = TransferHelper.getInstance(this);
        if (userInfoLoader != null) userInfoLoader.requestUserInfo();

        if (userInfoLoader != null) {
            userInfoLoader.setUserInfoCallback(info -> {
                getLoadingDialog().dismiss();
                userInfo = info;
                // info or its phone may be null here, and then phone stays empty.
                phone = (info != null && info.getPhone() != null)
                        ? String.valueOf(info.getPhone()) : "";
            });
        }
    }

    /* ================= Data ================= */

    public final void loadDevices() {
        getLoadingDialog().show();

        // Clearing and refilling the list keeps the instance that the adapter already holds.
        devList.clear();
        devList.addAll(DataCenter.getInstance().getDeviceList());

        // Removing through the iterator avoids a ConcurrentModificationException while filtering
        // out shared devices.
        Iterator<SDBDeviceInfo> iterator = devList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isSharedDev()) {
                iterator.remove();
            }
        }

        getBinding()
                .deviceRecycler
                .setLayoutManager(new LinearLayoutManager(this));

        getBinding()
                .deviceRecycler
                .setAdapter(adapter);

        // Because devList was changed in place, the adapter has to be told to redraw.
        RecyclerView.Adapter<?> adapter =
                getBinding().deviceRecycler.getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();

        boolean isEmpty = devList == null || devList.isEmpty();

        // An empty list hides the list, the bottom bar and the tips, and shows only the
        // empty-state layout. A non-empty list does the reverse.
        if (isEmpty) {
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().deviceRecycler, false);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().bottomMenuTipCard, false);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().tipsText, false);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().emptyDevTransLayout, true);
        } else {
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().deviceRecycler, true);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().bottomMenuTipCard, true);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().tipsText, true);
            ViewExtensionsKt.setVisibleOrGone(
                    getBinding().emptyDevTransLayout, false);
        }
    }

    @Override
    public void initContent() {
        // Devices are loaded before listeners are attached.
        loadDevices();
        bindListeners();
    }

    public final void bindListeners() {

        getBinding()
                .titleBar
                .setLeftClick(() -> finish());

        getBinding()
                .transferButton
                .setOnClickListener(v -> {

                    TalneLioViewModel vm = getViewModel();
                    // Does nothing when the selection is empty, in addition to the button being
                    // non-clickable at a count of 0.
                    if (vm != null && vm.getDevices() != null && vm.getDevices().size() == 0) {
                        return;
                    }

                    // syncDevices is called before the next screen starts.
                    if (getViewModel() != null) getViewModel().syncDevices();

                    Intent intent =
                            new Intent(
                                    DevMultiShareActivity.this,
                                    MultiShareDevSetPermissionActivity.class
                            );
                    // The seven permission keys are passed as one comma-separated string.
                    intent.putExtra(
                            "permissions",
                            "DP_PTZ,DP_Intercom,DP_LocalStorage,"
                                    + "DP_ModifyConfig,DP_AlarmPush,"
                                    + "DP_ViewCloudVideo,DP_VideoCall"
                    );
                    intent.putExtra(
                            "is_from_multi_share",
                            true
                    );
                    startActivity(intent);
                });
    }

    public final void showSelectedCount(Integer count) {
        // Fills the count into the translated template, which holds a format specifier starting
        // with '%'.
        String text =
                String.format(FunSDK.TS("TR_ChooseDeviceNum"), count);

        SpannableString span = new SpannableString(text);
        // The text before '%' is unchanged by formatting, so the number starts at this same index.
        // Example: '%' at index 9 and a count of 12 color characters 9 to 10, because the end
        // index 11 is exclusive.
        int index =
                FunSDK.TS("TR_ChooseDeviceNum").indexOf("%");

        span.setSpan(
                new ForegroundColorSpan(
                        getResources().getColor(R.color.theme_color)),
                index,
                index + digitCount(count),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        getBinding().selectNumText.setText(span);
        // A count of zero disables sharing, and any other count enables it.
        updateShareButton(count != 0);
    }

    public final void updateShareButton(Boolean enable) {
        getBinding().transferButton
                .setClickable(Boolean.TRUE.equals(enable));
        // Both null and false count as disabled. Only clickability and the background change; the
        // enabled flag is not touched.
        if (!Boolean.TRUE.equals(enable)) {
            getBinding()
                    .transferButton
                    .setBackgroundDrawable(
                            getDrawable(R.drawable.shape_ff9adbd9_20));
        } else {
            getBinding()
                    .transferButton
                    .setBackgroundDrawable(
                            getDrawable(R.drawable.corner_20_theme_color));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The selection lives in the ViewModel, so the count shown after reloading still reflects
        // earlier choices.
        initUserInfo();
        loadDevices();
        showSelectedCount(
                (getViewModel() != null && getViewModel().getDevices() != null)
                        ? getViewModel().getDevices().size() : null);
    }
}
