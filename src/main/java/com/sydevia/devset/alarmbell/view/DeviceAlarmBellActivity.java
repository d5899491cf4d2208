/*
 * Picks the voice an alarm plays from the device's voiceTips list (the selected extra is ticked)
 * and, when isShowTimeSelect is set, the seconds between two voice tips; returns voiceType and
 * voiceTipInterval.
 */
package com.sydevia.devset.alarmbell.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the voiceTips list from the intent, or uses an empty list when it is absent, and shows
 * each tip's text as a single-choice row. The row whose voice enum equals the selected extra is
 * ticked. The interval field starts from the VoiceTipInterval extra. Save returns the ticked tip's
 * enum as voiceType and the parsed field as voiceTipInterval. With no row ticked, the page closes
 * with no result.
 */
public class DeviceAlarmBellActivity extends BaseActivity {
    public List<VoiceTipBean> voiceTips;
    public ListView voiceList;
    public EditText intervalEdit;

    @Override
    @SuppressWarnings("unchecked")
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_alarm_bell);
        XTitleBar titleBar = findViewById(R.id.xb_alarm_bell_title);
        titleBar.setLeftClick(this::finish);
        voiceTips = (List<VoiceTipBean>) getIntent().getSerializableExtra("voiceTips");
        // Without this fallback, the loop and the save check would fail on a null list. An empty
        // list just shows no rows.
        if (voiceTips == null) {
            voiceTips = new ArrayList<>();
        }
        List<String> names = new ArrayList<>();
        int selected = getIntent().getIntExtra("selected", 0);
        int checked = -1;
        for (int i = 0; i < voiceTips.size(); i++) {
            names.add(voiceTips.get(i).getVoiceText());
            // The null check comes before the comparison, which unboxes the enum. If several tips
            // share the selected value, the last one is ticked. If none match, checked stays -1
            // and no row is ticked.
            if (voiceTips.get(i).getVoiceEnum() != null && voiceTips.get(i).getVoiceEnum() == selected) {
                checked = i;
            }
        }
        voiceList = findViewById(R.id.lv_alarm_bell);
        voiceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        voiceList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        if (checked >= 0) {
            voiceList.setItemChecked(checked, true);
        }
        intervalEdit = findViewById(R.id.et_alarm_bell_interval);
        // The field is hidden unless isShowTimeSelect is set, but its text is still read and
        // returned on save.
        intervalEdit.setVisibility(getIntent().getBooleanExtra("isShowTimeSelect", false) ? View.VISIBLE : View.GONE);
        intervalEdit.setText(String.valueOf(getIntent().getIntExtra("VoiceTipInterval", 0)));
        findViewById(R.id.btn_alarm_bell_save).setOnClickListener(v -> onViewClick(v.getId()));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_alarm_bell_save) {
            int position = voiceList.getCheckedItemPosition();
            // No ticked row gives position -1. The page then closes without setResult, so the
            // caller sees RESULT_CANCELED.
            if (position < 0 || position >= voiceTips.size()) {
                finish();
                return;
            }
            String interval = intervalEdit.getText().toString().trim();
            // The cast unboxes the tip's enum. An empty interval returns 0 and "5" returns 5. Text
            // that is not a number makes Integer.parseInt throw.
            Intent data = new Intent()
                    .putExtra("voiceType", (int) voiceTips.get(position).getVoiceEnum())
                    .putExtra("voiceTipInterval", interval.isEmpty() ? 0 : Integer.parseInt(interval));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
