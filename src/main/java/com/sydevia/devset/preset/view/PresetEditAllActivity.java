/*
 * The "edit all" page of the preset panel: lists the presets the panel hands over, by name (or
 * "preset" and number when unnamed), in the order the panel holds them.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.mobile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class PresetEditAllActivity extends BaseActivity {

    /**
     * The list is copied into an ArrayList so it can go into the intent as a Serializable extra,
     * which needs PresetBean itself to be serializable. The "type" extra is put here but this page
     * never reads it.
     */
    public static void launch(Context context, int type, List<PresetBean> presets) {
        Intent intent = new Intent(context, PresetEditAllActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("presets", new ArrayList<>(presets));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset_edit_all);
        // When the intent has no "presets" extra, this is null and the list is shown empty.
        List<PresetBean> presets = (List<PresetBean>) getIntent().getSerializableExtra("presets");
        List<String> names = new ArrayList<>();
        if (presets != null) {
            for (PresetBean preset : presets) {
                // A preset with a null or empty name shows the translated "preset" word with its
                // id joined on without a space, so id 3 reads as that word followed by "3".
                names.add(preset.presetName != null && !preset.presetName.isEmpty()
                        ? preset.presetName : FunSDK.TS("preset") + preset.presetId);
            }
        }
        ListView list = findViewById(R.id.lv_presets);
        // Each row is a single line of text, in the same order as the handed-over list.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onViewClick(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
