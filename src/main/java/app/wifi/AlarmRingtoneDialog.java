/*
 * Lets the user pick the alarm ringtone and stores the choice in preferences. The options are the
 * system default, two sounds bundled in the app's resources, or any ringtone from the system
 * picker. The choice is kept as a flag (1 default, 2 and 3 the bundled sounds, 4 the "more"
 * option), a URI and a title. showDialog first restores the saved flag into the radio group. After
 * that, onCheckedChanged saves and plays each new built-in choice, and notifies the host when it
 * is a DevDyncAlarmActivity. The "more" button instead opens the system ringtone picker through
 * the activity.
 */
package app.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import utils.PreferenceHelper;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarm.DevDyncAlarmActivity;
import com.sydevia.dialog.BaseWifiDlg;

import ringtone.RingtoneHelper;

/**
 * Dialog for alarm ringtone selection
 */
public class AlarmRingtoneDialog extends BaseWifiDlg implements RadioGroup.OnCheckedChangeListener {

    public View contentView;
    public Activity activity;
    /**
     * Set only in onClick; while null, the picker is offered the system default ringtone as its
     * current choice.
     */
    public String ringUri = null;
    /**
     * 0 when nothing is saved; 1 to 4 map to ring_sys_default, ring_buzz, ring_alarm and
     * ring_more.
     */
    public int selectedFlag;
    public TextView ringTitleText;
    public RadioGroup ringGroup;
    public XTitleBar titleBar;
    /**
     * False while loadSelection runs, so the radio checks made while restoring do not
     * save, play or notify. Each loadSelection clears it first and sets it again when done.
     */
    public boolean ready = false;
    public RadioButton moreButton;

    private void onLeftButtonClick(){
        dialog.dismiss();
        titleBar.setLeftBtnValue(0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // ringtoneTitle stays empty, so each built-in choice clears the title label that
        // loadSelection fills for flag 4. Nothing happens before ready is set.
        String ringtoneTitle = "";

        if(checkedId == R.id.ring_sys_default) {
            if(ready) {
                // The default choice is saved with a null URI, and null is also what playRingtone
                // hands to RingtoneHelper.
                saveSelection(null, 1, FunSDK.TS("ring_sys_default"));
                playRingtone(activity, null);
                ringTitleText.setText(ringtoneTitle);
                
                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity)activity).onRingtoneChanged();
                }
            }
        } else if (checkedId == R.id.ring_buzz) {
            String uri = "android.resource://" + activity.getPackageName() + "/2131689473";
            if(ready) {
                saveSelection(uri, 2, FunSDK.TS("蜂鸣声"));
                playRingtone(activity, uri);
                ringTitleText.setText(ringtoneTitle);

                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity)activity).onRingtoneChanged();
                }
            }
        } else if (checkedId == R.id.ring_alarm) {
            String uri = "android.resource://" + activity.getPackageName() + "/2131689472";
            if(ready) {
                saveSelection(uri, 3, FunSDK.TS("警报声"));
                playRingtone(activity, uri);
                ringTitleText.setText(ringtoneTitle);

                if (activity instanceof DevDyncAlarmActivity) {
                    ((DevDyncAlarmActivity)activity).onRingtoneChanged();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The picker opens on the current choice. For flag 4 that is the URI stored under
        // "RingTongUri"; otherwise it is ringUri, or the system default ringtone URI when ringUri
        // is null. Silent is hidden and default is shown. The picked result goes to the activity's
        // onActivityResult with request code 1, not to this dialog.
        if(v.getId() == R.id.ring_more) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

            if (selectedFlag == 4) {
                ringUri = PreferenceHelper.getInstance(activity).getString("RingTongUri", "");
            }
            Uri existingUri = ringUri != null ? Uri.parse(ringUri) : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, existingUri);
            activity.startActivityForResult(intent, 1);
        }
    }

    public AlarmRingtoneDialog(Activity activity){
        this.activity = activity;
        initViews();
    }

    /**
     * Restoring before show keeps the radio group in step with the preferences each time the
     * dialog opens.
     */
    public void showDialog() {
        loadSelection();
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * Each known flag checks its matching button, and flag 4 also shows the stored title. Flag 0
     * or any other value leaves the current check as it is.
     */
    public void loadSelection() {
        ready = false;
        selectedFlag = PreferenceHelper.getInstance(activity).getInt("ring_selcet_flag", 0);
        String ringtoneTitle = PreferenceHelper.getInstance(activity).getString("ring_title", "");
        if (selectedFlag == 1) {
            RadioGroup ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
            ringGroup.check(R.id.ring_sys_default);
        } else if (selectedFlag == 2) {
            RadioGroup ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
            ringGroup.check(R.id.ring_buzz);
        } else if (selectedFlag == 3) {
            RadioGroup ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
            ringGroup.check(R.id.ring_alarm);
        } else if (selectedFlag == 4) {
            RadioGroup ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
            ringGroup.check(R.id.ring_more);
            ringTitleText.setText(ringtoneTitle);
        }
        ready = true;
    }

    public final void bindListeners(){
        titleBar.setLeftClick(this::onLeftButtonClick);
        ringGroup.setOnCheckedChangeListener(this);
    }

    /**
     * The in-memory flag is updated too, so a later click on "more" sees the new flag without
     * reloading.
     */
    public void saveSelection(String uri, int flag, String title) {
        selectedFlag = flag;
        PreferenceHelper.getInstance(activity).putString("RingTongUri", uri);
        PreferenceHelper.getInstance(activity).putInt("ring_selcet_flag", flag);
        PreferenceHelper.getInstance(activity).putString("ring_title", title);
    }

    /**
     * bindListeners runs last because it needs titleBar and ringGroup already found.
     */
    public final void initViews() {
        dialog = new Dialog(activity, R.style.MyDialog);
        contentView = LayoutInflater.from(activity).inflate(R.layout.dlg_alarm_bell, null);
        titleBar = (XTitleBar) contentView.findViewById(R.id.alarm_bell_title);
        ringGroup = (RadioGroup) contentView.findViewById(R.id.ring);
        moreButton = (RadioButton) contentView.findViewById(R.id.ring_more);
        moreButton.setOnClickListener(this);
        ringTitleText = (TextView) contentView.findViewById(R.id.ring_tong_title);
        BaseActivity.initViewGroup(findRootLayout(contentView));
        dialog.setContentView(contentView);
        setupWindow((ViewGroup) contentView);
        bindListeners();
    }

    /**
     * Synchronized on the dialog instance so previews run one at a time. A null context returns at
     * once, and a null ringtone from RingtoneHelper skips playback.
     */
    public synchronized void playRingtone(Context context, String uri) {
        if(context == null)
            return;
        Ringtone ringtone = RingtoneHelper.getInstance(context).getRingtone(uri);
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
