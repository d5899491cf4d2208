/*
 * The bottom sheet that holds the light and alarm panel of the live view: the caller fills its
 * container (getBottomLayout) with the panel and is told when the sheet closes.
 */
package en;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.fxw.R;
import com.lib.FunSDK;

public class LightAlarmPopup extends PopupWindow {
    /**
     * Only a named type for the dismiss callback; it declares nothing beyond
     * PopupWindow.OnDismissListener.
     */
    public interface LightAlarmDismissListener extends PopupWindow.OnDismissListener {
    }

    public Context context;
    public LinearLayout container;
    public TextView cancel;

    public LightAlarmPopup(Context context) {
        super(context);
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Empty until the caller adds its panel through getBottomLayout; it sits above the cancel
        // row.
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        root.addView(container);
        cancel = new TextView(context);
        cancel.setId(R.id.popup_light_alarm_cancel);
        cancel.setText(FunSDK.TS("Cancel"));
        cancel.setTextColor(Color.BLACK);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, 24, 0, 24);
        root.addView(cancel);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus with a non-null background lets a touch outside or Back close the sheet.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public LinearLayout getBottomLayout() {
        return container;
    }

    /**
     * Only the cancel row takes this listener; the caller's panel views handle their own clicks.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
    }

    public void setItemClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Runs on every dismissal, whether from cancel, hidePopup, an outside touch or Back.
     */
    public void setDismissCallback(LightAlarmDismissListener listener) {
        setOnDismissListener(listener);
    }

    public void show() {
        // Nothing shows unless the context is an Activity that is not finishing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public void showPopup() {
        show();
    }

    public void hidePopup() {
        dismiss();
    }

    public boolean isPopupShowing() {
        return isShowing();
    }
}
