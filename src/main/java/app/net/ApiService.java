/*
 * Retrofit endpoints of the account service: the country list with each country's area code and
 * phone number rule, signed with RequestSigner; and of the doorbell video call (ServiceFactory):
 * the devices' call tokens, a device's call state, hang-up and the call state report.
 */
package app.net;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {
    @GET("api/account/countries")
    Call<BaseResponse<List<PhoneLocalResp>>> getCountries(@Header("sign") String sign, @Header("nonce") String nonce, @Header("appKey") String appKey);

    @POST("api/device/token")
    Call<BaseResponse<JSONArray>> getDeviceToken(@Header("sign") String sign, @Header("nonce") String nonce, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("accessToken") String accessToken, @Body Map<String, Object> params);

    @POST("api/call/state")
    Call<BaseResponse<JSONObject>> requestCallStart(@Header("devToken") String devToken, @Header("nonce") String nonce, @Header("sign") String sign, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("accessToken") String accessToken, @Body Map<String, Object> params);

    @POST("api/call/hangup")
    Call<BaseResponse<String>> hangUp(@Header("devToken") String devToken, @Body Map<String, Object> params, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("accessToken") String accessToken);

    @POST("api/call/report")
    Call<BaseResponse<String>> reportState(@Header("devToken") String devToken, @Body Map<String, Object> params, @Header("nonce") String nonce, @Header("sign") String sign, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("accessToken") String accessToken);
}
