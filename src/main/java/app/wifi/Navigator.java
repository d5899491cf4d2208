/*
 * Shows a home banner popup on an activity; the banner request callback hands it the first banner.
 */
package app.wifi;

import com.mobile.base.BaseActivity;
import com.sydevia.data.XMBannerInfoBean;

public interface Navigator {
    void showBanner(BaseActivity activity, XMBannerInfoBean banner);
}
