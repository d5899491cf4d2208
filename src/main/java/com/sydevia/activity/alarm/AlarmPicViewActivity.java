/*
 * One alarm picture, opened from the alarm thumbnail grid with the alarm, devId and chnId: the
 * picture comes through AlarmPicLoader, and the playback button opens PlayBackActivity at the
 * alarm time (PlayBackActivity then starts at the record that holds it).
 */
package com.sydevia.activity.alarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.base.BaseActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.ui.controls.XTitleBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.alarm.AlarmPicLoader;

/**
 * Opens one alarm's picture and can jump to playback at the moment the alarm started.
 */
public class AlarmPicViewActivity extends BaseActivity {
    /**
     * Comes from the "alarm" extra and stays null only when the screen finishes at once;
     * onViewClick reads its start time.
     */
    public AlarmInfo alarmInfo;
    /**
     * Made once in initLayout and released in onDestroy; it stays null when the alarm extra was
     * missing, since the screen closes before creating it.
     */
    public AlarmPicLoader picLoader;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);
        XTitleBar titleBar = findViewById(R.id.xb_alarm_pic_view_title);
        titleBar.setLeftClick(this::finish);
        alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        // Without an alarm there is nothing to title or load, so the screen closes; the return
        // keeps the steps below from using the null alarm.
        if (alarmInfo == null) {
            finish();
            return;
        }
        titleBar.setTitleText(alarmInfo.getStartTime());
        ImageView picView = findViewById(R.id.iv_alarm_pic);
        findViewById(R.id.btn_alarm_pic_playback).setOnClickListener(v -> onViewClick(v.getId()));
        picLoader = new AlarmPicLoader(this, getIntent().getStringExtra("devId"));
        // The callback shows the bitmap whenever one arrives and a toast whenever none does,
        // whatever the success flag says.
        picLoader.requestPicThumb(alarmInfo, 2, 0, 0, 0, (success, path, bitmap, type, pos) -> {
            if (bitmap != null) {
                picView.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_alarm_pic_playback) {
            Calendar cal = Calendar.getInstance();
            try {
                // The start time must read as "yyyy-MM-dd HH:mm:ss" in the default time zone; a
                // null time throws NullPointerException, which is caught here together with a bad
                // format, so either one shows the toast and opens nothing.
                cal.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(alarmInfo.getStartTime()));
            } catch (ParseException | NullPointerException e) {
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, PlayBackActivity.class);
            intent.putExtra("year", cal.get(Calendar.YEAR));
            // Calendar months start at zero, so a start time whose month part is 03 puts 2 in
            // "month".
            intent.putExtra("month", cal.get(Calendar.MONTH));
            intent.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", cal.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("min", cal.get(Calendar.MINUTE));
            intent.putExtra("sec", cal.get(Calendar.SECOND));
            // The device and channel are passed on from this screen's own extras, and chnId falls
            // back to 0.
            intent.putExtra("devId", getIntent().getStringExtra("devId"));
            intent.putExtra("chnId", getIntent().getIntExtra("chnId", 0));
            intent.putExtra("fromActivity", AlarmPicViewActivity.class.getSimpleName());
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Null when the screen finished early for lack of an alarm.
        if (picLoader != null) {
            picLoader.release();
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK messages are handled here.
        return 0;
    }
}
