/*
 * Switching the grid to 30-minute slots regroups a day of ten-minute cells into time-labelled
 * rows, and each row holds the day's own cell arrays.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class TimeSlotGridTest {

    /** A zoom step regroups the day's ten-minute cells into rows, framed by empty padding rows. */
    @Test
    public void aZoomStepRegroupsTheDayIntoRows() {
        TimeSlotGrid grid = new TimeSlotGrid();
        char[][] day = grid.createEmptyGrid();
        day[15][0] = 1;
        grid.buildRows(day);
        grid.setSlotMinutes(30);
        // 48 half-hour slots plus six padding rows; rows 0 to 2 are padding, so slot 5 (5 × 30 min
        // = 02:30) sits at index 3 + 5.
        assertEquals(48 + 6, grid.rowList.size());
        assertFalse(grid.rowList.get(2).containsKey("time"));
        assertEquals("02:30", grid.rowList.get(3 + 5).get("time"));
        char[][] fifthRow = (char[][]) grid.rowList.get(3 + 5).get("data");
        assertEquals(3, fifthRow.length);
        // Cell 15 is 150 minutes in, so it opens the 02:30 row, and assertSame shows that the row
        // keeps the original array.
        assertSame(day[15], fifthRow[0]);
        assertEquals(1, fifthRow[0][0]);
    }
}
