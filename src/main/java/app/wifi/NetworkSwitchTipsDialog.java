/*
 * Builds and at once shows a tips dialog that cannot be cancelled, with a title, a message, and
 * confirm and cancel buttons; callers attach click handlers through setters that can be chained.
 * The constructor creates the AlertDialog, shows it, then swaps in the custom layout and finds the
 * views. So the setters and text fields are usable as soon as construction returns. showDialog and
 * closeDialog reopen or close that same instance.
 */
package app.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.sydevia.dialog.BaseWifiDlg;

/**
 * Dialog for network switch tips
 */
public class NetworkSwitchTipsDialog extends BaseWifiDlg implements DialogInterface.OnShowListener {

    public Context context;
    public TextView tipText;
    public TextView titleText;
    public BtnColorBK confirmButton;
    public BtnColorBK cancelButton;

    /**
     * show() comes before setContentView because an AlertDialog installs its own content when
     * first shown; setting the layout afterwards replaces that content instead of being
     * overwritten by it. Clearing FLAG_ALT_FOCUSABLE_IM lets the window interact with the soft
     * keyboard.
     */
    public NetworkSwitchTipsDialog(Context context){
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dlg_network_switch_tips);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        initViews(window);

        BaseActivity.initViewGroup((ViewGroup) window.findViewById(R.id.layoutRoot));

        dialog.setCancelable(false);
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public final void initViews(Window window){
        tipText = (TextView) window.findViewById(R.id.tv_dialog_tip);
        titleText = (TextView) window.findViewById(R.id.tv_title);
        confirmButton = (BtnColorBK) window.findViewById(R.id.btn_confirm);
        cancelButton = (BtnColorBK) window.findViewById(R.id.btn_cancel);
    }

    /**
     * Passing null keeps whatever listener the button already had. Neither setter dismisses the
     * dialog, so the dialog stays open after a click unless the listener calls closeDialog.
     */
    public NetworkSwitchTipsDialog setCancelListener(View.OnClickListener cancelListener){
        if(cancelListener != null) {
            cancelButton.setOnClickListener(cancelListener);
        }
        return this;
    }
    public NetworkSwitchTipsDialog setConfirmListener(View.OnClickListener confirmListener) {
        if(confirmListener != null) {
            confirmButton.setOnClickListener(confirmListener);
        }

        return this;
    }

    /**
     * Guarded because the constructor has already shown the dialog, so this only reopens it after
     * closeDialog.
     */
    public void showDialog(){
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }
    public void closeDialog(){
        dialog.dismiss();
    }
}
