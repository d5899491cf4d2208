/*
 * Holds the app's in-memory session state in one shared instance: the account's device list,
 * per-device state, cached identity and token values, and week-report display flags. It also wraps
 * FunSDK calls that keep that state in step with the native SDK. Device lookups all scan
 * deviceList, comparing each entry's st_0_Devmac bytes as a string, so adding, merging or clearing
 * that list changes what every permission and lookup method returns. Device-type details are
 * served from groupDeviceMap and fetched from the cloud on a miss. Week-report flags live in the
 * static weekReportBeans and are cleared locally before they are uploaded, and several values fall
 * back to stored preferences when the in-memory copy is empty.
 */
package com.mobile.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import app.util.AppUtils;
import cc.HashUtil;
import utils.PreferenceHelper;
import util.TimeFormatter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.lib.FunSDK;
import com.lib.Mps.SMCInitInfoV2;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ConsumerSensorAlarm;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.entity.AlarmInfoMapEntity;
import com.lib.sdk.entity.PushDeviceInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.activity.adddevice.FindDeviceAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.WeekReportBean;
import com.sydevia.data.WeekReportShowBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.mobile.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import convert.ByteConverter;

import common.FeatureSwitch;
import app.common.IdGenerator;
import app.common.LogUtils;
import app.common.NetworkHelper;

import app.net.CloudApi;
import app.net.IntegralMallClient;

public class DataCenter {
	/**
	 * Static memo for getCachedUserId; it stays empty until a non-empty value is read from
	 * preferences.
	 */
	public static String cachedUserId = "";
	public String devUserName;
	public NetWorkWiFiBean wifiBean;
	public List<ScanResult> scanResults;
	public int[] devTypeIds;
	public String[] devTypeNames;
	public Bitmap bitmap;
	public String serverAddress;
	public int serverPort;
	public Vector<PushDeviceInfo> pushDeviceInfos;
	public PushMsgBean pushMsgBean;
	public XMUserInfoBean xmUserInfo;
	public String userName = "";
	public String nickName = "";
	public int lastLoginType = 0;
	public List<SDBDeviceInfo> deviceList = new ArrayList<>();
	/**
	 * Filled lazily by getDeviceState, which inserts a fresh DeviceConfig for any unknown id, so
	 * an entry remains for every id ever queried.
	 */
	public HashMap<String, DeviceConfig> deviceStates = new HashMap<String, DeviceConfig>();//设备信息存储
	public int loginCount = 0;
	public Map<String, SystemInfoBean> systemInfos = new HashMap<String, SystemInfoBean>(4);
	public SystemInfoBean systemInfoBean;
	public TreeMap<Integer, Boolean> timeSwitches = new TreeMap<>();
	public boolean sdkReady;
	public String cloudHost;
	public static DataCenter instance;
	public HashMap<String, GroupDeviceListResp> groupDeviceMap = new HashMap<>();
	public String deviceId;
	public String deviceSecret;
	public ArrayList<SDBDeviceInfo> savedDeviceList = new ArrayList<>();
	public ArrayList<SDBDeviceInfo> onlineDeviceList = new ArrayList<>();
	public SDBDeviceInfo currentDevInfo;
	public List<AlarmInfo> alarmInfoList;
	public List<DownloadInfo> downloadList;
	public List<AlarmInfoMapEntity> alarmInfoMapEntities;
	public AlarmInfoBean alarmInfoBean;
	public SMCInitInfoV2 smcInitInfo;
	public int alarmLevel;
	public ConsumerSensorAlarm consumerSensorAlarm;
	public String appVersion;
	/**
	 * Read by getAccessToken and getAccessTokenQuick; volatile so that writes from setAccessToken,
	 * which is not synchronized, are seen by those synchronized readers on other threads.
	 */
	public volatile String accessToken;
	public SDK_CONFIG_NET_COMMON_V2 netCommonConfig;

	/**
	 * Static and shared across instances; the week-report query methods scan it in order and look
	 * only at the first entry whose sn matches.
	 */
	public static List<WeekReportBean> weekReportBeans = new ArrayList<>();

	public static void uploadWeekReportShows(String sn,List<WeekReportShowBean> shows){
		// Nothing is sent for an empty list or before the application instance exists, since the
		// signing configuration is read through it.
		if(shows.size() == 0) return;
		MyApplication myApplication = MyApplication.getInstance();
		if (myApplication == null) {
			return;
		}
		CloudApi cloudApi = IntegralMallClient.createService(CloudApi.class);
		HashMap<String, Object> params = new HashMap<>();
		// The user field carries the SDK string attribute from getSdkStrAttr, which is empty if
		// that SDK call throws.
		params.put("user",getSdkStrAttr());
		params.put("sn",sn);
		params.put("shows",shows);

		String appUuid = FeatureSwitch.getString(myApplication, "APP_UUID");
		String appKey = FeatureSwitch.getString(myApplication, "APP_KEY");
		String appSecret = FeatureSwitch.getString(myApplication, "APP_SECRET");
		String strValue = FeatureSwitch.getString(myApplication, "APP_MOVECARD");
		// A non-numeric move-card setting falls back to 0 before it goes into the signature.
		int moveCard = AppUtils.isNumeric(strValue) ? Integer.parseInt(strValue) : 0;
		try {
			// A fresh id is generated per request and both sent with the call and folded into the
			// sign, so each upload carries its own signature.
			String uuid = IdGenerator.generateId();
			String sign = HashUtil.sign(appUuid, appKey, appSecret, uuid, moveCard);

			String url = "https://cloud.example/aisvr/v2/gateway/api/device/week/report/show/set";
			// The call is asynchronous and both outcomes are only logged; the caller gets no
			// result, and the flags already cleared locally are not restored on failure.
			cloudApi.postDeviceSigned(url, appUuid, appKey, uuid, sign, params).enqueue(new Callback<BaseResponse>() {
				@Override
				public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
					LogUtils.printError("tag1", "onResponse");
				}

				@Override
				public void onFailure(Call<BaseResponse> call, Throwable throwable) {
					LogUtils.printError("tag1", "onFailure");
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Lazily creates the single shared instance on first call; the static helpers in this class
	 * reach instance state through it.
	 */
	public static DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}

		return instance;
	}

	/**
	 * Static accessor that the server callback uses to reach the cache of the enclosing instance.
	 */
	public static HashMap getGroupDeviceMap(DataCenter dataCenter) {
		return dataCenter.groupDeviceMap;
	}

	public static boolean isDemoMode() {
		return false;
	}

	/**
	 * Returns the user id from the stored XMUserInfoBean, or an empty string when none is set or
	 * the lookup throws.
	 */
	public static String getCurrentUserId() {
		try {
			XMUserInfoBean xmUser =  DataCenter.getInstance().getXMUserInfo();
			if (xmUser != null) {
				return xmUser.getUserId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Produces a JSON object with a single uid key, set to an empty string when no user info is
	 * stored, giving {"uid":""}; an exception yields a plain empty string instead of JSON.
	 */
	public static String getCurrentUserJson() {
		try {
			XMUserInfoBean xmUser =  DataCenter.getInstance().getXMUserInfo();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid",xmUser == null? "" : xmUser.getUserId());
			return jsonObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSdkStrAttr() {
		String sdkStrAttr;
		try {
			// Any exception from the SDK call is swallowed and reported as an empty string.
			sdkStrAttr = FunSDK.GetFunStrAttr(12);
		} catch (Exception ex) {
			ex.printStackTrace();
			sdkStrAttr = "";
		}
		return sdkStrAttr;
	}

	public static String getCachedUserId() {
		try {
			// An empty preference value is not memoized, so later calls keep re-reading
			// preferences until a user id has been saved.
			if (!TextUtils.isEmpty(cachedUserId)) {
				return cachedUserId;
			}
			MyApplication myApplication = MyApplication.getInstance();
			Context context = myApplication;
			String g = PreferenceHelper.getInstance(context).getString("userId","");

			if (!TextUtils.isEmpty(g)) {
				cachedUserId = g;
				return g;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return "";
	}

	public static String getLangCode() {
		// Matching is case-insensitive except for auto; any other language, such as fr, falls
		// through to the en default.
		String lang = Locale.getDefault().getLanguage();
		String code = "en";
		if (lang.equalsIgnoreCase("zh")) {
			code = "zh_CN";
		} else if (lang.equalsIgnoreCase("tw")) {
			code = "zh_TW";
		} else if (lang.equalsIgnoreCase("en")) {
			code = "en";
		} else if (lang.equals("auto")) {
			code = AppUtils.getLanguage();
		}
		return code;
	}

	public DeviceConfig getCurrentDevice(){
		// Looks up state for the current deviceId; because getDeviceState creates entries on a
		// miss, a null deviceId also gets, and stores, its own DeviceConfig.
		return getDeviceState(deviceId);
	}

	public boolean isThirdPartyLogin(Context context) {
		// Login types 5, 6, 7 and 8 count as third-party; the value may be loaded from preferences
		// through getLastLoginType.
		int lastLoginType = getLastLoginType(context);
		if(lastLoginType == 7 || lastLoginType == 6 || lastLoginType == 8 || lastLoginType == 5){
			return true;
		}
		return false;
	}

	public DeviceConfig getDeviceState(String devId){
		// Never returns null: on a miss it stores and returns a new DeviceConfig tagged with
		// devId, so later changes to that object persist in deviceStates.
		if(this.deviceStates.containsKey(devId)){
			return this.deviceStates.get(devId);
		}else{
			DeviceConfig deviceState = new DeviceConfig();
			deviceState.devId = devId;
			this.deviceStates.put(devId,deviceState);
			return deviceState;
		}
	}

	public boolean isSharedDevice(String devSn){
		// A null or empty serial and a serial not in deviceList both report false.
		if(StringUtils.isStringNULL(devSn)){
			return false;
		}
		SDBDeviceInfo info = this.getDeviceByMac(devSn);
		return info != null ? info.isSharedDev() : false;
	}

	//region wifi相关
	public void setWifiBean(NetWorkWiFiBean wifiBean) {
		this.wifiBean = wifiBean;
	}

	public NetWorkWiFiBean getWifiBean(){
		return this.wifiBean;
	}
//endregion

	public void setScanResults(List<ScanResult> scanResults){
		this.scanResults = scanResults;
	}

	public List<ScanResult> getScanResults(){
		return this.scanResults;
	}

	public List<SDBDeviceInfo> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<SDBDeviceInfo> deviceList) {
		this.deviceList = deviceList;
	}

	public boolean isSdkReady() {
		return sdkReady;
	}

	public String getDevUserName() {
		return devUserName;
	}

	public void setDevUserName(String name){
		this.devUserName = name;
	}

	public void getDevTypeInfo(String mac, FindDeviceAdapter.DeviceInfoCallback callback){
		// Logs the cache contents before deciding; the key is the product id passed in as mac.
		FunSDK.Log("[APP_BEL]->getDevTypeInfoFromLocal , pid :"+mac +" , mac : "+(groupDeviceMap != null && groupDeviceMap.get(mac) != null?groupDeviceMap.get(mac).getMac():" mac is null")+", devId : "+(groupDeviceMap != null && groupDeviceMap.get(mac) != null? groupDeviceMap.get(mac).getDeviceNo():" devId is null"));
		// A cache hit invokes the callback synchronously on the caller's thread; a miss defers to
		// the asynchronous server fetch, which calls back later.
		if(groupDeviceMap != null && groupDeviceMap.containsKey(mac)){
			if(callback != null){
				callback.onDeviceInfo(groupDeviceMap.get(mac));
			}
		}else{
			fetchDevTypeInfoFromServer(mac,callback);
		}
	}

	public boolean isSpecialDevice(Context context, String devId) {
		// Null arguments short-circuit to false before any preference read.
		if (context == null || devId == null) {
			return false;
		}
		String hardware = PreferenceHelper.getInstance(context).getString("device_hardware" + devId, null);
		// The extra value comes from the in-memory devExtras map first, then from the
		// DEV_MFRS_OEM_ID preference; the result is true only when both it and the stored hardware
		// string equal the fixed values below.
		String devextra = getDevExtra(devId);
		if ("".equals(devextra) || devextra.length() == 0) {
			devextra = PreferenceHelper.getInstance(context).getString("DEV_MFRS_OEM_ID" + devId, "");
		}
		return ("334".equals(devextra) && "IPC_NT98562_80N40PSA-RG_S38".equals(hardware));
	}

	public void fetchDevTypeInfoFromServer(String mac,FindDeviceAdapter.DeviceInfoCallback callback){
		FunSDK.Log("[APP_BEL]->getDevTypeInfoFromServer,Pid : "+mac);
		// The request carries the product id under pid, a fixed style key, and the language from
		// getLangCode.
		HashMap<String, Object> params = new HashMap<>();
		params.put("pid", mac);
		params.put("styleKey", "iCSee");

		Call call = IntegralMallClient.createSignedService(CloudApi.class).getDeviceTypes(getLangCode(), params);
		call.enqueue(new RequestCallBack<BaseResponse<GroupDeviceListResp>>() {
			@Override
			public void onSuccess(Response<BaseResponse<GroupDeviceListResp>> response) {
				BaseResponse t = response.body();
				// With a null body neither the cache nor the callback is touched, so in that case
				// the caller receives no callback.
				if (t != null) {
					FunSDK.Log("[APP_BEL]->Http-request:["+TimeFormatter.formatTime( System.currentTimeMillis()) +"]getDevTypeInfoFromServer----->" + call.request().url() + "requestBody:" + params);
					FunSDK.Log("[APP_BEL]->Http-response:["+TimeFormatter.formatTime( System.currentTimeMillis()) + "]getDevTypeInfoFromServer----->" + response.toString());
					if (t.getData() != null) {
						FunSDK.Log("[APP_BEL]->getDevTypeInfoFromServer data:"+JSON.toJSONString(t.getData()));
					}
					// Stores the result under the product id so later getDevTypeInfo calls for the
					// same key skip the network; a null data field is cached as well.
					getGroupDeviceMap(DataCenter.this).put(mac, (GroupDeviceListResp) t.getData());
					if (callback != null) {
						callback.onDeviceInfo(response.body().getData());
					}
				}
			}

			@Override
			public void onError(String msg, int httpCode) {
				FunSDK.Log("[APP_BEL]->getDevTypeInfoFromServer error:"+msg);
				if(callback != null){
					// Failure still calls back, with null, so callers must handle a missing
					// GroupDeviceListResp.
					callback.onDeviceInfo(null);
				}
			}
		});
	}

	public void removeSharedDevices(){
		if(deviceList != null){
			synchronized (deviceList) {
				// Walks from the end so that removing index i does not shift entries not yet
				// visited; deviceList stays locked for the whole pass.
				for(int i = deviceList.size() - 1;i >= 0;i--){
					SDBDeviceInfo node = deviceList.get(i);
					if (node != null && node.isSharedDev()) {
						deviceList.remove(i);
					}
				}
			}
		}
	}

	public int[] getDevTypeIds() {
		return devTypeIds;
	}

	public void removeDeviceAt(int index) {
		// Out-of-range indexes are ignored rather than throwing.
		if (deviceList != null && index >= 0 && index < deviceList.size()) {
			deviceList.remove(index);
		}
	}

	public int getDeviceType(String devId){
		SDBDeviceInfo info = this.getDeviceByMac(devId);
		// Returns 0 when the device is not in deviceList.
		return info != null ? info.st_7_nType : 0;
	}

	public void setServerPort(int port){
		this.serverPort = port;
	}

	public int getServerPort(){
		return this.serverPort;
	}

	public void setServerAddress(String address){
		this.serverAddress = address;
		// serverPort is overwritten only when the address itself carries a port; otherwise the
		// port set earlier through setServerPort stays.
		if(NetworkHelper.hasPort(this.serverAddress)){
			this.serverPort = NetworkHelper.getPort(serverAddress);
		}
	}

	/** The push service of the current run, as PushLinkManager set it up (0 when none): loginCount, which the tools page and the feedback read. */
	public void setPushType(int pushType) {
		this.loginCount = pushType;
	}

	public int getPushType() {
		return loginCount;
	}

	/** The name of the push service saved at the last startup report, for the next report. */
	public String getPushTypeName() {
		String pushType;
		// Reads the push type stored as an int in the event_info preference file and maps 1
		// through 9 to the label strings below; any other value gives an empty string.
		switch (SPUtils.getInstance("event_info").getInt("pushType")) {
			case 1:
				pushType = "XM";
				break;
			case 2:
				pushType = "XM&Google";
				break;
			case 3:
				pushType = "XM&HuaWei";
				break;
			case 4:
				pushType = "XM&XG";
				break;
			case 5:
				pushType = "WECHAT";
				break;
			case 6:
				pushType = "LINE";
				break;
			case 7:
				pushType = "XM&XiaoMi";
				break;
			case 8:
				pushType = "XM&ViVo";
				break;
			case 9:
				pushType = "XM&Oppo";
				break;
			default:
				pushType = "";
				break;
		}
		return pushType;
	}

	public Vector<PushDeviceInfo> getPushDeviceInfos(){
		// Created on first access, so callers always receive a non-null vector they can add to.
		if(this.pushDeviceInfos == null) {
			this.pushDeviceInfos = new Vector<>();
		}
		return this.pushDeviceInfos;
	}

	public void setPushMsgBean(PushMsgBean pushMsgBean) {
		this.pushMsgBean = pushMsgBean;
	}

	public PushMsgBean getPushMsgBean(){
		return this.pushMsgBean;
	}

	public void setXMUserInfo(XMUserInfoBean xmUserInfo) {
		this.xmUserInfo = xmUserInfo;
	}

	public XMUserInfoBean getXMUserInfo(){
		return this.xmUserInfo;
	}

	public void clearXMUserInfo() {
		this.xmUserInfo = null;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public int getLastLoginType(Context context) {
		// Zero is treated as not yet loaded, and only then is the stored value read from
		// preferences. If the stored value is also zero, the read repeats on every call.
		if(this.lastLoginType == 0 && context != null){
			lastLoginType = PreferenceHelper.getInstance(context).getInt("last_login_type",0);
		}
		return this.lastLoginType;
	}

	public void setLastLoginType(int lastLoginType) {
		this.lastLoginType = lastLoginType;
	}
	public boolean isWeekReportShown(String snNum){
		List<WeekReportShowBean> showBeans;
		// Only the first bean with a matching serial and a non-empty show list is examined; the
		// break ends the search even when none of its entries is flagged.
		for(WeekReportBean bean : weekReportBeans){
			showBeans = bean.getShows();
			if(Objects.equals(bean.getSn(), snNum) && showBeans!=null && showBeans.size()>0){
				for (WeekReportShowBean showBean : showBeans){
					if(showBean.isWeekReportShow()){
						return true;
					}
				}
				break;
			}
		}
		return false;
	}
	public boolean isWeekReportShownForAlgo(String snNum, String algoType) {
		List<WeekReportShowBean> showBeans;
		for (WeekReportBean bean : weekReportBeans) {
			showBeans = bean.getShows();
			if (Objects.equals(bean.getSn(), snNum) && showBeans != null && showBeans.size() > 0) {
				for (WeekReportShowBean showBean : showBeans) {
					// An empty algoType asks whether any entry is flagged; otherwise the first
					// entry with that algorithm decides the result, and no matching algorithm
					// gives false. For shows X=true and Y=false, algoType Y returns false and an
					// empty algoType returns true.
					if(TextUtils.isEmpty(algoType)){
						if (showBean.isWeekReportShow()) {
							return true;
						}
					}else{
						if(algoType.equals(showBean.getAlgoType())){
							return showBean.isWeekReportShow();
						}
					}
				}
				break;
			}
		}
		return false;
	}

	public List<DownloadInfo> getOrCreateDownloadList() {
		// Lazily created, so the caller always gets a list it can append to.
		if (downloadList == null) {
			downloadList = new ArrayList<>();
		}
		return downloadList;
	}

	public void setDownloadList(List<DownloadInfo> downloadList) {
		this.downloadList = downloadList;
	}

	public final List<WeekReportShowBean> getWeekReportShows(String sn,String algoType){
		// Clears the show flag on the shared beans themselves and returns those same objects, so
		// local state is already marked as not shown before the upload is attempted.
		List<WeekReportShowBean> saveBeans = new ArrayList<>();
		List<WeekReportShowBean> showBeans;
		for(WeekReportBean bean : weekReportBeans){
			showBeans = bean.getShows();

			if(!Objects.equals(bean.getSn(),sn)){
				continue;
			}
			if(showBeans == null) continue;
			// With an algoType, only the first entry of that algorithm is cleared and returned,
			// and the search stops at this serial even if none matched. For shows X and Y with
			// algoType X, the result is [X], with X now false.
			if(!TextUtils.isEmpty(algoType)){
				for (WeekReportShowBean showBean : showBeans){
					if(showBean.getAlgoType().equals(algoType)){
						showBean.setWeekReportShow(false);
						saveBeans.add(showBean);
						break;
					}
				}
				break;
			}
			// Without an algoType, every entry for the serial is cleared and all of them are
			// returned.
			for (WeekReportShowBean showBean :showBeans) {
				showBean.setWeekReportShow(false);
			}
			saveBeans.addAll(showBeans);
			break;
		}
		return saveBeans;
	}

	public void uploadWeekReportShowsBySn(String sn, String algoType){
		// Clears the selected flags locally, then uploads them; an empty selection makes the
		// upload a no-op.
		uploadWeekReportShows(sn,getWeekReportShows(sn,algoType));
	}
	public void removeSharedDevice(String sn) {
		if(deviceList != null && sn != null){
			synchronized (deviceList) {
				for(int i = deviceList.size()-1;i >= 0;i--){
					SDBDeviceInfo node = deviceList.get(i);
					// Stops at the first entry with this serial. Only a shared entry is dropped
					// from the SDK data center, from the list and from the stored local token; an
					// owned device is left untouched.
					if(node != null && StringUtils.contrast(ByteConverter.bytesToString(node.st_0_Devmac),sn)){
						if (node.isSharedDev()) {
							FunSDK.DeleteDevsInfoFromDataCenter(sn);
							deviceList.remove(node);
							FunSDK.DevSetLocalEncToken(sn, "");
						}
						break;
					}
				}
			}
		}
	}

	public String getCloudHost(){
		return cloudHost;
	}

	public void setCloudHost(String cloudHost) {
		this.cloudHost = cloudHost;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		BaseActivity.clearBaseStates(); // the screens opened next work on this device
	}

	public String getDeviceId() {
		return deviceId;
	}

	public ArrayList<SDBDeviceInfo> getSavedDeviceList() {
		return savedDeviceList;
	}

	public void setSavedDeviceList(ArrayList<SDBDeviceInfo> savedDeviceList) {
		this.savedDeviceList = savedDeviceList;
	}

	public List<AlarmInfoMapEntity> getAlarmInfoMapEntities() {
		return alarmInfoMapEntities;
	}

	public void setAlarmInfoList(List<AlarmInfo> alarmInfoList) {
		this.alarmInfoList = alarmInfoList;
	}

	public List<AlarmInfo> getAlarmInfoList() {
		return alarmInfoList;
	}

	public void setDevTypeInfo(String[] typeName,int[] typeValue) {
		this.devTypeNames = typeName;
		this.devTypeIds = typeValue;
	}

	public String[] getDevTypeNames() {
		return devTypeNames;
	}

	public void setAlarmInfoBean(AlarmInfoBean alarmInfoBean) {
		this.alarmInfoBean = alarmInfoBean;
	}

	public void setAlarmLevel(int alarmLevel){
		this.alarmLevel = alarmLevel;
	}

	public int getAlarmLevel(){
		return this.alarmLevel;
	}

	public AlarmInfoBean getAlarmInfoBean(){
		return this.alarmInfoBean;
	}

	public ConsumerSensorAlarm getConsumerSensorAlarm() {
		return consumerSensorAlarm;
	}

	public void setConsumerSensorAlarm(ConsumerSensorAlarm consumerSensorAlarm) {
		this.consumerSensorAlarm = consumerSensorAlarm;
	}

	public void setSmcInitInfo(SMCInitInfoV2 smcInitInfo) {
		this.smcInitInfo = smcInitInfo;
	}

	public SMCInitInfoV2 getSmcInitInfo() {
		return smcInitInfo;
	}

	public void setOnlineDeviceList(ArrayList<SDBDeviceInfo> onlineDeviceList) {
		this.onlineDeviceList = onlineDeviceList;
	}

	public ArrayList<SDBDeviceInfo> getOnlineDeviceList() {
		return onlineDeviceList;
	}

	/**
	 * 添加设备
	 */
	public void addDevice(SDBDeviceInfo info) {
		// Null info is ignored; the add holds the same list lock used by the other synchronized
		// list edits.
		if(deviceList != null && info != null){
			synchronized (deviceList) {
				deviceList.add(info);
			}
		}
	}

	/**
	 * 添加别人分享的设备，已存在相同的分享设备时不处理
	 */
	public void addShareDevice(Context context, OtherShareDevUserBean bean) {
		// Returns early when a shared entry with the same device id already exists; an owned entry
		// with that id does not block the add.
		if (bean != null && deviceList != null && bean.getDevId() != null) {
			for (SDBDeviceInfo node : deviceList) {
				if (node != null && StringUtils.contrast(ByteConverter.bytesToString(node.st_0_Devmac), bean.getDevId())
						&& node.isSharedDev()) {
					return;
				}
			}
			SDBDeviceInfo info = new SDBDeviceInfo();
			ByteConverter.setString(info.st_0_Devmac, bean.getDevId());
			ByteConverter.setString(info.st_4_loginName, bean.getLoginName());
			String devName = bean.getDevName();
			// When the shared name is itself a serial number, a display name derived from it is
			// stored instead.
			String showName = FunSDK.IsDevSN(devName) == 1 ? AppUtils.getDefaultDevName(devName) : devName;
			ByteConverter.setString(info.st_1_Devname, showName);
			String password = bean.getPassword();
			ByteConverter.setString(info.st_5_loginPsw, password);
			String localPwd = FunSDK.DevGetLocalPwd(bean.getDevId());
			// Login details are saved only when the SDK has no local password for the device yet,
			// and an existing local user name is preferred over the sharer's login name.
			if (localPwd == null || localPwd.length() == 0) {
				String localUserName = FunSDK.DevGetLocalUserName(bean.getDevId());
				String loginName = localUserName == null || localUserName.length() == 0 ? bean.getLoginName() : localUserName;
				AppUtils.saveDevLoginInfo(bean.getDevId(), loginName, password);
			}
			if (!TextUtils.isEmpty(bean.getDeviceToken("AdminToken"))) {
				FunSDK.DevSetLocalEncToken(bean.getDevId(), bean.getDeviceToken("AdminToken"));
			}
			// The device type arrives untyped; only a numeric string is parsed, otherwise
			// st_7_nType keeps its default.
			if (bean.getDevType() instanceof String) {
				String devType = (String) bean.getDevType();
				if (!TextUtils.isEmpty(devType) && AppUtils.isNumeric(devType)) {
					info.st_7_nType = Integer.parseInt(devType);
				}
			}
			info.setOtherShareDevUserBean(bean);
			// The new entry is added to deviceList and then registered with the SDK data center as
			// raw struct bytes.
			deviceList.add(info);
			FunSDK.AddDevInfoToDataCenter(ByteConverter.structToBytes(info), 0, 0, "");
		}
	}

	/**
	 * 更新分享设备的分享信息
	 */
	public void updateShareDevUser(OtherShareDevUserBean bean) {
		if (bean != null && deviceList != null && bean.getDevId() != null) {
			for (SDBDeviceInfo node : deviceList) {
				// Stops at the first entry whose id matches; the share data is replaced only if
				// that entry is a shared device.
				if (node != null && StringUtils.contrast(ByteConverter.bytesToString(node.st_0_Devmac), bean.getDevId())) {
					if (node.isSharedDev()) {
						node.setOtherShareDevUserBean(bean);
					}
					return;
				}
			}
		}
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickName() {
		return nickName;
	}

	public int getLoginCount() {
		return loginCount;
	}

	public void setLoginCount(int loginCount) {
		this.loginCount = loginCount;
	}

	public boolean containsDeviceMac(String mac) {
		// Compares each entry's mac bytes as a string through StringUtils.contrast; null entries
		// are skipped, and a null mac gives false.
		if (mac != null && deviceList != null && !deviceList.isEmpty()) {
			for (SDBDeviceInfo node : deviceList) {
				if(node != null){
					if (StringUtils.contrast(ByteConverter.bytesToString(node.st_0_Devmac), mac)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public boolean hasDeviceMac(String name) {
		// Uses the same mac comparison as containsDeviceMac; null entries are skipped, and a null
		// name gives false.
		if (deviceList != null && !deviceList.isEmpty() && name != null) {
			for (SDBDeviceInfo info : deviceList) {
				if(info != null){
					if (StringUtils.contrast(ByteConverter.bytesToString(info.st_0_Devmac), name)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	public SDBDeviceInfo getDeviceAt(int index){
		// Returns null instead of throwing for an out-of-range index.
		if(deviceList != null && index >= 0 && index < deviceList.size()){
			return deviceList.get(index);
		}
		return null;
	}

	public List<SDBDeviceInfo> parseDeviceInfos(byte[] bytes){
		// Replaces the whole list: it is cleared first, so null or empty bytes leave deviceList
		// empty.
		deviceList.clear();
		if (bytes != null && bytes.length > 0) {
			int size = ByteConverter.sizeOf(new SDBDeviceInfo());
			// The record count is the byte length divided by one struct's size, so trailing bytes
			// that do not fill a record are ignored; with 100-byte records, 250 bytes give two
			// devices.
			int length = bytes.length / size;
			SDBDeviceInfo[] list = new SDBDeviceInfo[length];
			for (int i = 0; i < list.length; i++) {
				list[i] = new SDBDeviceInfo();
			}
			ByteConverter.bytesToStructs(list, bytes);
			for (int i = 0; i < list.length; i++) {
				// Each name is read as a string and written back into the same field as its UTF-8
				// bytes.
				String string = ByteConverter.bytesToString(list[i].st_1_Devname);
				try {
					byte[] buf = string.getBytes("UTF-8");
					ByteConverter.copyBytes(list[i].st_1_Devname, buf);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				deviceList.add(list[i]);
			}
		}
		return deviceList;
	}

	/**
	 * Decodes records the same way as parseDeviceInfos but does not clear deviceList first, adding
	 * each decoded record without checking for existing serials.
	 */
	public List<SDBDeviceInfo> appendDeviceInfos(byte[] bytes) {
		if (bytes != null && bytes.length > 0) {
			int size = ByteConverter.sizeOf(new SDBDeviceInfo());
			int length = bytes.length / size;
			SDBDeviceInfo[] list = new SDBDeviceInfo[length];
			for (int i = 0; i < list.length; i++) {
				list[i] = new SDBDeviceInfo();
			}
			ByteConverter.bytesToStructs(list, bytes);
			for (int i = 0; i < list.length; i++) {
				String string = ByteConverter.bytesToString(list[i].st_1_Devname);
				try {
					byte[] buf = string.getBytes("UTF-8");
					ByteConverter.copyBytes(list[i].st_1_Devname, buf);
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				deviceList.add(list[i]);
			}
		}
		return deviceList;
	}

	public List<SDBDeviceInfo> mergeDeviceInfos(byte[] bytes, List<SDBDeviceInfo> addList,List<SDBDeviceInfo> removeList) {
		//region 先保存之前的设备id
		Map<String, SDBDeviceInfo> mDataMap = new HashMap<>();
		// Indexes the old list by serial so the new data can be compared against it; when serials
		// repeat, only the last entry is kept.
		for (SDBDeviceInfo node : deviceList) {
			mDataMap.put(node.getSN(), node);
		}
		//endregion

		deviceList.clear();
		if (bytes != null && bytes.length > 0) {
			int size = ByteConverter.sizeOf(new SDBDeviceInfo());
			int length = bytes.length / size;
			SDBDeviceInfo[] list = new SDBDeviceInfo[length];
			for (int i = 0; i < list.length; i++) {
				list[i] = new SDBDeviceInfo();
			}
			ByteConverter.bytesToStructs(list, bytes);
			for (int i = 0; i < list.length; i++) {
				//region UTF-8 单独处理
				String string = ByteConverter.bytesToString(list[i].st_1_Devname);
				try {
					byte[] buf = string.getBytes("UTF-8");
					ByteConverter.copyBytes(list[i].st_1_Devname, buf);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				//endregion

				if (mDataMap.containsKey(list[i].getSN())) {
					mDataMap.remove(list[i].getSN());
				} else {
					addList.add(list[i]);
				}
				deviceList.add(list[i]);
			}
			// Whatever is left in the map is absent from the new data. This step runs only when
			// bytes were non-empty, so an empty payload clears deviceList without filling
			// removeList.
			Set<Map.Entry<String, SDBDeviceInfo>> entries = mDataMap.entrySet();
			for (Map.Entry<String, SDBDeviceInfo> node :entries){
				removeList.add(node.getValue());
			}
		}
		return deviceList;
	}

	/**
	 * 根据设备 mac 地址获取对应的设备实体
	 */
	public SDBDeviceInfo getDeviceByMac(String mac) {
		// A null mac is compared as an empty string; the first entry whose mac matches is
		// returned, else null.
		if(mac == null) {
			mac = "";
		}
		for (SDBDeviceInfo info : deviceList) {
			if (StringUtils.contrast(ByteConverter.bytesToString(info.st_0_Devmac), mac)) {
				return info;
			}
		}

		return null;
	}

	/**
	 * 根据sn序列号的hashCode获取对应的设备实体
	 */
	public SDBDeviceInfo getDeviceBySnHash(int sn) {
		SDBDeviceInfo targetInfo = null;
		// Matches on the String hashCode of each serial and returns the first entry whose hash
		// equals sn.
		for (SDBDeviceInfo info : deviceList) {
			if (info.getSN().hashCode() == sn) {
				targetInfo = info;
				break;
			}
		}
		return targetInfo;
	}

	/**
	 * 清空设备
	 */
	public void clearDevices(){
		if(deviceList != null){
			synchronized (deviceList) {
				deviceList.clear();
			}
		}
	}

	public void clearGroupDeviceMap() {
		// Empties the device-type cache, so the next getDevTypeInfo for any key goes to the
		// server.
		groupDeviceMap.clear();
	}

	public void logoutCurrentDevice(int hUser, int seq) {
		// Without a current deviceId, nothing is logged out.
		if (deviceId == null) {
			return;
		}
		SDBDeviceInfo info = DataCenter.getInstance().getDeviceByMac(deviceId);
		if (info != null) {
			// Clears the cached channel data on the device entry before asking the SDK to log out
			// with the given handle and sequence.
			info.setChannel(null);
		}
		FunSDK.DevLogout(hUser, deviceId, seq);
	}

	public TreeMap<Integer, Boolean> getTimeSwitches(){
		return timeSwitches;
	}

	public int getDevCount(String devId) {
		// Returns -1 when no count was stored for devId, including before the map is first
		// created.
		if (devCounts != null && devCounts.containsKey(devId)) {
			return devCounts.get(devId);
		}
		return -1;
	}

	public HashMap<String, Integer> devCounts;

	public void putDevCount(String devId, int count) {
		if (devCounts == null) {
			devCounts = new HashMap<>();
		}
		devCounts.put(devId, count);
	}

	public String getDevExtra(String devId) {
		// Returns an empty string for unknown ids or null values, so callers such as
		// isSpecialDevice can compare without null checks.
		if (devExtras != null && devExtras.containsKey(devId) && devExtras.get(devId)!=null) {
			return devExtras.get(devId);
		}
		return "";
	}

	public HashMap<String, String> devExtras;

	public void putDevExtra(String devId, String extra) {
		if (devExtras == null) {
			devExtras = new HashMap<>();
		}
		devExtras.put(devId, extra);
	}

	public void setSystemInfoAndState(String devId, SystemInfoBean systemInfoBean,int state) {
		// The system info goes into the single systemInfoBean field shared by all devices, while
		// the state is kept per device in deviceStates.
		DeviceConfig deviceState = getDeviceState(devId);
		this.systemInfoBean = systemInfoBean;
		if(deviceState != null){
			deviceState.state = state;
			deviceState.systemInfo = systemInfoBean;
		}
	}
	public void putSystemInfo(String devId, SystemInfoBean sib) {
		// A null bean is ignored, so an earlier entry for the id is kept.
		if(systemInfos != null && sib != null){
			systemInfos.put(devId, sib);
		}
	}

	public Map<String, SystemInfoBean> getSystemInfos() {
		return systemInfos;
	}


	public void setDeviceStateValue(String devId,int state){
		// getDeviceState never returns null, so the state is stored even for ids not seen before.
		DeviceConfig deviceState = this.getDeviceState(devId);
		if(deviceState != null){
			deviceState.state = state;
			deviceState.systemInfo = systemInfoBean;
		}
	}

	/** The device has cloud video (its cloud state, as the list set it, is above 0). */
	public boolean isCloudVideoEnabled(String dev_sn){
		SDBDeviceInfo info = this.getDeviceByMac(dev_sn);
		return info != null && info.getCloudState() > 0;
	}

	/** The device raises intelligent alerts (ability AlarmFunction/IntellAlertAlarm). */
	public boolean supportIntellAlert(String devId){
		return FunSDK.GetDevAbility(devId, "AlarmFunction/IntellAlertAlarm") > 0;
	}

	/** A tap on the picture turns the PTZ lens there (ability OtherFunction/SupportGunBallTwoSensorPtzLocate). */
	public boolean supportPtzLocate(String devId){
		return FunSDK.GetDevAbility(devId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0;
	}

	/** Several lenses shown split on one screen (ability OtherFunction/SupportMultiLensLinkageSplitScreen). */
	public boolean isMultiLensDevice(String devId){
		return FunSDK.GetDevAbility(devId, "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0;
	}

	/** How the device is connected, as the SDK reported it when its video started. */
	public void setConnectType(String devId, int connectType){
		this.getDeviceState(devId).connectType = connectType;
	}

	/** The AI type of each device's current AI service, by serial. */
	public HashMap<String, String> curAiTypes = new HashMap<>();

	public void setCurAiType(String devId, String aiType){
		curAiTypes.put(devId, aiType);
	}

	/** The tab the main screen opens on next (0 devices, 1 media ...). */
	public int mainPageIndex;

	public void setMainPageIndex(int mainPageIndex){
		this.mainPageIndex = mainPageIndex;
	}

	public void setCloudState(String dev_sn,int state){
		// Only devices present in deviceList get the state; unknown serials are ignored.
		SDBDeviceInfo info = this.getDeviceByMac(dev_sn);
		if(info != null){
			info.setCloudState(state);
		}
	}
	/**
	 * Set Access Token
	 */
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public synchronized String getAccessToken() {
		// Returns null unless isLoggedIn holds. A cached token is reused unless it is empty or
		// contains the literal accessToken=&&; in that case the current SDK login parameters
		// replace it and are cached.
		Context context = MyApplication.getInstance();
		if (!isLoggedIn(context)) {
			return null;
		}
		if (TextUtils.isEmpty(accessToken) || accessToken.contains("accessToken=&&")) {
			accessToken = FunSDK.SysGetCurLoginParams();
			FunSDK.Log("SDK mAccessToken updated");
		} else {
			FunSDK.Log("SDK mAccessToken from cache");
		}
		return accessToken;
	}

	public synchronized String getAccessTokenQuick() {
		// Makes the same login check, but an SDK value fetched while the cache is empty is
		// returned without being stored, and the literal check is skipped.
		Context context = MyApplication.getInstance();
		if (!isLoggedIn(context)) {
			return null;
		}
		if (!TextUtils.isEmpty(accessToken)) {
			return accessToken;
		}
		return FunSDK.SysGetCurLoginParams();
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getDeviceSecret() {
		return deviceSecret;
	}

	public void setNetCommonConfig(SDK_CONFIG_NET_COMMON_V2 netCommonConfig) {
		this.netCommonConfig = netCommonConfig;
	}

	public SDK_CONFIG_NET_COMMON_V2 getNetCommonConfig() {
		return netCommonConfig;
	}

	public void setCurrentDevInfo(SDBDeviceInfo currentDevInfo) {
		this.currentDevInfo = currentDevInfo;
	}

	public SDBDeviceInfo getCurrentDevInfo() {
		return currentDevInfo;
	}

	/** Type of the device whose screens are open (its channel is alarmLevel). */
	public int curDevType;
	/** The devices picked for a transfer to another account. */
	public ArrayList<SDBDeviceInfo> transDevList = new ArrayList<>();

	public void setCurDevType(int devType) {
		this.curDevType = devType;
	}

	public int getCurDevType() {
		return curDevType;
	}

	public void setCurChannel(int chnId) {
		this.alarmLevel = chnId;
	}

	public int getCurChnId() {
		return alarmLevel;
	}

	/** Manufacturer and chip ids that the devices reported, by serial number. */
	public HashMap<String, String> mfrsOemIds = new HashMap<>();
	public HashMap<String, Integer> chipOemIds = new HashMap<>();

	public void setMfrsOemId(String sn, String oemId) {
		mfrsOemIds.put(sn, oemId);
	}

	public void setChipOemId(String sn, int vendorId) {
		chipOemIds.put(sn, vendorId);
	}

	/** The manufacturer id of the device, else its chip vendor id, else "". */
	public String getOemId(String sn) {
		if (mfrsOemIds.containsKey(sn)) {
			return mfrsOemIds.get(sn);
		}
		return chipOemIds.containsKey(sn) ? String.valueOf(chipOemIds.get(sn)) : "";
	}

	public boolean isDevOnline(String sn) {
		SDBDeviceInfo info = getDeviceByMac(sn);
		return info != null && info.isOnline;
	}

	/** The account that shared the device with this user, or "" for a device of the user's own. */
	public String getShareUserName(String sn) {
		SDBDeviceInfo info = getDeviceByMac(sn);
		if (info == null || !info.isSharedDev() || info.getOtherShareDevUserBean() == null) {
			return "";
		}
		return info.getOtherShareDevUserBean().getAccount();
	}

	/** Whether the device is in the user's list. */
	public boolean isDeviceAvailable(Context context, String sn) {
		return containsDeviceMac(sn);
	}

	/** A device with more than one channel (as its channel count was stored). */
	public boolean isMultiChannelDev(Context context, String sn, int chn) {
		return getDevCount(sn) > 1;
	}

	public boolean isNewShareEnabled(Context context) {
		return FeatureSwitch.isEnabled(context, "SUPPORT_NEW_SHARE");
	}

	public boolean isAdvertEnabled(Context context) {
		return FeatureSwitch.isEnabled(context, "SUPPORT_GOOGLE_AD");
	}

	/** A serial number handed to the app (a "?sn=" link) for the add-device screen. */
	public String addDevSn;

	public void setAddDevSn(String sn) {
		this.addDevSn = sn;
	}

	public void setTransDevList(ArrayList<SDBDeviceInfo> devices) {
		this.transDevList = devices;
	}

	public ArrayList<SDBDeviceInfo> getTransDevList() {
		return transDevList;
	}

	/** What the startup report says of this run: the user, the app version and the number of devices. */
	public String getStatisticsData() {
		JSONObject data = new JSONObject();
		data.put("userId", getCachedUserId());
		data.put("appVersion", appVersion);
		data.put("devCount", deviceList == null ? 0 : deviceList.size());
		data.put("pushType", getPushTypeName());
		return data.toJSONString();
	}

	//region 设备权限操作
	public boolean hasViewCloudVideoPermission(String dev_sn) {
		// Each permission check below follows this pattern: a null or empty serial, or one not in
		// deviceList, yields false; otherwise the device entry's own permission flag decides.
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionViewCloudVideo() : false;
	}

	public boolean hasViewCloudWebPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionViewCloudWeb() : false;
	}

	public boolean hasIntercomPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionIntercom() : false;
	}
	public boolean hasVideoCallPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionVideoCall() : false;
	}

	public boolean hasAlarmPushPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionAlarmPush() : false;
	}

	public boolean hasLocalStoragePermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionLocalStorage() : false;
	}

	public boolean hasPTZPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionPTZ() : false;
	}

	public boolean hasModifyPwdPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionModifyPwd() : false;
	}

	public boolean hasModifyConfigPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionModifyConfig() : false;
	}

	public boolean hasDeleteCloudVideoPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionDeleteCloudVideo() : false;
	}

	public boolean hasDeleteAlarmPermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null ? deviceInfo.hasPermissionDeleteAlarmInfo() : false;
	}

	/** Cloud storage is bought by the device's owner: a listed device that is not shared with this account. */
	public boolean hasCloudPurchasePermission(String dev_sn) {
		if(StringUtils.isStringNULL(dev_sn)){
			return false;
		}
		SDBDeviceInfo deviceInfo = this.getDeviceByMac(dev_sn);
		return deviceInfo != null && !deviceInfo.isSharedDev();
	}

	public boolean isDeviceInfoMissing(Context context, String devId) {
		try {
			// Info counts as present when a positive channel count was saved, or when both
			// hardware and software strings were saved; anything else, or an exception while
			// reading, reports it missing.
			String hardware = PreferenceHelper.getInstance(context).getString("device_hardware" + devId, null);
			String software = PreferenceHelper.getInstance(context).getString("device_software" + devId, null);
			int chnCount = PreferenceHelper.getInstance(context).getInt("device_chn_count" + devId, 0);
			if (chnCount > 0) {
				return false;
			}
			if (hardware != null && software != null) {
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	//endregion

	//region 鱼眼相关
	public boolean hasFishEyeConfig(Context context, String devId, int chn) {
		if (context == null) {
			return false;
		}
		// Preference keys join the prefix, devId and channel number directly, so cam1 with channel
		// 0 reads is_fish_sw_360cam10; any one of the four flags being set is enough.
		return PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_360" + devId + chn, false)
				|| PreferenceHelper.getInstance(context).getBoolean("is_fish_sw_180" + devId + chn, false)
				|| PreferenceHelper.getInstance(context).getBoolean("is_single_pip" + devId + chn, false)
				|| PreferenceHelper.getInstance(context).getBoolean("is_two_lens_view" + devId + chn, false);
	}
	//endregion

	public boolean isLoggedIn(Context context) {
		// Login type 1, or any of the third-party types 5 to 8, counts as logged in; 0 and every
		// other value do not.
		return getLastLoginType(context) == 1 || isThirdPartyLogin(context);
	}

	/** The device answers alarm pushes (its kept cloud abilities list the alarm service). */
	public boolean isPushSupported(String devId) {
		return ability.AbilityManager.getInstance().getAbilityInfo(null, devId).isConfigSupport("xmc.service.support");
	}

	/** The device's feature list asked for better captures ("captureBetter"): its snapshots are redrawn at full size. */
	public boolean isSnapshotResizeNeeded(Context context, String devId) {
		return !TextUtils.isEmpty(PreferenceHelper.getInstance(context).getString("dev_support_capter_batter" + devId, ""));
	}

	/** The same feature also saves playback snapshots to the album. */
	public boolean isSaveAlbumEnabled(Context context, String devId) {
		return isSnapshotResizeNeeded(context, devId);
	}
}
