/*
 * Runs a started foreground service that passes device commands, each keyed by a serial number, to
 * a SleepManager, and shuts itself down 30 seconds after an EventBus message says the queue is
 * empty. onCreate creates the manager, posts a low-importance foreground notification and
 * registers on the default EventBus. onStartCommand cancels any pending shutdown before it
 * dispatches each command. The shutdown task stops the service and releases the manager, and
 * onDestroy unregisters and cancels the notification. A nested InnerService posts a notification
 * under the same ID, then removes it and stops itself after 200 ms.
 */
package com.manager.device.idr;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.lib.FunSDK;

import java.util.UUID;

import app.util.AppUtils;

import sb.SleepManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class IDRSleepService extends Service {
    /**
     * Integer.MAX_VALUE - 1 is 2147483646; both services pass it to startForeground, and each
     * cancel call uses it too.
     */
    private static final int SERVICE_FOREGROUND_ID = Integer.MAX_VALUE - 1;
    private final static String ANDROID_CHANNEL_ID = "SleepService";
    /**
     * A Handler built without a Looper binds to the thread that creates the service.
     * removeCallbacksAndMessages(null) drops every pending post on it, not only the shutdown task.
     */
    public Handler handler = new Handler();
    /**
     * Idle shutdown posted by sleepEmpty. It calls stopSelf first and then releases the
     * SleepManager through getSleepManager.
     */
    public Runnable sleepTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopSelf();
            getSleepManager(IDRSleepService.this).release();
        }
    };
    public SleepManager sleepManager;

    /**
     * Static accessor used by the shutdown task; it returns null until onCreate has run.
     */
    public static SleepManager getSleepManager(IDRSleepService service) {
        return service.sleepManager;
    }

    public final void startForegroundNotification(Notification notification) {
        startForeground(SERVICE_FOREGROUND_ID, notification);
    }

    /**
     * Short-lived companion service: it goes foreground with a titled notification and leaves the
     * foreground state 200 ms after creation, holding no SleepManager and no EventBus
     * registration.
     */
    public static class InnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        public final void startForegroundNotification(Notification notification) {
            startForeground(SERVICE_FOREGROUND_ID, notification);
        }

        /**
         * Notification.Builder.build in the pre-O branch needs API 16, which this annotation
         * declares.
         */
        @TargetApi(16)
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager != null) {
                        manager.createNotificationChannel(channel);
                        Notification.Builder builder = new Notification.Builder(getApplication());
                        builder.setChannelId(ANDROID_CHANNEL_ID);
                        builder.setContentTitle(FunSDK.TS("TR_Push_Service_Background"));
                        builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                        Intent intent = new Intent();
                        intent.setClassName(AppUtils.getPackageName(this), "com.sydevia.MainActivity");
                        // The request code is the hash of a random UUID, so each call gets an
                        // arbitrary int rather than a fixed one.
                        PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                        builder.setContentIntent(pendingIntent);
                        Notification notification = builder.getNotification();
                        startForegroundNotification(notification);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Before Android O no channel exists, so a blank notification from build() is used
                // for startForeground.
                try {
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    Notification notification = builder.build();
                    startForegroundNotification(notification);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // After 200 ms the task drops foreground state along with its notification, cancels
            // the shared ID once more, and stops this service.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopForeground(true);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(SERVICE_FOREGROUND_ID);
                    stopSelf();
                }
            }, 200l);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(16)
    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is created first so that commands and the shutdown task have an instance.
        // Foreground setup failures below are only printed, so creation still reaches the EventBus
        // registration.
        sleepManager = new SleepManager();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, FunSDK.TS("TR_Background_Sleep_Service"), NotificationManager.IMPORTANCE_LOW);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // If the NotificationManager is null, the service never goes foreground but keeps
                // running.
                if (manager != null) {
                    manager.createNotificationChannel(channel);
                    Notification.Builder builder = new Notification.Builder(getApplication());
                    builder.setChannelId(ANDROID_CHANNEL_ID);
                    builder.setContentText(FunSDK.TS("TR_Keep_Push_Service_Background_Tips"));
                    Intent intent = new Intent();
                    intent.setClassName(AppUtils.getPackageName(this), "com.sydevia.MainActivity");
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(pendingIntent);
                    Notification notification = builder.getNotification();
                    startForegroundNotification(notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Notification.Builder builder = new Notification.Builder(getApplication());
                Notification notification = builder.build();
                startForegroundNotification(notification);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // sleepEmpty receives messages only after this registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops late QUEUE_EMPTY messages from reaching a destroyed service.
        EventBus.getDefault().unregister(this);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(SERVICE_FOREGROUND_ID);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart delivers a null intent; the early return leaves any pending shutdown
        // scheduled.
        if (intent == null) {
            return Service.START_STICKY;
        }
        String sn = intent.getStringExtra("sn");
        int operation = intent.getIntExtra("operation", 0);
        // Every new command cancels the countdown, so shutdown can only happen after a later
        // QUEUE_EMPTY message.
        handler.removeCallbacksAndMessages(null);
        switch (operation) {
            case 500:
                sleepManager.sleepDevice(sn);
                break;
            case 501:
                sleepManager.wakeDevice(sn);
                break;
            case 502:
                // Code 502 calls the static SleepManager.onReceiveFrame rather than the instance
                // field.
                SleepManager.onReceiveFrame(sn);
                break;
        }
        return Service.START_STICKY;
    }

    /**
     * EventBus hands every String posted on the default bus to this method, so both checks filter
     * out all other messages.
     */
    @Subscribe
    public void sleepEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!"IDRSleepService_QUEUE_EMPTY".equals(msg)) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        // 30 * 1000 = 30000 ms. Another empty-queue message within that time clears the countdown
        // and starts it again.
        handler.postDelayed(sleepTimeoutTask, 30 * 1000);
    }
}
