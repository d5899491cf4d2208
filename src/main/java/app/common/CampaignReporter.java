/*
 * Sends a campaign callback as a form POST to a fixed endpoint through IntegralMallClient and
 * CloudApi. The static companion is the entry point, and each call builds a new body with the app
 * key, a fixed appVersion string, the user id, the campaign id and the type.
 */
package app.common;

import com.sydevia.manager.request.BaseResponse;

import java.util.HashMap;
import java.util.Map;

import app.net.CloudApi;
import app.net.IntegralMallClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CampaignReporter {
    public static final Companion companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        public final void reportCampaignCallback(String userId, String app_key, Integer directionalId, String type) {
            Map<String, Object> body = new HashMap<>();
            body.put("appkey", app_key);
            body.put("appVersion", "1.5.6");
            body.put("userId", userId);
            // A null directionalId is sent as 0 instead of being left out.
            body.put("id", directionalId != null ? directionalId.intValue() : 0);
            body.put("type", type);

            String mUrl = "https://promotion.appvendor.example/appstore/api/v2/advert/campaign/app/callBack";
            IntegralMallClient.createService(CloudApi.class).postForm(mUrl, body).enqueue(new ReportCallback());
        }

        /**
         * Both methods have empty bodies, so the caller gets no sign of whether the report
         * arrived.
         */
        private static final class ReportCallback implements Callback<BaseResponse> {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // 上报结果无需处理
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // 上报失败无需处理
            }
        }
    }
}
