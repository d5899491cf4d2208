/*
 * Breathing screen of a device with a display (Dev.ScreenWorkMode): how long the screen stays on.
 * Opened from the basic settings, which label the current WorkTime with these options.
 * It lists the options and saves the one tapped.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import convert.ByteConverter;

/**
 * initLayout asks the device for Dev.ScreenWorkMode, and the 5128 reply stores its inner object. A
 * tap changes WorkTime in that object and writes it back, and the 5129 reply closes the page.
 */
public class BreathScreenActivity extends SettingPageActivity implements AdapterView.OnItemClickListener {

    /**
     * One shared instance, so other code can reach the options as
     * BreathScreenActivity.Companion.getWorkTimeOptions() without an activity.
     */
    public static final Companion Companion = new Companion();

    /** The screen-on times offered, label and WorkTime in seconds. */
    public static final class Companion {
        /**
         * Builds a new list in a fixed order on each call. initLayout makes its rows from the same
         * call, so a tapped row's position picks the matching entry: position 3 gives 300 seconds.
         */
        public List<Map.Entry<String, Integer>> getWorkTimeOptions() {
            return Arrays.asList(option(15), option(30), option(60), option(300));
        }

        private static Map.Entry<String, Integer> option(int seconds) {
            // Values under 60 are labelled in seconds and the rest in whole minutes by integer
            // division: 15 gives "15" plus the seconds text, 300 gives 300/60 = 5 plus the minutes
            // text.
            String label = seconds < 60 ? seconds + FunSDK.TS("s") : seconds / 60 + FunSDK.TS("minute");
            return new AbstractMap.SimpleEntry<>(label, seconds);
        }
    }

    /**
     * Holds the object under the config name, not the wrapper around it. It stays null until the
     * read succeeds, and taps are ignored until then.
     */
    private JSONObject screenWorkMode;

    @Override
    public String getTitleKey() {
        return "TR_Breathing_Screen";
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);
        List<String> labels = new ArrayList<>();
        for (Map.Entry<String, Integer> item : Companion.getWorkTimeOptions()) {
            labels.add(item.getKey());
        }
        ListView list = findViewById(R.id.devset_page_list);
        list.setVisibility(View.VISIBLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        // The answer comes back through OnFunSDKResult in the 5128 branch.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Dev.ScreenWorkMode", 1024, -1, 8000, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (screenWorkMode == null) {
            return;
        }
        // Only WorkTime is replaced; the other keys the device sent are kept, because the whole
        // object is written back.
        screenWorkMode.put("WorkTime", Companion.getWorkTimeOptions().get(position).getValue());
        getLoadingDialog().show();
        // getSendData wraps the object under its config name again; the answer arrives as 5129.
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Dev.ScreenWorkMode",
                HandleConfigData.getSendData("Dev.ScreenWorkMode", screenWorkMode), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Runs on every result, including the initial read.
        getLoadingDialog().dismiss();
        // A negative arg1 counts as failure: the toast shows, any stored config is kept, and the
        // page stays open.
        if (msg.arg1 < 0) {
            Toast.makeText(this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
        } else if (msg.what == 5128 && ex.pData != null) {
            // If the reply lacks the Dev.ScreenWorkMode key, fastjson's getJSONObject returns
            // null, and taps stay ignored.
            screenWorkMode = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject("Dev.ScreenWorkMode");
        } else if (msg.what == 5129) {
            Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return 0;
    }
}
