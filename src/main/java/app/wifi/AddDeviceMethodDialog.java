/*
 * Pops up a menu of three ways to add a device, anchored to a view, and reports the chosen one
 * through AddMethodListener. initViews builds the PopupWindow once, in the constructor. showPopup
 * dims the host activity's window to half opacity, and the shared dismiss listener restores it.
 * Every way of closing, whether an item click or a touch outside, therefore undoes the dimming.
 */
package app.wifi;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseWifiDlg;

/**
 * Dialog for adding device methods
 */
public class AddDeviceMethodDialog extends BaseWifiDlg {

    public Activity activity;
    public View contentView;
    public PopupWindow popupWindow;
    public AddMethodListener listener;
    /**
     * Does nothing when activity is null; otherwise it sets alpha and dimAmount back to 1.0,
     * reversing the 0.5 that showPopup applied.
     */
    public PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if(activity == null)
                return;

            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 1.0f;
            activity.getWindow().setAttributes(lp);
        }
    };

    public interface AddMethodListener {
        void onAddByAp();
        void onAddByLocal();
        void onAddByWifi();
    }

    public AddDeviceMethodDialog(Activity activity){
        this.activity = activity;
        initViews();
    }

    public void setListener(AddMethodListener listener) {
        this.listener = listener;
    }

    public void dismissPopup(){
        popupWindow.dismiss();
    }

    public void initViews(){
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_add_device_by_other_way_layout, null);
        BaseActivity.initViewGroup(findRootLayout(contentView));
        setupWindow((ViewGroup) contentView);

        View addDevByApLayout = contentView.findViewById(R.id.lsi_add_dev_by_ap);
        // Each item reports its choice first and then closes the popup, which it does even when no
        // listener is set. Dismissing runs dismissListener, which removes the dim.
        addDevByApLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAddByAp();
                }
                dismissPopup();
            }
        });

        View addByLocal = contentView.findViewById(R.id.lsi_add_dev_by_local);
        addByLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                   listener.onAddByLocal();
                }
                dismissPopup();
            }
        });

        View addDevByWifiLayout = contentView.findViewById(R.id.lsi_add_dev_by_wifi);
        addDevByWifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onAddByWifi();
                }
                dismissPopup();
            }
        });

        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup, or the back key, dismiss it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(dismissListener);
    }

    public void showPopup(View anchor){
        // Returning early while showing avoids reapplying the dim and showing the popup a second
        // time.
        if(popupWindow.isShowing()){
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        lp.dimAmount = 0.5f;
        activity.getWindow().setAttributes(lp);

        // The popup is shifted 176dp left and 24dp up from its drop-down position, aligned by
        // Gravity.RIGHT to the anchor's right side; dpToPx converts both offsets for the screen
        // density.
        popupWindow.showAsDropDown(anchor, - AppUtils.dp2px(activity, 176.0f), -AppUtils.dp2px(activity, 24.0f), Gravity.RIGHT);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
