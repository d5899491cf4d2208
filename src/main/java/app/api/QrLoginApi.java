/*
 * The QR-login server: scanLogin confirms, for the signed-in account (its login token), the login
 * that the scanned code's token stands for; the reply says whether the code expired or hit its
 * scan limit.
 */
package app.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QrLoginApi {
    @FormUrlEncoded
    @POST("scanLogin")
    Call<ResponseBody> scanLogin(@Field("uuid") String appUuid, @Field("appKey") String appKey, @Field("version") String version,
                                 @Field("clientIp") String clientIp, @Field("sign") String sign,
                                 @Field("loginToken") String loginToken, @Field("token") String token);
}
