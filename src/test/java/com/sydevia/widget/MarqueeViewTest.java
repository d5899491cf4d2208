package com.sydevia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {
    private static final String LONG_TEXT = "Front door camera: motion detected at the garden gate, recording started";

    private final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
    private FrameLayout root;

    /** A screen holding one marquee of the given width (or wrap_content) that shows the given text. */
    private MarqueeView screenWith(int width, String text) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        MarqueeView marquee = new MarqueeView(activity);
        marquee.setDrawText(text);
        root.addView(marquee, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return marquee;
    }

    /** Lets the clock run for ms; in each 10 ms frame the view is drawn if it was invalidated, as the display does. */
    private void frames(MarqueeView marquee, int ms) {
        for (int t = 0; t < ms; t += 10) {
            if (marquee.isDirty()) {
                marquee.draw(canvas);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** A marquee taken off the screen and put back keeps scrolling its long text. */
    @Test
    public void reattachedMarqueeKeepsScrolling() {
        MarqueeView marquee = screenWith(10, LONG_TEXT);
        frames(marquee, 500);
        ViewGroup.LayoutParams params = marquee.getLayoutParams();
        root.removeView(marquee);
        root.addView(marquee, params);
        frames(marquee, 200);
        float x = marquee.textX;
        frames(marquee, 1000);
        assertEquals(20, x - marquee.textX, 2);
    }

    /** A setter called while the text scrolls leaves the pace at 2 pixels every 100 ms. */
    @Test
    public void setterWhileScrollingKeepsThePace() {
        MarqueeView marquee = screenWith(10, LONG_TEXT);
        frames(marquee, 500);
        while (!marquee.isDirty()) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        marquee.draw(canvas);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        marquee.setGravity(Gravity.CENTER);
        frames(marquee, 1000);
        assertEquals(20, 5 - marquee.textX, 2);
    }

    /** A wrap_content marquee laid out while empty widens to the text set later. */
    @Test
    public void textSetLaterWidensAWrappingMarquee() {
        MarqueeView marquee = screenWith(ViewGroup.LayoutParams.WRAP_CONTENT, "");
        marquee.setDrawText("Doorbell");
        frames(marquee, 100);
        assertEquals((int) marquee.paint.measureText("Doorbell"), marquee.getWidth());
    }
}
