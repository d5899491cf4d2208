/*
 * Runs a device-transfer flow against a cloud service: it checks which devices can be transferred,
 * finds the receiving account, sends and checks a verification code, requests a transfer QR code,
 * reads transfer details and cancels transfers. Every request follows one pattern: postValue on loading
 * with TRUE, build a form-encoded CloudApi, create and sign a fresh request id, enqueue, then postValue on
 * loading with FALSE in the callback. A body code of 2000 routes parsed data to that request's
 * LiveData; other outcomes route a number to errorCode. saveTransDevList stores selectedDevs in
 * DataCenter and getTransQrCode reads it back, so saving comes first.
 */
package com.sydevia.activity.localset.talnelio.viewmodel;

import android.os.Message;

import androidx.lifecycle.MutableLiveData;

import base.ViewModelBase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.activity.localset.talnelio.data.DevCanTransBean;
import com.sydevia.activity.localset.talnelio.data.DevTransCancelBean;
import com.sydevia.activity.localset.talnelio.data.DevTransInfo;
import com.sydevia.activity.localset.talnelio.data.DevTransResultBean;
import com.sydevia.activity.localset.talnelio.data.ReceiveUserInfo;
import com.sydevia.activity.localset.talnelio.data.TransQrCodeBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import app.common.IdGenerator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NotImplementedError;
import kotlin.collections.CollectionsKt;

import app.net.ApiClient;
import app.net.CloudApi;
import app.net.RequestSigner;

import retrofit2.Call;
import retrofit2.Response;

import app.util.AppUtils;

/**
 * Observers can use the public LiveData fields or the getters below; each getter returns the field
 * itself, so both paths see the same instance.
 */
public final class TalneLioViewModel extends ViewModelBase implements IFunSDKResult {
    /**
     * Holds what FunSDK.GetId returns when the constructor passes it the field's initial value of
     * 0 and this instance.
     */
    public int sdkId;

    /**
     * Replaced wholesale by getTransQrCode with the list read from DataCenter, which may be null;
     * saveTransDevList writes the current list back.
     */
    public ArrayList<SDBDeviceInfo> selectedDevs = new ArrayList<>();
    /**
     * Set TRUE when each request starts and FALSE on every callback path, onFailed included, so it
     * never stays TRUE after a callback has run; busy() returns this field.
     */
    public final MutableLiveData<Boolean> loading = new MutableLiveData<>();

    /**
     * Set by requestSendCode from the server's send flag, or FALSE when reading the response
     * throws.
     */
    public final MutableLiveData<Boolean> sendResult = new MutableLiveData<>();

    /**
     * Set by hasDevTrans; it always receives a list, empty when the data is null or unparseable.
     */
    public final MutableLiveData<List<DevCanTransBean>> canTransDevs = new MutableLiveData<>();

    /**
     * Set by verifyCode from the server's verify flag, or FALSE when reading the response throws.
     */
    public final MutableLiveData<Boolean> verifyResult = new MutableLiveData<>();

    public final MutableLiveData<ReceiveUserInfo> receiveUser = new MutableLiveData<>();

    public final MutableLiveData<TransQrCodeBean> qrCode = new MutableLiveData<>();

    /**
     * Set by cancelDevsTrans, with an empty list as the fallback.
     */
    public final MutableLiveData<List<DevTransCancelBean>> cancelTransList = new MutableLiveData<>();

    public final MutableLiveData<DevTransInfo> transInfo = new MutableLiveData<>();

    public final MutableLiveData<List<DevTransResultBean>> transResults = new MutableLiveData<>();

    /**
     * Receives a non-2000 server code, the code handed to onError, or -1 for local failures; when
     * the body is missing the value passed is null, because the code variable stays null.
     */
    public final MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    /**
     * The devices picked on the multi-share screen; syncDevices hands them to DataCenter as its
     * online list.
     */
    public ArrayList<SDBDeviceInfo> devices = new ArrayList<>();

    public final ArrayList<SDBDeviceInfo> getDevices() {
        return this.devices;
    }

    public final void syncDevices() {
        DataCenter.getInstance().setOnlineDeviceList(this.devices);
    }

    public TalneLioViewModel() {
        this.sdkId = FunSDK.GetId(this.sdkId, this);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        FunSDK.UnRegUser(this.sdkId);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /**
     * Cancels the transfer identified by transferId for device sn; on 2000 the returned data
     * becomes a DevTransCancelBean list in cancelTransList.
     */
    public final void cancelDevsTrans(String sn, String transferId) {
        loading.postValue(Boolean.TRUE);
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.cancelDeviceTrans(requestId, RequestSigner.sign(requestId), transferId, sn).enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                try {
                    loading.postValue(Boolean.FALSE);
                    Integer num = null;
                    // A null response or body leaves num null, which fails the 2000 test and sends
                    // null to errorCode at the end.
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    // 2000 is the server's success code
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        BaseResponse<?> baseResponse2 = apiResponse.body();
                        Object data = baseResponse2 != null ? baseResponse2.getData() : null;
                        List<DevTransCancelBean> list = null;
                        // data is an untyped Object, so fastjson writes it back to JSON text and
                        // Gson reads that text with CancelTransListToken to get typed elements;
                        // data holding two objects yields a two-element list.
                        String json = JSON.toJSONString(data);
                        MutableLiveData<List<DevTransCancelBean>> cancelList = getCancelTransList();
                        try {
                            list = (List) new Gson().fromJson(json, new CancelTransListToken().getType());
                            // A null result, as when data itself was null, and a parse exception
                            // both fall back to an empty list, so observers never receive null
                            // here.
                            if (list == null) {
                                list = CollectionsKt.emptyList();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            list = CollectionsKt.emptyList();
                        }
                        cancelList.postValue(list);
                        return;
                    }
                    getErrorCode().postValue(num);
                } catch (Exception e) {
                    // Any exception in reading the body or parsing becomes -1 in errorCode instead
                    // of escaping into RequestCallBack.
                    getErrorCode().postValue(-1);
                }
            }

            public void onFailed(String result, int httpCode) {
                // Only loading is cleared on this path; no error code is posted, unlike
                // hasDevTrans.
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                // super.onError runs first, then loading is cleared and the callback's own code
                // goes to errorCode; the other requests repeat this order.
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    /**
     * Sends the serial numbers of the saved transfer list together with phoneNumber and, on 2000,
     * publishes the returned TransQrCodeBean to qrCode.
     */
    public final void getTransQrCode(String phoneNumber) {
        loading.postValue(Boolean.TRUE);
        ArrayList<SDBDeviceInfo> devList = getSavedDeviceList();
        // selectedDevs is overwritten with the DataCenter list, so a selection not stored through
        // saveTransDevList is replaced here.
        selectedDevs = devList;
        // SNs are joined with commas, with no prefix, suffix or length limit: devices with SNs A1
        // and B2 give "A1,B2". A null list sends null.
        String snNumbers = devList != null ? CollectionsKt.joinToString(devList, ",", "", "", -1, "...", SnExtractor.INSTANCE) : null;
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.transferDevices(requestId, RequestSigner.sign(requestId), snNumbers, phoneNumber).enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                Integer num = null;
                try {
                    loading.postValue(Boolean.FALSE);
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    // The data is serialised before the code check so the same text can be parsed
                    // once the code is known to be 2000.
                    String json = JSON.toJSONString(apiResponse != null && apiResponse.body() != null ? apiResponse.body().getData() : null);
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        TransQrCodeBean transQrCodeBean = JSON.parseObject(json, TransQrCodeBean.class);
                        // A null parse result counts as a failure and posts -1 instead of
                        // publishing a null bean.
                        if (transQrCodeBean != null) {
                            getQrCodeLive().postValue(transQrCodeBean);
                        } else {
                            getErrorCode().postValue(-1);
                        }
                    } else {
                        getErrorCode().postValue(resultCode);
                    }
                } catch (Exception e) {
                    getErrorCode().postValue(-1);
                }
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    /**
     * Fetches details of one transfer by transferId; only a non-null DevTransInfo parsed from a
     * 2000 response reaches transInfo, and every other outcome reaches errorCode.
     */
    public final void getTransInfo(String transferId) {
        loading.postValue(Boolean.TRUE);
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.getDeviceTransInfo(requestId, RequestSigner.sign(requestId), transferId).enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                Integer num = null;
                try {
                    loading.postValue(Boolean.FALSE);
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        String json = JSON.toJSONString(apiResponse != null && apiResponse.body() != null ? apiResponse.body().getData() : null);
                        DevTransInfo devTransInfo = JSON.parseObject(json, DevTransInfo.class);
                        if (devTransInfo != null) {
                            getTransInfoLive().postValue(devTransInfo);
                        } else {
                            getErrorCode().postValue(-1);
                        }
                    } else {
                        getErrorCode().postValue(resultCode);
                    }
                } catch (Exception e) {
                    getErrorCode().postValue(-1);
                }
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    /**
     * Requests a 6-digit verification code for the logged-in account (language 0); the server's send flag decides
     * between TRUE and FALSE in sendResult.
     */
    public final void requestSendCode() {
        loading.postValue(Boolean.TRUE);
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.sendVerifyCode(requestId, RequestSigner.sign(requestId), 0, 6, "common").enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                Integer num = null;
                try {
                    loading.postValue(Boolean.FALSE);
                    String json = JSON.toJSONString(apiResponse != null && apiResponse.body() != null ? apiResponse.body().getData() : null);
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        JSONObject parseObject = JSON.parseObject(json);
                        // A 2000 body whose data lacks a send key returns without posting to
                        // sendResult or errorCode, so only loading changes.
                        if (parseObject.containsKey("send")) {
                            Boolean bool = parseObject.getBoolean("send");
                            if (bool.booleanValue()) {
                                getSendResultLive().postValue(Boolean.TRUE);
                                return;
                            } else {
                                getSendResultLive().postValue(Boolean.FALSE);
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    // Reached for any code other than 2000, including null when the body was
                    // missing.
                    getErrorCode().postValue(resultCode);
                } catch (Exception e) {
                    // Exceptions here, such as a send key present with a null value failing at
                    // booleanValue, post FALSE to sendResult rather than an error code.
                    getSendResultLive().postValue(Boolean.FALSE);
                }
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    public final MutableLiveData<List<DevTransCancelBean>> getCancelTransList() {
        return this.cancelTransList;
    }

    public final MutableLiveData<DevTransInfo> getTransInfoLive() {
        return this.transInfo;
    }

    public final MutableLiveData<TransQrCodeBean> getQrCodeLive() {
        return this.qrCode;
    }

    public final MutableLiveData<List<DevCanTransBean>> getCanTransLive() {
        return this.canTransDevs;
    }

    public final MutableLiveData<Boolean> busy() {
        return this.loading;
    }

    public final MutableLiveData<Integer> getErrorCode() {
        return this.errorCode;
    }

    public final MutableLiveData<ReceiveUserInfo> getReceiveUserLive() {
        return this.receiveUser;
    }

    public final MutableLiveData<Boolean> getSendResultLive() {
        return this.sendResult;
    }

    /**
     * Reads DataCenter's transfer list on each call instead of keeping it in this object.
     */
    public final ArrayList<SDBDeviceInfo> getSavedDeviceList() {
        ArrayList<SDBDeviceInfo> savedDeviceList = DataCenter.getInstance().getTransDevList();
        return savedDeviceList;
    }

    public final ArrayList<SDBDeviceInfo> getSelectedDevs() {
        return this.selectedDevs;
    }

    public final MutableLiveData<Boolean> getVerifyResultLive() {
        return this.verifyResult;
    }

    /**
     * Asks which devices can be transferred for sn and publishes a DevCanTransBean list to
     * canTransDevs; loading is set after the Call is built, just before enqueue.
     */
    public final void hasDevTrans(String sn) {
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        Call<BaseResponse> hasDeviceTrans = cloudApi.hasDeviceTrans(requestId, RequestSigner.sign(requestId), sn);
        loading.postValue(Boolean.TRUE);
        hasDeviceTrans.enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                List<DevCanTransBean> canTransList;
                loading.postValue(Boolean.FALSE);
                Integer num = null;
                Object data;
                BaseResponse<?> body = apiResponse.body();
                BaseResponse<?> baseResponse = body;
                if (body != null) {
                    num = baseResponse.getCode();
                }
                Integer resultCode = num;
                // Unlike the other handlers, this one has no outer try, so only the Gson parse
                // below falls back on an exception.
                if (resultCode != null && resultCode.intValue() == 2000) {
                    BaseResponse<?> dataResponse = apiResponse.body();
                    if (dataResponse != null) {
                        data = dataResponse.getData();
                    } else {
                        data = null;
                    }
                    String json = JSON.toJSONString(data);
                    MutableLiveData<List<DevCanTransBean>> canTransLive = getCanTransLive();
                    try {
                        // Same fastjson-to-Gson step as in cancelDevsTrans, here with
                        // CanTransListToken; null or unparseable data gives an empty list.
                        List list = (List) new Gson().fromJson(json, new CanTransListToken().getType());
                        if (list != null) {
                            canTransList = list;
                        } else {
                            canTransList = CollectionsKt.emptyList();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        canTransList = CollectionsKt.emptyList();
                    }
                    canTransLive.postValue(canTransList);
                    return;
                }
                getErrorCode().postValue(resultCode);
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
                // onFailed also posts -1 in this request, so observers of errorCode learn that the
                // lookup failed.
                getErrorCode().postValue(-1);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    /**
     * Stores the current selectedDevs in DataCenter for getTransQrCode to read back; call it
     * before getTransQrCode, or that method sends whatever list DataCenter already holds.
     */
    public final void saveTransDevList() {
        DataCenter.getInstance().setTransDevList(this.selectedDevs);
    }

    /**
     * Searches the server for accountName and publishes one ReceiveUserInfo to receiveUser.
     */
    public final void getReceiveUser(String accountName) {
        loading.postValue(Boolean.TRUE);
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.searchUser(requestId, RequestSigner.sign(requestId), accountName).enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                Integer num = null;
                try {
                    loading.postValue(Boolean.FALSE);
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    String json = JSON.toJSONString(apiResponse != null && apiResponse.body() != null ? apiResponse.body().getData() : null);
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        JSONArray parseArray = JSON.parseArray(json);
                        boolean hasUsers = false;
                        if (parseArray != null && !parseArray.isEmpty()) {
                            hasUsers = true;
                        }
                        if (hasUsers) {
                            // The first entry that parses as a user is taken
                            Iterator<Object> it = parseArray.iterator();
                            while (true) {
                                if (!it.hasNext()) {
                                    break;
                                }
                                Object next = it.next();
                                // Null elements are skipped and each other element is parsed again
                                // from its toString text; a data array of [null, user] therefore
                                // posts the second entry.
                                if (next != null) {
                                    ReceiveUserInfo receiveUserInfo = JSON.parseObject(next.toString(), ReceiveUserInfo.class);
                                    if (receiveUserInfo != null) {
                                        getReceiveUserLive().postValue(receiveUserInfo);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached when the array is null, empty, or holds no entry that parses to
                        // a non-null user; that case posts -1 rather than a server code.
                        getErrorCode().postValue(-1);
                        return;
                    }
                    getErrorCode().postValue(resultCode);
                } catch (Exception e) {
                    getErrorCode().postValue(-1);
                }
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }

    /**
     * Checks verCode of type verifyType with the server; it mirrors requestSendCode but reads a
     * verify flag into verifyResult.
     */
    public final void verifyCode(String verCode, String verifyType) {
        loading.postValue(Boolean.TRUE);
        CloudApi cloudApi = ApiClient.getInstance(true, "application/x-www-form-urlencoded").createService(CloudApi.class);
        String requestId = IdGenerator.generateId();
        cloudApi.verifyCode(requestId, RequestSigner.sign(requestId), verCode, verifyType, "common").enqueue(new RequestCallBack<BaseResponse>() {
            @Override
            public void onSuccess(Response<BaseResponse> apiResponse) {
                Integer num = null;
                try {
                    loading.postValue(Boolean.FALSE);
                    String json = JSON.toJSONString(apiResponse != null && apiResponse.body() != null ? apiResponse.body().getData() : null);
                    BaseResponse<?> body = apiResponse != null ? apiResponse.body() : null;
                    BaseResponse<?> baseResponse = body;
                    if (body != null) {
                        num = baseResponse.getCode();
                    }
                    Integer resultCode = num;
                    if (resultCode != null && resultCode.intValue() == 2000) {
                        JSONObject parseObject = JSON.parseObject(json);
                        // Without a verify key the method returns and posts nothing; a verify key
                        // with a null value throws at booleanValue and the catch posts FALSE.
                        if (parseObject.containsKey("verify")) {
                            Boolean bool = parseObject.getBoolean("verify");
                            if (bool.booleanValue()) {
                                getVerifyResultLive().postValue(Boolean.TRUE);
                                return;
                            } else {
                                getVerifyResultLive().postValue(Boolean.FALSE);
                                return;
                            }
                        } else {
                            return;
                        }
                    }
                    getErrorCode().postValue(resultCode);
                } catch (Exception e) {
                    getVerifyResultLive().postValue(Boolean.FALSE);
                }
            }

            public void onFailed(String result, int httpCode) {
                loading.postValue(Boolean.FALSE);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                loading.postValue(Boolean.FALSE);
                getErrorCode().postValue(code);
            }
        });
    }
}
