/*
 * The alarm push service that PushLinkManager starts and stops: it stays running while alarm push
 * is on. The push channel itself (the maker's push servers) is not part of the app.
 */
package com.sydevia.service.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlarmPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
