/*
 * The device ability screen (XMDevAbilityActivity) as DevAbilityPresenter sees it.
 */
package abilityview;

import android.app.Activity;

public interface DevAbilityView {
    void onAbilityLoaded(boolean isSuccess);

    Activity getActivity();
}
