/*
 * Signs and sends device-sharing requests to a remote HTTP service, turning each reply into a
 * ShareResponse posted on the default EventBus. Each request method generates a session id, signs
 * it with the app credentials and enqueues a call whose callback is tagged with a
 * ShareRequestType; if building the call throws, the method posts a failure itself. The
 * constructor registers on the bus, and responses reach the listener on the main thread, so
 * unregister must be called when done. initApi fills the login-dependent fields and builds the
 * client, at construction and again when refreshShareToken sees a preference flag.
 */
package galvilix;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppUtils;
import cc.HashUtil;
import utils.PreferenceHelper;
import util.TimeFormatter;

import app.alarm.LocalPasswordStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.data.MultiGalviLixQrCodeInfo;

import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import app.common.ConfigParser;
import common.FeatureSwitch;
import app.common.IdGenerator;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.ThreadMode;

import sharing.ShareResponse;
import service.ShareApi;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShareManager {

    /**
     * 以下是各子项的标识
     */
    public static String intercomType = "DP_Intercom"; //对讲权限
    public static String ptzType = "DP_PTZ"; // 云镜控制
    public static String videoCallType = "DP_VideoCall"; // 视频通话
    public static String localStorageType = "DP_LocalStorage"; // 录像和抓图
    public static String modifyConfigType = "DP_ModifyConfig"; // 设备配置项
    public static String alarmPushType = "DP_AlarmPush"; // 报警推送
    public static String viewCloudVideoType = "DP_ViewCloudVideo"; //查看云录像

    /**
     * Taken from the accessToken entry that initApi parses out of DataCenter's token; it keeps its
     * previous value when that entry is missing, so it stays null until a parse finds it.
     */
    public String accessToken;
    /**
     * Logged-in account name sent with most requests: for third-party login it is the ue= value
     * parsed in initApi, otherwise the stored user_username preference.
     */
    public String userName;
    /**
     * Filled from LocalPasswordStore in initApi (getWechatPassword and then decoded for
     * third-party login, getPassword otherwise) and sent next to userName in most requests.
     */
    public String wechatUserId;
    /**
     * Read once in the constructor; initApi uses it to pick the host path, and refreshShareToken
     * never re-reads it, so a later initApi still uses this value.
     */
    public int appType;
    public String uuid;
    public String appKey;
    public String appSecret;
    /**
     * Parsed from the APP_MOVECARD config value; it stays 0 when that value is empty or not an
     * integer, and it goes into every signature.
     */
    public int moveCard;
    /**
     * Version string passed unchanged as a parameter of every request.
     */
    public String apiVersion = "v1";
    /**
     * Null until initApi runs, which the constructor does only for a logged-in user; methods with
     * an api null check then return silently, and methods without one hit a NullPointerException
     * inside their try and post a failure instead.
     */
    public ShareApi api;
    /**
     * Stays null when the user was not logged in at construction; receiveEventBusPushInfo then
     * drops every response.
     */
    public ShareEventListener listener;

    public ShareManager(Context context, ShareEventListener listener) {
        // Registration happens before the login check, so even an instance with no listener and no
        // api is registered and must be unregistered.
        EventBus.getDefault().register(this);
        // 必须登陆之后才允许使用分享功能
        if (DataCenter.getInstance().isLoggedIn(context)) {
            this.listener = listener;
            this.appType = DataCenter.getInstance().getLastLoginType(context);
            // uuid and appKey are sent with requests and signed, while appSecret only ever feeds
            // HashUtil.sign.
            this.uuid = FeatureSwitch.getString(context, "APP_UUID");
            this.appKey = FeatureSwitch.getString(context, "APP_KEY");
            this.appSecret =  FeatureSwitch.getString(context, "APP_SECRET");
            String moveCardValue = FeatureSwitch.getString(context, "APP_MOVECARD");
            try {
                // An empty value leaves moveCard at 0; a non-numeric one makes parseInt throw, and
                // the catch below leaves the same 0.
                if(AppUtils.isNotEmpty(moveCardValue)) {
                    moveCard =  Integer.parseInt(moveCardValue);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // 初始化分享接口
            initApi(context);
        }
    }

    // 注销
    public void unregister(){
        // Without this the instance stays registered and keeps receiving every ShareResponse
        // posted on the default bus.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 分享结果通知
     */
    public interface ShareEventListener{
        /**
         * Called with every ShareResponse posted on the default bus, including ones posted by
         * other registered ShareManager instances, since all posts share one bus.
         */
        void onShareResult(ShareResponse response);
    }

    /**
     * 接口请求标识
     */
    public enum ShareRequestType{
        SEARCH_USER, // 查询用户
        SHARE_DEV, // 分享设备
        SHARE_MULTI_DEV, // 分享多台设备
        CANCEL_SHARE, // 取消分享
        GET_MY_SHARE_DEV_USER_LIST, // 获取自己分享设置列表
        GET_OTHER_SHARE_DEV_USER_LIST, // 获取其他人设备分享列表
        ACCPET_SHARE, // 接受分享
        ACCPET_MULTI_SHARE, // 接受多台分享
        REJECT_SHARE, // 拒绝分享
        REJECT_MULTI_SHARE, // 拒绝多台分享
        ADD_DEVICE_FROM_SHARED, // 添加被分享的设备
        SET_DEVICE_SHARE_PERMISSION, // 设置设备分享权限
        SET_SHARE_NICK_NAME, // 设置设备的名称
        ADD_MULTI_DEV_BY_QRCODE, // 扫码添加多台设备
        ;

        /**
         * Returns a new array of every constant in declaration order, the same contents values()
         * would give.
         */
        public static ShareRequestType[] getAll(){
            return new ShareRequestType[]{SEARCH_USER, SHARE_DEV, SHARE_MULTI_DEV, CANCEL_SHARE,
                    GET_MY_SHARE_DEV_USER_LIST, GET_OTHER_SHARE_DEV_USER_LIST ,  ACCPET_SHARE, ACCPET_MULTI_SHARE,
                    REJECT_SHARE, REJECT_MULTI_SHARE,  ADD_DEVICE_FROM_SHARED, SET_DEVICE_SHARE_PERMISSION, SET_SHARE_NICK_NAME, ADD_MULTI_DEV_BY_QRCODE};
        }
    }

    /**
     * 错误码
     */
    public enum ShareErrorCode{
        /**
         * Values a ShareResponse can carry in place of a plain boolean; the response callback maps
         * some server codes and UnknownHostException onto them.
         */
        NETWORK, // 网络错误
        CAN_NOT_ADD_DEV_FOR_YOURSELF, // 不能添加自己的设备
        DELETE_FROM_SHARED, // 设备被删除
        SHARED_DEV_REACH_MAX, // 设备共享已经达到最大限制
        SHARED_DEV_REACH_MAX_TO_OTHER, // 达到分享给别人设备的上限
        REQUEST_TIME_OUT, // 请求超时
        NICK_NAME_CONTAIN_SENSITIVE_WORD, // 昵称包含敏感词
        USER_KICK_OFF_LINE, // 该账号已经在其他地方登录
        DEVICE_NOT_EXIST, // 设备不存在
        REQUEST_USER_SELF,
        ;
        /**
         * New array of all codes in declaration order, matching values().
         */
        public static ShareErrorCode[] getAll(){
            return new ShareErrorCode[]{NETWORK, CAN_NOT_ADD_DEV_FOR_YOURSELF, DELETE_FROM_SHARED,
                    SHARED_DEV_REACH_MAX, SHARED_DEV_REACH_MAX_TO_OTHER, REQUEST_TIME_OUT, NICK_NAME_CONTAIN_SENSITIVE_WORD
                    , USER_KICK_OFF_LINE, DEVICE_NOT_EXIST, REQUEST_USER_SELF
            };
        }
    }

    /**
     * 刷新分享的token
     */
    public final void refreshShareToken(){
        // Uses the application singleton rather than a caller context; when there is no instance
        // nothing is refreshed.
        MyApplication context = MyApplication.getInstance();
        if (context != null) {
            // The flag defaults to false, so initApi reruns only after something has stored true;
            // initApi clears it again as its first step.
            boolean needUpdateToken = PreferenceHelper.getInstance(context).getBoolean("switch_account_need_update_share_token", false);
            FunSDK.Log("ShareManager needUpdateToken:" + needUpdateToken);
            if (needUpdateToken) {
                // 初始化分享接口
                initApi(context);
            }
        }
    }

    /**
     * 初始化分享接口
     * @param context 上下文
     */
    public final void initApi(Context context){

        // Cleared before anything else, so later refreshShareToken calls skip re-initialising
        // until the flag is set again, even if the rest of this method throws.
        PreferenceHelper.getInstance(context).putBoolean("switch_account_need_update_share_token", false);

        // ConfigParser splits the stored token into key/value pairs, and only the accessToken
        // entry is used.
        HashMap<String, String> map = ConfigParser.parse(DataCenter.getInstance().getAccessToken());
        if(map.containsKey("accessToken")) {
            accessToken = map.get("accessToken");
        }

        // Base host for every request; third-party logins append one path segment chosen by
        // appType, and any appType other than the three checked keeps the bare base.
        String hostName = AppUtils.getMetaData(context, "SHARE_API_URL");
        if(DataCenter.getInstance().isThirdPartyLogin(context)) {
            // 三方json上次登录方式 7 Facebook 5 微信 8 line
            if (appType == 7) {
                hostName = hostName + "fb/";
            } else if (appType == 5) {
                hostName = hostName + "wx/";
            } else if (appType == 8) {
                hostName = hostName + "line/";
            }
            // Encoded stored value; the empty default skips the parsing below and leaves userName
            // as it was.
            String uesrname = PreferenceHelper.getInstance(context).getString("user_username_wechat", "");
            this.wechatUserId= LocalPasswordStore.getInstance(context).getWechatPassword(context);
            String username = "";
            if (!StringUtils.isStringNULL(uesrname)) {
                // The stored string is decoded, then the text between "ue=" and the next ";"
                // becomes userName. Example: a decoded "a=1;ue=bob;b=2" gives index 4 and
                // substring(7, 10), so userName becomes "bob".
                String wechatUserNameDec = FunSDK.DecGeneralDevInfo(uesrname);
                if (!StringUtils.isStringNULL(wechatUserNameDec)) {
                    try {
                        // 解析出ue属性
                        int index = wechatUserNameDec.indexOf("ue=");
                        // When no ";" follows, indexOf returns -1 and substring throws; the catch
                        // leaves userName unchanged.
                        username = wechatUserNameDec.substring(index + 3, wechatUserNameDec.indexOf(";", index));
                        userName = username;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // For third-party login the stored value is decoded before it is used, while the
            // normal-login branch below keeps it exactly as stored.
            this.wechatUserId = FunSDK.DecGeneralDevInfo(this.wechatUserId);
        } else {
            // Normal login takes the name straight from preferences, defaulting to an empty
            // string.
            this.userName = PreferenceHelper.getInstance(context).getString("user_username", "");
            this.wechatUserId= LocalPasswordStore.getInstance(context).getPassword(context);
        }
        // 30-second read, connect and write timeouts apply to every share request made through
        // this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(hostName).client(okHttpClient).build();
        // Later requests use this instance; they read the credential and login fields at call
        // time, so those fields must be set before any request is made.
        api = retrofit.create(ShareApi.class);
    }

    /**
     * 校验用户是否存在
     * @param userName 用户
     */
    public void searchUser(String userName){
        // A fresh id for each request; it is both sent and signed, so the server can pair the
        // signature with this call.
        String sessionId = IdGenerator.generateId();
        try {
            // Every request method signs the same five inputs: app uuid, key and secret, this
            // session id and moveCard.
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            // this.userName is the logged-in account, while the parameter userName is the account
            // being looked up.
            Call call = api.searchUser(uuid, appKey, accessToken, apiVersion, sessionId, signStr, this.userName, wechatUserId, userName);
            call.enqueue(createShareCallback(ShareRequestType.SEARCH_USER));
        }catch (Exception e){
            e.printStackTrace();
            // A failure while building the call is reported on the bus like a server failure, so
            // the listener gets a response for the request either way.
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.SEARCH_USER));
        }
    }

    /**
     * Shares one device with the account userName, after a token refresh; loginUserName and
     * loginPassword are the device credentials that get encrypted into devInfo.
     */
    public void shareDevice(String devId, String userName, String loginUserName, String loginPassword, String devName, String sharePassword){
        // 获取最新的分享token
        refreshShareToken();
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            // Encrypted with channel 0, then sent to the server as {"devInfo": ...} in the powers
            // parameter.
            final String devInfo = FunSDK.EncDevInfo(devId, loginUserName, loginPassword, 0);
            JSONObject powerObj = new JSONObject();
            powerObj.put("devInfo", devInfo);
            Call call = null;
            // Any non-null sharePassword, even an empty one, selects the password endpoint.
            if(sharePassword != null){
                call = api.shareDeviceWithPwd(uuid, appKey, accessToken, apiVersion, sessionId, signStr, this.userName, wechatUserId, devId, userName, powerObj.toJSONString(), StringUtils.isStringNULL(devName) ? "" : devName, sharePassword);
            } else{
                call = api.shareDevice(uuid, appKey, accessToken, apiVersion, sessionId, signStr, this.userName, wechatUserId, devId, userName, powerObj.toJSONString(), StringUtils.isStringNULL(devName) ? "" : devName);
            }
            call.enqueue(createShareCallback(ShareRequestType.SHARE_DEV));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.SHARE_DEV));
        }
    }

    /**
     * Unlike shareDevice, it sends neither this.userName nor wechatUserId, and a null or empty
     * devName becomes "".
     */
    public void shareMultiDev(String userName, String devName, String sharePassword){
        // 获取最新的分享token
        refreshShareToken();
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            // sharePassword is passed as given, null included.
            Call call = api.shareMultiDev(uuid, appKey, accessToken, apiVersion, sessionId, signStr, userName, StringUtils.isStringNULL(devName) ? "" : devName, sharePassword);
            call.enqueue(createShareCallback(ShareRequestType.SHARE_MULTI_DEV));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.SHARE_MULTI_DEV));
        }
    }

    /**
     * Uses the userName field, since no parameter shadows it here; the result arrives tagged
     * CANCEL_SHARE.
     */
    public void cancelShare(String shareId){
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.cancelShare(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareId);
            call.enqueue(createShareCallback(ShareRequestType.CANCEL_SHARE));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.CANCEL_SHARE));
        }
    }

    /**
     * Returns without posting anything when api is null, so the listener gets no response at all
     * in that case.
     */
    public void getMyShareDevUsers(){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.getMyShareDevUsers(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId);
            call.enqueue(createShareCallback(ShareRequestType.GET_MY_SHARE_DEV_USER_LIST));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * Results are tagged GET_MY_SHARE_DEV_USER_LIST, the same type getMyShareDevUsers uses, so the
     * listener cannot tell the two apart by type.
     */
    public void searchMyShareDevUsers(String devUserName){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.searchMyShareDevUsers(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, devUserName);
            call.enqueue(createShareCallback(ShareRequestType.GET_MY_SHARE_DEV_USER_LIST));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.GET_MY_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * Same silent return on a null api as getMyShareDevUsers; results are tagged
     * GET_OTHER_SHARE_DEV_USER_LIST.
     */
    public void getOtherShareDevUsers(){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.getOtherShareDevUsers(uuid, appKey, accessToken, apiVersion, sessionId, signStr, userName, wechatUserId);
            call.enqueue(createShareCallback(ShareRequestType.GET_OTHER_SHARE_DEV_USER_LIST));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.GET_OTHER_SHARE_DEV_USER_LIST));
        }
    }

    /**
     * A null api or shareUser returns without a response; a null sharePassword selects the
     * endpoint without a password.
     */
    public void acceptShare(OtherShareDevUserBean shareUser, String sharePassword){
        if (api == null){
            return;
        }
        if (shareUser == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = null;
            if (sharePassword == null) {
                call = api.acceptShare(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareUser.getShareId());
            }else{
                call = api.acceptShareWithPwd(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareUser.getShareId(), sharePassword);
            }
            call.enqueue(createShareCallback(ShareRequestType.ACCPET_SHARE));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.ACCPET_SHARE));
        }
    }

    /**
     * Sends only the share id plus an explicit form content type, without userName or
     * wechatUserId; the callback reads the outcome from data.accept.
     */
    public void acceptMultiShare(String shareId){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.acceptMultiShare(uuid, appKey, accessToken, "application/x-www-form-urlencoded", apiVersion, sessionId,signStr, shareId);
            call.enqueue(createShareCallback(ShareRequestType.ACCPET_MULTI_SHARE));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.ACCPET_MULTI_SHARE));
        }
    }

    /**
     * Returns silently on a null api or shareUser, as acceptShare does.
     */
    public void rejectShare(OtherShareDevUserBean shareUser){
        if (api == null){
            return;
        }
        if (shareUser == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.rejectShare(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareUser.getShareId());
            call.enqueue(createShareCallback(ShareRequestType.REJECT_SHARE));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.REJECT_SHARE));
        }
    }

    /**
     * The callback reads the outcome of this request from data.refuse.
     */
    public void rejectMultiShare(String shareId){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.rejectMultiShare(uuid, appKey, accessToken, "application/x-www-form-urlencoded", apiVersion, sessionId,signStr, shareId);
            call.enqueue(createShareCallback(ShareRequestType.REJECT_MULTI_SHARE));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.REJECT_MULTI_SHARE));
        }
    }

    /**
     * permission is passed through unchanged, so its format is up to the caller.
     */
    public void setSharePermission(String shareId, String permission){
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.setSharePermission(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareId, permission);
            call.enqueue(createShareCallback(ShareRequestType.SET_DEVICE_SHARE_PERMISSION));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.SET_DEVICE_SHARE_PERMISSION));
        }
    }

    /**
     * The refresh comes first, so a pending token update can create api before the null check
     * runs.
     */
    public void setShareNickName(String shareId, String nickName){
        refreshShareToken();
        if (api == null){
            return;
        }
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            Call call = api.setShareNickName(uuid, appKey, accessToken,apiVersion, sessionId,signStr, userName, wechatUserId, shareId, nickName);
            call.enqueue(createShareCallback(ShareRequestType.SET_SHARE_NICK_NAME));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.SET_SHARE_NICK_NAME));
        }
    }

    /**
     * Device credentials and chnnel are encrypted into devInfo, a null shareId is sent as "", and
     * a null sharePassword selects the endpoint without a password.
     */
    public void addSharedDeviceWithPwd(String devId, String devTypeName, String devUserName, String devPassword, int chnnel, String shareId, String sharePassword){
        String sessionId = IdGenerator.generateId();
        try {
            String signStr = HashUtil.sign(uuid, appKey,  appSecret,  sessionId,  moveCard);
            final String devInfo = FunSDK.EncDevInfo(devId, devUserName, devPassword, chnnel);
            JSONObject powerObj = new JSONObject();
            powerObj.put("devInfo", devInfo);
            Call call = null;
            if (sharePassword == null) {
                call = api.addDeviceFromShared(uuid, appKey, accessToken, apiVersion, sessionId, signStr, userName, wechatUserId, devId, devTypeName, powerObj.toJSONString(), shareId != null ? shareId : "");
            } else {
                call = api.addDeviceFromSharedWithPwd(uuid, appKey, accessToken, apiVersion, sessionId, signStr, userName, wechatUserId, devId, devTypeName, powerObj.toJSONString(), shareId != null ? shareId : "", sharePassword);
            }
            call.enqueue(createShareCallback(ShareRequestType.ADD_DEVICE_FROM_SHARED));
        }catch (Exception e){
            e.printStackTrace();
            EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.ADD_DEVICE_FROM_SHARED));
        }
    }

    /**
     * Same as addSharedDeviceWithPwd with no share password.
     */
    public void addSharedDevice(final String devId, String devTypeName, String devUserName, String devPassword, int chnnel, String shareId){
        addSharedDeviceWithPwd(devId, devTypeName, devUserName, devPassword, chnnel, shareId, null);
    }

    /**
     * A null or empty list sends nothing and posts no response.
     */
    public void addMultiDevByQrCode(List<DevShareQrCodeInfo> arryDeviceShareInfo){
        if (arryDeviceShareInfo != null && arryDeviceShareInfo.size() > 0){
            JSONArray ownUserJsonArr = new JSONArray();
            String uid = "";
            String permission = "";
            for (DevShareQrCodeInfo deviceShareInfo : arryDeviceShareInfo) {
                // Overwritten on every pass, so the request carries the user id and permissions of
                // the last entry only.
                uid = deviceShareInfo.getUserId();
                permission = deviceShareInfo.getPermissions();
                MultiGalviLixQrCodeInfo multiGalviLixQrCodeInfo = new MultiGalviLixQrCodeInfo();
                multiGalviLixQrCodeInfo.setDevId(deviceShareInfo.getDevId());
                multiGalviLixQrCodeInfo.setDevType(deviceShareInfo.getDevType());
                multiGalviLixQrCodeInfo.setDevPwd(deviceShareInfo.getPwd());
                multiGalviLixQrCodeInfo.setUserName(deviceShareInfo.getLoginName());

                // Each device's id, type, password and user name are serialised to JSON and then
                // encrypted into devInfo.
                final String devInfo = FunSDK.EncGeneralDevInfo(JSON.toJSONString(multiGalviLixQrCodeInfo));

                JSONObject userJson = new JSONObject();
                userJson.put("uuid", deviceShareInfo.getDevId());
                // An empty device name falls back to the device id, so each entry looks like
                // {"uuid": id, "nickname": name or id, "powers": {"devInfo": ...}}.
                userJson.put("nickname", TextUtils.isEmpty(deviceShareInfo.getDevName()) ? deviceShareInfo.getDevId() : deviceShareInfo.getDevName());
                JSONObject powerObj = new JSONObject();
                powerObj.put("devInfo", devInfo);
                userJson.put("powers", powerObj);
                ownUserJsonArr.add(userJson);
            }
            String devListInfoStr = ownUserJsonArr.size() > 0 ? ownUserJsonArr.toJSONString() : "";
            String sessionId = IdGenerator.generateId();
            try {
                String signStr = HashUtil.sign(uuid, appKey, appSecret, sessionId, moveCard);
                // The whole array goes up as one JSON string, together with the uid and permission
                // taken from the last entry.
                Call call = api.addMultiDevByQrCode(uuid, appKey, accessToken,"application/x-www-form-urlencoded", apiVersion, sessionId, signStr, permission, devListInfoStr, uid);
                call.enqueue(createShareCallback(ShareRequestType.ADD_MULTI_DEV_BY_QRCODE));
            } catch (Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new ShareResponse(false, null, ShareRequestType.ADD_MULTI_DEV_BY_QRCODE));
            }
        }
    }

    /**
     * 接受接口请求返回的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusPushInfo(ShareResponse shareResponse) {
        // Responses are dropped when the listener is null, which is the case when the user was not
        // logged in at construction.
        if (shareResponse != null && listener != null){
            listener.onShareResult(shareResponse);
        }
    }

    /**
     * 创建分享网络请求回调
     * @param shareRequestType 请求类型
     */
    public final Callback<ResponseBody> createShareCallback(ShareRequestType shareRequestType) {
        // Paths that post a result return right away, so the generic failure post at the end of
        // onResponse does not add a second response.
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A null response or body skips parsing and falls through to the failure post at
                // the end.
                if(response != null && response.body() != null) {
                    try {
                        // The whole body is URL-decoded as UTF-8 before JSON parsing; a malformed
                        // escape throws, is caught below and ends as a failure.
                        String body = URLDecoder.decode(response.body().string(), "UTF-8");
                        FunSDK.Log("Http-request:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]" + shareRequestType + "----->" + call.request().url());
                        FunSDK.Log("Http-response:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]" + shareRequestType + "----->" + body);
                        if(body != null){
                            // 解析服务器返回的数据
                            JSONObject changeObject = JSON.parseObject(body);
                            // A null parse result skips to the final failure post.
                            if (changeObject != null){
                                // 解析服务器返回code
                                // code 2000表示请求成功
                                if (changeObject.containsKey("code")) {
                                    // Only 2000 counts as success; every other value goes to the
                                    // error mapping in the default branch.
                                    int code = changeObject.getIntValue("code");
                                    switch (code) {
                                        case 2000: {
                                            if (changeObject.containsKey("data")) {
                                                // A boolean data value becomes the response's
                                                // success flag, with no payload. Example:
                                                // {"code":2000,"data":false} posts a failed
                                                // response.
                                                if (changeObject.get("data") instanceof Boolean) {
                                                    boolean ret = changeObject.getBoolean("data");
                                                    EventBus.getDefault().post(new ShareResponse(ret, null, shareRequestType));
                                                    return;
                                                } else if (changeObject.get("data") instanceof JSONObject) {
                                                    // The object is reread as a string and parsed again;
                                                    // that string is also passed on as the payload.
                                                    String data = changeObject.getString("data");
                                                    if (data != null){
                                                        JSONObject dataObj = JSON.parseObject(data);
                                                        // Each multi-device type reads its own flag (share,
                                                        // accept or refuse); when the flag is missing, a
                                                        // failure is posted with no payload.
                                                        if (shareRequestType == ShareRequestType.SHARE_MULTI_DEV) {
                                                            if (dataObj.containsKey("share")) {
                                                                Boolean ret = dataObj.getBoolean("share");
                                                                EventBus.getDefault().post(new ShareResponse(ret, data, shareRequestType));
                                                            } else {
                                                                EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
                                                            }
                                                        } else if (shareRequestType == ShareRequestType.ACCPET_MULTI_SHARE || shareRequestType == ShareRequestType.ADD_MULTI_DEV_BY_QRCODE) {
                                                            if (dataObj.containsKey("accept")) {
                                                                Boolean ret = dataObj.getBoolean("accept");
                                                                EventBus.getDefault().post(new ShareResponse(ret, data, shareRequestType));
                                                            } else {
                                                                EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
                                                            }
                                                        } else if (shareRequestType == ShareRequestType.REJECT_MULTI_SHARE) {
                                                            if (dataObj.containsKey("refuse")) {
                                                                Boolean ret = dataObj.getBoolean("refuse");
                                                                EventBus.getDefault().post(new ShareResponse(ret, data, shareRequestType));
                                                            } else {
                                                                EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
                                                            }
                                                        } else {
                                                            EventBus.getDefault().post(new ShareResponse(true, data, shareRequestType));
                                                        }
                                                        return;
                                                    }
                                                } else {
                                                    // Any other data value, such as a string or an
                                                    // array, counts as success and carries its string
                                                    // form as the payload.
                                                    String data = changeObject.getString("data");
                                                    if (data != null){
                                                        EventBus.getDefault().post(new ShareResponse(true, data, shareRequestType));
                                                        return;
                                                    }
                                                }
                                            }
                                            // Reached when data is missing or null; the break
                                            // leads to the failure post after the try.
                                            break;
                                        }
                                        default: {
                                            // Known codes become specific ShareErrorCode values,
                                            // and any other code posts a plain failure. Example:
                                            // code 4124 posts DELETE_FROM_SHARED.
                                            switch (code) {
                                                case 4101:
                                                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.CAN_NOT_ADD_DEV_FOR_YOURSELF, null, shareRequestType));
                                                    break;
                                                case 4124:
                                                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.DELETE_FROM_SHARED, null, shareRequestType));
                                                    break;
                                                case 19052:
                                                    //19052  该账号已经在其他地方登录
                                                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.USER_KICK_OFF_LINE, null, shareRequestType));
                                                    break;
                                                case 19055:
                                                    EventBus.getDefault().post( new ShareResponse(ShareErrorCode.NICK_NAME_CONTAIN_SENSITIVE_WORD, null, shareRequestType));
                                                    break;
                                                case 4120:
                                                    // The receiving account holds as many shared devices as it may.
                                                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.SHARED_DEV_REACH_MAX_TO_OTHER, null, shareRequestType));
                                                    break;
                                                case 19053:
                                                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.DEVICE_NOT_EXIST, null, shareRequestType));
                                                    break;
                                                default:
                                                    EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
                                                    break;
                                            }
                                            // Also prints the code to standard output, in addition
                                            // to the posted response.
                                            System.out.println("error:" + code);
                                            // Returning here skips the generic failure post at the
                                            // end.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }catch (Exception e){
                        // Parse and decode errors end here and then fall through to the final
                        // failure post.
                        e.printStackTrace();
                    }
                }
                // Shared fallback for a null response or body, a missing code, missing or null
                // data and any caught exception.
                EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Logs the request URL and the exception message before reporting.
                FunSDK.Log("Http-request:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]" + shareRequestType + "----->" + call.request().url());
                FunSDK.Log("Http-response:[" + TimeFormatter.formatTime(System.currentTimeMillis()) + "]" + shareRequestType + "----->onFailure:" + t.getMessage());
                // 网络异常
                if (t instanceof UnknownHostException){
                    // Only UnknownHostException maps to NETWORK; timeouts and every other
                    // exception post a plain failure.
                    EventBus.getDefault().post(new ShareResponse(ShareErrorCode.NETWORK, null, shareRequestType));
                } else{
                    EventBus.getDefault().post(new ShareResponse(false, null, shareRequestType));
                }
            }
        };
    }
}
