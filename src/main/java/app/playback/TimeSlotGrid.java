/*
 * Groups a day's grid of 144 ten-minute cells into display rows of slotMinutes each, labels each
 * row with its start time and frames the rows with empty padding rows. setSlotMinutes and
 * buildRows both rebuild rowList from the current grid. The rows hold references to the grid's
 * cell arrays, so later writes to the grid show through without a rebuild.
 */
package app.playback;

import util.TimeFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeSlotGrid
{
    public char[][] slotGrid;
    public int slotMinutes;
    public int paddingSlots;
    public int firstIndex;
    public int lastIndex;
    public Calendar calendar;
    public List<Map<String, Object>> rowList;
    public List<Map<String, Object>> timeRows;
    public Map<String, Object> currentRow;

    public TimeSlotGrid() {
        // The inner arrays stay null until a grid from createEmptyGrid or from a caller is passed
        // to buildRows.
        this.slotGrid = new char[144][];
        this.slotMinutes = 60;
        this.paddingSlots = 6;
        this.firstIndex = 0;
        this.lastIndex = 0;
        this.rowList = new ArrayList<Map<String, Object>>();
        this.timeRows = new ArrayList<Map<String, Object>>();
    }

    public void setSlotMinutes(final int minutes) {
        this.slotMinutes = minutes;
        this.buildRows(this.slotGrid);
    }

    public void clearRows() {
        this.rowList.clear();
        this.firstIndex = 0;
        this.lastIndex = 0;
    }


    public char[][] createEmptyGrid() {
        final char[][] array = new char[144][5];
        for (int i = 0; i < array.length; ++i) {
            for (int j = 0; j < array[i].length; ++j) {
                array[i][j] = '\0';
            }
        }
        return array;
    }

    // one row per slotMinutes of the day, each holding its 10-minute cells, with empty rows as padding on both ends
    public void buildRows(final char[][] slotGrid) {
        this.rowList.clear();
        this.slotGrid = slotGrid;
        // A slotMinutes of 0 divides by zero. All 144 cells are covered only when slotMinutes is a
        // multiple of 10 that divides 1440; 60 gives 24 rows of 6 cells, with row j taking cells
        // 6j to 6j + 5.
        final int rowCount = 1440 / this.slotMinutes;
        final int cellsPerRow = this.slotMinutes / 10;
        // paddingSlots 6 adds 3 empty rows at each end, so 60-minute slots give 30 entries; the
        // padding maps carry no "data" or "time" key.
        for (int i = 0; i < this.paddingSlots / 2; ++i) {
            currentRow = new HashMap<String, Object>();
            this.rowList.add(currentRow);
        }
        for (int j = 0; j < rowCount; ++j) {
            final String time = TimeFormatter.formatMinutes(this.slotMinutes * j);
            final char[][] cells = new char[cellsPerRow][];
            currentRow = new HashMap<String, Object>();
            for (int k = 0; k < cellsPerRow; ++k) {
                cells[k] = slotGrid[j * cellsPerRow + k];
            }
            currentRow.put("data", cells);
            currentRow.put("time", time);
            this.rowList.add(currentRow);
        }
        for (int i = 0; i < this.paddingSlots / 2; ++i) {
            currentRow = new HashMap<String, Object>();
            this.rowList.add(currentRow);
        }
        // the minutes of the day that hold a recording (a cell covers two), which the ruler snaps to
        final java.util.TreeMap<Integer, Boolean> recorded = com.mobile.main.DataCenter.getInstance().getTimeSwitches();
        recorded.clear();
        for (int minute = 0; minute < 1440; ++minute) {
            final char[] cell = slotGrid[minute / 10];
            recorded.put(minute, cell != null && cell[minute % 10 / 2] != '\0');
        }
    }
}
