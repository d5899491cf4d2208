/*
 * Taps on a service card of MonitorCenterRvView: the card's item and which of its actions was
 * tapped (0 the card, 1 and 2 its buttons).
 */
package com.sydevia.widget;

import com.sydevia.data.MonitorBannerItemBean;

public interface ItemClickListener {
    void onItemClick(MonitorBannerItemBean data, int position);
}
