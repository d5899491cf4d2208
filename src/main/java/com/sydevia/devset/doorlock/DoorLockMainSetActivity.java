/*
 * Settings of a door lock, opened from live view and playback through launchSetting with the
 * device's storage type and whether the device sleeps when the page closes (the extras of the
 * doorbell settings). It lists the lock's
 * settings pages (basic settings, password and permission, message notice, about) and opens the
 * one tapped.
 */
package com.sydevia.devset.doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.sydevia.devset.DevAboutSettingActivity;
import com.sydevia.devset.SettingPageActivity;
import com.sydevia.devset.doorlock.BasicSet.BasicSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.idr.PassAndPermActivity;

public class DoorLockMainSetActivity extends SettingPageActivity implements AdapterView.OnItemClickListener {

    private static final String[] TITLES = {"Basic_Settings", "TR_Password_And_Permission", "TR_Message_Notice", "About_Device"};
    private static final Class<?>[] PAGES = {BasicSetActivity.class, PassAndPermActivity.class, DoorLockNoticeActivity.class, DevAboutSettingActivity.class};

    public static void launchSetting(Context context, int storageType, boolean sleepOnExit) {
        Intent intent = new Intent(context, DoorLockMainSetActivity.class);
        intent.putExtra("storage", storageType);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnExit);
        context.startActivity(intent);
    }

    @Override
    public String getTitleKey() {
        return "TR_Door_Lock_Setting";
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        String[] labels = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            labels[i] = FunSDK.TS(TITLES[i]);
        }
        ListView list = findViewById(R.id.devset_page_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(new Intent(this, PAGES[position]));
    }
}
