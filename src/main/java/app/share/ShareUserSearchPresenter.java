/*
 * Shares the device identified by deviceSn with other users: it searches accounts by code, shares
 * one device or a batch, and lists and cancels existing shares for the device. Callers set
 * deviceSn and shareCode through the setters before sharing or loading. Each request goes through
 * ShareManager, and onShareResult passes the parsed list or the success flag to the view by
 * response type. Single and batch shares are both reported through requestAddUser.
 */
package app.share;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.List;

import galvilix.ShareManager;
import sharing.ShareResponse;
import app.share.ui.ShareSearchView;

/**
 * Presenter for managing "分享设备给别人" functionality
 */
public class ShareUserSearchPresenter extends SharePresenterBase {
    public ShareSearchView view;
    public List<SearchUserInfoBean> searchResults;
    public List<MyShareUserInfoBean> myShareUsers;
    public String deviceSn;
    public String shareCode;
    
    public ShareUserSearchPresenter(ShareSearchView view) {
        this.view = view;
        this.requester = new ShareManager(view.getContext(), this);
    }
    
    @Override
    public void onShareResult(ShareResponse response) {
        if (response == null) {
            return;
        }
        
        if (response.getRequestType() == ShareManager.ShareRequestType.SEARCH_USER) {
            // Without data, searchResults stays as searchUsers left it, so the view receives null.
            if (response.getData() != null) {
                searchResults = JSON.parseArray(response.getData(), SearchUserInfoBean.class);
            }
            
            if (view != null) {
                view.onSearchResults(searchResults);
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.SHARE_DEV) {
            if (view != null) {
                view.requestAddUser(response.isSuccess(), response.getMessage());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.GET_MY_SHARE_DEV_USER_LIST) {
            if (response.getData() != null) {
                myShareUsers = JSON.parseArray(response.getData(), MyShareUserInfoBean.class);
            }
            if (view != null) {
                view.onMyShareUsersLoaded(myShareUsers);
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.CANCEL_SHARE) {
            if (view != null) {
                view.showProgress(response.isSuccess());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.SHARE_MULTI_DEV) {
            if (view != null) {
                view.requestAddUser(response.isSuccess(), response.getMessage());
            }
        }
    }
    
    public void cancelShare(MyShareUserInfoBean shareUser) {
        if (shareUser == null) {
            if (view != null) {
                view.showProgress(false);
            }
        } else {
            requester.cancelShare(shareUser.getShareId());
        }
    }
    
    public void loadMyShareUsers() {
        myShareUsers = null;
        // Lists shares for the current deviceSn only, so set it with setDeviceSn first.
        requester.searchMyShareDevUsers(deviceSn);
    }
    
    public void setDeviceSn(String sn) {
        this.deviceSn = sn;
    }
    
    public void setShareCode(String code) {
        this.shareCode = code;
    }
    
    public void shareDevice(SearchUserInfoBean user, String message) {
        // Credentials come from the login stored locally for the device, and an empty user name
        // falls back to "admin".
        String password = FunSDK.DevGetLocalPwd(deviceSn);
        String userName = FunSDK.DevGetLocalUserName(deviceSn);
        
        requester.shareDevice(deviceSn, user.getId(), 
                TextUtils.isEmpty(userName) ? "admin" : userName,
                password, message, shareCode);
    }
    
    public void shareMultipleDevices(SearchUserInfoBean targetUser, ArrayList<SDBDeviceInfo> devices) {
        try {
            if (devices != null && devices.size() > 0) {
                String devicesJson = "";
                JSONArray jsonArray = new JSONArray();
                
                // Each device becomes {"uuid": SN, "nickname": the name, or the SN when the name
                // is blank, "powers": ...}. Powers is itself a JSON string holding devInfo, so it
                // is nested as text, not as an object.
                for (SDBDeviceInfo device : devices) {
                    String deviceSn = device.getSN();
                    String password = FunSDK.DevGetLocalPwd(deviceSn);
                    String userName = FunSDK.DevGetLocalUserName(deviceSn);
                    // devInfo is built by FunSDK.EncDevInfo from the SN and the locally stored
                    // credentials.
                    String devInfo = FunSDK.EncDevInfo(deviceSn, userName, password, 0);
                    
                    JSONObject devInfoObj = new JSONObject();
                    devInfoObj.put("devInfo", devInfo);
                    String devPowers = devInfoObj.toJSONString();
                    
                    JSONObject deviceJson = new JSONObject();
                    deviceJson.put("uuid", deviceSn);
                    String displayName = TextUtils.isEmpty(device.getDevName()) ? 
                            device.getSN() : device.getDevName();
                    deviceJson.put("nickname", displayName);
                    deviceJson.put("powers", devPowers);
                    
                    jsonArray.add(deviceJson);
                }
                
                if (jsonArray.size() > 0) {
                    devicesJson = jsonArray.toString();
                    // Only the count is logged: the payload carries encrypted device credentials
                    Log.i("dev=== ", "shareMultiDev: " + jsonArray.size());
                }
                
                // Sent with the target's id and shareCode. A null or empty device list sends
                // nothing, and no view callback follows.
                requester.shareMultiDev(targetUser.getId(), shareCode, devicesJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void searchUsers(String userCode) {
        searchResults = null;
        // Resets the results first, so a response without data reports null rather than the
        // previous search.
        requester.searchUser(userCode);
    }
}
