/*
 * Hosts one BaseH5Fragment, or a subclass named at launch, that shows a web page. The static
 * launch helpers all end in launchH5Full, which checks for a network, packs the URL, title,
 * routing and other values into intent extras and starts this activity; loadFragment reads the
 * same keys back, rebuilds the fragment class from its name and adds the fragment in activity
 * mode. Back presses and restarts are forwarded to that fragment, which decides whether to
 * navigate inside the page or finish.
 */
package com.sydevia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;

import app.common.NetworkUtils;

public class BaseH5Activity<T extends BaseH5Fragment> extends BaseActivity {

    public BaseH5Fragment fragment;
    public static String defaultApiUrl = "https://boss-api.service.example/index";
    public static String bossBaseUrl = "https://boss";

    /**
     * Forwards with a null from value.
     */
    public static <T extends BaseH5Fragment> void launchH5(Activity gContext, String url, String title, String routing,
                                                           String classifyId, String sn, Class<T> clazz, boolean isThridParty) {
        launchH5Full(gContext, url, title, routing, classifyId, sn, null, clazz, isThridParty);
    }

    public static <T extends BaseH5Fragment> void launchH5Full(Activity gContext, String url, String title, String routing,
                                                               String classifyId, String sn, String from, Class<T> clazz, boolean isThridParty) {
        // 0: no network available
        if (NetworkUtils.getNetworkType(MyApplication.getContext()) == 0) {
            // Without a network only a toast is shown and nothing is started.
            Toast.makeText(MyApplication.getContext(), FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null class falls back to BaseH5Fragment itself.
        if (clazz == null) {
            clazz = (Class<T>) BaseH5Fragment.class;
        }
        Intent intent = new Intent(gContext, BaseH5Activity.class);
        intent.putExtra("INTENT_PARAMS_URL", url);
        intent.putExtra("INTENT_PARAMS_ROUTING", routing);
        intent.putExtra("INTENT_PARAMS_CLASSIFYID", classifyId);
        intent.putExtra("INTENT_PARAMS_SN", sn);
        intent.putExtra("INTENT_PARAMS_FROM", from);
        intent.putExtra("INTENT_PARAMS_TITLE", title);
        intent.putExtra("INTENT_PARAMS_IS_THIRD", isThridParty);
        // The fragment class travels as its name; loadFragment turns it back into a Class with
        // Class.forName.
        intent.putExtra("INTENT_PARAMS_FRAGMENT_CLAZZ", clazz.getName());
        gContext.startActivity(intent);
        FunSDK.Log("push msg step3");
    }

    /**
     * Shortcut chain: launchH5Simple passes a null routing to launchH5WithRouting, which passes
     * null classifyId and sn to launchH5WithSn, which launches as not third party;
     * launchH5WithFrom instead goes straight to launchH5Full with null classifyId and sn.
     */
    public static <T extends BaseH5Fragment> void launchH5Simple(Activity gContext, String url, String title,
                                                                 Class<T> clazz) {
        launchH5WithRouting(gContext, url, title, null, clazz);
    }

    public static <T extends BaseH5Fragment> void launchH5WithRouting(Activity gContext, String url, String title,
                                                                      String routing, Class<T> clazz) {
        launchH5WithSn(gContext, url, title, routing, null, null, clazz);
    }

    public static <T extends BaseH5Fragment> void launchH5WithSn(Activity gContext, String url, String title,
                                                                 String routing, String classifyId, String sn, Class<T> clazz) {
        launchH5(gContext, url, title, routing, classifyId, sn, clazz, false);
    }

    public static <T extends BaseH5Fragment> void launchH5WithFrom(Activity gContext, String url, String title,
                                                                  String routing, String from, Class<T> clazz) {
        launchH5Full(gContext, url, title, routing, null, null, from, clazz, false);
    }

    @Override
    public void onBackPressed() {
        // Back is never passed to super here, so the activity closes only when the fragment
        // finishes it; with no fragment the press is ignored.
        if (fragment != null) {
            fragment.handleBackPressed();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Lets the fragment react when the activity returns from being stopped; the hook is empty
        // in BaseH5Fragment.
        if (fragment != null) {
            fragment.onActivityRestart();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_h5);
        // After a recreation the fragment manager has already restored the fragment; reuse it.
        Fragment restored = savedInstanceState != null
                ? getSupportFragmentManager().findFragmentById(R.id.content) : null;
        if (restored instanceof BaseH5Fragment) {
            fragment = (BaseH5Fragment) restored;
        } else {
            loadFragment();
        }
    }

    public final void loadFragment() {
        // These extra keys must stay identical to the ones written in launchH5Full.
        Intent intent = getIntent();
        String url = intent.getStringExtra("INTENT_PARAMS_URL");
        String title = intent.getStringExtra("INTENT_PARAMS_TITLE");
        String routing = intent.getStringExtra("INTENT_PARAMS_ROUTING");
        String classifyId = intent.getStringExtra("INTENT_PARAMS_CLASSIFYID");
        String clazzName = intent.getStringExtra("INTENT_PARAMS_FRAGMENT_CLAZZ");
        String sn = intent.getStringExtra("INTENT_PARAMS_SN");
        String from = intent.getStringExtra("INTENT_PARAMS_FROM");
        boolean isThirdParty = intent.getBooleanExtra("INTENT_PARAMS_IS_THIRD", false);

        Class clazz = null;
        try {
            // If the name is missing or the class cannot be found, the error is printed and clazz
            // stays null, so createFragment falls back to a plain BaseH5Fragment.
            clazz = Class.forName(clazzName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // true sets activity mode, in which the fragment shows its back and close buttons and may
        // finish this activity.
        fragment = BaseH5Fragment.createFragment(url, title, routing, classifyId, sn, from, true, clazz, isThirdParty);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.content, fragment);
        transaction.show(fragment);
        transaction.commit();
    }
}
