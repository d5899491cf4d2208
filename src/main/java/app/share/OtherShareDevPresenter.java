/*
 * Handles devices that other users have shared with the current user: listing them, accepting or
 * rejecting one or many, renaming, and adding a device from a QR code. Each action sends a
 * ShareManager request. Single and batch accepts and rejects first store their targets in
 * pendingShareUser or pendingMultiShares. onShareResult later matches the response type, updates
 * those beans and DataCenter on success, and reports to the view. Accepting sets share state 1 and
 * rejecting sets 2, and removeOrUnlinkShare uses state 1 to decide whether push links must be
 * undone before rejecting.
 */
package app.share;

import android.text.TextUtils;
import android.widget.Toast;

import app.alarm.PushLinkManager;

import utils.PreferenceHelper;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.DataCenter;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import galvilix.ShareManager;
import org.greenrobot.eventbus.EventBus;
import sharing.ShareOperation;
import sharing.ShareResponse;
import app.share.ui.OtherShareView;

/**
 * Presenter for managing other users' shared device functionality
 */
public class OtherShareDevPresenter extends SharePresenterBase {
    public static final Log LOG = LogFactory.getLog(OtherShareDevPresenter.class);
    
    public OtherShareView view;
    public List<OtherShareDevUserBean> shareUsers;
    /**
     * Holds the target of the last single accept, reject or rename; it is cleared only after a
     * successful accept or reject response.
     */
    public OtherShareDevUserBean pendingShareUser;
    /**
     * Holds the targets of the last batch accept or reject. It is the same list reference the
     * caller passed in, so clearing it after success also empties the caller's list.
     */
    public List<OtherShareDevUserBean> pendingMultiShares;
    
    public OtherShareDevPresenter(OtherShareView view) {
        this.view = view;
        this.requester = new ShareManager(view.getContext(), this);
    }
    
    @Override
    public void onShareResult(ShareResponse response) {
        if (response == null) {
            return;
        }
        
        if (response.getRequestType() == ShareManager.ShareRequestType.GET_OTHER_SHARE_DEV_USER_LIST) {
            // Without data, shareUsers keeps its value; loadShareUsers resets it to null first, so
            // the view then receives null.
            if (response.getData() != null) {
                shareUsers = com.alibaba.fastjson.JSON.parseArray(response.getData(),
                        OtherShareDevUserBean.class);
            }
            if (view != null) {
                view.onOtherUsersLoaded(shareUsers);
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.ACCPET_SHARE) {
            // A successful accept marks the device as state 1 and updates it in DataCenter. The
            // view is notified whether or not the request succeeded.
            if (response.isSuccess() && pendingShareUser != null) {
                pendingShareUser.setShareState(1);
                DataCenter.getInstance().updateShareDevUser(pendingShareUser);
                pendingShareUser = null;
            }
            if (view != null) {
                view.deleteShareUser(response.isSuccess(), response.getMessage());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.REJECT_SHARE) {
            // A successful reject marks the device as state 2 and removes it from DataCenter by
            // its id.
            if (response.isSuccess() && pendingShareUser != null) {
                pendingShareUser.setShareState(2);
                DataCenter.getInstance().removeSharedDevice(pendingShareUser.getDevId());
                pendingShareUser = null;
            }
            if (view != null) {
                view.showLoading(response.isSuccess());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.ADD_DEVICE_FROM_SHARED) {
            // This response and the QR multi-add response only pass the outcome to the view and
            // change no local state.
            if (view != null) {
                view.queryShareUsers(response.isSuccess(), response.getMessage());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.SET_SHARE_NICK_NAME) {
            if (view != null) {
                view.showNoDataTip(response.isSuccess());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.ACCPET_MULTI_SHARE) {
            if (response.isSuccess()) {
                if (pendingMultiShares != null && pendingMultiShares.size() > 0) {
                    // Every device in the accepted batch is marked state 1 and updated in
                    // DataCenter.
                    for (OtherShareDevUserBean shareDevUser : pendingMultiShares) {
                        shareDevUser.setShareState(1);
                        DataCenter.getInstance().updateShareDevUser(shareDevUser);
                    }
                }
                pendingMultiShares.clear();
            }
            if (view != null) {
                view.deleteShareUser(response.isSuccess(), response.getMessage());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.REJECT_MULTI_SHARE) {
            // A batch reject repeats the single-reject steps for each pending bean, then empties
            // the pending list.
            if (response.isSuccess() && pendingMultiShares != null && pendingMultiShares.size() > 0) {
                for (OtherShareDevUserBean shareDevUser : pendingMultiShares) {
                    shareDevUser.setShareState(2);
                    DataCenter.getInstance().removeSharedDevice(shareDevUser.getDevId());
                }
                pendingMultiShares.clear();
            }
            if (view != null) {
                view.showLoading(response.isSuccess());
            }
        } else if (response.getRequestType() == ShareManager.ShareRequestType.ADD_MULTI_DEV_BY_QRCODE) {
            if (view != null) {
                view.setShareEnabled(response.isSuccess(), response.getMessage());
            }
        }
    }
    
    public void requestShareStatus(List<OtherShareDevUserBean> sharedUsers) {
        if (sharedUsers != null && sharedUsers.size() > 0) {
            this.pendingMultiShares = sharedUsers;
            // Joins the share ids with commas and trims the trailing comma, so ids 7 and 9 build
            // "7,9," and send "7,9". The batch is stored first so the ACCPET_MULTI_SHARE response
            // can update those beans.
            StringBuffer shareIds = new StringBuffer();
            
            for (OtherShareDevUserBean shareDevUser : sharedUsers) {
                shareIds.append(shareDevUser.getShareId() + ",");
            }
            
            String shareIdString = shareIds.toString();
            if (!TextUtils.isEmpty(shareIdString) && shareIdString.length() > 1) {
                if (shareIdString.charAt(shareIdString.length() - 1) == ',') {
                    shareIdString = shareIdString.substring(0, shareIdString.length() - 1);
                }
                requester.acceptMultiShare(shareIdString);
            }
        }
    }
    
    public void acceptShare(OtherShareDevUserBean shareDevUser) {
        acceptShareWithName(shareDevUser, null);
    }
    
    public void acceptShareWithName(OtherShareDevUserBean shareDevUser, String newName) {
        // A null target is reported to the view as a failed accept, and no request is sent.
        if (shareDevUser == null) {
            if (view != null) {
                view.deleteShareUser(false, null);
            }
        } else {
            pendingShareUser = shareDevUser;
            requester.acceptShare(shareDevUser, newName);
        }
    }
    
    public void addDeviceFromQr(DevShareQrCodeInfo shareQrInfo) {
        // A non-empty dt token is stored locally for the device before the add request, which then
        // sends the QR's credentials and permissions.
        if (!TextUtils.isEmpty(shareQrInfo.getDt())) {
            FunSDK.DevSetLocalEncToken(shareQrInfo.getDevId(), shareQrInfo.getDt());
        }
        
        requester.addSharedDevice(shareQrInfo.getDevId(), shareQrInfo.getUserId(),
                shareQrInfo.getLoginName(), shareQrInfo.getPwd(),
                shareQrInfo.getDevType(), shareQrInfo.getPermissions());
    }
    
    public void loadShareUsers() {
        // When the user is not logged in, no request is made and the view receives null at once.
        if (DataCenter.getInstance().isLoggedIn(view.getContext())) {
            shareUsers = null;
            requester.getOtherShareDevUsers();
        } else {
            view.onOtherUsersLoaded(null);
        }
    }
    
    public void requestDeleteShares(List<OtherShareDevUserBean> sharedUsers) {
        if (sharedUsers != null && sharedUsers.size() > 0) {
            this.pendingMultiShares = sharedUsers;
            StringBuffer shareIds = new StringBuffer();
            
            for (OtherShareDevUserBean shareDevUser : sharedUsers) {
                shareIds.append(shareDevUser.getShareId() + ",");
            }
            
            String shareIdString = shareIds.toString();
            if (!TextUtils.isEmpty(shareIdString) && shareIdString.length() > 1) {
                if (shareIdString.charAt(shareIdString.length() - 1) == ',') {
                    shareIdString = shareIdString.substring(0, shareIdString.length() - 1);
                }
                requester.rejectMultiShare(shareIdString);
            }
        }
    }
    
    public void removeOrUnlinkShare(OtherShareDevUserBean shareDevUser) {
        if (shareDevUser == null) {
            if (view != null) {
                view.showLoading(false);
            }
        } else {
            pendingShareUser = shareDevUser;
            // Accepted shares (state 1) are first unlinked from push through an event posted on
            // EventDispatcher, and the callback continues in handleUnlinkResult. Shares in any
            // other state are rejected directly. If the push service is not running, a toast is
            // shown and the flow stops.
            if (shareDevUser.getShareState().intValue() == 1) {
                if (PushLinkManager.isPushServiceRunning(view.getContext())) {
                    EventBus.getDefault().post(new ShareOperation(shareDevUser.getDevId(),
                            ShareOperation.ShareOperationType.UNLINK,
                            success -> handleUnlinkResult(shareDevUser, success)));
                } else {
                    Toast.makeText(view.getContext(), 
                            FunSDK.TS("Network_Error_Restart_APP"), 
                            Toast.LENGTH_LONG).show();
                    if (view != null) {
                        view.showLoading(false);
                    }
                }
            } else {
                requester.rejectShare(shareDevUser);
            }
        }
    }
    
    private void handleUnlinkResult(OtherShareDevUserBean shareDevUser, boolean success) {
        if (success) {
            // On success, clears this device's stored push and subscribe flags before rejecting
            // the share. On failure, the view is told to stop loading and the share is kept.
            PreferenceHelper.getInstance(view.getContext())
                    .remove("device_push_" + shareDevUser.getDevId());
            PreferenceHelper.getInstance(view.getContext())
                    .remove("device_subscribe_status_" + shareDevUser.getDevId());
            requester.rejectShare(shareDevUser);
        } else if (view != null) {
            view.showLoading(false);
        }
    }
    
    public void setShareNickName(OtherShareDevUserBean shareDevUser, String nickName) {
        if (shareDevUser == null) {
            if (view != null) {
                view.deleteShareUser(false, null);
            }
        } else {
            pendingShareUser = shareDevUser;
            // Renames by share id; the response reaches the view only as a success flag through
            // showNoDataTip.
            requester.setShareNickName(shareDevUser.getShareId(), nickName);
        }
    }
}
