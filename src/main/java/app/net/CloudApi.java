/*
 * Declares the Retrofit endpoints the app calls on several cloud services: capability lookup,
 * cloud drive files and user info, device transfer and verification codes on the ams host,
 * banners, coins and weekly reports. Each method only describes a request, and nothing is sent
 * until the returned Call is executed or enqueued. The converter then parses the reply into the
 * generic type given, such as BaseResponse<CloudInfo>. Absolute URLs in @POST replace the Retrofit
 * base URL, @Url methods take the whole address from the caller, and relative paths like
 * integral/coin/queryUserCoins resolve against the base URL of the Retrofit that built the
 * interface. The ams v3 paths carry the timeMillis and sign segments that EncryptionInterceptor
 * uses to encrypt the form body.
 */
package app.net;

import com.sydevia.data.BaseCapsBean;
import com.sydevia.data.BossPreviewAlgorithmSupermarketBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.DiskConfigBean;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.ListData;
import com.sydevia.data.MonitorBannerItemBean;
import com.sydevia.data.RequestBodyCaps;
import com.sydevia.data.ResponseCaps;
import com.sydevia.data.ResponseLoginCaps;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.data.WeekReportBean;
import com.sydevia.data.XMBannerInfoBean;
import com.sydevia.manager.request.BaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CloudApi {
    /**
     * The caller supplies the full URL, the language string goes out as the Accept-Language
     * header, and the map is written as the request body.
     */
    @POST
    Call<BaseResponse> postWithLanguage(@Url String url,@Header("Accept-Language") String language, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse> postForm(@Url String url,@Body Map<String, Object> params);

    // 获取应用能力信息
    @POST("https://caps.cloudvendor.example/api/appCaps")
    @Json
    Call<BaseCapsBean<ResponseLoginCaps>> getAppCaps(@Query("pkg") String pkgName);

    @POST("integral/userTask/execByApp")
    Call<BaseResponse<CoinTaskFinishBean>> execUserTask(@Body Map<String, String> params);

    @POST("https://drive.cloudstore.example/user/modify")
    Call<BaseResponse> modifyUser(@Body Map<String, Object> params);

    @POST("https://promotion.cloudvendor.example/appstore/api/advert/campaign/get/info")
    Call<BaseResponse<List<XMBannerInfoBean>>> getCampaignInfo(@Body Map<String, Object> params);

    @POST
    Call<BaseResponse<List<XMBannerInfoBean>>> getCampaignInfo(@Url String url, @Body Map<String, Object> params);

    /**
     * All four identity headers come from the caller on every call, and none of them is computed
     * in this method.
     */
    @POST
    Call<BaseResponse> postDeviceSigned(@Url String url, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("timeMillis") String timeStamp, @Header("signature") String signature, @Body Map<String, Object> params);

    /**
     * Retrofit puts timeMillis and sign into the path, so the URL ends in
     * devicesTransInfo/v3/<timeMillis>/<sign>.rs. With a numeric timeMillis, EncryptionInterceptor
     * encrypts the transKey form body and decrypts the reply with a key built from that segment.
     */
    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/devicesTransInfo/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> getDeviceTransInfo(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("transKey") String key);

    @POST("https://drive.cloudstore.example/file/isexist")
    Call<BaseResponse<List<String>>> checkFileExists(@Body Map<String, Object> params);

    @POST
    Call<BaseResponse> postPayload(@Url String url, @Body Map<String, Object> params);

    @POST
    @Json
    Call<BaseCapsBean<DiskConfigBean>> getDiskConfig(@Url String url, @Query("pkg") String pkgName, @Header("uuid") String uuid, @Header("appKey") String appKey);

    @POST("https://drive.cloudstore.example/file/delete")
    Call<BaseResponse> deleteFile(@Body Map<String, Object> params);

    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/usersearch/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> searchUser(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("search") String search);

    @POST
    Call<BaseResponse<List<MonitorBannerItemBean>>> getMonitorBanners(@Url String url, @Body Map<String, Object> params);

    @POST("https://drive.cloudstore.example/file/storagetojdrive")
    Call<BaseResponse> migrateStorageToDrive(@Body Map<String, Object> params);

    @POST("integral/coin/queryUserCoins")
    Call<BaseResponse> queryUserCoins();

    @Headers({"urlname:jlinkserver"})
    @POST("https://jvss.cloudvendor.example/deviceType/getDeviceType")
    Call<BaseResponse<GroupDeviceListResp>> getDeviceTypes(@Header("Accept-Language") String language, @Body Map<String, Object> params);

    @POST("https://drive.cloudstore.example/file/deluploadrecords")
    Call<BaseResponse> deleteUploadRecords(@Body Map<String, Object> params);

    /**
     * Unlike most calls here, the body is a typed RequestBodyCaps and the reply is parsed straight
     * into ResponseCaps, with no BaseResponse wrapper.
     */
    @POST("https://caps.cloudvendor.example/api/reqCaps")
    @Json
    Call<ResponseCaps> requestCaps(@Body RequestBodyCaps requestBodyCaps);

    /**
     * uuids and transInUserId are single string fields, so any set of devices must already be
     * packed into one value by the caller.
     */
    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/devicesTransOut/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> transferDevices(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("uuids") String uuids, @Field("transInUserId") String userId);

    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/devicesTransCancel/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> cancelDeviceTrans(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("uuids") String uuids, @Field("transKey") String key);

    @POST
    Call<BaseResponse<List<WeekReportBean>>> getWeekReports(@Url String url, @Header("uuid") String uuid, @Header("appKey") String appKey, @Header("timeMillis") String timeStamp, @Header("signature") String signature, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse<Boolean>> queryFlag(@Url String url, @Body Map<String, Object> params);

    @POST
    Call<BaseResponse<List<XMBannerInfoBean>>> getBannerInfo(@Url String url, @Body Map<String, Object> params);

    /**
     * The data part is typed as Object, so it stays in whatever generic form the converter
     * produces.
     */
    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/devicesTransIn/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse<Object>> acceptDeviceTrans(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("transKey") String key);

    @POST
    Call<BaseResponse<List<BossPreviewAlgorithmSupermarketBean>>> getSupermarketPreview(@Url String url, @Body Map<String, Object> params);

    /**
     * language and codeSize are ints, and form encoding sends them as decimal text, for example
     * codeSize=6.
     */
    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/sendCode/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> sendVerifyCode(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("language") int language, @Field("codeSize") int codeSize, @Field("type") String type);

    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/verifyCode/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> verifyCode(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("verCode") String verCode, @Field("verifyType") String verifyType, @Field("type") String type);

    @POST("https://drive.cloudstore.example/user/userinfo")
    Call<BaseResponse<CloudInfo>> getCloudInfo(@Body Map<String, String> params);

    @POST("https://drive.cloudstore.example/file/uploadrecords")
    Call<BaseResponse<ListData<UploadedCloudRecord>>> getUploadRecords(@Body Map<String, Object> params);

    /**
     * This path has the same v3 layout as the other ams calls, so its body is encrypted the same
     * way.
     */
    @FormUrlEncoded
    @POST("https://ams.cloudvendor.example/hasDevicesTrans/v3/{timeMillis}/{sign}.rs")
    Call<BaseResponse> hasDeviceTrans(@Path("timeMillis") String timestamp, @Path("sign") String sign, @Field("uuids") String uuids);
}
