/*
 * Loads the devices the user has shared with others and collapses the list to one entry per
 * device. clearResults drops the old list and asks ShareManager for the share list. onShareResult
 * then parses the reply, runs groupByDevice and hands uniqueShareUsers to the view.
 */
package app.share;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;

import galvilix.ShareManager;
import sharing.ShareResponse;
import app.share.ui.MyShareView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter for managing "我分享给别人"(My shares to others) functionality
 */
public class MyShareUserPresenter extends SharePresenterBase {
    public MyShareView view;
    public List<MyShareUserInfoBean> uniqueShareUsers;
    
    public MyShareUserPresenter(MyShareView view) {
        this.view = view;
        this.requester = new ShareManager(view.getContext(), this);
    }
    
    @Override
    public void onShareResult(ShareResponse response) {
        if (response == null) {
            return;
        }
        
        if (response.getRequestType() == ShareManager.ShareRequestType.GET_MY_SHARE_DEV_USER_LIST) {
            // When data is null the list is not rebuilt, so the view gets whatever
            // uniqueShareUsers already holds, which is null after clearResults.
            if (response.getData() != null) {
                List<MyShareUserInfoBean> allUsers = com.alibaba.fastjson.JSON.parseArray(response.getData(),
                        MyShareUserInfoBean.class);
                groupByDevice(allUsers);
            }
            
            if (view != null) {
                view.onUserListLoaded(uniqueShareUsers);
            }
        }
    }
    
    public final void groupByDevice(List<MyShareUserInfoBean> shareUsers) {
        if (shareUsers == null) {
            return;
        }
        
        uniqueShareUsers = new ArrayList<>();
        // Maps each device id to the index of its first user in shareUsers and to the running
        // count of users for that device.
        Map<String, Bundle> deviceMap = new HashMap<>();
        
        for (int i = 0; i < shareUsers.size(); i++) {
            MyShareUserInfoBean user = shareUsers.get(i);
            
            if (deviceMap.containsKey(user.getDevId())) {
                Bundle deviceData = deviceMap.get(user.getDevId());
                int position = deviceData.getInt("position");
                int count = deviceData.getInt("count") + 1;
                deviceData.putInt("count", count);
                
                // The first user is the same object stored in uniqueShareUsers, so raising its
                // count updates the kept entry. For example, A(dev1), B(dev2), C(dev1) gives [A,
                // B], with A counting 2 and B counting 1.
                if (position < shareUsers.size()) {
                    MyShareUserInfoBean firstUser = shareUsers.get(position);
                    if (firstUser != null) {
                        firstUser.setSameDevUserCount(count);
                    }
                }
            } else {
                user.setSameDevUserCount(1);
                uniqueShareUsers.add(user);
                
                Bundle deviceData = new Bundle();
                deviceData.putInt("position", i);
                deviceData.putInt("count", 1);
                deviceMap.put(user.getDevId(), deviceData);
            }
        }
    }
    
    public void clearResults() {
        uniqueShareUsers = null;
        if (requester != null) {
            requester.getMyShareDevUsers();
        }
    }
}
