/*
 * The alarm schedule of a detection config (EventHandler.TimeSection: seven days of periods such
 * as "1 00:00:00-24:00:00"). open shows a choice between the whole day and a custom period whose
 * start and end are picked, written to slot 0 of every day; the listener then refreshes its text
 * and the screen saves the config. setTimeItem keeps a period edited elsewhere by its position.
 */
package schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;

import com.lib.FunSDK;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;

import java.util.Locale;

public class TimeSettingHelper {
    public static final String WHOLE_DAY = "1 00:00:00-24:00:00";

    public interface Listener {
        void refreshScheduleText();
    }

    public Activity activity;
    public BaseInfoBean info;
    public String module;
    public Listener listener;
    public Dialog dialog;
    public TimeItem[] timeItems = new TimeItem[6];

    public TimeSettingHelper(Activity activity) {
        this.activity = activity;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void refresh(BaseInfoBean info) {
        this.info = info;
    }

    /** True when every day's first period is the enabled whole day. */
    public boolean isDaySchedule() {
        String[][] sections = sections();
        if (sections == null) {
            return true;
        }
        for (String[] day : sections) {
            if (day == null || day.length == 0 || !WHOLE_DAY.equals(day[0])) {
                return false;
            }
        }
        return true;
    }

    public String[][] sections() {
        return info == null || info.EventHandler == null ? null : info.EventHandler.TimeSection;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void open(BaseInfoBean info) {
        refresh(info);
        if (sections() == null) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(module)
                .setItems(new String[]{FunSDK.TS("time_day"), FunSDK.TS("time_diy")}, (d, which) -> {
                    if (which == 0) {
                        TimeItem item = new TimeItem();
                        item.open = true;
                        item.weekMask = 0x7f;
                        apply(item);
                    } else {
                        pickCustom();
                    }
                })
                .create();
        dialog.show();
    }

    public void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Picks the start, then the end of a period held every day. */
    public void pickCustom() {
        TimeItem item = new TimeItem();
        item.open = true;
        item.weekMask = 0x7f;
        dialog = new TimePickerDialog(activity, (v, startHour, startMinute) -> {
            item.startTime = String.format(Locale.US, "%02d:%02d:00", startHour, startMinute);
            dialog = new TimePickerDialog(activity, (v2, endHour, endMinute) -> {
                item.endTime = String.format(Locale.US, "%02d:%02d:00", endHour, endMinute);
                apply(item);
            }, 23, 59, true);
            dialog.show();
        }, 0, 0, true);
        dialog.show();
    }

    /** Writes the period into slot 0 of its days and tells the listener. */
    public void apply(TimeItem item) {
        item.setTimeSection(0, sections());
        if (listener != null) {
            listener.refreshScheduleText();
        }
    }

    /** Keeps the period edited for list position index. */
    public void setTimeItem(int index, TimeItem item) {
        if (index >= 0 && index < timeItems.length) {
            timeItems[index] = item;
        }
    }
}
