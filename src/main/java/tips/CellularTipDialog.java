/*
 * The tip that the player shows when a device on a cellular network cannot be watched: it names
 * the SIM (iccid) and opens the device's cellular traffic page ("net.cellular") on confirm.
 */
package tips;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;

import app.util.AppUtils;

public class CellularTipDialog {
    public Context context;

    public CellularTipDialog(Context context) {
        this.context = context;
    }

    public void show(String title, int titleSize, final String devId, final String iccid) {
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setMessage(FunSDK.TS("TR_Cellular_Traffic_Tip") + (iccid.isEmpty() ? "" : "\nICCID: " + iccid))
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .setPositiveButton(FunSDK.TS("OK"), (dialog, which) -> {
                    Intent intent = new Intent(context, AppUtils.isNewCloudWeb() ? CloudWebActivity.class : OldCloudWebActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType", "net.cellular");
                    context.startActivity(intent);
                })
                .show();
    }
}
