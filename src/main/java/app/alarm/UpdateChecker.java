/*
 * Asks the service whether the AI market list cached for the app language is still current: the
 * cached list's version goes out, and the reply's data is true when no newer list exists.
 */
package app.alarm;

import android.content.Context;

import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import java.util.HashMap;

import app.net.CloudApi;
import app.net.IntegralMallClient;
import app.util.AppUtils;
import utils.PreferenceHelper;

public class UpdateChecker {

    public void checkUpdate(Context context, RequestCallBack<BaseResponse<Boolean>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("apiVersion", PreferenceHelper.getInstance(context).getInt("get_ai_market_version_" + AppUtils.getLanguage(), -1));
        IntegralMallClient.createService(CloudApi.class)
                .queryFlag("https://boss-api.appvendor.example/scene/bossPreviewAlgorithmSupermarket/getApiVersion", params)
                .enqueue(callback);
    }
}
