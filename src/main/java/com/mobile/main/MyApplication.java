/*
 * Application entry point that, in the main process only, tracks live activities and
 * foreground/background state, initializes the native device SDK and the media storage paths, and
 * starts startup reporting. onCreate registers the lifecycle callbacks and sets the static
 * instance, then runs initAppInternal only once privacy consent is given; initAppInternal calls
 * initSdk, then initPaths, then setupSdkAttributes, then initAppContext and startupTasks, in that
 * order. Static path fields set here are read by the snapshot and record helpers. The activity map
 * and background timestamp are shared by the lifecycle callbacks and the finish/restart methods.
 */
package com.mobile.main;

import android.app.Activity;
import loading.LoadingDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import app.util.AppUtils;
import utils.PreferenceHelper;

import app.alarm.LanguageFileName;

import com.lib.FunSDK;
import com.lib.decoder.DecoderManaer;
import com.lib.sdk.bean.ParseVersionUtils;
import com.lib.sdk.struct.SInitParam;
import com.tencent.bugly.crashreport.CrashReport;
import com.sydevia.activity.welcome.view.WelcomePageActivity;
import com.sydevia.room.LocalUploadRecordDataBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import event.EventParamBuilder;
import event.EventReporter;

import app.devicelist2.LowPowerDevWakeManager;

import convert.ByteConverter;

import common.FeatureSwitch;
import app.common.FishEyeCache;
import app.common.PermissionHelper;
import app.common.DeviceModelUtils;
import common.StartupTaskRunner;

import app.storage.StorageManager;

import device.DeviceTypeUtils;

import analytics.AppAnalytics;

import dao.LocalUploadRecordDao;

import bootstrap.ContextAttacher;

/**
 * Process-wide singleton holding SDK init state, per-feature storage directories and a registry of
 * open activities keyed by simple class name.
 */
public class MyApplication extends Application {

    /**
     * Assigned in onCreate only when running in the main process, so it stays null in other
     * processes.
     */
    public static MyApplication instance;


    public static int getActivityCount(MyApplication app) {
        return app.activityCount;
    }

    /**
     * Postfix increment, so the returned value is the count before the change; callers here ignore
     * it.
     */
    public static int incrementActivityCount(MyApplication app) {
        return app.activityCount++;
    }

    public static int decrementActivityCount(MyApplication app) {
        return app.activityCount--;
    }

    public static boolean isInBackground(MyApplication app) {
        return app.inBackground;
    }

    /**
     * Returns the argument rather than a previous value, so the result only echoes what was set.
     */
    public static boolean setInBackground(MyApplication app, boolean inBackground) {
        app.inBackground = inBackground;
        return inBackground;
    }

    public static Long getBackgroundTime(MyApplication app) {
        return app.backgroundTime;
    }


    public static Long setBackgroundTime(MyApplication app, Long backgroundTime) {
        app.backgroundTime = backgroundTime;
        return backgroundTime;
    }

    /**
     * Finishes every registered activity and reopens the welcome page from the given activity.
     */
    public static void restartApp(MyApplication app, Activity activity) {
        app.restartFromActivity(activity);
    }

    public static boolean setAppActiveFor(MyApplication app, boolean b) {
        app.appActive = b;
        return b;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /** The application context, set in attachBaseContext, so it is there before onCreate. */
    public static Context getContext() {
        return ContextAttacher.getContext();
    }
    // Program media file cache path
    public static String snapshotDir;
    /**
     * Static directory fields stay null until initPaths runs, which only happens after privacy
     * consent in the main process.
     */
    public static String videoRecordDir;
    public static String tempImagesDir;
    public static String pushImgDir;
    public WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    public static String logDir;
    public static String csPath;
    public static String ringtoneUri;
    public static String upgradeFilesDir;
    public static String receiveFilesDir;
    public static String captureDir;
    public static String pushDownloadDir;
    /**
     * Number of started but not yet stopped activities; reaching zero marks the app as
     * backgrounded.
     */
    public int activityCount = 0;
    public static String tempCaptureDir;
    public static String dbPath;
    /**
     * Guards initAppInternal against running twice; it is set only after initAppContext returns.
     */
    public boolean initialized;
    /**
     * Holds -1 until initSdk runs, then the result of the last SDK call that wrote it, the network
     * init.
     */
    public int initResult = -1;
    public boolean inBackground;
    public boolean sdkReady;
    /**
     * Null until the first time all activities stop; read only when inBackground is true.
     */
    public Long backgroundTime;
    public boolean appActive = true;

    /**
     * Builds a per-device, per-day snapshot folder and creates it if needed, e.g. devId "ABC"
     * gives snapshotDir/ABC/2024-05-01 style paths with the current date formatted as yyyy-MM-dd.
     */
    public static String getSnapshotDirFor(String devId) {
        String videoDeviceDir = MyApplication.snapshotDir;
        try {
            // Serial numbers and host:port style ids (only the part before the first colon is
            // checked) get a subfolder; any other id, or null, returns the bare snapshotDir.
            if (devId != null && AppUtils.isDeviceSn(devId)) {
                // A new formatter per call, using the default locale and time zone for the date
                // folder name.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                videoDeviceDir = MyApplication.snapshotDir + File.separator + devId
                        + File.separator + sdf.format(System.currentTimeMillis());
                File videoFolderDir = new File(videoDeviceDir);
                if (!videoFolderDir.exists()) {
                    StorageManager.getInstance(instance).createDirs(
                            videoFolderDir.getPath());
                }
            } else if (devId != null && AppUtils.isIpAddress(devId.split(":")[0])) {
                // Same path layout as the serial-number branch, for address-style ids.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                videoDeviceDir = MyApplication.snapshotDir + File.separator + devId
                        + File.separator + sdf.format(System.currentTimeMillis());
                File videoFolderDir = new File(videoDeviceDir);
                if (!videoFolderDir.exists()) {
                    StorageManager.getInstance(instance).createDirs(
                            videoFolderDir.getPath());
                }
            }
        } catch (Exception e) {
            // Any failure while checking or creating folders is logged, and the path built so far
            // is still returned.
            e.printStackTrace();
        }

        // The path is returned even if directory creation did not succeed.
        return videoDeviceDir;
    }

    public static String getSnapshotDir() {
        return snapshotDir;
    }

    /**
     * Same scheme as getSnapshotDirFor but rooted at videoRecordDir: root/devId/yyyy-MM-dd for
     * serials or address-style ids, otherwise the root alone.
     */
    public static String getVideoRecordDirFor(String devId) {
        String videoDeviceDir = MyApplication.videoRecordDir;
        try {
            if (devId != null && AppUtils.isDeviceSn(devId)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                videoDeviceDir = MyApplication.videoRecordDir + File.separator + devId
                        + File.separator + sdf.format(System.currentTimeMillis());
                File videoFolderDir = new File(videoDeviceDir);
                if (!videoFolderDir.exists()) {
                    StorageManager.getInstance(instance).createDirs(
                            videoFolderDir.getPath());
                }
            } else if (devId != null && AppUtils.isIpAddress(devId.split(":")[0])) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                videoDeviceDir = MyApplication.videoRecordDir + File.separator + devId
                        + File.separator + sdf.format(System.currentTimeMillis());
                File videoFolderDir = new File(videoDeviceDir);
                if (!videoFolderDir.exists()) {
                    StorageManager.getInstance(instance).createDirs(
                            videoFolderDir.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDeviceDir;
    }

    public static String getVideoRecordDir() {
        return videoRecordDir;
    }

    /**
     * Marks the uploads that were running when the app last stopped as stopped, logging rather
     * than propagating any exception so the executor thread survives.
     */
    public static void executeQuietly(LocalUploadRecordDao dao) {
        try {
            dao.stopAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts analytics, runs registered startup tasks, reports a startup event and tracks it;
     * skipped when instance is not yet set, so onCreate must assign instance first.
     */
    public final void startupTasks() {
        if (instance == null) return;
        try {
            AppAnalytics.start();
            StartupTaskRunner.getInstance().run(instance);
            EventReporter.getInstance().report(EventParamBuilder.build(instance));
            AppAnalytics.trackEvent("event_startup");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup is by simple class name, so two classes with the same simple name in different
     * packages collide.
     */
    public boolean isActivityOpen(Class<?> activityClass) {
        return null != activities
                && activities.containsKey(activityClass.getSimpleName());
    }

    public boolean isSdkReady() {
        return sdkReady;
    }

    public boolean isAppActive() {
        return appActive;
    }

        /**
         * Resets the resources configuration to defaults, then starts the startup tasks; called
         * from initAppInternal after the SDK and paths are set up.
         */
        public final void initAppContext() {
        DeviceTypeUtils.context = this;
        try {
            Resources res = super.getResources();
            // setToDefaults clears locale and other fields, and updateConfiguration applies that
            // blank configuration to this application's resources.
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        startupTasks();
    }

    /**
     * Counts started activities to detect foreground/background transitions and triggers a restart
     * after a long background period.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            addActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            incrementActivityCount(MyApplication.this);
            // With a 15 * 60 * 1000 = 900000 ms limit, returning after 20 minutes (1200000 ms
            // elapsed) restarts via the welcome page; after 10 minutes it does not.
            if (isInBackground(MyApplication.this) && (System.currentTimeMillis() - getBackgroundTime(MyApplication.this) > 15 * 60 * 1000)) {
                restartApp(MyApplication.this, activity);
            }
            // Cleared after the check so that the elapsed-time test above sees the background
            // state recorded at the last stop.
            setInBackground(MyApplication.this, false);
            setAppActiveFor(MyApplication.this, true);
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // When the count drops to zero the app is treated as backgrounded and the time is
            // recorded for the restart check in onActivityStarted.
            decrementActivityCount(MyApplication.this);
            if (getActivityCount(MyApplication.this) == 0) {
                setAppActiveFor(MyApplication.this, false);
                setInBackground(MyApplication.this, true);
                setBackgroundTime(MyApplication.this, System.currentTimeMillis());
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };
    /**
     * Registry of open activities by simple class name; created in onCreate and lazily in
     * addActivity, so it can be null only before onCreate.
     */
    public HashMap<String, Activity> activities;

    public void removeActivity(String name) {
        if (activities != null)
            activities.remove(name);
    }

    /**
     * Finishes and unregisters each activity whose name appears in the list; names not registered
     * are ignored.
     */
    public void finishActivities(List<String> activisesNames) {
        Set<String> keys = activities.keySet();
        for (String name : activisesNames) {
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals(name)) {
                    activities.get(key).finish();
                    // Removal goes through the key-set iterator, which also removes the map entry
                    // without a concurrent modification error during iteration.
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Finishes all registered activities whose name differs from the given one, then empties the
     * whole registry.
     */
    public void finishActivitiesExcept(String exceptActivityName) {
        Set<String> iterator = activities.keySet();
        for (String name : iterator) {
            if (!name.equals(exceptActivityName)) {
                Activity activity = activities.get(name);
                activity.finish();
            }
        }
        activities.clear();
    }

    /** Set while a logout waits for the push service to unlink the devices. */
    public boolean logoutFlag;

    public void setLogoutFlag(boolean logoutFlag) {
        this.logoutFlag = logoutFlag;
    }

    public boolean isLogoutFlag() {
        return logoutFlag;
    }

    /** The login page is up: a logout that waited is over. */
    public void clearLoginState() {
        logoutFlag = false;
    }

    /** Set while the main screen closes the app; no message checks run then. */
    public boolean appExiting;

    public void setAppExiting(boolean appExiting) {
        this.appExiting = appExiting;
    }

    public boolean isMessageCheckEnabled() {
        return !appExiting;
    }

    /** A new alarm message came since the list was last looked at. */
    public boolean hasNewMessage;

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    /** The screen on top, for the helpers that show dialogs over it. */
    public void setCurrentActivity(Activity activity) {
        LoadingDialog.getInstance(activity);
    }

    /** The top of the app's own storage folder. */
    public static String rootDir;

    public void setSdkReady(boolean b) {
        this.sdkReady = b;
    }

    public void setAppActive(boolean b) {
        this.appActive = b;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called right after the base context is attached, before onCreate.
        ContextAttacher.attach(this);
    }

    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new HashMap<>();
        }
        // Putting a second instance of the same activity class replaces the earlier entry, so only
        // the latest is tracked.
        activities.put(activity.getClass().getSimpleName(), activity);
    }

    /**
     * Finishes every registered activity, then shuts down the native SDK network layer; the
     * registry entries are not removed.
     */
    public void finishAllActivities() {
        for (HashMap.Entry<String, Activity> item : activities.entrySet()) {
            Activity activity = item.getValue();
            if (activity != null) {
                activity.finish();
            }
        }
        FunSDK.MyUnInitNetSDK();
    }

    public void exitApp() {
        if (activities == null) return;
        for (String key : activities.keySet()) {
            Activity activity = activities.get(key);
            activity.finish();
        }

        // Kills this process after asking activities to finish, so their finish requests may not
        // complete normally.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Finishes all registered activities and starts the welcome page from srcActivity, whose
     * context is used because the app context is not an activity.
     */
    public final void restartFromActivity(Activity srcActivity) {

        for (HashMap.Entry<String, Activity> item : activities.entrySet()) {
            Activity activity = item.getValue();
            if (activity != null) {
                activity.finish();
            }
        }

        Intent intent = new Intent(instance, WelcomePageActivity.class);
        srcActivity.startActivity(intent);
    }

    /**
     * Returns the registered activity for the class's simple name, or null for a null class or an
     * empty registry.
     */
    public Activity getActivity(Class cls) {
        if (cls == null)
            return null;

        if (activities != null) {
            return activities.get(cls.getSimpleName());
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("tag1", "onCreate");
        // Secondary processes skip all registration and SDK setup and leave instance null.
        if (!AppUtils.isMainProcess(this)) {
            return;
        }

        // The callbacks, the registry and instance are set up before initAppInternal, which relies
        // on instance in startupTasks.
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        activities = new HashMap<>();
        instance = this;

        // SDK and path initialization wait for privacy consent; otherwise initAppInternal must be
        // called later.
        if (PermissionHelper.isPrivacyAgreed(this)) {
            initAppInternal();
        }

        // The SDK application reference and language file are set on every main-process start,
        // with or without consent.
        FunSDK.SetApplication(this);
        initLanguage();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        // Flushes pending upload records on a background executor.
        uploadLocalRecords();

    }

     /**
      * Builds the SDK init parameters, initializes the SDK and its network layer, registers cloud
      * credentials from manifest metadata, then sets up storage paths.
      */
     public final void initSdk() {
        SInitParam sInitParam = new SInitParam();
        sInitParam.st_0_nAppType = 5;
        // Writes the source string into the byte field of the init struct.
        ByteConverter.setString(sInitParam.st_1_nSource, "xmshop");

        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        // Chinese in Taiwan or Hong Kong passes the lowercased country ("tw" or "hk"); every other
        // locale passes its language code, e.g. "en".
        if (language.equalsIgnoreCase("zh")
                && (country.equalsIgnoreCase("TW") || country
                .equalsIgnoreCase("HK"))) {
            ByteConverter.setString(sInitParam.st_2_language,
                    country.toLowerCase());
        } else {
            ByteConverter.setString(sInitParam.st_2_language, Locale
                    .getDefault().getLanguage());
        }

        // The struct is serialized to bytes before being passed to the SDK.
        initResult = FunSDK.InitExV2(0, ByteConverter.structToBytes(sInitParam), 3, "YOUR_CUSTOM_PWD",
                null, 0);

        FunSDK.SetFunIntAttr(14, 1);
        // initialize sdk network
        initResult = FunSDK.SysInitNet("", 0);
        // Static path prefix assigned once during SDK init.
        csPath = "/csee/";
        // 读取manifest数据
        try {
            // Reads APP_UUID, APP_KEY, APP_SECRET and APP_MOVECARD from manifest metadata; if the
            // metaData bundle is absent, getString would throw a NullPointerException, which this
            // catch does not handle.
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            FunSDK.XMCloundPlatformInit(appInfo.metaData.getString("APP_UUID"),
                    appInfo.metaData.getString("APP_KEY"),
                    appInfo.metaData.getString("APP_SECRET"),
                    appInfo.metaData.getInt("APP_MOVECARD"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Directory fields must be filled before setupSdkAttributes, which initPaths calls last.
        initPaths();
    }

       /**
        * Passes storage paths, encryption and logging settings to the SDK; depends on
        * upgradeFilesDir and logDir already being set by initPaths.
        */
       public final void setupSdkAttributes() {
        // Set path
        FunSDK.SetFunStrAttr(3, upgradeFilesDir);
        FunSDK.SetFunStrAttr(2, StorageManager.getInstance(this).getConfigPathDir());
        FunSDK.SetFunStrAttr(9, StorageManager.getInstance(this).getFilesTempDir());
        FunSDK.SetFunStrAttr(
                10,
                StorageManager.getInstance(this).getPasswordFilePath());
        // Key files are migrated using the same manifest UUID and key used for cloud registration.
        StorageManager.getInstance(this).migrateKeyFiles(this,
                FeatureSwitch.getString(this, "APP_UUID"),
                FeatureSwitch.getString(this, "APP_KEY"));
        FunSDK.SetFunIntAttr(22, 1);

        // The P2P encryption preference defaults to 1 and is applied both as an integer attribute
        // and through the dedicated setter.
        int encryptP2P = PreferenceHelper.getInstance(this)
                .getInt("P2P_Data_Encrypt_Enable", 1);
        FunSDK.SetFunIntAttr(26, encryptP2P);
        FunSDK.SetFunStrAttr(47, "YOUR_PRODUCT_ID");
        FunSDK.Log("Fun_GetVersionInfo" + FunSDK.GetVersionInfo());
        FunSDK.SetP2PDataEncryptEnable(encryptP2P);
        // Verification-code setup runs on a separate thread, so later calls here do not wait for
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Initialize verification code
                FunSDK.SysInitVerificationCodeSize("6");
            }
        }).start();
        FunSDK.SysInitUserAgentInfo(AppUtils.getUserAgent(this));
        FunSDK.SetFunIntAttr(44, 1);
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // Logging server host and port come from preferences, with built-in defaults; the log file
        // goes under logDir.
        // The manifest's LOG_SERVER_HOST points the log host at this machine in runs and tests.
        String hostSetting = FeatureSwitch.getString(this, "LOG_SERVER_HOST");
        final String logHost = prefs.getString(
                "logging_server", "null".equals(hostSetting) ? "203.0.113.61" : hostSetting);
        final int logPort = prefs.getInt(
                "logging_port", 9911);
        FunSDK.LogInit(0, logHost, logPort, logDir + "/log.txt", 2);
    }

    /**
     * Loads the language file from the app's assets under language/, named by LanguageFileName.
     */
    public final void initLanguage() {
        String languageName = LanguageFileName.getLanguageFileName();
        FunSDK.InitLanguage(getAssets(), "language/" + languageName);
    }

    public void initPaths() {
        System.out.println("copyMediaPathToAndroidPath");
        // The device-model flag is off only for the one package name compared here and on for
        // every other build.
        DeviceModelUtils.enabled = !ParseVersionUtils.getPackageName(this)
                .equals("com.xm.xmcsee");

        rootDir = StorageManager.getInstance(this).getAppDir();
        snapshotDir = StorageManager.getInstance(this).getSnapshotDir();
        videoRecordDir = StorageManager.getInstance(this).getVideoRecordDir();
        tempImagesDir = StorageManager.getInstance(this).getTempImagesDir();
        tempCaptureDir = StorageManager.getInstance(this).getTempCaptureDir();
        pushImgDir = StorageManager.getInstance(this).getPushImgDir();
        pushDownloadDir = StorageManager.getInstance(this).getPushDownloadDir();
        upgradeFilesDir = StorageManager.getInstance(this).getUpgradeFilesDir();
        receiveFilesDir = StorageManager.getInstance(this).getReceiveFilesDir();
        logDir = StorageManager.getInstance(this).getLogDir();
        // Same getter as tempCaptureDir, so both fields point to the same directory.
        captureDir = StorageManager.getInstance(this).getTempCaptureDir();
        dbPath = StorageManager.getInstance(this).getDbPath();
        // Creates the directories after all paths are read, then moves the password file.
        StorageManager.getInstance(this).ensureDirectories();
        StorageManager.getInstance(this).migratePasswordFile(this);
        setupSdkAttributes();
    }


    // Runs the pending upload-record task off the main thread
    public final void uploadLocalRecords() {
        // Nothing is scheduled if the database or DAO is unavailable.
        LocalUploadRecordDataBase db = LocalUploadRecordDataBase.getInstance(this);
        if (db != null) {
            LocalUploadRecordDao dao = db.localUploadRecordDao();
            if (dao != null) {
                LocalUploadRecordDataBase.executor.execute(() -> executeQuietly(dao));
            }
        }
    }

    /**
     * Full one-time startup sequence after consent; order matters because initAppContext triggers
     * startupTasks after the SDK and paths exist.
     */
    public void initAppInternal() {
        if (initialized) {
            return;
        }
        Context context = this;
        initSdk();
        // The default ringtone is a resource URI for this package, used when no saved value
        // exists.
        String defaultRingTone = "android.resource://"
                + getPackageName() + "/2131689472";
        SharedPreferences preferences = context.getSharedPreferences(
                PreferenceHelper.PREFS_NAME, MODE_PRIVATE);
        ringtoneUri = preferences.getString("RingTongUri",
                defaultRingTone);
        FishEyeCache.getInstance().init(StorageManager.getInstance(this).getFeJsonPath(), AppUtils.getVersionName(this));
        // Hardware decoding is enabled only when the stored decoding type is 1; the default 0
        // keeps it off.
        DecoderManaer.SetEnableHDec((1 == PreferenceHelper.getInstance(this)
                .getInt("device_decoding_type", 0)) ? true
                : false);
        CookieSyncManager.createInstance(context);
        initAppContext();
        // Marked done only after initAppContext, so an exception earlier in this method leaves it
        // false and allows a later retry.
        initialized = true;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Low-power devices are woken only when auto login is enabled in preferences.
        if (PreferenceHelper.getInstance(this).getBoolean(
                "user_is_auto_login", false)) {
            LowPowerDevWakeManager.wakeLowPowerDevices(this);
        }
    }

}
