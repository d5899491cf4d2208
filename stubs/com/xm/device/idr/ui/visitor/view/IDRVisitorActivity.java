/*
 * Stand-in for the vendor doorbell library's visitor (incoming call) screen
 * (com.xm.device.idr.ui.visitor.view): shows which doorbell is calling (its name), with its snapshot, and
 * closes on a tap. The base URLs of the token and call services are left empty, so the video
 * call reaches them at the app's VIDEO_CALL_API_URL setting (api.ServiceFactory).
 */
package com.xm.device.idr.ui.visitor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.sdk.struct.SDBDeviceInfo;

public class IDRVisitorActivity extends Activity {

    public static String tokenBaseUrl = "";
    public static String callBaseUrl = "";

    public static void start(Context context, String sn, String alarmId, String alarmTime, String devGroupName,
                             String imagePath, SDBDeviceInfo device) {
        Intent intent = new Intent(context, IDRVisitorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sn", sn);
        intent.putExtra("alarmId", alarmId);
        intent.putExtra("alarmTime", alarmTime);
        intent.putExtra("devGroupName", devGroupName);
        intent.putExtra("imagePath", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView caller = new TextView(this);
        String name = getIntent().getStringExtra("devGroupName"); // the doorbell's name, else its serial
        caller.setText((name == null || name.isEmpty() ? getIntent().getStringExtra("sn") : name) + "  " + getIntent().getStringExtra("alarmTime"));
        root.addView(caller);
        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath != null) {
            ImageView snapshot = new ImageView(this);
            snapshot.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            root.addView(snapshot);
        }
        root.setOnClickListener(v -> finish());
        setContentView(root);
    }
}
