/*
 * Callbacks a screen implements to receive its list of share users and to refresh one entry by its
 * position in that list.
 */
package app.share.ui;

import android.content.Context;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

public interface MyShareView {

    void onUserListLoaded(List<MyShareUserInfoBean> mData);

    void onUserUpdated(int position , MyShareUserInfoBean info);

    Context getContext();
}
