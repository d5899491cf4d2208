/*
 * The screen that opens the time picker for a panel's white-light schedule (start or end time).
 */
package app.lanrevex;

public interface IotAlarmListener {
    void onTimeSet(int hour, int minute, boolean isStart);
}
