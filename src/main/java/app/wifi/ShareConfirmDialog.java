/*
 * Shows a confirmation for sharing devices with another user that cannot be cancelled. It has two
 * layouts: a single device with an editable nickname and its serial number, or several devices
 * with only a count. Callers fill the views through the setters, store the selected user and
 * register a ShareConfirmListener. Each button closes the dialog and reports the selected user;
 * confirm also passes a nickname chosen by fallback. The nickname field shows its clear button
 * only while it has focus and holds text.
 */
package app.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseActivity;
import com.sydevia.dialog.BaseWifiDlg;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog for share confirmation
 */
public class ShareConfirmDialog extends BaseWifiDlg {

    public AlertDialog confirmDialog;
    public TextView titleText;
    public View rootView;
    public ImageView deleteButton;
    public LinearLayout nickNameLayout;
    public EditText nickNameEdit;
    /**
     * Read by initViews during construction, when it is still false; later changes go through
     * setMultiDevMode, which reapplies the three visibilities.
     */
    public boolean multiDevMode = false;
    public LinearLayout multiDevLayout;
    public TextView multiDevNumText;
    public TextView devSnText;
    public TextView cancelButton;
    public TextView confirmButton;
    public Activity activity;
    public List<OtherShareDevUserBean> userList = new ArrayList<>();
    public List<DevShareQrCodeInfo> qrCodeList = new ArrayList<>();
    public ShareConfirmListener listener;
    public OtherShareDevUserBean selectedUser;

    /**
     * Both callbacks fire after the dialog is dismissed, with whatever setSelectedUser last
     * stored, which may be null.
     */
    public interface ShareConfirmListener {
        void onConfirm(OtherShareDevUserBean user, String nickname);
        void onCancel(OtherShareDevUserBean user);
    }

    public ShareConfirmDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    private void clearNickName(View v) {
        nickNameEdit.setText("");
    }

    public void showDialog(){
        confirmDialog.show();
    }
    public void dismissDialog(){
        if(confirmDialog != null)
            confirmDialog.dismiss();
    }

    /**
     * The dismiss listener detaches rootView and anything else in its parent container each time
     * the dialog closes. Back presses and outside touches are disabled, so only the two buttons
     * close it.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.layout_pop_confirm, null);
        BaseActivity.initViewGroup(findRootLayout(rootView));
        setupWindow((ViewGroup) rootView);

        confirmDialog = new AlertDialog.Builder(activity).setView(rootView).create();
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((ViewGroup)rootView.getParent()).removeAllViews();
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);

        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        devSnText = (TextView) rootView.findViewById(R.id.tv_dev_sn);
        devSnText.setVisibility(multiDevMode ? View.GONE : View.VISIBLE);
        multiDevLayout = (LinearLayout) rootView.findViewById(R.id.ll_multi_dev_num);
        multiDevLayout.setVisibility(multiDevMode ? View.VISIBLE : View.GONE);
        nickNameEdit = (EditText) rootView.findViewById(R.id.et_nick_name);
        nickNameLayout = (LinearLayout) rootView.findViewById(R.id.ll_nickname);
        nickNameLayout.setVisibility(multiDevMode ? View.GONE : View.VISIBLE);
        multiDevNumText = (TextView) rootView.findViewById(R.id.tv_multi_dev_num);

        AppUtils.applyInputLimit(nickNameEdit);

        deleteButton = (ImageView) rootView.findViewById(R.id.iv_delete);
        // Clearing the text fires onTextChanged with an empty string, which hides this button
        // again.
        deleteButton.setOnClickListener((android.view.View.OnClickListener) (view) -> clearNickName(view));

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing at all and the dialog stays open.
                if (listener != null) {
                    dismissDialog();
                    listener.onCancel(selectedUser);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismissDialog();
                    // The nickname is resolved in three steps: typed text, then the hint, then the
                    // serial label's text. setDevSn sets the hint to the serial, so with an empty
                    // field after setDevSn("ABC123") the result is "ABC123". The label, which
                    // carries a translated prefix and ": ", is reached only when the hint is blank
                    // too.
                    String nickname = nickNameEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        nickname = nickNameEdit.getHint() == null ? "" : nickNameEdit.getHint().toString().trim();
                        if (TextUtils.isEmpty(nickname)) {
                            nickname = devSnText.getText().toString().trim();
                        }
                    }
                    listener.onConfirm(selectedUser, nickname);
                }
            }
        });

        // Shows the button when focus arrives with text present, and hides it otherwise, including
        // when focus leaves.
        nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && nickNameEdit.getText().toString().length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

            }
        });

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visible only when the field is both focused and non-empty, so text put in by
                // setNickName while the field lacks focus keeps the button hidden.
                if(s.length() <= 0 || !nickNameEdit.hasFocus()) {
                    deleteButton.setVisibility(View.GONE);
                }else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setNickName(String name) {
        nickNameEdit.setText(name);
    }

    /**
     * A null or blank serial, as StringUtils.isStringNULL judges it, hides the label and leaves
     * the previous hint untouched. Otherwise the serial becomes the nickname hint used as a
     * fallback by the confirm handler.
     */
    public void setDevSn(String devSn) {
        if (StringUtils.isStringNULL(devSn)) {
            devSnText.setVisibility(View.GONE);
        } else {
            nickNameEdit.setHint(devSn);
            devSnText.setText(FunSDK.TS("TR_DeviceMac") + ": " + devSn);
            devSnText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Multi-device mode shows the count row and hides the serial and nickname rows; single-device
     * mode does the reverse. The null checks skip any view not yet found.
     */
    public void setMultiDevMode(boolean multiDev) {
        this.multiDevMode = multiDev;
        if (devSnText != null) {
            devSnText.setVisibility(multiDev ? View.GONE : View.VISIBLE);
        }
        if (nickNameLayout != null) {
            nickNameLayout.setVisibility(multiDev ? View.GONE : View.VISIBLE);
        }
        if (multiDevLayout != null) {
            multiDevLayout.setVisibility(multiDev ? View.VISIBLE : View.GONE);
        }
    }

    public void setMultiDevNum(int num) {
        // The count is joined directly to the translated unit, so 3 gives "3" followed at once by
        // that unit text.
        multiDevNumText.setText(num + FunSDK.TS("TR_Dev_Trans_Unit_Tai"));
    }

    public void setUserList(List<OtherShareDevUserBean> userList) {
        this.userList = userList;
    }

    public void setListener(ShareConfirmListener listener) {
        this.listener = listener;
    }

    public void setSelectedUser(OtherShareDevUserBean user) {
        this.selectedUser = user;
    }

    /**
     * A null or blank title hides the title view rather than showing empty text.
     */
    public void setTitleText(String title) {
        if (StringUtils.isStringNULL(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }
}
