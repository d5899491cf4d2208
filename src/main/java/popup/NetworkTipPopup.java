/*
 * The tip of the add-device hub when Bluetooth is off: it leads to the Bluetooth settings or to
 * the app's settings (for the permissions), through the listener.
 */
package popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lib.FunSDK;

public class NetworkTipPopup {

    public interface TipClickListener {
        void onBluetoothSettingsClick();

        void onSettingsClick();
    }

    private final Activity activity;
    private final PopupWindow popup;
    private TipClickListener listener;

    public NetworkTipPopup(Activity activity) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(item(FunSDK.TS("TR_Open_Bluetooth"), () -> listener.onBluetoothSettingsClick()));
        content.addView(item(FunSDK.TS("TR_Go_To_Setting"), () -> listener.onSettingsClick()));
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable());
    }

    private TextView item(String text, Runnable action) {
        TextView item = new TextView(activity);
        item.setText(text);
        item.setPadding(48, 36, 48, 36);
        item.setOnClickListener(v -> {
            popup.dismiss();
            if (listener != null) {
                action.run();
            }
        });
        return item;
    }

    public void setTipClickListener(TipClickListener listener) {
        this.listener = listener;
    }

    public void showTip() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
