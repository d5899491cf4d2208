/*
 * Callbacks for a search screen that toggle progress, deliver search results and the current share
 * list, and report whether adding a user succeeded, with its ShareManager error code.
 */
package app.share.ui;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.bean.share.SearchUserInfoBean;

import java.util.List;

import galvilix.ShareManager;

public interface ShareSearchView {

    void showProgress(final boolean isProgress);

    void requestAddUser(final boolean success, ShareManager.ShareErrorCode result);

    void onMyShareUsersLoaded(List<MyShareUserInfoBean> userList);

    void onSearchResults(List<SearchUserInfoBean> data);

    Context getContext();
}
