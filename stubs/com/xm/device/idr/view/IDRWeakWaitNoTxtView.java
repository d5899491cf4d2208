/*
 * Stand-in for the vendor doorbell library's IDRWeakWaitNoTxtView (com.xm.device.idr.view): a
 * small round badge that shows a doorbell's wake-up state by colour (grey asleep or off line,
 * amber waking, green awake, red failed); no state hides it.
 */
package com.xm.device.idr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class IDRWeakWaitNoTxtView extends View {

    public enum WeakState {
        IDR_NO_WEAK, IDR_SLEEP, IDR_OFF_LINE, IDR_UN_WEAK_UP, IDR_AWAKEN, IDR_WEAK_SUCCESS, IDR_WEAK_FAILURE
    }

    private final GradientDrawable badge = new GradientDrawable();
    private WeakState state = WeakState.IDR_NO_WEAK;

    public IDRWeakWaitNoTxtView(Context context) {
        this(context, null);
    }

    public IDRWeakWaitNoTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badge.setShape(GradientDrawable.OVAL);
        setBackground(badge);
        refresh();
    }

    public void setState(WeakState state) {
        this.state = state;
        refresh();
    }

    public void reset() {
        setState(WeakState.IDR_NO_WEAK);
    }

    public void refresh() {
        switch (state) {
            case IDR_SLEEP:
            case IDR_OFF_LINE:
                badge.setColor(Color.GRAY);
                break;
            case IDR_UN_WEAK_UP:
            case IDR_AWAKEN:
                badge.setColor(Color.rgb(0xFB, 0x8C, 0x00));
                break;
            case IDR_WEAK_SUCCESS:
                badge.setColor(Color.rgb(0x43, 0xA0, 0x47));
                break;
            case IDR_WEAK_FAILURE:
                badge.setColor(Color.RED);
                break;
            default:
                badge.setColor(Color.TRANSPARENT);
        }
        setVisibility(state == WeakState.IDR_NO_WEAK ? INVISIBLE : VISIBLE);
    }
}
