/*
 * The date and time picker's result callback: the picked year, month, day, hour and minute labels
 * (null for the parts a picker does not show) and the caller's result type.
 */
package com.sydevia.dialog;

public class DateNumberPickDialog {
    public interface PickListener {
        void onPick(String year, String month, String day, String hour, String minute, int type);
    }
}
