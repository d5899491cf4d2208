package com.sydevia.devset.alarm.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.fxw.R;
import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.devset.SimulatedDevices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import convert.ByteConverter;

@RunWith(RobolectricTestRunner.class)
public class DevAiAlarmSettingActivityTest {

    private static JSONObject stored(String name, int chn) {
        JSONObject[] doc = new JSONObject[1];
        FunSDK.DevGetConfigByJson(FunSDK.RegUser((msg, ex) -> {
            doc[0] = JSON.parseObject(ByteConverter.bytesToString(ex.pData)).getJSONObject(name + ".[" + chn + "]");
            return 0;
        }), SimulatedDevices.FRONT_DOOR, name, 1024, chn, 8000, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return doc[0];
    }

    /** Job: the alarm page's human detection row opens the detection page, whose switch is saved on the device. */
    @Test
    public void humanDetectionSwitchIsSaved() {
        SimulatedDevices.logIn();
        DataCenter.getInstance().setDeviceId(SimulatedDevices.FRONT_DOOR);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DevSmartAlarmSetActivity.class)
                .putExtra("devId", SimulatedDevices.FRONT_DOOR);
        DevSmartAlarmSetActivity alarms = Robolectric.buildActivity(DevSmartAlarmSetActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        alarms.findViewById(R.id.lsi_human_detection).performClick();
        Intent next = shadowOf(alarms).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("viewModel", 0));

        DevAiAlarmSettingActivity page = Robolectric.buildActivity(DevAiAlarmSettingActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        boolean human = stored("Detect.HumanDetection", 0).getBooleanValue("Enable");
        page.detectionSwitch.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(!human, stored("Detect.HumanDetection", 0).getBooleanValue("Enable"));
    }
}
