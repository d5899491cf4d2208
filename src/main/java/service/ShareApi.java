/*
 * The share server's HTTP interface as ShareManager calls it (Retrofit, form posts). Every call
 * carries the app's uuid and key, the access token, the API version, a session id and its
 * signature; most also carry the logged-in account and its password. Replies are JSON bodies
 * with a "code" (2000 = success) and "data".
 */
package service;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ShareApi {
    /**
     * Finds users to share with by the text in "search"; the account and pwd fields identify the
     * searcher.
     */
    @FormUrlEncoded
    @POST("share/searchUser")
    Call<ResponseBody> searchUser(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("search") String search);

    /**
     * Shares one device with toUser, sending powers and a nickname but no "permissions" field. The
     * WithPwd variant below posts to the same path and adds that field.
     */
    @FormUrlEncoded
    @POST("share/shareDev")
    Call<ResponseBody> shareDevice(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId, @Field("toUser") String toUser, @Field("powers") String powers, @Field("nickname") String nickname);

    /**
     * Same path and fields as shareDevice, plus "permissions"; callers choose a variant by whether
     * they have permissions to send.
     */
    @FormUrlEncoded
    @POST("share/shareDev")
    Call<ResponseBody> shareDeviceWithPwd(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId, @Field("toUser") String toUser, @Field("powers") String powers, @Field("nickname") String nickname, @Field("permissions") String permissions);

    /**
     * Shares several devices in one request, all packed into the single "devices" text field. It
     * has no account or pwd fields, so the request carries only the common credentials, the
     * session and its signature.
     */
    @FormUrlEncoded
    @POST("share/shareMultiDev")
    Call<ResponseBody> shareMultiDev(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("toUser") String toUser, @Field("permissions") String permissions, @Field("devices") String devices);

    /**
     * Cancels one share, identified by the shareId the list calls return.
     */
    @FormUrlEncoded
    @POST("share/cancel")
    Call<ResponseBody> cancelShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Lists the users that the logged-in account's devices are shared with. It posts to the same
     * path as the search variant below, only without a devId.
     */
    @FormUrlEncoded
    @POST("share/myList")
    Call<ResponseBody> getMyShareDevUsers(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd);

    /**
     * Same path as getMyShareDevUsers; the extra devId narrows the list to one device.
     */
    @FormUrlEncoded
    @POST("share/myList")
    Call<ResponseBody> searchMyShareDevUsers(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId);

    /**
     * Lists the shares that other accounts have made to the logged-in one.
     */
    @FormUrlEncoded
    @POST("share/otherList")
    Call<ResponseBody> getOtherShareDevUsers(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd);

    /**
     * Accepts one share by its id; use the WithPwd variant when the share needs a sharePwd.
     */
    @FormUrlEncoded
    @POST("share/accept")
    Call<ResponseBody> acceptShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Same path as acceptShare, adding the share's own password in "sharePwd".
     */
    @FormUrlEncoded
    @POST("share/accept")
    Call<ResponseBody> acceptShareWithPwd(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId, @Field("sharePwd") String sharePwd);

    /**
     * The caller's Content-Type header value replaces the form type Retrofit would otherwise set.
     * Several ids travel in the one "shareId" field, and no account or pwd is sent.
     */
    @FormUrlEncoded
    @POST("share/acceptMulti")
    Call<ResponseBody> acceptMultiShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Header("Content-Type") String contentType, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("shareId") String shareIds);

    /**
     * Rejects one share by its id, with the same fields as acceptShare.
     */
    @FormUrlEncoded
    @POST("share/reject")
    Call<ResponseBody> rejectShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId);

    /**
     * Has the same shape as acceptMultiShare: a caller-set Content-Type, the ids packed into
     * "shareId", and no account or pwd.
     */
    @FormUrlEncoded
    @POST("share/rejectMulti")
    Call<ResponseBody> rejectMultiShare(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Header("Content-Type") String contentType, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("shareId") String shareIds);

    /**
     * Replaces the permissions of an existing share, identified by shareId.
     */
    @FormUrlEncoded
    @POST("share/permission")
    Call<ResponseBody> setSharePermission(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId, @Field("permissions") String permissions);

    /**
     * Sets the nickname shown for an existing share.
     */
    @FormUrlEncoded
    @POST("share/nickname")
    Call<ResponseBody> setShareNickName(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("shareId") String shareId, @Field("nickname") String nickname);

    /**
     * Adds a shared device to the account, sending its devId, devType, powers and the shareId it
     * came from.
     */
    @FormUrlEncoded
    @POST("share/addShared")
    Call<ResponseBody> addDeviceFromShared(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId, @Field("devType") String devType, @Field("powers") String powers, @Field("shareId") String shareId);

    /**
     * Same path and fields as addDeviceFromShared, plus the share's password in "sharePwd".
     */
    @FormUrlEncoded
    @POST("share/addShared")
    Call<ResponseBody> addDeviceFromSharedWithPwd(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId, @Field("devType") String devType, @Field("powers") String powers, @Field("shareId") String shareId, @Field("sharePwd") String sharePwd);

    /**
     * Adds several devices read from a QR code. Like the other multi calls, it has a caller-set
     * Content-Type and no account or pwd, but it names the sharing user in "userId".
     */
    @FormUrlEncoded
    @POST("share/addMultiByQrCode")
    Call<ResponseBody> addMultiDevByQrCode(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Header("Content-Type") String contentType, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("permissions") String permissions, @Field("devices") String devices, @Field("userId") String userId);

    /**
     * Tells the server that the device devId has been added to the account.
     */
    @FormUrlEncoded
    @POST("share/devAdded")
    Call<ResponseBody> reportDevAdded(@Field("uuid") String uuid, @Field("appKey") String appKey, @Field("accessToken") String accessToken, @Field("ver") String ver, @Field("sessionId") String sessionId, @Field("sign") String sign, @Field("account") String account, @Field("pwd") String pwd, @Field("devId") String devId);
}
