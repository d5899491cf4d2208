/*
 * The alarm push service that PushLinkManager starts and stops: it stays running while alarm push
 * is on. While it runs it is the push client's end on this phone (PushLinkManager.initPush, with
 * this service as the manager's listener): each alarm push (6002) goes to
 * PushLinkManager.handleAlarmPush, which opens the visitor screen for a doorbell's call, and its
 * text goes into a notification whose tap opens the launcher with the alarm's extras
 * (WelcomePageActivity.handleNotificationExtras). A start with refreshBindDev (the device list's,
 * after a sign-in) links in one batch the listed devices whose push is on, as a log-out unlinks them.
 */
package com.sydevia.service.push;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.app.fxw.R;
import com.lib.IFunSDKResult;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.alarm.PushLinkManager;
import app.util.AppUtils;
import convert.ByteConverter;
import utils.PreferenceHelper;

public class AlarmPushService extends Service implements IFunSDKResult {
    private PushLinkManager pushManager;

    @Override
    public void onCreate() {
        super.onCreate();
        SMCInitInfoV2 initInfo = DataCenter.getInstance().getSmcInitInfo();
        if (initInfo == null) {
            initInfo = new SMCInitInfoV2();
            ByteConverter.setString(initInfo.st_3_token, AppUtils.getPushToken(this));
        }
        pushManager = new PushLinkManager(this, this);
        pushManager.initPush(initInfo, 1); // XM: the push client's own channel
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
        if (intent != null && intent.getBooleanExtra("refreshBindDev", false) && devices != null) {
            StringBuilder pushed = new StringBuilder();
            for (SDBDeviceInfo device : devices) {
                if (PreferenceHelper.getInstance(this).getBoolean("device_push_" + device.getSN(), false)) {
                    pushed.append(device.getSN()).append(";");
                }
            }
            if (pushed.length() > 0) {
                pushManager.linkDevicesBatch(pushed.toString(), "");
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        pushManager.release();
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        AlarmInfo alarm = new AlarmInfo();
        if (msg.what != 6002 || ex.pData == null || !alarm.onParse(new String(ex.pData, StandardCharsets.UTF_8))) {
            return 0;
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDeviceByMac(ex.str);
        String devName = device != null ? device.getDevName() : ex.str;
        String text = PushLinkManager.handleAlarmPush(this, ex.str, msg.arg2, alarm.getEvent(), alarm.getId(),
                alarm.getStartTime(), devName, null, alarm);
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName())
                .putExtra("SerialNumber", ex.str).putExtra("AlarmID", alarm.getId())
                .putExtra("AlarmEvent", alarm.getEvent()).putExtra("AlarmTime", alarm.getStartTime())
                .putExtra("AlarmMsg", text);
        int id = alarm.getId().hashCode();
        NotificationManagerCompat.from(this).notify(id, new NotificationCompat.Builder(this, "AlarmPush")
                .setSmallIcon(R.drawable.ic_notify_logo).setContentTitle(devName).setContentText(text).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, id, open, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                .build());
        return 0;
    }
}
