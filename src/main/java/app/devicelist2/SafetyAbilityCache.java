/*
 * Caches, per serial number, a safety state derived from each device's GetSafetyAbility reply,
 * along with the reply's reset-user value, and answers lock queries from them.
 * requestSafetyAbility sends the query with sn.hashCode() as seq. OnFunSDKResult finds the device
 * through that seq, maps the reply's question and verifyQRCode values to one of six STATE_
 * constants and stores it. The three query methods read only the cached maps, so they return false
 * until a reply for the sn has been stored.
 */
package app.devicelist2;

import android.os.Message;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetSafetyAbility;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.HashMap;
import java.util.Map;

import convert.ByteConverter;

/**
 * GetSafetyAbility 结果内存缓存，以 sn（String）作为 key。
 */
public class SafetyAbilityCache implements IFunSDKResult {
    /**
     * States 0 to 2 mean no QR verification with a question status of 0, 1 or 2; states 3 to 5 are
     * the same question statuses with QR verification 1. isSafetyLocked and isQrLocked rely on
     * this order through their greater-than-STATE_SET test.
     */
    public static int STATE_NONE = 0;
    public static int STATE_PARTIAL = 1;
    public static int STATE_SET = 2;
    public static int STATE_QR_ONLY = 3;
    public static int STATE_QR_QUESTION = 4;
    public static int STATE_QR_BOTH = 5;

    public int handle = 0xFF00FF;
    public static SafetyAbilityCache instance;

    public Map<String, Integer> safetyStates;
    public Map<String, Integer> setResetUsers;
    /**
     * Keyed by sn.hashCode(), the same value sent as seq, so a reply can be matched without
     * knowing the sn.
     */
    public Map<Integer, String> pendingRequests;

    public static SafetyAbilityCache getInstance() {
        if (instance == null) {
            instance = new SafetyAbilityCache();
        }
        return instance;
    }

    public SafetyAbilityCache() {
        registerHandle();
        safetyStates = new HashMap<>();
        setResetUsers = new HashMap<>();
        pendingRequests = new HashMap<>();
    }

    public synchronized int registerHandle() {
        handle = FunSDK.GetId(handle, this);
        return handle;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            case 5150:
                if (msg.arg1 < 0 && pendingRequests != null) {
                    pendingRequests.remove(msgContent.seq);
                }
                if (msg.arg1 >= 0) {
                    if ("GetSafetyAbility".equals(msgContent.str)) {
                        // The reply carries only the seq, so the device is looked up by
                        // serial-number hash. If no device is found nothing is cached, but the
                        // pending entry is still removed.
                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySnHash(msgContent.seq);
                        HandleConfigData addData = new HandleConfigData();
                        boolean isSuc = addData.getDataObj(ByteConverter.bytesToString(msgContent.pData), GetSafetyAbility.class);
                        if (isSuc && deviceInfo != null) {
                            GetSafetyAbility add = (GetSafetyAbility) addData.getObj();
                            // verifyQRCode 0 or 2 with question 0, 1 or 2 gives NONE, PARTIAL or
                            // SET, and verifyQRCode 1 gives QR_ONLY, QR_QUESTION or QR_BOTH. For
                            // example, question 1 with verifyQRCode 1 stores QR_QUESTION. Any
                            // other combination with a positive value stores no state.
                            if (add.getQuestion() > 0 || add.getVerifyQRCode() > 0) {
                                if (add.getVerifyQRCode() == 0 || add.getVerifyQRCode() == 2) {
                                    if (add.getQuestion() == 0) {
                                        // The null checks cover replies that arrive after release
                                        // has set the maps to null; break leaves the switch
                                        // without caching anything.
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_NONE);
                                    } else if (add.getQuestion() == 1) {
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_PARTIAL);
                                    } else if (add.getQuestion() == 2) {
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_SET);
                                    }
                                } else if (add.getVerifyQRCode() == 1) {
                                    if (add.getQuestion() == 0) {
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_QR_ONLY);
                                    } else if (add.getQuestion() == 1) {
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_QR_QUESTION);
                                    } else if (add.getQuestion() == 2) {
                                        if (safetyStates == null) break;
                                        safetyStates.put(deviceInfo.getSN(), STATE_QR_BOTH);
                                    }
                                }
                            } else {
                                // Both values at zero means no safety setting, which is stored as
                                // NONE.
                                if (safetyStates == null) break;
                                safetyStates.put(deviceInfo.getSN(), STATE_NONE);
                            }
                            if (setResetUsers != null) {
                                setResetUsers.put(deviceInfo.getSN(), add.getSetResetUser());
                            }
                        }
                        if (pendingRequests != null) {
                            pendingRequests.remove(msgContent.seq);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 懒加载：触发 SDK 请求，结果通过 handler 异步返回。
     * seq 使用 sn.hashCode()，用于后续在 OnFunSDKResult 中匹配。
     */
    public void requestSafetyAbility(String sn) {
        // A cached state, or a request already pending under the same hash, stops a new request.
        // The pending entry is cleared when a reply arrives, whatever its result, or by remove.
        if (safetyStates != null && safetyStates.containsKey(sn)) return;
        if (pendingRequests != null && pendingRequests.containsKey(sn.hashCode())) return;
        if (pendingRequests != null) {
            pendingRequests.put(sn.hashCode(), sn);
        }
        // The handle returned by registerHandle is passed so the reply comes back to
        // OnFunSDKResult with sn.hashCode() as its seq.
        FunSDK.DevConfigJsonNotLoginPtl(registerHandle(), sn,
                "GetSafetyAbility", "", 1650,
                -1, 0, 5000, sn.hashCode(), 0);
    }

    public boolean isQuestionSet(String sn) {
        if (sn == null) return false;
        String localUser = FunSDK.DevGetLocalUserName(sn);
        // The lock rules apply unless setResetUser is recorded as 0 for the sn and the local user
        // name is non-empty and not admin. Here only PARTIAL and QR_QUESTION count: state PARTIAL
        // with setResetUser 1 returns true, while the same state with setResetUser 0 and local
        // user "guest" returns false.
        if ((setResetUsers == null || setResetUsers.get(sn) == null
                || setResetUsers.get(sn) != 0 || TextUtils.isEmpty(localUser)
                || "admin".equals(localUser))
                && safetyStates != null && safetyStates.containsKey(sn)
                && (safetyStates.get(sn) == STATE_PARTIAL
                || safetyStates.get(sn) == STATE_QR_QUESTION)) {
            return true;
        }
        return false;
    }

    public boolean isSafetyLocked(String sn) {
        if (sn == null) return false;
        String localUser = FunSDK.DevGetLocalUserName(sn);
        // Same exemption as isQuestionSet. The locked states are PARTIAL plus every QR state from
        // 3 to 5, while NONE and SET never lock.
        if ((setResetUsers == null || !setResetUsers.containsKey(sn)
                || setResetUsers.get(sn) != 0 || TextUtils.isEmpty(localUser)
                || "admin".equals(localUser))
                && safetyStates != null && safetyStates.get(sn) != null
                && (safetyStates.get(sn) == STATE_PARTIAL
                || safetyStates.get(sn) > STATE_SET)) {
            return true;
        }
        return false;
    }

    public boolean isQrLocked(String sn) {
        if (sn == null) return false;
        String localUser = FunSDK.DevGetLocalUserName(sn);
        // Same exemption again; only the QR states above STATE_SET count, so for example QR_ONLY
        // returns true for the admin user.
        if ((setResetUsers == null || setResetUsers.get(sn) == null
                || setResetUsers.get(sn) != 0 || TextUtils.isEmpty(localUser)
                || "admin".equals(localUser))
                && safetyStates != null && safetyStates.containsKey(sn)
                && safetyStates.get(sn) > STATE_SET) {
            return true;
        }
        return false;
    }

    /** Forgets what is kept for sn, so that the next requestSafetyAbility asks the device again. */
    public void remove(String sn) {
        if (safetyStates != null) {
            safetyStates.remove(sn);
            setResetUsers.remove(sn);
        }
        if (sn != null && pendingRequests != null) {
            pendingRequests.remove(sn.hashCode());
        }
    }

    /**
     * On a released instance the maps are null, so the query methods return false and replies
     * reaching it cache nothing. getInstance creates a new instance on its next call.
     */
    public void release() {
        FunSDK.UnRegUser(handle);
        instance = null;
        safetyStates.clear();
        setResetUsers.clear();
        pendingRequests.clear();
        safetyStates = null;
        setResetUsers = null;
        pendingRequests = null;
    }
}
