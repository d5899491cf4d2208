/*
 * Callbacks a screen implements to show or hide loading and empty-list hints, receive the list of
 * share users, and learn whether querying, enabling sharing or deleting a user succeeded, with a
 * ShareManager error code when it did not.
 */
package app.share.ui;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

import galvilix.ShareManager;

public interface OtherShareView {

    void showLoading(boolean isShow);

    void queryShareUsers(boolean success, ShareManager.ShareErrorCode errorCode);

    void onOtherUsersLoaded(List<OtherShareDevUserBean> userList);

    void setShareEnabled(boolean success, ShareManager.ShareErrorCode errorCode);

    void showNoDataTip(boolean isShow);

    void deleteShareUser(boolean success, ShareManager.ShareErrorCode error);

    void onOtherUserUpdated(int position , OtherShareDevUserBean info);

    Context getContext();
}
