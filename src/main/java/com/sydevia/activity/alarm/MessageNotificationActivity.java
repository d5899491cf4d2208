/*
 * The message-notification page that the live view's bottom panel opens for the alarm message
 * of a device at a time ("devId", "time"). Its plainest form is a titled
 * page that names that message.
 */
package com.sydevia.activity.alarm;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;

public class MessageNotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(FunSDK.TS("TR_Message_Notification") + "\n" + getIntent().getStringExtra("devId")
                + "\n" + getIntent().getStringExtra("time"));
        setContentView(title);
    }
}
