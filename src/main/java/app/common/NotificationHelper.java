/*
 * Posts and cancels app notifications, and INSTANCE is the single shared object. On API 26 and
 * later, showNotification creates the channel and builds a notification whose tap opens a given
 * activity class in this app. It then hands the notification to NotificationManagerCompat under the
 * caller's id, and cancelNotification removes a notification by that id.
 */
package app.common;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.fxw.R;
import com.lib.FunSDK;
import app.util.AppUtils;
import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public final class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();

    public final void cancelNotification(Context context, int notificationId) {
        NotificationManager manager =
                (NotificationManager) (context != null ? context.getSystemService(Context.NOTIFICATION_SERVICE) : null);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }
    public final void showNotification(Activity activity, String channelId, int notificationId, String content, String className) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // Created on every call, with low importance. The channel name comes from the
                // localized "Notification_Channel_Push" string.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, FunSDK
                        .TS("Notification_Channel_Push"), NotificationManager.IMPORTANCE_LOW);

                NotificationManager manager
                        = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.createNotificationChannel(notificationChannel);
                    Notification.Builder builder = new Notification.Builder(activity);
                    builder.setChannelId(channelId);
                    builder.setSmallIcon(R.drawable.ic_notify_logo);
                    // 设置内容文本
                    builder.setContentText(content);
                    // 设置通知自动取消
                    builder.setAutoCancel(true);
                    // 点击通知时跳转到指定页面
                    Intent intent = new Intent();
                    // className must be a fully qualified activity name inside this app's package.
                    intent.setClassName(AppUtils.getPackageName(activity), className);
                    builder.setContentIntent(
                            PendingIntent.getActivity(activity,
                                    UUID.randomUUID().hashCode(), intent,
                                    PendingIntent.FLAG_IMMUTABLE |
                                            PendingIntent.FLAG_UPDATE_CURRENT));

                    NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
                }

            } catch (Exception e) {
                // Failures are only printed; no exception reaches the caller.
                e.printStackTrace();
            }
        } else {
            try {
                Notification.Builder builder = new Notification.Builder(activity);
                builder.setSmallIcon(R.drawable.ic_notify_logo);
                builder.setContentText(content);
                builder.setAutoCancel(true);
                NotificationManagerCompat.from(activity).notify(notificationId, builder.build());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }
}
