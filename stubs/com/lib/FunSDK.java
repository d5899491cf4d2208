// Stand-in for the vendor's native device and cloud SDK (FunSDK): no library serves it, so this
// in-process replacement answers the app's calls from a small model of accounts, devices and
// device configs. It is not the vendor's code.
package com.lib;

import android.app.Application;
import android.content.res.AssetManager;

public class FunSDK {
    public static int RegUser(IFunSDKResult obj) {
        return 0;
    }

    public static int GetId(int id, IFunSDKResult obj) {
        return 0;
    }

    public static void UnRegUser(int hUser) {
    }

    public static String TS(String key) {
        return "";
    }

    public static void Log(String text) {
    }

    public static int LogInit(int hUser, String server, int port, String file, int logLevel) {
        return 0;
    }

    public static String GetVersionInfo() {
        return "";
    }

    public static void SetApplication(Application app) {
    }

    public static int InitExV2(int custom, byte[] initParam, int type, String customPwd, String customServerAddr, int port) {
        return 0;
    }

    public static int SysInitNet(String server, int port) {
        return 0;
    }

    public static void InitLanguage(AssetManager assets, String file) {
    }

    public static void XMCloundPlatformInit(String uuid, String appKey, String appSecret, int moveCard) {
    }

    public static int MyInitNetSDK() {
        return 0;
    }

    public static int MyUnInitNetSDK() {
        return 0;
    }

    public static void SetP2PDataEncryptEnable(int enable) {
    }

    public static void SysInitBasicInfo(String json) {
    }

    public static void SysInitUserAgentInfo(String userAgent) {
    }

    public static void SysInitVerificationCodeSize(String size) {
    }

    public static String GetVideoPlayStatistics() {
        return "";
    }

    public static void DelVideoPlayStatistics() {
    }

    public static int SetFunIntAttr(int attr, int value) {
        return 0;
    }

    public static int SetFunStrAttr(int attr, String value) {
        return 0;
    }

    public static String GetFunStrAttr(int attr) {
        return "";
    }

    public static int SetIntAttr(int hObj, int attr, int value) {
        return 0;
    }

    public static int GetIntAttr(int hObj, int attr) {
        return 0;
    }

    public static int GetAttr(int hObj, int attr, byte[] data) {
        return 0;
    }

    public static String SysGetCurLoginParams() {
        return "";
    }

    public static int SysLogout(int hUser, int seq) {
        return 0;
    }

    public static int XMVideoLogout(int hUser, int seq) {
        return 0;
    }

    public static int SysRegUserToXM(int hUser, String userName, String pwd, String code, String phoneOrMail, int seq) {
        return 0;
    }

    public static int SysSendGlobalPhoneCode(int hUser, String phone, String type, int seq) {
        return 0;
    }

    public static int SysSendEmailLinkToRegisterUser(int hUser, String email, String pwd, int seq) {
        return 0;
    }

    public static int SysSendEmailLinkToResetPassword(int hUser, String email, int seq) {
        return 0;
    }

    public static int SysCheckUserIsActivated(int hUser, String userName, int seq) {
        return 0;
    }

    public static int SysCheckResetPasswordIsActivated(int hUser, String userName, int seq) {
        return 0;
    }

    public static int CheckResetCodeXM(int hUser, String userName, String code, int seq) {
        return 0;
    }

    public static int ResetPwdXM(int hUser, String userName, String newPwd, int seq) {
        return 0;
    }

    public static int SysEditPwdXM(int hUser, String userName, String oldPwd, String newPwd, int seq) {
        return 0;
    }

    public static int SysCancellationAccount(int hUser, String code, int seq) {
        return 0;
    }

    public static int SysSendBindingPhoneCode(int hUser, String phone, String userName, String pwd, int seq) {
        return 0;
    }

    public static int SysBindingPhone(int hUser, String userName, String pwd, String phone, String code, int seq) {
        return 0;
    }

    public static int SysSendBindingEmailCode(int hUser, String email, String userName, String pwd, int seq) {
        return 0;
    }

    public static int SysBindingEmail(int hUser, String userName, String pwd, String email, String code, int seq) {
        return 0;
    }

    public static int SysBindingAccount(int hUser, String userName, String pwd, int seq) {
        return 0;
    }

    public static int SysGetCurrentUserDevList(int hUser, int seq) {
        return 0;
    }

    public static int SysAddDevice(int hUser, byte[] devInfo, String accountPwd, String extra, int seq) {
        return 0;
    }

    public static int SysChangeDevInfo(int hUser, byte[] devInfo, String userName, String pwd, int seq) {
        return 0;
    }

    public static int SysDeleteDev(int hUser, String devId, String userName, String pwd, int seq) {
        return 0;
    }

    public static int SysModifyCacheDevInfo(String devId, long time, int a, int b, String extra) {
        return 0;
    }

    public static int SysGetDevState(int hUser, String devIds, int seq) {
        return 0;
    }

    public static int SysBatchGetDevsStatus(int hUser, String devIds, int types, int seq) {
        return 0;
    }

    public static int GetDevState(String devId, int type) {
        return 0;
    }

    public static String SysGetDevInfoByField(String devId, String field) {
        return "";
    }

    public static int SysDevIsMasterAccount(String devId) {
        return 0;
    }

    public static int SysIsDevMasterAccountFromServer(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysSetDevMasterAccount(int hUser, String devId, String masterUserId, int seq) {
        return 0;
    }

    public static int SysGetDevUserInfo(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysGetDevEncToken(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysSaveDevToken(int hUser, String devId, String token, int seq) {
        return 0;
    }

    public static int SysGetDevServiceInfoByCfg(int hUser, String json, int seq) {
        return 0;
    }

    public static int SysGetDevCapabilitySet(int hUser, String json, int seq) {
        return 0;
    }

    public static int SysAppInfoSave(int hUser, String info, int validMs, int seq) {
        return 0;
    }

    public static int SysAppInfoQuery(int hUser, String code, int seq) {
        return 0;
    }

    public static int SysAIService(int hUser, String json, int seq) {
        return 0;
    }

    public static int SysOpenWXAlarmListen(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysCloseWXAlarmListen(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysWXAlarmStateCheck(int hUser, String devId, int seq) {
        return 0;
    }

    public static int SysThirdPartyOpenAlarmListen(int hUser, String devId, String platform, int seq) {
        return 0;
    }

    public static int SysThirdPartyCloseAlarmListen(int hUser, String devId, String platform, int seq) {
        return 0;
    }

    public static int SysThirdPartyAlarmStateCheck(int hUser, String devId, String platform, int seq) {
        return 0;
    }

    public static int AddDevInfoToDataCenter(byte[] devInfo, int a, int b, String extra) {
        return 0;
    }

    public static int DeleteDevsInfoFromDataCenter(String devIds) {
        return 0;
    }

    public static int AddLANDevsToCache(byte[] devIps, int count) {
        return 0;
    }

    public static int DevIsDetectTCPService(byte[] devIps, int timeout) {
        return 0;
    }

    public static int AddDevicesToLANIPBlocklist(int hUser, String devIds, int seq) {
        return 0;
    }

    public static int RemoveDevicesFromLANIPBlocklist(int hUser, String devIds, int seq) {
        return 0;
    }

    public static int DevSearchDevice(int hUser, int timeout, int seq) {
        return 0;
    }

    public static int DevIsSearched(String devId, byte[] netCommon) {
        return 0;
    }

    public static int DevStartWifiConfig(int hUser, String devId, String ssid, String wifiPwd, int timeout) {
        return 0;
    }

    public static int DevStartWifiConfigByAPLogin(int hUser, String devIp, String ssid, String wifiPwd, int timeout) {
        return 0;
    }

    public static int DevStopWifiConfig() {
        return 0;
    }

    public static int DevStartAPConfig(int hUser, int type, String ssid, String data, String extern, String gateway, int securityType, int encType, String mac, int timeout) {
        return 0;
    }

    public static int DevStopAPConfig() {
        return 0;
    }

    public static int DevLogout(int hUser, String devId, int seq) {
        return 0;
    }

    public static int DevWakeUp(int hUser, String devId, int seq) {
        return 0;
    }

    public static int DevGetConfigByJson(int hUser, String devId, String cfgName, int outBufLen, int chn, int timeout, int seq) {
        return 0;
    }

    public static int DevSetConfigByJson(int hUser, String devId, String cfgName, String json, int chn, int timeout, int seq) {
        return 0;
    }

    public static int DevCmdGeneral(int hUser, String devId, int cmdReq, String cmdName, int isBinary, int timeout, byte[] param, int inParamLen, int seq) {
        return 0;
    }

    public static int DevConfigJsonNotLogin(int hUser, String devId, String cfgName, String json, int cmdReq, int chn, int cmdRes, int timeout, int seq) {
        return 0;
    }

    public static int DevConfigJsonNotLoginPtl(int hUser, String devId, String cfgName, String json, int cmdReq, int chn, int cmdRes, int timeout, int seq, int protocol) {
        return 0;
    }

    public static int DevSetConfig(int hUser, String devId, String cfgName, byte[] data, int chn, int timeout, int seq) {
        return 0;
    }

    public static int GetDevAbility(String devId, String ability) {
        return 0;
    }

    public static int GetDSSAbility(String devId, int chn) {
        return 0;
    }

    public static int GetDSSMixedChannel(String devId, int chn) {
        return 0;
    }

    public static int DevGetChnName(int hUser, String devId, String user, String pwd, int seq) {
        return 0;
    }

    public static int DevGetConnectType(int hUser, String devId, int seq) {
        return 0;
    }

    public static int DevCheckUpgradeAllNet(int hUser, String devId, int seq) {
        return 0;
    }

    public static int DevStartUpgrade(int hUser, String devId, int type, int seq) {
        return 0;
    }

    public static int DevStartUpgradeByFile(int hUser, String devId, String file, int seq) {
        return 0;
    }

    public static int DevPTZControl(int hUser, String devId, int chn, int cmd, int stop, int speed, int seq) {
        return 0;
    }

    public static int DevOption(int hUser, String devId, int option, byte[] in, int inLen, int a, int timeout, int b, String path, int seq) {
        return 0;
    }

    public static int DevFindFileByTime(int hUser, String devId, byte[] search, int timeout, int seq) {
        return 0;
    }

    public static int DevSearchPicture(int hUser, String devId, int cmd, int outBufLen, int timeout, byte[] param, int lastIndex, int a, String path, int seq) {
        return 0;
    }

    public static int DownloadRecordBImage(int hUser, String devId, int chn, int time, String path, int type, int seq) {
        return 0;
    }

    public static int CancelDownloadRecordImage(String devId, int handle) {
        return 0;
    }

    public static int SetDownRBImageQueueSize(String devId, int size) {
        return 0;
    }

    public static String DevGetLocalUserName(String devId) {
        return "";
    }

    public static String DevGetLocalPwd(String devId) {
        return "";
    }

    public static String DevGetLocalEncToken(String devId) {
        return "";
    }

    public static int DevSetLocalPwd(String devId, String user, String pwd) {
        return 0;
    }

    public static int DevSetLocalEncToken(String devId, String token) {
        return 0;
    }

    public static int DevSetDevInfoToLocal(String devId, String user, String pwd, String token) {
        return 0;
    }

    public static String DevMD5Encrypt(String text) {
        return "";
    }

    public static String GenPWDToken(String user, String pwd) {
        return "";
    }

    public static String EncDevInfo(String devId, String user, String pwd, int type) {
        return "";
    }

    public static String DecDevInfo(String info) {
        return "";
    }

    public static String EncGeneralDevInfo(String info) {
        return "";
    }

    public static String DecGeneralDevInfo(String info) {
        return "";
    }

    public static String DecQRCodeDevInfo(String info) {
        return "";
    }

    public static String EncAesEcb128(String text, String key) {
        return "";
    }

    public static String DecAesEcb128(String text, String key) {
        return "";
    }

    public static int IsDevSN(String devId) {
        return 0;
    }

    public static int ToTimeType(int[] time) {
        return 0;
    }

    public static int ToTime(int time, int[] out) {
        return 0;
    }

    public static int MediaRealPlay(int hUser, String devId, int chn, int streamType, Object view, int seq) {
        return 0;
    }

    public static int MediaNetRecordPlayByTime(int hUser, String devId, byte[] findInfo, Object view, int seq) {
        return 0;
    }

    public static int MediaCloudRecordPlayV2(int hUser, String devId, int chn, String streamType, int beginTime, int endTime, String msgType, int type, Object view, int seq) {
        return 0;
    }

    public static int MediaCloudStorageRecordPlay(int hUser, String json, Object view, int seq) {
        return 0;
    }

    public static int MultiMediaCloudStorageRecordPlay(String json, Object[] views) {
        return 0;
    }

    public static int MediaPlayByURL(int hUser, String url, Object view, int seq) {
        return 0;
    }

    public static int MediaStop(int hPlayer) {
        return 0;
    }

    public static int MediaPause(int hPlayer, int pause, int seq) {
        return 0;
    }

    public static int MediaSeekToTime(int hPlayer, int relTime, int absTime, int seq) {
        return 0;
    }

    public static int MediaSetPlaySpeed(int hPlayer, int speed, int seq) {
        return 0;
    }

    public static int MediaSetSound(int hPlayer, int volume, int seq) {
        return 0;
    }

    public static int MediaSetPlayView(int hPlayer, Object view, int seq) {
        return 0;
    }

    public static int MediaAddPlayView(int hPlayer, Object view, String attr) {
        return 0;
    }

    public static int MediaRemovePlayView(int hPlayer, Object view) {
        return 0;
    }

    public static int MediaSetPlayViewAttr(int hPlayer, Object view, String attr) {
        return 0;
    }

    public static int MediaSnapImage(int hPlayer, String path, int seq) {
        return 0;
    }

    public static int MediaStartRecord(int hPlayer, String path, int seq) {
        return 0;
    }

    public static int MediaStopRecord(int hPlayer, int seq) {
        return 0;
    }

    public static int MediaGetThumbnail(int hPlayer, String path, int seq) {
        return 0;
    }

    public static int GetMediaThumbnail(String file, String target) {
        return 0;
    }

    public static byte[] MediaGetDecParam(String file) {
        return null;
    }

    public static int MediaDownloadM3u8ByUrl(int hUser, String url, String path, int seq) {
        return 0;
    }

    public static int GetMediaPlayerHandle(int hPlayer, int chn) {
        return 0;
    }

    public static int SetMaxFrameIntervalMs(int hPlayer, int ms) {
        return 0;
    }
}
