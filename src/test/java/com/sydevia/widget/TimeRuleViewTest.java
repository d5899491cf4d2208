package com.sydevia.widget;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimeRuleViewTest {
    private int reported = -1;

    private TimeRuleView ruler() {
        TimeRuleView ruler = new TimeRuleView(RuntimeEnvironment.getApplication());
        ruler.setOnTimeChangedListener(new TimeRuleView.OnTimeChangedListener() {
            @Override
            public void onTimeChanging(int currentTime) {
            }

            @Override
            public void onTimeChanged(int currentTime) {
                reported = currentTime;
            }
        });
        return ruler;
    }

    /** Zooming the ruler in or out keeps the played second under the cursor. */
    @Test
    public void zoomKeepsTheTimeUnderTheCursor() {
        TimeRuleView ruler = ruler();
        ruler.setCurrentTime(3 * 3600 + 25 * 60);
        ruler.zoomIn();
        ruler.zoomIn();
        ruler.notifyTimeChanged();
        assertEquals(12300, reported, 1);
        ruler.zoomOut();
        ruler.zoomOut();
        ruler.zoomOut();
        ruler.notifyTimeChanged();
        assertEquals(12300, reported, 1);
        assertEquals("03:25", TimeRuleView.formatTime(reported));
    }

    /** One zoom step from the start doubles the ruler's scale, or halves it, and no more. */
    @Test
    public void oneZoomStepDoublesOrHalvesTheScale() {
        TimeRuleView ruler = ruler();
        float start = ruler.pixelsPerSecond / ruler.secondsPerTick;
        ruler.zoomIn();
        assertEquals(2 * start, ruler.pixelsPerSecond / ruler.secondsPerTick, start * 0.2);
        ruler = ruler();
        ruler.zoomOut();
        assertEquals(start / 2, ruler.pixelsPerSecond / ruler.secondsPerTick, start * 0.1);
    }

    /** A time between two ticks is kept as it is, not moved back to the tick before it. */
    @Test
    public void aTimeBetweenTicksIsKept() {
        TimeRuleView ruler = ruler();
        ruler.setCurrentTime(1000);
        ruler.notifyTimeChanged();
        assertEquals(1000, reported, 1);
    }

    /** The ruler holds one day: a time past midnight is reported as 24:00. */
    @Test
    public void theRulerEndsAtMidnight() {
        TimeRuleView ruler = ruler();
        ruler.setCurrentTime(90000);
        ruler.notifyTimeChanged();
        assertEquals(86400, reported);
        assertEquals("24:00", TimeRuleView.formatTime(reported));
    }
}
