/*
 * An alarm of the thumbnail grid that can be selected in edit mode.
 */
package am;

import com.lib.sdk.bean.alarm.AlarmInfo;

public class AlarmInfoItem extends AlarmItem {
    public boolean selected;

    public AlarmInfoItem(AlarmInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }
}
