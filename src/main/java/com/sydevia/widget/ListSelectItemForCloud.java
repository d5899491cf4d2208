/*
 * The cloud-playback row of the live view's bottom panel: a ListSelectItem whose right text tells
 * the device's cloud state (0 not opened, 1 opened, 2 expired).
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lib.FunSDK;
import com.ui.controls.ListSelectItem;

public class ListSelectItemForCloud extends ListSelectItem {
    public int cloudState;

    public ListSelectItemForCloud(Context context) {
        super(context);
    }

    public ListSelectItemForCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCloudState(int state) {
        cloudState = state;
        setRightText(FunSDK.TS(state == 1 ? "TR_Cloud_Opened" : state == 2 ? "TR_Cloud_Expired" : "TR_Cloud_Not_Opened"));
    }

    public int getCloudState() {
        return cloudState;
    }
}
