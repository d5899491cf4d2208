/*
 * Shows a dialog that takes a Wi-Fi password for one SSID and sends that network's settings to a
 * device through FunSDK. The constructor builds the views, and that step loads the stored password
 * and registers the dialog with FunSDK. Tapping the config button looks up the scan result for the
 * SSID, saves the typed password and calls sendWifiConfig. The SDK's answer arrives in
 * OnFunSDKResult, which hides the loading indicator and, on success, opens MainActivity.
 * scanResult, wifiPassword, keyType and the security and encryption fields filled by parseSecurity
 * carry state between these steps, so sendWifiConfig must run only after onClick has set a
 * non-null scanResult.
 */
package app.wifi;

import app.common.NetworkHelper;
import app.ui.ErrorHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.AppUtils;

import app.alarm.LocalPasswordStore;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.sydevia.MainActivity;
import com.sydevia.dialog.BaseWifiDlg;
import loading.LoadingDialog;

public class WifiConfigDialog extends BaseWifiDlg {
    public Activity activity;
    public ScanResult scanResult;
    public String ssid;
    public NetworkHelper wifiHelper;
    public String deviceId;

    public View dialogView ;
    public BtnColorBK configButton ;
    public TextView wifiNameView;
    public EditText passwordView;
    public ButtonCheck showPasswordCheck;

    /**
     * Fields are stored before initViews because initData reads activity and ssid; sn becomes
     * deviceId, the target of the later config call.
     */
    public WifiConfigDialog(Activity activity,NetworkHelper wifiHelper ,String ssid,String sn){
        this.activity = activity;
        this.wifiHelper = wifiHelper;
        this.ssid = ssid;
        this.deviceId=sn;

        initViews();
    }

    /**
     * The layout is inflated into a new Dialog held in the inherited dialog field, and the four
     * view lookups must come before initData, which writes into those views.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.SimpleDialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (regUserId != 0) {
                    FunSDK.UnRegUser(regUserId);
                    regUserId = 0;
                }
            }
        });

        dialogView = LayoutInflater.from(activity).inflate(R.layout.dlg_wifi_config, null);
        BaseActivity.initViewGroup(findRootLayout(dialogView));
        dialog.setContentView(dialogView);
        setupWindow((ViewGroup)this.dialogView);

        configButton=dialogView.findViewById(R.id.wifi_config);
        wifiNameView=dialogView.findViewById(R.id.wifi);
        passwordView=dialogView.findViewById(R.id.wifi_psd);
        showPasswordCheck=dialogView.findViewById(R.id.psd_show);

        initData();
    }
    public HandleConfigData<Object> configData;
    public int regUserId;
    /**
     * RegUser registers this dialog with FunSDK, and the returned id is passed as the first
     * argument of DevSetConfigByJson. The password field is prefilled from the value
     * LocalPasswordStore holds for this ssid.
     */
    public final void initData() {

        configData = new HandleConfigData<>();
        regUserId= FunSDK.RegUser(this);

        wifiPassword = LocalPasswordStore.getInstance(activity).getWifiPassword(activity,ssid);
        wifiNameView.setText(ssid);
        passwordView.setText(wifiPassword);
        configButton.setOnClickListener(this);

        showPasswordCheck.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                togglePasswordVisible(dialogView, R.id.wifi_psd);
                return true;
            }
        });
    }
    public WifiInfo wifiInfo;

    public DhcpInfo dhcpInfo;

    public int keyType;
    public String wifiPassword;
    public void showDialog(){
        if (regUserId == 0) {
            regUserId = FunSDK.RegUser(this);
        }
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.wifi_config) {
            // findScanResult can return null when the SSID is not in the helper's results; in that
            // case the open_gps message is shown and nothing is sent.
            scanResult = this.wifiHelper.findScanResult(this.ssid);

            if (scanResult != null) {
                // Networks in the 5 GHz band are rejected
                if (scanResult.frequency > 4900 && scanResult.frequency < 5900) {
                    Toast.makeText(this.activity, FunSDK.TS("Frequency_support"), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            if(scanResult == null){
                Toast.makeText(this.activity, FunSDK.TS("open_gps"), Toast.LENGTH_LONG).show();
            }else {
                dhcpInfo = wifiHelper.getDhcpInfo();
                wifiInfo = wifiHelper.getWifiInfo();
                // The current text is read and saved under this ssid before sending, so initData
                // prefills it the next time the dialog opens for the same network.
                this.wifiPassword = passwordView.getText().toString();
                LocalPasswordStore.getInstance(this.activity).saveWifiPassword(this.activity, wifiPassword, ssid);
                this.sendWifiConfig();

            }
        }
    }
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {

        // Only this message code is handled, and every result returns 0. An arg1 of zero or more
        // counts as success; a negative value goes to ErrorHandler with the message text.
        if (message.what == 5129) {
            LoadingDialog.getInstance(activity).dismiss();
            if (message.arg1 >= 0) {
                Toast.makeText(this.activity, FunSDK.TS("search_config_success"), Toast.LENGTH_SHORT).show();

                this.dismissDialog();

                // MainActivity is started and the host activity is finished, so the host is not
                // kept behind it.
                Intent intent = new Intent(this.activity, MainActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
            } else {
                ErrorHandler.getInstance().showError(message.what, message.arg1, msgContent.str, false);
            }
        }
        return 0;
    }

    public void dismissDialog(){
        dialog.dismiss();
    }


    public NetWorkWiFiBean wifiBean;
    /**
     * Relies on scanResult and wifiPassword set in onClick. keyType is derived from the scan's
     * capabilities string, and the password may be rewritten before it is written into the bean.
     */
    public final void sendWifiConfig() {
        ScanResult scanResult = this.scanResult;
        this.keyType = AppUtils.getSecurityType(scanResult.capabilities);
        // Keys of 10 or 26 characters are converted for key type 3
        if ((this.keyType == 3) && ((this.wifiPassword.length() == 10) || (this.wifiPassword.length() == 26))) {
            this.wifiPassword = AppUtils.encryptWifiPassword(this.wifiPassword);
        }
        parseSecurity(this.scanResult.capabilities);
        // The bean comes from DataCenter and its fields are overwritten here instead of a new bean
        // being built.
        this.wifiBean = DataCenter.getInstance().getWifiBean();
        this.wifiBean.setAuth(this.security);
        this.wifiBean.setEncrypType(this.encryption);
        this.wifiBean.setKeys(this.wifiPassword);
        this.wifiBean.setSsid(this.ssid);
        this.wifiBean.setKeyType(this.keyType);

        // LoadingDialog.show is matched by the dismiss in OnFunSDKResult. configData wraps the
        // bean under the same NetWork.Wifi name that is passed as the config name.
        LoadingDialog.getInstance(activity).show();
        FunSDK.DevSetConfigByJson(regUserId, this.deviceId, "NetWork.Wifi", this.configData.getSendData("NetWork.Wifi", this.wifiBean), -1, 8000, 0);
    }
}
