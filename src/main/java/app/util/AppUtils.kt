/*
 * Android helpers that create a notification channel, tell whether the current process is the
 * app's main process, and read a manifest meta-data value. Each one logs or swallows the failures
 * it catches instead of throwing.
 */
@file:JvmName("AppUtils")

package app.util

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.system.Os
import android.util.Log
import app.common.LogUtils

/**
 * 创建notifycation渠道
 */
fun createNotificationChannel2(channelId: String, channelName: String, channelDescription: String?, context: Context) {
    try {
        // Notification channels exist only on API 26 and above, so on older versions this function
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, channelName, importance)
            // A blank or null description is skipped, which leaves the channel without a
            // description.
            if (!channelDescription.isNullOrBlank()) {
                mChannel.description = channelDescription
            }
            val notificationManager : NotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(mChannel)
            Log.e("NotifyDev","create channel success---")
        }
    }catch (e:Exception){
        LogUtils.logError("NotifyDev", "create notify channel error "+e.localizedMessage)
    }
}

fun isMainProcess(context: Context?): Boolean {
    if (context != null) {
        val manager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val infos = manager?.runningAppProcesses
        val packageName = context.packageName
        val pid = Os.getpid()
        if (infos != null) {
            for (i in infos) {
                // The main process is the one whose process name equals the package name; other
                // processes of the app run under different names.
                if (pid == i.pid && packageName.equals(i.processName)) {
                    return true
                }
            }
        }
    }
    // A null context, a missing ActivityManager, no process list or no matching entry all give
    // false.
    return false
}

fun getMetaData(context: Context,key: String?):String{
    var value = ""
    try {
        val appInfo = context.packageManager
            .getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
        val aa = appInfo.metaData[key]
        // Concatenating onto the empty string turns a missing key's null into the text "null".
        value = ""+aa
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // If the package lookup fails, the starting value is returned unchanged.
    return value
}
