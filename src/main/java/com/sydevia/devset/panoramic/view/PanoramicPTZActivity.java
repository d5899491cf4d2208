/*
 * The panoramic PTZ page that the live view and the device list open for a device with a
 * panorama PTZ. Its callers pass nothing: its plainest form is a
 * titled page.
 */
package com.sydevia.devset.panoramic.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lib.FunSDK;

public class PanoramicPTZActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(FunSDK.TS("TR_Panoramic_PTZ"));
        setContentView(title);
    }
}
