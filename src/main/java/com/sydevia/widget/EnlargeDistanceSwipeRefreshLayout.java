/*
 * Pull-to-refresh layout of the web pages that starts refreshing only after a longer pull than the
 * default one.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EnlargeDistanceSwipeRefreshLayout extends SwipeRefreshLayout {
    public EnlargeDistanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDistanceToTriggerSync((int) (2 * 64 * context.getResources().getDisplayMetrics().density));
    }
}
