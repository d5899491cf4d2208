/*
 * The tip of the add-device hub when Bluetooth or location is off: each line shows whether it is
 * on yet and leads to the Bluetooth settings or to the app's settings (for the permissions),
 * through the listener.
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
    private final TextView bluetoothItem;
    private final TextView settingsItem;
    private boolean bluetoothOn;
    private boolean locationOn;

    public NetworkTipPopup(Activity activity) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        bluetoothItem = item(() -> listener.onBluetoothSettingsClick());
        settingsItem = item(() -> listener.onSettingsClick());
        content.addView(bluetoothItem);
        content.addView(settingsItem);
        refreshState();
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable());
    }

    private TextView item(Runnable action) {
        TextView item = new TextView(activity);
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

    public void updateBluetoothState(boolean on) {
        bluetoothOn = on;
        refreshState();
    }

    public void setLocationState(boolean on) {
        locationOn = on;
        refreshState();
    }

    /** Shows each line with its state; a line that is on no longer leads anywhere. */
    public void refreshState() {
        bluetoothItem.setText(FunSDK.TS("TR_Open_Bluetooth") + (bluetoothOn ? " \u2713" : ""));
        bluetoothItem.setEnabled(!bluetoothOn);
        settingsItem.setText(FunSDK.TS("TR_Open_Location") + (locationOn ? " \u2713" : ""));
        settingsItem.setEnabled(!locationOn);
    }

    public void showTip() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
