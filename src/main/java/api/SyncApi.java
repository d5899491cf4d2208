/*
 * Retrofit service of the voice-assistant sync server that LinkSyncHelper calls through ApiClient:
 * binding checks and device list pushes for Alexa and Google Home. Each answer is a URL-encoded JSON
 * object with "code" (5000 success, 5011 not bound) and "isBinding".
 */
package api;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SyncApi {
    @GET("alexa/binding/check")
    Call<ResponseBody> checkBinding(@Query("token") String token, @Query("userId") String userId);

    @GET("ghome/binding/check")
    Call<ResponseBody> checkGhomeBinding(@Query("token") String token, @Query("userId") String userId);

    @POST("alexa/devices/sync")
    Call<ResponseBody> syncDevices(@Body Map<String, Object> params, @Query("userId") String userId);

    @POST("ghome/devices/sync")
    Call<ResponseBody> syncGhomeDevices(@Body Map<String, Object> params, @Query("userId") String userId);
}
