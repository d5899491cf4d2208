package app.common;

import common.FeatureSwitch;
import android.content.Intent;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.base.BaseH5Fragment;
import com.sydevia.data.XMBannerInfoBean;

import app.util.AppUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * @des App深链跳转分发入口
 */
public class DeepLinkRouter {


    /**
     * Codes are compared with the integer business type of a banner or push message; a type
     * outside 1 to 4 falls through to link-prefix handling.
     */
    public enum BusinessType {
        /**
         * 云状态
         */
        CLOUD_STATE(1, "云存储"),
        /**
         * 云电话
         */
        CLOUD_CALL(2, "云电话"),
        /**
         * 云盘
         */
        CLOUD_DISK(3, "云盘"),
        /**
         * 福利中心
         */
        CLOUD_WELFARE_CENTER(4, "福利中心"),

        /**
         * 其他
         */
        OTHER(5, "其他");


        public int code;

        public String label;

        BusinessType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        /**
         * Returns the same constants in declaration order, as a new array on each call.
         */
        public static BusinessType[] all() {
            return new BusinessType[]{CLOUD_STATE, CLOUD_CALL, CLOUD_DISK, CLOUD_WELFARE_CENTER, OTHER};
        }

        public static int codeOf(BusinessType businessType) {
            return businessType.code;
        }
    }

    /**
     * 解析路由
     */
    public static String resolveLink(String url) {
        // Empty input and any prefix other than the two known ones give "". The route form returns
        // the text after the prefix unchanged; replace removes the prefix wherever it occurs, not
        // only at the start.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String targetUrl = null;
        if (url.startsWith("jftech:http://")) {
            targetUrl = url.replace("jftech:http://", "");
            DebugLog.log("tag1", "replace = " + targetUrl);
            // The stored access token is itself a &&-joined list of key=value pairs, and only its
            // accessToken entry goes into the URL; an absent entry becomes "". Example:
            // "accessToken=abc&&uid=7" turns {{token}} into abc.
            String accessTokenVal = DataCenter.getInstance().getAccessToken();
            HashMap<String, String> hashMap = new HashMap<>();
            parseParams(accessTokenVal, hashMap);
            String token = hashMap.get("accessToken");
            String appKey = FeatureSwitch.getString(MyApplication.getInstance(), "APP_KEY");
            String tokenReplace = targetUrl.replace("{{token}}",
                    token == null ? "" : token);
            String appKeyReplace = tokenReplace.replace("{{appKey}}", appKey);
            String langReplace = appKeyReplace.replace("{{lang}}", AppUtils.getLanguage());
            // Each placeholder is replaced in every occurrence, one after another on the previous
            // result.
            String replace = langReplace.replace("{{appScheme}}", "scheme.vendor.example");
            String verReplace = replace.replace("{{appVer}}", AppUtils.getVersionName(MyApplication.getInstance()));
            DebugLog.log("tag1", "replace end");
            return verReplace;
        } else if (url.startsWith("jftech:route://")) {
            targetUrl = url.replace("jftech:route://", "");
            return targetUrl;
        }

        return "";
    }

    /**
     * 是否Http H5类型
     */
    public static boolean isHttpLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("jftech:http://");
        }
        return false;
    }

    /**
     * 是否路由类型
     */
    public static boolean isRouteLink(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.startsWith("jftech:route://");
        }
        return false;
    }

    /**
     * Splits on && and then on =, keeping only pieces that yield exactly two parts, so
     * "a=1&&b=x=y&&c=" adds just a=1. Later duplicate keys overwrite earlier ones, and a null
     * string or map leaves the map untouched.
     */
    public static void parseParams(String strParam, HashMap<String, String> hashMap) {

        if (strParam == null || hashMap == null) {
            return;
        }
        try {
            String[] split = strParam.split("&&");
            for (String s : split) {
                if (StringUtils.isStringNULL(s)) {
                    continue;
                }
                String[] split1 = s.split("=");
                if (split1.length != 2) {
                    continue;
                }
                hashMap.put(split1[0], split1[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 路由数据，编码要求android{component=com.app.VideoExampleActivity};
     */
    public static void openRouteActivity(FragmentActivity activity, String routeUrl) {
        try {
            String targetUrl = routeUrl.replace("jftech:route://", "");
            String[] split = targetUrl.split(";");
            String path = "";
            for (String value : split) {
                if (value.startsWith("android")) {
                    path = value;
                    break;
                }
            }
            if (!TextUtils.isEmpty(path)) {
                // Removing every } along with the leading marker leaves only the class name; the
                // activity starts without extras.
                path = path.replace("android{component=", "");
                path = path.replace("}", "");
                Class<?> aClass = Class.forName(path);
                Intent intent = new Intent(activity, aClass);
                activity.startActivity(intent);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理 Banner跳转逻辑
     */
    public static void openBanner(FragmentActivity activity, XMBannerInfoBean bannerInfoBean) {
        // Returns without action for a null bean, a missing or destroyed activity, or an empty
        // target URL, even for types 3 and 4, which do not use the URL.
        if (bannerInfoBean == null) {
            return;
        }
        String targetUrl = bannerInfoBean.getTargetUrl();
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        int businessType = bannerInfoBean.getBusinessType();
        // Types 1 and 2 open the target URL as given. For other types an http-prefixed link is
        // handed to the web screen without passing through resolveLink.
        if (BusinessType.codeOf(BusinessType.CLOUD_STATE) == businessType) {//云状态
            BaseH5Activity.launchH5Simple(activity, targetUrl, "", null);
        } else if (BusinessType.codeOf(BusinessType.CLOUD_CALL) == businessType) { // 云电话
            BaseH5Activity.launchH5Simple(activity, targetUrl, "", null);
        } else if (BusinessType.codeOf(BusinessType.CLOUD_DISK) == businessType) {   // 云盘
            BaseH5Activity.launchH5WithRouting(activity, BaseH5Activity.defaultApiUrl, "", "cloudStorage", H5CloudStoreFragment.class);
        } else if (BusinessType.codeOf(BusinessType.CLOUD_WELFARE_CENTER) == businessType) {   // 福利中心
            BaseH5Activity.launchH5WithRouting(activity, "https://integral-mall.vendor.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", CoinWebFragment.class);
        } else if (isHttpLink(targetUrl)) {
            BaseH5Activity.launchH5Simple(activity, targetUrl, "", null);
        } else if (isRouteLink(targetUrl)) {
            openRouteActivity(activity, targetUrl);
        }
    }

    /**
     * 处理推送跳转逻辑
     */
    public static void openPushTarget(FragmentActivity activity, String targetUrl, int businessType, String clickTag) {
        // Mirrors openBanner, but every web screen also receives clickTag and an explicit fragment
        // class, with BaseH5Fragment for types 1, 2 and plain http links.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (BusinessType.codeOf(BusinessType.CLOUD_STATE) == businessType) {//云状态
            BaseH5Activity.launchH5WithFrom(activity, targetUrl, "", null, clickTag, BaseH5Fragment.class);
        } else if (BusinessType.codeOf(BusinessType.CLOUD_CALL) == businessType) { // 云电话
            BaseH5Activity.launchH5WithFrom(activity, targetUrl, "", null, clickTag, BaseH5Fragment.class);
            FunSDK.Log("push msg step2");
        } else if (BusinessType.codeOf(BusinessType.CLOUD_DISK) == businessType) {   // 云盘
            BaseH5Activity.launchH5WithFrom(activity, BaseH5Activity.defaultApiUrl, "", "cloudStorage", clickTag, H5CloudStoreFragment.class);
        } else if (BusinessType.codeOf(BusinessType.CLOUD_WELFARE_CENTER) == businessType) {   // 福利中心
            BaseH5Activity.launchH5WithFrom(activity, "https://integral-mall.vendor.example/#/", FunSDK.TS("TR_Cloud_Welfare"), "index", clickTag, CoinWebFragment.class);
        } else if (isHttpLink(targetUrl)) {
            BaseH5Activity.launchH5WithFrom(activity, targetUrl, "", null, clickTag, BaseH5Fragment.class);
        } else if (isRouteLink(targetUrl)) {
            openRouteActivity(activity, targetUrl);
        }
    }


}
