/*
 * Edits a device's alarm push interval, held in its "NetWork.PMS" config, through a seek bar
 * covering 30 to 1800 seconds. The constructor builds the views and registers the dialog with
 * FunSDK. requestConfig shows a loading dialog, asks the device for the config and opens the
 * dialog. OnFunSDKResult then parses the reply into pmsBean and fills the views. Releasing the
 * seek bar writes pmsBean back with sendConfig; this handler treats later results for the same
 * config as save confirmations and passes them to the listener.
 */
package app.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import app.ui.ErrorHandler;

import util.TimeFormatter;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetworkPmsBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.BaseWifiDlg;

import convert.ByteConverter;

import java.util.Locale;

import loading.LoadingDialog;

/**
 * Dialog for alarm interval settings
 */
public class AlarmIntervalDialog extends BaseWifiDlg implements SeekBar.OnSeekBarChangeListener {

    public Activity activity;
    public int registerId;
    public HandleConfigData<Object> configData;
    public int intervalValue;
    public NetworkPmsBean pmsBean;
    /**
     * True until the first reply is parsed. requestConfig sets it true again, so a reopened dialog
     * reloads instead of reading the reply as a save.
     */
    public boolean firstLoad = true;
    public XTitleBar titleBar;
    public ListSelectItem intervalItem;
    public SeekBar intervalSeekBar;
    public IntervalSaveListener listener;

    public interface IntervalSaveListener {
        void onSaveSuccess(String interval);
    }

    public AlarmIntervalDialog(Activity activity){
        this.activity = activity;
        initViews();
        registerUser();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every result hides the loading dialog first. A negative arg1 is an error, shown through
        // ErrorHandler, and ends the handling.
        LoadingDialog.getInstance(activity).dismiss();
        if(msg.arg1 < 0) {
            ErrorHandler.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }

        switch (msg.what) {
            case 5131:
                if("NetWork.PMS".equals(msgContent.str)) {
                    // A read reply with no data shows a failure toast and closes the dialog. One
                    // that fails to parse leaves firstLoad true, so the next reply is still
                    // handled as a read.
                    if(firstLoad) {
                        if(msgContent.pData != null) {
                            if (configData.getDataObj(ByteConverter.bytesToString(msgContent.pData), NetworkPmsBean.class)) {
                                pmsBean = (NetworkPmsBean) configData.getObj();
                                updateViews();
                                firstLoad = false;
                            }
                        }else{
                            Toast.makeText(activity, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    } else {
                        // After the first load, replies count as save confirmations, and the
                        // listener receives the formatted text currently shown on the item.
                        Toast.makeText(activity, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                        listener.onSaveSuccess(intervalItem.getRightText());
                    }
                }

                break;
        }
        return 0;
    }

    public final void onTitleBarBack(){
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }


    public boolean isDialogShowing(){
        return dialog != null && dialog.isShowing();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * The bar stores the interval minus 30, so a device value of 300 becomes progress 270. A value
     * below 30 is raised to 30, so a device reporting 10 shows progress 0. The raised value is
     * also written back, with post deferring sendConfig until the current message handling is
     * done.
     */
    public final void updateViews() {
        if(pmsBean != null) {
            intervalItem.setEnabled(true);
            if(pmsBean.PushInterval < 30) {
                pmsBean.PushInterval = 30;
                intervalItem.post(new Runnable() {
                    @Override
                    public void run() {
                        sendConfig();
                    }
                });
            }
            intervalValue = pmsBean.PushInterval - 30;
            intervalSeekBar.setProgress(intervalValue);
            intervalItem.setRightText(TimeFormatter.formatSeconds(intervalValue + 30));
        }
    }

    public final void registerUser(){
        registerId = FunSDK.RegUser(this);
        configData = new HandleConfigData<>();
    }

    /**
     * Keeps pmsBean in step with the bar while dragging; for example, progress 1770 gives 1800
     * seconds. Nothing is sent until the touch ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(pmsBean != null){
            pmsBean.PushInterval = progress + 30;
        }
        intervalItem.setRightText(TimeFormatter.formatSeconds(progress + 30));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends only on release, not on the setProgress call in updateViews, so loading the config
     * never triggers a write.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        sendConfig();
    }

    public final void initSeekBar(){
        intervalSeekBar = intervalItem.getExtraSeekbar();
        // 1770 plus the offset of 30 caps the interval at 1800 seconds.
        intervalSeekBar.setMax(1770);
        intervalItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intervalItem.toggleExtraView();
            }
        });

        intervalSeekBar.setOnSeekBarChangeListener(this);
    }

    public final void initTitleBar(){
        titleBar.setLeftClick(this::onTitleBarBack);
    }

    public final void initViews(){
        dialog = new Dialog(activity, R.style.MyDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_interval, null);
        titleBar = (XTitleBar) contentView.findViewById(R.id.alarm_interval_title);
        intervalItem = (ListSelectItem) contentView.findViewById(R.id.lis_alarm_interval);

        // In Chinese each unit name appears once; in other languages each unit string is repeated,
        // giving two of each around the colon.
        if("zh".equals(Locale.getDefault().getLanguage())) {
            intervalItem.setTitle(FunSDK.TS("IntervalTime") + "(" + FunSDK.TS("m") + ":" + FunSDK.TS("s") + ")");
        } else {
            intervalItem.setTitle(FunSDK.TS("IntervalTime") + "(" + FunSDK.TS("m")+ FunSDK.TS("m") + ":" + FunSDK.TS("s") + FunSDK.TS("s") + ")");
        }
        initSeekBar();
        BaseActivity.initViewGroup(findRootLayout(contentView));
        dialog.setContentView(contentView);
        dialog.setOnDismissListener((DialogInterface d) -> {
            if (registerId != 0) {
                FunSDK.UnRegUser(registerId);
                registerId = 0;
            }
        });
        setupWindow((ViewGroup) contentView);
        initTitleBar();
    }

    public final void sendConfig() {
        // The command is tagged with registerId, the id FunSDK.RegUser returned for this dialog,
        // and carries the whole pmsBean serialized by configData for the device DataCenter
        // currently holds.
        FunSDK.DevCmdGeneral(registerId, DataCenter.getInstance().getDeviceId(), 1040, "NetWork.PMS", -1, 8 * 1000, configData.getSendData("NetWork.PMS", pmsBean).getBytes(), -1, 0);
    }

    public void setListener(IntervalSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Resets firstLoad so the reply is parsed as fresh config. The dialog opens at once, with the
     * loading dialog over it until a result arrives.
     */
    public void requestConfig() {
        firstLoad = true;
        if (registerId == 0) {
            registerUser();
        }

        LoadingDialog.getInstance(activity).show();
        FunSDK.DevCmdGeneral(registerId, DataCenter.getInstance().getDeviceId(), 1042, "NetWork.PMS", -1, 8 * 1000, null, -1, 0);
        dialog.show();
    }

    @Override
    public void onClick(View v) {

    }
}
