/*
 * One alarm of the thumbnail grid: its alarm record and its start as {year, month (1-12), day,
 * hour, minute, second}.
 */
package am;

public class AlarmItem {
    public Object alarmInfo;
    public int[] date;

    public Object getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(Object alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public void setDate(int[] date) {
        this.date = date;
    }
}
