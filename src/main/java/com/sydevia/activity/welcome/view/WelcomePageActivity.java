/*
 * Runs the app's launch screen. In onCreate it registers with the application, binds the views and
 * either shows the privacy consent dialog or, once consent is stored, creates the startup ad
 * manager and picks the next screen. startNextScreen tries four routes in order: the login page if
 * an ad was opened, then notification extras, then launcher and link intents, and otherwise a
 * two-second delay before the login page. Alarm data arrives in intent extras, URI query
 * parameters, a JSON extra or a MiPushMessage. If MainActivity already exists the alarm is posted
 * on EventBus; if not, it is stored in DataCenter. The fields adOpened and resumed carry state
 * between the lifecycle callbacks and these routing methods.
 */
package com.sydevia.activity.welcome.view;

import welcome.WelcomeView;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import utils.ActivityCounter;
import app.util.AppUtils;

import app.startup.ads.StartupAdManager;
import app.common.LogUtils;
import app.common.PermissionHelper;
import app.common.StatusBarUtils;
import loading.LoadingDialog;
import session.SessionManager;
import statistics.StatisticsReporter;
import cc.HashUtil;
import event.UriEvent;

import org.greenrobot.eventbus.EventBus;

import com.app.fxw.R;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.sydevia.MainActivity;
import com.sydevia.activity.ReceiveFileActivity;
import com.sydevia.activity.account.LoginPageActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.dialog.DialogHelper;
import com.sydevia.dialog.WebViewDlg;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WelcomeView, whose only members are showGuidePages and getActivity; both return or
 * act on this activity directly.
 */
public class WelcomePageActivity extends FragmentActivity implements WelcomeView {
    public int screenWidth;
    public int screenHeight;
    /**
     * Set only after AdvertisementActivity has been started successfully. When the activity is
     * later restarted, startNextScreen sees it and goes straight to the login page.
     */
    public boolean adOpened;
    /**
     * Null until privacy consent is stored, because only checkPrivacyAndStart creates it.
     * onDestroy, onPause and openAdvertisement check for null before they use it.
     */
    public StartupAdManager advertisementHelper;
    public ImageView logoImage;
    // 引导界面相关控件
    public ViewGroup guideContainer;
    public ViewPager guideViewPager;
    public BtnColorBK enterAppButton;
    public XTitleBar viewTitleBar;
    public LinearLayout adContainer;
    public BtnColorBK skipAdButton;
    // 引导页图片数组
    public int[] guideImages = new int[]{R.drawable.ic_start_up_guide_1, R.drawable.ic_start_up_guide_2, R.drawable.ic_start_up_guide_3};
    public ViewGroup adFrame;

    /**
     * Set false in onPause and true in onResume. finishIfResumed reads it just before onResume
     * sets it.
     */
    public boolean resumed = false;

    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * @return true 处理并跳转 ; false：继续执行
     */
    public final boolean handlePushIntent(Intent intent) {
        // Routes the intent by its action: the push action, a VIEW with a data URI, or a SEND with
        // a MIME type. A true result means another screen was started or this one finished, so the
        // caller must stop. False means startup should continue, possibly with an alarm or a
        // serial number left in DataCenter.
        String action = intent.getAction();

        // When MainActivity already exists, the alarm is re-read and posted one second later and
        // this screen closes. Otherwise the fields are stored in DataCenter and false lets the
        // normal startup continue.
        if ("xm.intent.action.Push".equals(action)) {
            if (((MyApplication) getApplication()).isActivityOpen(MainActivity.class)) {
                // 首页已存在，延迟通知首页处理推送
                handleDelayedAlarmIntent(intent);
                finish();
                return true;
            } else {
                // 首页不存在，传递消息
                String alarmSn = intent.getStringExtra("alarmSn");
                String alarmId = intent.getStringExtra("alarmId");
                String alarmEvent = intent.getStringExtra("alarmEvent");
                String alarmTime = intent.getStringExtra("alarmTime");
                // Only four fields are copied here; the URI branch below also copies alarmMsg.
                PushMsgBean push = new PushMsgBean();
                push.setSn(alarmSn);
                push.setAlarmID(alarmId);
                push.setAlarmEvent(alarmEvent);
                push.setAlarmTime(alarmTime);
                // 先传递给DataCenter
                DataCenter.getInstance().setPushMsgBean(push);
            }

        } else if (Intent.ACTION_VIEW.equals(action)) {
            // A VIEW intent without data falls through and returns false.
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = intent.getScheme();
                if (!StringUtils.isStringNULL(scheme)) {
                    // A content or file URI is treated as a shared file. The whole original intent
                    // is wrapped in an extra for ReceiveFileActivity, and this activity is not
                    // finished here.
                    if ("content".equalsIgnoreCase(scheme) || "file".equalsIgnoreCase(scheme)) {
                        // 其他App分享文件到本App
                        Intent it = new Intent(this, ReceiveFileActivity.class);
                        it.putExtra("receive_file_intent", intent);
                        startActivity(it);
                        return true;
                    } else if ("app.vendor.example".equals(scheme)) {
                        if (((MyApplication) getApplication()).isActivityOpen(MainActivity.class)) {
                            String url = uri.toString().replace("app.vendor.example://", "");
                            // 在主线程发送事件
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new UriEvent(url));
                                }
                            });
                            finish();
                            return true;
                        }
                    }
                }
                // Any other scheme reaches this point and is read through its query parameters. b
                // caches whether MainActivity exists, and both branches below rely on it.
                boolean b = ((MyApplication) getApplication()).isActivityOpen(MainActivity.class);
                String push_action = uri.getQueryParameter("action");
                if ("xm.intent.action.Push".equals(push_action)) {
                    if (b) {
                        // 首页已存在，延迟发送到首页
                        handleDelayedAlarmUri(uri);
                        finish();
                        return true;
                    } else {
                        String alarmSn = uri.getQueryParameter("alarmSn");
                        String alarmId = uri.getQueryParameter("alarmId");
                        String alarmEvent = uri.getQueryParameter("alarmEvent");
                        String alarmTime = uri.getQueryParameter("alarmTime");
                        // alarmMsg is taken from the intent extras, not from the URI query.
                        String alarmMsg = intent.getStringExtra("alarmMsg");
                        PushMsgBean push = new PushMsgBean();
                        push.setSn(alarmSn);
                        push.setAlarmID(alarmId);
                        push.setAlarmEvent(alarmEvent);
                        push.setAlarmTime(alarmTime);
                        push.setAlarmMsg(alarmMsg);
                        // 先传递给DataCenter
                        DataCenter.getInstance().setPushMsgBean(push);
                    }


                } else {
                    // A serial number that passes AppUtils.isSnValid is always stored in
                    // DataCenter. Only when MainActivity exists does it open SnAddDevActivity
                    // directly and stop. Otherwise false lets startup continue with the number
                    // left in DataCenter.
                    String snStr = uri.getQueryParameter("sn");
                    if (snStr != null && AppUtils.isDeviceSn(snStr)) {
                        DataCenter.getInstance().setAppVersion(snStr);
                        if(b) {
                            navigateTo(SnAddDevActivity.class);
                            finish();
                            return true;
                        }
                    }
                }
            }
        } else if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getType() != null) {
            // A SEND with any MIME type is forwarded exactly like a shared content or file URI.
            Intent it = new Intent(this, ReceiveFileActivity.class);
            it.putExtra("receive_file_intent", intent);
            startActivity(it);
            return true;
        }
        return false;
    }

    /**
     * 延迟将推送消息发送给首页
     */
    public final void handleDelayedAlarmIntent(Intent intent) {
        // new Handler() binds to the calling thread's looper, which is the main thread here.
        // Finishing the activity does not remove the callback, so the alarm is still posted one
        // second later. Nothing is posted when the intent has no alarmSn.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String alarmSn = intent.getStringExtra("alarmSn");
                if (alarmSn != null) {
                    String alarmId = intent.getStringExtra("alarmId");
                    String alarmEvent = intent.getStringExtra("alarmEvent");
                    String alarmTime = intent.getStringExtra("alarmTime");
                    PushMsgBean push = new PushMsgBean();
                    push.setSn(alarmSn);
                    push.setAlarmID(alarmId);
                    push.setAlarmEvent(alarmEvent);
                    push.setAlarmTime(alarmTime);
                    // 传递给首页
                    EventBus.getDefault().post(push);
                }
            }
        }, 1000);
    }

    /**
     * 延迟将 Uri 中的推送消息发送给首页
     */
    public final void handleDelayedAlarmUri(Uri uri) {
        if (uri == null) return;
        // A null URI returns at once. Otherwise postUriAlarm runs one second later on this
        // thread's looper, even after finish.
        new Handler().postDelayed(() -> postUriAlarm(uri), 1000);
    }

    /**
     * 将 Uri 中的推送消息发送给首页
     */
    public static void postUriAlarm(Uri uri) {
        // Reads the same four parameters as the delayed intent path, with no alarmMsg. Nothing is
        // posted when alarmSn is absent from the query.
        String alarmSn = uri.getQueryParameter("alarmSn");
        if (alarmSn != null) {
            String alarmId = uri.getQueryParameter("alarmId");
            String alarmEvent = uri.getQueryParameter("alarmEvent");
            String alarmTime = uri.getQueryParameter("alarmTime");
            PushMsgBean push = new PushMsgBean();
            push.setSn(alarmSn);
            push.setAlarmID(alarmId);
            push.setAlarmEvent(alarmEvent);
            push.setAlarmTime(alarmTime);
            // 传递给首页
            EventBus.getDefault().post(push);
        }
    }

    /**
     * 统计上报完成后清除统计并保存推送类型
     */
    public static void reportPushType() {
        // 清除上次的统计，重新统计
        FunSDK.DelVideoPlayStatistics();
        // 推送类型不为0时保存
        if (DataCenter.getInstance().getPushType() != 0) {
            // Passed as the last argument of StatisticsReporter.report in reportStartupStatistics.
            // A zero push type leaves any earlier value in the event_info preferences unchanged.
            SPUtils.getInstance("event_info").put("pushType", DataCenter.getInstance().getPushType());
        }
    }

    /**
     * Reads Activity's private mActivityInfo field by reflection and sets its requested
     * orientation to unspecified. Any reflection failure prints the trace and returns false.
     * onCreate calls it only on API 26 for a translucent or floating theme, and before
     * super.onCreate.
     */
    public final boolean unlockScreenOrientation() {
        try {
            Field activityInfoField = Activity.class.getDeclaredField("mActivityInfo");
            activityInfoField.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) activityInfoField.get(this);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            // Restores the accessibility flag on the Field object only; the orientation change
            // stays in place.
            activityInfoField.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Common exit for the skip and enter buttons, the delayed start and the return from an ad. It
     * sets session status 1 before starting LoginPageActivity, then tags the intent with this
     * class's simple name and finishes.
     */
    public final void goToLoginPage() {
        SessionManager.getInstance().setStatus(1);
        Intent intent = new Intent(this, LoginPageActivity.class);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        startActivity(intent);
        finish();
    }

    public final void checkPrivacyAndStart() {
        // With consent already stored, the ad manager is created before startNextScreen so later
        // handlers can find it. Without consent only the dialog is shown, and agreeing calls
        // goToLoginPage directly. On that first run startNextScreen is never reached, so push and
        // link intents are not routed.
        if (PermissionHelper.isPrivacyAgreed(this)) {
            advertisementHelper = new StartupAdManager(this);
            startNextScreen();
        } else {
            showPrivacyDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToLoginPage();
                }
            });
        }
    }

    public final void initGuidePages() {
        // 引导页
        guideViewPager = findViewById(R.id.guide_viewpager);
        // With three guide images, a limit of two keeps every page attached once it has been
        // created, whichever page is current.
        guideViewPager.setOffscreenPageLimit(2);
        guideViewPager.setAdapter(new GuidePagerAdapter());
        guideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the enter button with its fade-in only on the last page. With three
                // images, position 2 gives 2 + 1 == 3, while positions 0 and 1 hide it again.
                if (position + 1 == guideImages.length) {
                    enterAppButton.setVisibility(View.VISIBLE);
                    enterAppButton.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show));
                } else {
                    enterAppButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public final void bindClickListeners() {
        logoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored when ActivityCounter's count for this activity and the logo's
                // hash code is above one.
                if (ActivityCounter.getInstance().count(getActivity(), logoImage.hashCode()) > 1) {
                    return;
                }
                openAdvertisement();
            }
        });
        skipAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the ad manager before leaving, so it does not keep running behind the
                // login page.
                advertisementHelper.destroy();
                goToLoginPage();
            }
        });
        enterAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertisementHelper.destroy();
                goToLoginPage();
            }
        });
    }

    /**
     * When this activity is not the task root, a plain launcher start (MAIN plus LAUNCHER) just
     * finishes it; any other intent goes to handlePushIntent. When it is the task root, the
     * isShowAPP extra decides: it defaults to true and routes the intent, and false finishes the
     * activity.
     */
    public final boolean handleLauncherIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!isTaskRoot()) {
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action) ) {
                    finish();
                    return true;
                } else {
                    return handlePushIntent(intent);
                }

            } else if (intent.getBooleanExtra("isShowAPP", true)) {
                return handlePushIntent(intent);
            } else {
                finish();
                return true;
            }
        }
        // A null intent counts as not handled, so startNextScreen falls back to the delayed login.
        return false;
    }

    public void setStatusBarStyle() {
        try {
            // On API 23 and later the status bar is transparent with dark icons; before that it is
            // painted black. Any exception from the helpers is only printed, so styling never
            // stops onCreate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtils.setLightStatusBar(getActivity(), true);
                StatusBarUtils.setTransparentStatusBar(getActivity());
            } else {
                StatusBarUtils.setStatusBarColor(getActivity(), R.color.black);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void findViews() {
        viewTitleBar = findViewById(R.id.xb_welcome);
        logoImage = findViewById(R.id.iv_logo);
        adFrame = findViewById(R.id.fl_ad);
        adContainer = findViewById(R.id.ll_ad);
        guideContainer = findViewById(R.id.fl_guide);
        enterAppButton = findViewById(R.id.btn_enter_app);
        // The skip button is looked up inside the title bar, not in the activity's root.
        skipAdButton = viewTitleBar.findViewById(R.id.skip_ad);

        // Uses the same API level at which setStatusBarStyle makes the status bar transparent, so
        // the title bar content is pushed below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewTitleBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Tries three sources in order: flat extras, the JSON in the pushData extra, then the content
     * of a MiPushMessage. Each later source is read only while serialNumber is still empty. A push
     * is built only when both serialNumber and alarmEvent are present. True means it was posted to
     * MainActivity and this screen closed; false means it was stored or nothing was found.
     */
    public final boolean handleNotificationExtras() {
        Intent intent = getIntent();
        if (intent == null) return false;

        String pushData = "";
        String serialNumber = "";
        String alarmId = "";
        String alarmEvent = "";
        String alarmTime = "";
        String alarmMsg = "";
        String url = "";
        String fromType = "";
        int pushType = 0;
        if (TextUtils.isEmpty(pushData)) {
            serialNumber = intent.getStringExtra("SerialNumber");
            alarmId = intent.getStringExtra("AlarmID");
            alarmEvent = intent.getStringExtra("AlarmEvent");
            alarmTime = intent.getStringExtra("AlarmTime");
            alarmMsg = intent.getStringExtra("AlarmMsg");
            url = intent.getStringExtra("url");
            fromType = intent.getStringExtra("FromType");
            pushType = intent.getIntExtra("type", 0);
        }
        // 从 pushData 中解析推送信息
        if (TextUtils.isEmpty(serialNumber)) {
            // Uses the same key names as the flat extras. optString returns an empty string for a
            // missing key, so JSON without SerialNumber leaves serialNumber empty and the MiPush
            // source is tried next.
            String pushDataGuge = intent.getStringExtra("pushData");
            if (!TextUtils.isEmpty(pushDataGuge)) {
                try {
                    JSONObject jSONObject = new JSONObject(pushDataGuge);
                    serialNumber = jSONObject.optString("SerialNumber");
                    alarmId = jSONObject.optString("AlarmID");
                    alarmTime = jSONObject.optString("AlarmTime");
                    alarmEvent = jSONObject.optString("AlarmEvent");
                    alarmMsg = jSONObject.optString("AlarmMsg");
                    url = jSONObject.optString("url");
                    pushType = jSONObject.optInt("type");
                    fromType = jSONObject.optString("FromType");
                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so malformed JSON leaves
                    // every field as it was read from the flat extras.
                    e.printStackTrace();
                }
            }
        }
        //小米
        if (TextUtils.isEmpty(serialNumber)) {
            try {
                MiPushMessage miPushMessage = (MiPushMessage) intent
                        .getSerializableExtra("key_message");
                LogUtils.log("miPushMessage == null ::   " + (miPushMessage == null));
                if (miPushMessage != null) {
                    String content = miPushMessage.getContent();
                    LogUtils.log("miPushMessage:: " + miPushMessage.toString());
                    if (!TextUtils.isEmpty(content)) {
                        // The message content is parsed with the same keys as pushData and
                        // overwrites every field read earlier.
                        JSONObject jSONObject = new JSONObject(content);
                        serialNumber = jSONObject.optString("SerialNumber");
                        alarmId = jSONObject.optString("AlarmID");
                        alarmTime = jSONObject.optString("AlarmTime");
                        alarmEvent = jSONObject.optString("AlarmEvent");
                        alarmMsg = jSONObject.optString("AlarmMsg");
                        url = jSONObject.optString("url");
                        pushType = jSONObject.optInt("type");
                        fromType = jSONObject.optString("FromType");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        boolean isMainAct = ((MyApplication) getApplication()).isActivityOpen(MainActivity.class);
        LogUtils.log("isMainAct Exit " + isMainAct);
        // Both fields must be non-empty. For example, flat extras with SerialNumber but no
        // AlarmEvent build no push and the method returns false.
        if (!TextUtils.isEmpty(serialNumber) && !TextUtils.isEmpty(alarmEvent)) {
            PushMsgBean push = new PushMsgBean();
            LogUtils.d("tag1", "push PushMsgBean3");
            push.setSn(serialNumber);
            push.setAlarmID(alarmId);
            push.setAlarmEvent(alarmEvent);
            push.setAlarmTime(alarmTime);
            push.setAlarmMsg(alarmMsg);
            if (isMainAct) {
                // 传递给首页
                EventBus.getDefault().post(push);
                finish();
                return true;
            } else {
                // 传递给DataCenter
                DataCenter.getInstance().setPushMsgBean(push);
                // False lets startNextScreen go on to handleLauncherIntent, with the alarm waiting
                // in DataCenter.
                return false;
            }
        }
        return false;
    }

    /**
     * Reads the hidden Window styleable array by reflection, resolves it against this activity's
     * theme and calls ActivityInfo.isTranslucentOrFloating on the result. Any failure along the
     * way prints the trace and leaves the result false.
     */
    public final boolean isTranslucentActivity() {
        boolean result = false;
        try {
            Class<?> className = Class.forName("com.android.internal.R$styleable");
            Field field = className.getField("Window");
            int[] winStyle = (int[]) field.get(null);

            TypedArray typedArray = this.obtainStyledAttributes(winStyle);
            Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, typedArray);
            typedArray.recycle();

            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Starts the activity without extras and does not finish this one; callers that want to leave
     * must call finish themselves.
     */
    public void navigateTo(Class<?> clazz) {
        navigateTo(clazz, null);
    }

    public void navigateTo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The signature is built from four manifest meta-data values and the current time in
     * milliseconds as a string. APP_MOVECARD goes through Integer.parseInt, so a missing or
     * non-numeric value throws, the report is skipped and the trace is printed.
     */
    public final void reportStartupStatistics() {
        try {
            long currentTime = System.currentTimeMillis();
            String signature = HashUtil.sign(MetaDataUtils.getMetaDataInApp("APP_UUID"),
                    MetaDataUtils.getMetaDataInApp("APP_KEY"),
                    MetaDataUtils.getMetaDataInApp("APP_SECRET"),
                    currentTime + "", Integer.parseInt(MetaDataUtils.getMetaDataInApp("APP_MOVECARD")));
            // The same currentTime passed to the signature is sent with the report. reportPushType
            // is passed as the callback.
            StatisticsReporter.report(signature, currentTime,
                    DataCenter.getInstance().getStatisticsData(),
                    FunSDK.GetVideoPlayStatistics(),
                    () -> reportPushType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 判断下一步并跳转
    public final void startNextScreen() {
        // Called from checkPrivacyAndStart and onRestart. After returning from the ad screen,
        // adOpened sends the user straight to the login page, skipping intent handling.
        if (adOpened) {
            goToLoginPage();
            return;
        }
        if (handleNotificationExtras()) return;
        // True means another screen was started or this one already finished; finish is called
        // here as well before returning.
        if (handleLauncherIntent()) {
            finish();
            return;
        }
        // When no intent was handled, the welcome screen stays up for 2000 ms before the login
        // page.
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToLoginPage();
            }
        }, 2000);
    }

    // 在资源加载时自动调用
    @Override
    public Resources getResources() {
        // Runs on every resource lookup. When the system font scale is not 1, a fresh
        // Configuration from setToDefaults, whose fontScale is 1, is applied to these resources,
        // so text sizes ignore the user's font setting. Once the scale is 1 the check skips the
        // update.
        Resources result = super.getResources();
        try {
            if (result.getConfiguration().fontScale != 1) {//非默认值
                Configuration configuration = new Configuration();
                configuration.setToDefaults();//设置默认
                result.updateConfiguration(configuration, result.getDisplayMetrics());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources to reapply the default scale before super handles the new
        // configuration.
        if (newConfig.fontScale != 1) //非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }
    //------------------------------------生命周期--------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, only on API 26 and only when the theme is translucent or
        // floating.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentActivity())
                unlockScreenOrientation();
        }
        super.onCreate(savedInstanceState);
        // 需要时重新启动欢迎页
        redirectIfLoggedOut();
        // 登记当前 Activity
        if (getApplication() instanceof MyApplication) {
            ((MyApplication) getApplication()).addActivity(this);
        }
        // 获取屏幕参数（高度/宽度）
        screenHeight = AppUtils.getScreenHeight(this);
        screenWidth = AppUtils.getScreenWidth(this);

        // findViews must come before bindClickListeners and checkPrivacyAndStart, because both use
        // the bound view fields. If redirectIfLoggedOut has already called finish, the rest of
        // onCreate still runs.
        LoadingDialog.getInstance(this);
        // 初始化布局
        setContentView(R.layout.activity_welcome_page);
        // 控件绑定
        findViews();
        // 点击事件绑定
        bindClickListeners();
        // 检测隐私政策
        checkPrivacyAndStart();
        // 状态栏
        setStatusBarStyle();
        // Runs after setContentView, so findRootLayout can find the layout's root view.
        BaseActivity.initViewGroup(findRootLayout());
    }

    @Override
    public void onDestroy() {
        // Statistics are reported only when privacy consent is stored.
        if (advertisementHelper != null) advertisementHelper.destroy();
        if (PermissionHelper.isPrivacyAgreed(this)) reportStartupStatistics();
        // 移除 Activity 记录
        if (MyApplication.getInstance() != null) MyApplication.getInstance().removeActivity(getClass().getSimpleName());
        // 调用父类销毁方法
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the ad manager rather than stopping it; openAdvertisement unpauses it when the ad
        // URL cannot be opened.
        if (advertisementHelper != null) advertisementHelper.setAdEnabled(false);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onRestart() {
        // Runs the routing again on every restart. When returning from AdvertisementActivity,
        // adOpened is true, so this goes to the login page.
        super.onRestart();
        startNextScreen();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before resumed is set to true, so it sees the value left by onPause or by the
        // field's initial value.
        finishIfResumed();
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    //---------------------------------------------------------------------------

    public void finishIfResumed() {
        // onPause always sets resumed to false, so a normal pause and resume takes the else
        // branch. The login branch needs two onResume calls without a pause in between.
        if (resumed) {
            goToLoginPage();
            finish();
        } else {
            resumed = true;
        }
    }

    /**
     * 获取到当前界面的根容器
     */
    public ViewGroup findRootLayout() {
        // 普通布局
        ViewGroup rootLayout = findViewById(R.id.layoutRoot);
        // Falls back to walking up from the focused view, keeping the last parent found before
        // getParent returns null. It returns null when no layoutRoot exists and nothing has focus.
        if (rootLayout == null) {
            // 首页布局
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                ViewParent viewParent = currentFocus.getParent();
                if (viewParent != null) {
                    rootLayout = (ViewGroup) viewParent;
                    while (true) {
                        viewParent = viewParent.getParent();
                        if (viewParent == null) {
                            break;
                        } else {
                            rootLayout = (ViewGroup) viewParent;
                        }
                    }
                } else {
                    rootLayout = (ViewGroup) currentFocus;
                }
            }
        }
        return rootLayout;
    }

    @Override
    public Activity getActivity() {
        // Returns this activity; WelcomeView callers use it wherever an Activity is needed.
        return this;
    }

    @Override
    public void showGuidePages(boolean show) {
        // 若需要展示引导页，则替换
        if (show) {
            // Swaps the ad area for the guide area and builds the pager. A false argument changes
            // nothing.
            adContainer.setVisibility(View.GONE);
            guideContainer.setVisibility(View.VISIBLE);
            // 执行初始化引导页方法
            initGuidePages();
        }
    }

    // 引导页滑动适配器
    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count always follows guideImages, so adding an image adds a page, and the
            // last-page check in initGuidePages shifts with it.
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView neiv = new ImageView(WelcomePageActivity.this);
            neiv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Each page is a new white ImageView added at index 0. The ImageView itself is
            // returned as the page key.
            container.addView(neiv, 0);
            neiv.setImageResource(guideImages[position]);
            neiv.setBackgroundColor(0xffffffff);
            return neiv;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Matches because instantiateItem returns the page view itself as the key object.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }

    /**
     * 需要时以新任务重新启动欢迎页
     */
    public final void redirectIfLoggedOut() {
        // Starts a fresh welcome page in a new task and clears the current task, so this instance
        // and anything beneath it are dropped. This instance is finished, but onCreate continues
        // after the call.
        if (SessionManager.getInstance().needRestart(this)) {
            Intent welcomePage = new Intent(this, WelcomePageActivity.class);
            welcomePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(welcomePage);
            finish();
        }
    }

    /**
     * Forwards clicks to the given listener, which may be null, and draws its text in the theme
     * color.
     */
    public class ActionClickableSpan extends ClickableSpan {
        public View.OnClickListener listener;

        public ActionClickableSpan(View.OnClickListener clickListener) {
            super();
            listener = clickListener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onClick(view);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super applies the standard link color and underline; the color is then overridden
            // while the underline stays.
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.theme_color));
        }
    }

    /**
     * 显示隐私弹窗
     */
    public final void showPrivacyDialog(final View.OnClickListener agreeClick) {
        // The message is tips1, the agreement title, the "and" word, the policy title and the
        // closing tips, joined by single spaces. The span offsets below rely on exactly this
        // layout.
        String tips1 = String.format(FunSDK.TS("FXW_TR_Privacy_Tips_One"), getResources().getString(R.string.app_name));
        String tips2 = tips1 + " " + FunSDK.TS("TR_Service_Agreement") + " " + FunSDK.TS("TR_And") + " " + FunSDK.TS("TR_Privacy_Policy") + " " + FunSDK.TS("TR_Privacy_Tips_Two");
        SpannableString spannableString = new SpannableString(tips2);
        // The agreement span starts at the space after tips1. With tips1 of 10 characters and an
        // agreement title of 5, it covers [10, 16): the space plus the title.
        spannableString.setSpan(new ActionClickableSpan(view -> showServiceAgreement(view)),
                tips1.length(),
                tips1.length() + 1 + FunSDK.TS("TR_Service_Agreement").length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The policy span skips tips1, the agreement title, the "and" word and three spaces. With
        // lengths 10, 5, 3 and 6 it covers exactly [21, 27).
        spannableString.setSpan(new ActionClickableSpan(view -> showPrivacyPolicy(view)),
                tips1.length() + 1 + FunSDK.TS("TR_Service_Agreement").length() + 1 + FunSDK.TS("TR_And").length() + 1,
                tips1.length() + 1 + FunSDK.TS("TR_Service_Agreement").length() + 1 + FunSDK.TS("TR_And").length() + 1 + FunSDK.TS("TR_Privacy_Policy").length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Disagreeing stores consent as false and closes this screen without starting any other.
        DialogHelper.showConfirmDialog(this, spannableString, FunSDK.TS("Disagree_And_Quit_App"), FunSDK.TS("Agree"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionHelper.setPrivacyAgreed(WelcomePageActivity.this, false);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Initialisation runs only on the first agreement. Consent is stored only when
                // MyApplication's instance exists, yet agreeClick runs either way.
                if (!PermissionHelper.isPrivacyAgreed(WelcomePageActivity.this)) {
                    if (MyApplication.getInstance() != null) {
                        // 同意隐私政策后初始化
                        MyApplication.getInstance().initAppInternal();
                        FunSDK.MyInitNetSDK();
                        PermissionHelper.setPrivacyAgreed(WelcomePageActivity.this, true);
                    }
                }
                if (agreeClick != null) {
                    agreeClick.onClick(v);
                }
            }
        }, false);
    }

    private void showServiceAgreement(View view) {
        // Shows the service agreement URL from PermissionHelper in a web dialog tagged
        // Service_Agreement, without leaving this activity.
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getTermsUrl(this), FunSDK.TS("TR_Service_Agreement"));
        webViewDlg.show(getSupportFragmentManager(), "Service_Agreement");
    }

    private void showPrivacyPolicy(View view) {
        WebViewDlg webViewDlg = new WebViewDlg(PermissionHelper.getPrivacyPolicyUrl(this), FunSDK.TS("TR_Privacy_Policy"));
        webViewDlg.show(getSupportFragmentManager(), "Privacy_Policy");
    }


    /**
     * Does nothing without an ad manager, without an ad, or with an empty URL. adOpened is set
     * only after startActivity returns, so a failure leaves the later routing unchanged.
     */
    public final void openAdvertisement() {
        if (advertisementHelper == null) {
            return;
        }
        if (!advertisementHelper.isAdReady()) {
            return;
        }
        String urlStr = advertisementHelper.adPresenter.getUrl();
        if (StringUtils.isStringNULL(urlStr)) {
            return;
        }
        try {
            // The URL constructor throws for a string without a known protocol. The catch below
            // then unpauses the ad manager and stays on this screen.
            URL url = new URL(urlStr);
            Intent jumpToAdd = new Intent(this, AdvertisementActivity.class);
            jumpToAdd.putExtra("adUrl", url.toString());
            startActivity(jumpToAdd);
            adOpened = true;
        } catch (Exception e) {
            advertisementHelper.setAdEnabled(true);
            e.printStackTrace();
        }
    }

}
