/*
 * Android helpers that create a notification channel, tell whether the current process is the
 * app's main process, and read a manifest meta-data value. Each one logs or swallows the failures
 * it catches instead of throwing.
 */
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

object AppUtils {

/**
 * 创建notifycation渠道
 */
@JvmStatic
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

@JvmStatic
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

@JvmStatic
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

@JvmStatic
fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

@JvmStatic
fun spToPx(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

@JvmStatic
fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

@JvmStatic
fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

/** A device serial number: 16 to 20 letters and digits. */
@JvmStatic
fun isDeviceSn(sn: String?): Boolean = sn != null && sn.matches(Regex("[0-9a-zA-Z]{16,20}"))

/** A dotted IPv4 address, each part 0 to 255. */
@JvmStatic
fun isIpAddress(ip: String?): Boolean {
    val parts = ip?.split(".") ?: return false
    return parts.size == 4 && parts.all { it.isNotEmpty() && it.length <= 3 && it.all(Char::isDigit) && it.toInt() <= 255 }
}

private var lastClickTime = 0L

/** True when called again within half a second of the last call. */
@JvmStatic
fun isFastClick(): Boolean = isFastClick(500L)

/** True when called again within intervalMs of the last call. */
@JvmStatic
fun isFastClick(intervalMs: Long): Boolean {
    val now = android.os.SystemClock.elapsedRealtime()
    // A clock behind the last click (a new process, as in each test) is no fast click.
    val fast = now >= lastClickTime && now - lastClickTime < intervalMs
    lastClickTime = now
    return fast
}

@JvmStatic
fun getVersionName(context: Context): String =
    try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }

/** The user agent the SDK sends: app package and version, Android version and phone model. */
@JvmStatic
fun getUserAgent(context: Context): String =
    "${context.packageName}/${getVersionName(context)} (Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

/** Only digits, at least one. */
@JvmStatic
fun isNumeric(text: String?): Boolean = !text.isNullOrEmpty() && text.all(Char::isDigit)

@JvmStatic
fun isValidNumber(text: String?): Boolean = isNumeric(text)

/** The phone's language as the servers take it: "en", "zh_CN", "zh_TW", ... */
@JvmStatic
fun getLanguage(): String {
    val locale = java.util.Locale.getDefault()
    return if (locale.language == "zh") {
        if (locale.country == "TW" || locale.country == "HK") "zh_TW" else "zh_CN"
    } else {
        locale.language
    }
}

/** The name a new device gets from its serial number: its last four characters after a prefix. */
@JvmStatic
fun getDefaultDevName(sn: String?): String {
    if (sn.isNullOrEmpty()) return ""
    return "Camera_" + if (sn.length > 4) sn.substring(sn.length - 4) else sn
}

/** Keeps the user name and password with which the app logs in to the device. */
@JvmStatic
fun saveDevLoginInfo(devId: String?, userName: String?, password: String?) {
    com.lib.FunSDK.DevSetLocalPwd(devId, if (userName.isNullOrEmpty()) "admin" else userName, password ?: "")
}

@JvmStatic
fun getPackageName(context: Context): String = context.packageName

@JvmStatic
fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

@JvmStatic
fun getVersionCode(context: Context): Int =
    try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: PackageManager.NameNotFoundException) {
        0
    }

/** Keeps the product id (pid) that a device reported, under its serial number. */
@JvmStatic
fun savePid(context: Context, sn: String?, pid: String?) {
    context.getSharedPreferences("device_pid", Context.MODE_PRIVATE).edit().putString(sn, pid).apply()
}

/** The product id kept for the device, or "" when it has not reported one. */
@JvmStatic
fun getPid(context: Context, sn: String?): String =
    context.getSharedPreferences("device_pid", Context.MODE_PRIVATE).getString(sn, "") ?: ""

@JvmStatic
fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

@JvmStatic
fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

@JvmStatic
fun twoDigits(value: Int): String = String.format(java.util.Locale.US, "%02d", value)

/** A label and its value as the settings rows show them: "label:value". */
@JvmStatic
fun formatLabel(label: String?, value: String?): String = "${label ?: ""}:${value ?: ""}"

/** A mobile number: 5 to 15 digits, with an optional leading "+". */
@JvmStatic
fun isValidPhone(text: String?): Boolean = text != null && text.matches(Regex("\\+?\\d{5,15}"))

/** A mobile number by the country's own rule (a regular expression), or by the general one without a rule. */
@JvmStatic
fun isValidPhone(text: String?, rule: String?): Boolean =
    if (rule.isNullOrEmpty()) isValidPhone(text) else text != null && try {
        text.matches(Regex(rule))
    } catch (e: Exception) {
        isValidPhone(text)
    }

@JvmStatic
fun isValidEmail(text: String?): Boolean =
    text != null && text.matches(Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}"))

/** A verification code: 4 to 8 digits. */
@JvmStatic
fun isVerifyCode(text: String?): Boolean = text != null && text.matches(Regex("\\d{4,8}"))

/** Whether the cloud pages are the new web ones (the app setting SUPPORT_NEW_CLOUD_WEB). */
@JvmStatic
fun isNewCloudWeb(): Boolean {
    val context = bootstrap.ContextAttacher.getContext() ?: return false
    return getMetaData(context, "SUPPORT_NEW_CLOUD_WEB").toBoolean()
}

/** The push token that the push service handed out, or "" before it did. */
@JvmStatic
fun getPushToken(context: Context): String =
    context.getSharedPreferences("push", Context.MODE_PRIVATE).getString("push_token", "") ?: ""

/** The app's private files folder. */
@JvmStatic
fun getDataPath(context: Context): String = context.filesDir.path

@JvmStatic
fun formatFileSize(bytes: Long): String = when {
    bytes >= 1L shl 30 -> String.format(java.util.Locale.US, "%.2fGB", bytes / (1L shl 30).toDouble())
    bytes >= 1L shl 20 -> String.format(java.util.Locale.US, "%.2fMB", bytes / (1L shl 20).toDouble())
    bytes >= 1L shl 10 -> String.format(java.util.Locale.US, "%.2fKB", bytes / (1L shl 10).toDouble())
    else -> "${bytes}B"
}

@JvmStatic
fun px2dp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

/** The screen brightness set in the system, 0 to 255. */
@JvmStatic
fun getSystemBrightness(context: Context): Int =
    android.provider.Settings.System.getInt(context.contentResolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, 125)

/** A Wi-Fi name without the quotes Android puts around it. */
@JvmStatic
fun formatSsid(ssid: String?): String = ssid?.removeSurrounding("\"") ?: ""

/** Registers a receiver of the app's own or system broadcasts, not exported where Android asks. */
@JvmStatic
fun registerReceiver(context: Context, receiver: android.content.BroadcastReceiver, filter: android.content.IntentFilter) {
    registerReceiver(context, receiver, filter, if (Build.VERSION.SDK_INT >= 33) Context.RECEIVER_NOT_EXPORTED else 0)
}

@JvmStatic
fun registerReceiver(context: Context, receiver: android.content.BroadcastReceiver, filter: android.content.IntentFilter, flags: Int) {
    if (Build.VERSION.SDK_INT >= 33) {
        context.registerReceiver(receiver, filter, flags)
    } else {
        context.registerReceiver(receiver, filter)
    }
}

/** The QR code of a text as a bit matrix of the given size (hints as ZXing takes them, or null). */
@JvmStatic
fun encodeQrCode(content: String, size: Int, hints: Map<com.google.zxing.EncodeHintType, *>?): com.google.zxing.common.BitMatrix =
    com.google.zxing.qrcode.QRCodeWriter().encode(content, com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints)

/** A bit matrix as a black-on-white bitmap, or null without a matrix. */
@JvmStatic
fun createQrBitmap(matrix: com.google.zxing.common.BitMatrix?): android.graphics.Bitmap? {
    if (matrix == null) return null
    val w = matrix.width
    val h = matrix.height
    val pixels = IntArray(w * h) { if (matrix.get(it % w, it / w)) android.graphics.Color.BLACK else android.graphics.Color.WHITE }
    return android.graphics.Bitmap.createBitmap(pixels, w, h, android.graphics.Bitmap.Config.ARGB_8888)
}

/** A code of the text as a bitmap, with the logo (if any) in its middle at a fifth of its width. */
@JvmStatic
@Throws(com.google.zxing.WriterException::class)
fun createQrCode(content: String, logo: android.graphics.Bitmap?, format: com.google.zxing.BarcodeFormat, size: Int,
                 hints: Map<com.google.zxing.EncodeHintType, *>?): android.graphics.Bitmap? {
    val code = createQrBitmap(com.google.zxing.MultiFormatWriter().encode(content, format, size, size, hints)) ?: return null
    if (logo == null) return code
    val out = code.copy(android.graphics.Bitmap.Config.ARGB_8888, true)
    val side = out.width / 5
    val left = (out.width - side) / 2f
    val top = (out.height - side) / 2f
    android.graphics.Canvas(out).drawBitmap(android.graphics.Bitmap.createScaledBitmap(logo, side, side, true), left, top, null)
    return out
}

@JvmStatic
@Throws(com.google.zxing.WriterException::class)
fun createQrCode(content: String, format: com.google.zxing.BarcodeFormat, size: Int,
                 hints: Map<com.google.zxing.EncodeHintType, *>?): android.graphics.Bitmap? = createQrCode(content, null, format, size, hints)

// ---- Adding a device ----

@JvmStatic
fun isSame(first: String?, second: String?): Boolean = first == second

/** The plain text of a device's encoded Info (GetRandomUser), whose key is the device serial. */
@JvmStatic
fun decodeDevInfo(sn: String?, info: String?): String = com.lib.FunSDK.DecAesEcb128(info ?: "", sn ?: "")

/** A password as the device keeps it in System.ExUserMap. */
@JvmStatic
fun encodePassword(pwd: String?): String = com.lib.FunSDK.DevMD5Encrypt(pwd ?: "")

/** A serial as typed or scanned, without spaces and separators. */
@JvmStatic
fun formatDevSn(sn: String?): String = (sn ?: "").replace(Regex("[\\s:-]"), "")

/** An account name to show to others: the middle of a phone number is masked. */
@JvmStatic
fun formatUserName(name: String?): String =
    if (name != null && name.matches(Regex("\\+?\\d{11,}"))) name.substring(0, name.length - 8) + "****" + name.substring(name.length - 4) else name ?: ""

/** The security of a scanned network: 0 open, 1 WPA/WPA2, 3 WEP. */
@JvmStatic
fun getSecurityType(capabilities: String?): Int {
    val caps = capabilities ?: ""
    return when {
        caps.contains("WEP") -> 3
        caps.contains("WPA") || caps.contains("RSN") || caps.contains("SAE") -> 1
        else -> 0
    }
}

/** A WEP key of 10 or 26 hex digits as the characters it stands for. */
@JvmStatic
fun encryptWifiPassword(key: String?): String =
    if (key != null && key.matches(Regex("[0-9a-fA-F]+")) && key.length % 2 == 0)
        String(com.blankj.utilcode.util.ConvertUtils.hexString2Bytes(key), Charsets.ISO_8859_1) else key ?: ""

/** The Wi-Fi MAC address of the phone, "02:00:00:00:00:00" when the system hides it. */
@JvmStatic
fun getMacAddress(): String {
    try {
        for (nif in java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
            val mac = nif.hardwareAddress
            if (nif.name.equals("wlan0", true) && mac != null && mac.isNotEmpty()) {
                return mac.joinToString(":") { String.format("%02X", it) }
            }
        }
    } catch (e: Exception) {
        Log.w("AppUtils", "no MAC address", e)
    }
    return "02:00:00:00:00:00"
}

@JvmStatic
fun isDomain(text: String?): Boolean =
    text != null && !isIpAddress(text) && text.matches(Regex("([a-zA-Z0-9]([a-zA-Z0-9-]*[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}"))

/** The parameters of a URL's query (or of a bare "a=1&b=2" text), decoded. */
@JvmStatic
fun parseUrlParams(url: String?): Map<String, String>? {
    if (url == null) {
        return null
    }
    val query = if (url.contains("?")) url.substringAfter("?") else url
    val params = LinkedHashMap<String, String>()
    for (pair in query.split("&")) {
        val eq = pair.indexOf('=')
        if (eq > 0) {
            params[pair.substring(0, eq)] = java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8")
        }
    }
    return params
}

/** A filter that keeps a text to at most max characters. */
@JvmStatic
fun createInputFilter(max: Int): android.text.InputFilter = android.text.InputFilter.LengthFilter(max)

/** Adds a filter to the field's own that refuses emoji (characters outside the basic plane). */
@JvmStatic
fun applyInputLimit(edit: android.widget.EditText) {
    val noEmoji = android.text.InputFilter { source, start, end, _, _, _ ->
        if (source.subSequence(start, end).any { Character.isSurrogate(it) }) "" else null
    }
    edit.filters = edit.filters + noEmoji
}

/** The view drawn as a one-bit-a-pixel dot matrix (a dark pixel is 1), row by row; null when it has no size. */
@JvmStatic
fun captureViewBytes(view: android.view.View): ByteArray? {
    val w = view.width
    val h = view.height
    if (w <= 0 || h <= 0) {
        return null
    }
    val bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
    view.draw(android.graphics.Canvas(bitmap))
    val dots = ByteArray((w * h + 7) / 8)
    for (y in 0 until h) {
        for (x in 0 until w) {
            val c = bitmap.getPixel(x, y)
            val dark = android.graphics.Color.alpha(c) > 127 &&
                (android.graphics.Color.red(c) + android.graphics.Color.green(c) + android.graphics.Color.blue(c)) < 384
            if (dark) {
                val i = y * w + x
                dots[i / 8] = (dots[i / 8].toInt() or (0x80 shr (i % 8))).toByte()
            }
        }
    }
    return dots
}

/** A file path for a picked image: its own path, or a copy in the cache. */
@JvmStatic
fun getPathFromUri(context: Context, uri: android.net.Uri?): String? {
    if (uri == null) {
        return null
    }
    if ("file" == uri.scheme) {
        return uri.path
    }
    return try {
        val file = java.io.File(context.cacheDir, "picked_image")
        context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        file.absolutePath
    } catch (e: Exception) {
        Log.w("AppUtils", "cannot read $uri", e)
        null
    }
}

/** The address that answers which serial a scanned code stands for (meta-data SN_QUERY_URL). */
@JvmStatic
fun getSnQueryUrl(context: Context, qrInfo: String): String = getMetaData(context, "SN_QUERY_URL") + qrInfo

/** Whether the path names a file on the phone (a downloaded record), not one on the device. */
@JvmStatic
fun isLocalFile(path: String?): Boolean = path != null && java.io.File(path).isFile

// ---- Values and checks that single pages ask for ----

/** The application, for the helpers whose callers pass no context. */
private val appContext: Context get() = com.blankj.utilcode.util.Utils.getApp()

/** The device's name in the account, or the default name made from its serial. */
@JvmStatic
fun getDeviceName(sn: String?): String = com.lib.FunSDK.SysGetDevInfoByField(sn, "devName").ifEmpty { getDefaultDevName(sn) }

@JvmStatic
fun getDisplayName(sn: String?): String = getDeviceName(sn)

@JvmStatic
fun getDeviceName(context: Context, sn: String?): String = getDeviceName(sn)

/** The image file scaled down by a power of two until it fits maxWidth x maxHeight; null when unreadable. */
@JvmStatic
fun decodeBitmap(path: String?, maxWidth: Int, maxHeight: Int): android.graphics.Bitmap? {
    if (path == null || !java.io.File(path).exists()) return null
    val options = android.graphics.BitmapFactory.Options()
    options.inJustDecodeBounds = true
    android.graphics.BitmapFactory.decodeFile(path, options)
    var sample = 1
    while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) sample *= 2
    options.inJustDecodeBounds = false
    options.inSampleSize = sample
    return android.graphics.BitmapFactory.decodeFile(path, options)
}

/** The named activity is the top one of the app's task. */
@JvmStatic
fun isTopActivity(context: Context, className: String?): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
    return manager.appTasks.any { it.taskInfo.topActivity?.className == className }
}

/** One of the app's services of that class name is running. */
@JvmStatic
@Suppress("DEPRECATION")
fun isServiceRunning(context: Context, className: String?): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
    return manager.getRunningServices(Int.MAX_VALUE).any { it.service.className == className }
}

/** The app's process is in the foreground. */
@JvmStatic
fun isForeground(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
    return manager.runningAppProcesses?.any {
        it.pid == Os.getpid() && it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } ?: false
}

@JvmStatic
fun isActivityValid(activity: android.app.Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

@JvmStatic
fun getPhoneModel(context: Context): String = Build.MODEL

/** The phone's id (ANDROID_ID) that the servers take as the device uuid. */
@JvmStatic
fun getDeviceUuid(context: Context): String =
    android.provider.Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: ""

@JvmStatic
fun showKeyboard(edit: android.widget.EditText) {
    edit.requestFocus()
    val imm = edit.context.getSystemService(Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager?
    imm?.showSoftInput(edit, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
}

/** The picture drawn grey, as an offline device's thumbnail. */
@JvmStatic
fun toOfflineBitmap(bitmap: android.graphics.Bitmap?): android.graphics.Bitmap? {
    if (bitmap == null) return null
    val grey = android.graphics.Bitmap.createBitmap(bitmap.width, bitmap.height, android.graphics.Bitmap.Config.ARGB_8888)
    val paint = android.graphics.Paint()
    paint.colorFilter = android.graphics.ColorMatrixColorFilter(android.graphics.ColorMatrix().apply { setSaturation(0f) })
    android.graphics.Canvas(grey).drawBitmap(bitmap, 0f, 0f, paint)
    return grey
}

@JvmStatic
fun isWifiConnected(context: Context): Boolean = app.common.NetworkHelper.getInstance(context).isConnected()

/** Where video thumbnails are kept. */
@JvmStatic
fun getThumbnailDir(context: Context): String = app.storage.StorageManager.getInstance(context).getTempImagesDir()

/** Where pictures the user saves go. */
@JvmStatic
fun getAlbumPath(context: Context): String = app.storage.StorageManager.getInstance(context).getImgSavePath(context)

/** A time of day "HH:mm:ss" (or "HH:mm"). */
@JvmStatic
fun isTimeValid(time: String?): Boolean = time != null && time.matches(Regex("([01]\\d|2[0-3]):[0-5]\\d(:[0-5]\\d)?"))

/** A date and time "yyyy-MM-dd HH:mm:ss". */
@JvmStatic
fun isValidDateTime(text: String?): Boolean = text != null && text.length >= 10 &&
    text.matches(Regex("\\d{4}-\\d{2}-\\d{2}( .*)?")) && (text.length == 10 || isTimeValid(text.substring(11)))

/** A record file name that the device gave: not blank and with an extension. */
@JvmStatic
fun isValidFileName(name: String?): Boolean = !name.isNullOrBlank() && name.substringAfterLast('/').contains('.')

/** The app key of the manifest (meta-data APP_KEY). */
@JvmStatic
fun getAppKey(): String = getMetaData(appContext, "APP_KEY")

@JvmStatic
fun getAppVersionName(): String = getVersionName(appContext)

/** The account name of the last login. */
@JvmStatic
fun getUserName(): String = utils.PreferenceHelper.getInstance(appContext).getString("user_username", "")

/** The index of the chosen country (pref "country_index"), else the phone's country code. */
@JvmStatic
fun getCountryIndex(): String =
    utils.PreferenceHelper.getInstance(appContext).getString("country_index", "").ifEmpty { java.util.Locale.getDefault().country }

/** The device password's form is wrong (PasswordUtils' rules). */
@JvmStatic
fun isPasswordInvalid(password: String?): Boolean = !app.common.PasswordUtils.isValidPassword(password)

/** A product id that is not one: empty, "0" or not hexadecimal. */
@JvmStatic
fun isInvalidPid(pid: String?): Boolean = pid.isNullOrEmpty() || pid == "0" || !pid.matches(Regex("[0-9a-zA-Z]+"))

/** Names as one switch tip: "a/b/c". */
@JvmStatic
fun buildTip(names: Array<String>?): String = names?.joinToString("/") ?: ""

/** The address that checks a scanned password-reset code (meta-data VERIFY_URL). */
@JvmStatic
fun getVerifyUrl(context: Context, code: String): String = getMetaData(context, "VERIFY_URL") + code

/** The device's board (its SystemInfo HardWare, kept when the device was added or woken); "" before. */
@JvmStatic
fun getDeviceBoard(context: Context, devId: String?): String =
    utils.PreferenceHelper.getInstance(context).getString("device_hardware" + devId, "") ?: ""

/** The device streams more than one channel. */
@JvmStatic
fun isMultiChannelDevice(devId: String?): Boolean = com.lib.FunSDK.GetDevAbility(devId, "EncodeFunction/MultiChannel") > 0

/** A phone with 6 or more cores and at least 4 GB of memory. */
@JvmStatic
fun isHighLevelPhone(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
    val memory = ActivityManager.MemoryInfo()
    manager.getMemoryInfo(memory)
    return Runtime.getRuntime().availableProcessors() >= 6 && memory.totalMem >= 4L * 1024 * 1024 * 1024
}

/** A device's run time in minutes as {days, hours, minutes}. */
@JvmStatic
fun splitRunTime(minutes: Long): IntArray = intArrayOf((minutes / 1440).toInt(), (minutes % 1440 / 60).toInt(), (minutes % 60).toInt())

@JvmStatic
fun isAndroidO(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

/** Opens the system page of one notification channel; false when it cannot be opened. */
@JvmStatic
fun openChannelSettings(channelId: String, context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    val intent = android.content.Intent(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.packageName)
        .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, channelId)
        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    return try {
        context.startActivity(intent)
        true
    } catch (e: android.content.ActivityNotFoundException) {
        false
    }
}

/** Device transfer and sharing are offered (meta-data SUPPORT_DEV_TRANSFER). */
@JvmStatic
fun isTalneLioEnabled(): Boolean = common.FeatureSwitch.isEnabled(appContext, "SUPPORT_DEV_TRANSFER")

}
