/*
 * Callbacks an ability-list screen implements; besides showing paged abilities, titles and
 * messages, it supplies the page index and ability type that a caller reads to build its request.
 */
package app.device.view;

import android.content.Context;

import com.lib.sdk.bean.SysDevAbilityInfoBean;

import java.util.List;

public interface AbilityView {
    Context getContext();

    void showToast(String msg);

    void showMessage(String msg);

    void showAbilities(List<SysDevAbilityInfoBean> abilityInfoBeans, boolean isLastPage);

    int getPageIndex();

    void showWarning(String msg);

    void showTitle(String title);

    int getAbilityType();

    void showRequestError(String msg);
}
