/*
 * Produces a signature for a URL from the APP_UUID, APP_KEY, APP_SECRET and APP_MOVECARD values
 * read through FeatureSwitch.
 */
package app.net;

import com.mobile.main.MyApplication;

import common.FeatureSwitch;

import cc.HashUtil;
import app.util.AppUtils;

public class RequestSigner {
    public static String sign(String url) {
        String uuid = FeatureSwitch.getString(MyApplication.getContext(), "APP_UUID");
        String appKey = FeatureSwitch.getString(MyApplication.getContext(), "APP_KEY");
        String appSecret = FeatureSwitch.getString(MyApplication.getContext(),"APP_SECRET");
        String aID = FeatureSwitch.getString(MyApplication.getContext(),"APP_MOVECARD");

        String sign = null;
        try {
            // A non-numeric APP_MOVECARD is passed as 0. If computing the signature throws, the
            // stack trace is printed and null is returned, so callers get null rather than an
            // exception.
            sign = HashUtil.sign(uuid, appKey, appSecret, url, AppUtils.isNumeric(aID) ? Integer.parseInt(aID) : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }
}
